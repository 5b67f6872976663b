/*
 * Two separate bitmap helpers that share no state. drawableSpans uses reflection to look up each
 * regex match as a field of R.drawable, decodes that resource, and lays it over the matched text
 * as an ImageSpan. qrCode uses ZXing to encode a string into a square black-and-white Bitmap.
 */
package com.dranoto.sg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextImages {
    /**
     * The text with each match of regex that names a drawable drawn as that image; other matches
     * stay text.
     */
    public static SpannableString drawableSpans(Context context, String text, String regex) {
        SpannableString span = new SpannableString(text);
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            try {
                // A match that names no field in R.drawable throws NoSuchFieldException; the empty
                // catch skips it and that text is left as it is.
                Field field = R.drawable.class.getField(matcher.group());
                // The static field holds the resource id; its value is read with a null receiver
                // and parsed back to an int.
                int id = Integer.parseInt(field.get(null).toString());
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
                // EXCLUSIVE_EXCLUSIVE keeps text that is later inserted at either edge of the
                // match outside the image span.
                span.setSpan(new ImageSpan(context, bitmap), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
        }
        return span;
    }

    /**
     * A size×size QR code of text, black on white.
     */
    public static Bitmap qrCode(String text, int size) throws WriterException {
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        // The hint makes the writer encode non-ASCII characters as UTF-8 bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Pixels are stored row by row, so (x, y) goes at y*size+x; with size 200, point
                // (3, 2) lands at index 403.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The stride equals the width because the array has no padding between rows.
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }
}
