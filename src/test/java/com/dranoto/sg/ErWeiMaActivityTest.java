/*
 * Robolectric tests of ErWeiMaActivity, which gets its link from the "urllink" extra. The first
 * test takes the 300-pixel bitmap from the first child of the content layout, decodes it with
 * ZXing's QRCodeReader and expects the same link back; it then clicks the second child and expects
 * the activity to finish. The second test expects a failure toast for an empty link, and a
 * WriterException from TextImages.qrCode for a string too long to encode.
 */
package com.dranoto.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.google.zxing.WriterException;

@RunWith(RobolectricTestRunner.class)
public class ErWeiMaActivityTest {

    /**
     * setup() drives the activity through create, start and resume, so its layout exists before a
     * test looks at it.
     */
    private ErWeiMaActivity open(String link) {
        Intent intent = new Intent().putExtra("urllink", link);
        return Robolectric.buildActivity(ErWeiMaActivity.class, intent).setup().get();
    }

    @Test
    public void theCodeShownReadsBackAsTheLinkAndItsButtonGoesBack() throws Exception {
        ErWeiMaActivity activity = open("http://127.0.0.1:8080/pay?id=42");
        ViewGroup content = activity.findViewById(android.R.id.content);
        LinearLayout layout = (LinearLayout) content.getChildAt(0);
        // The first child must be an ImageView holding a BitmapDrawable, or these casts fail.
        Bitmap map = ((BitmapDrawable) ((ImageView) layout.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(300, map.getWidth());
        int[] pixels = new int[300 * 300];
        map.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        // HybridBinarizer turns the ARGB pixels into black and white so the reader can locate the
        // code.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)));
        assertEquals("http://127.0.0.1:8080/pay?id=42", new QRCodeReader().decode(image).getText());

        layout.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyLinkShowsTheToastAndALinkTooLongForACodeThrows() {
        open("");
        assertEquals("二维码生成失败", ShadowToast.getTextOfLatestToast());
        try {
            // new char[8000] holds only '\0' characters; replacing them gives 8000 sevens, more
            // than the 7089 digits the largest QR code can hold, so encoding must throw.
            TextImages.qrCode(new String(new char[8000]).replace('\0', '7'), 300);
            fail();
        } catch (WriterException e) {
        }
    }
}
