package com.dranoto.sg;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LwsgActivity extends Activity {
    public static Handler messageHandler;
    private static int counter = 0;
    AlertDialog permissionDialog;
    String mtkPackage;

    public static void decrementCounter() {
        counter--;
    }

    /**
     * Lower-case hex of the MD5 digest of data.
     */
    public static String md5(byte[] data) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(data);
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            hex.append(Character.forDigit((digest[i] >> 4) & 0xf, 16));
            hex.append(Character.forDigit(digest[i] & 0xf, 16));
        }
        return hex.toString();
    }
}
