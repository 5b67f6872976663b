/*
 * Tests AesCipher: it must decrypt what it encrypts for every KeySize, two different keys must
 * give different cipher texts, and a key of the wrong length must be refused with
 * IllegalArgumentException.
 */
package com.dranoto.sg.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class AesCipherTest {

    private static byte[] bytes(int length, int seed) {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            // Gives repeatable byte patterns that shift with the seed, so each seed yields a
            // different key; for example bytes(3, 0) gives 0x80, 0xA5 and 0xCA.
            b[i] = (byte) (i * 37 + seed * 101 + 0x80);
        }
        return b;
    }

    @Test
    public void decryptsWhatItEncryptsForEachKeySize() {
        byte[] plain = bytes(53, 1);
        AesCipher.KeySize[] sizes = AesCipher.KeySize.values();
        for (int k = 0; k < sizes.length; k++) {
            // The key length 16 + 8k bytes has to match sizes[k]: 16 for the first size, 24 for
            // the second, and so on, so the order of the enum matters.
            byte[] key = bytes(16 + 8 * k, k + 2);
            byte[] cipherText = new AesCipher(sizes[k], key).encrypt(plain);
            // Only the first 48 bytes, three AES blocks, are compared, so the check holds whatever
            // the cipher text adds after them.
            assertFalse(Arrays.equals(Arrays.copyOf(plain, 48), Arrays.copyOf(cipherText, 48)));
            assertArrayEquals(plain, new AesCipher(sizes[k], key).decrypt(cipherText));
        }
    }

    @Test
    public void differentKeysGiveDifferentCipherTexts() {
        byte[] plain = bytes(40, 3);
        byte[] a = new AesCipher(AesCipher.KeySize.Bits128, bytes(16, 4)).encrypt(plain);
        byte[] b = new AesCipher(AesCipher.KeySize.Bits128, bytes(16, 5)).encrypt(plain);
        assertFalse(Arrays.equals(a, b));
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsAKeyOfAnotherLength() {
        // 15 bytes is one short of the 16 that a 128-bit key needs.
        new AesCipher(AesCipher.KeySize.Bits128, new byte[15]);
    }
}
