package androidx.core.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import lib.barcode.encode.BarcodeEncodeException;

public class a_2 {
    /**
     * The text with no face images in it yet.
     */
    public static SpannableString w(Context context, String text, String regex) {
        return new SpannableString(text);
    }

    /**
     * No code image is made yet: returns null.
     */
    public static Bitmap s(String text, int size) throws BarcodeEncodeException {
        return null;
    }
}
