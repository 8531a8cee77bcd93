/*
 * Hides a text in a 40 by 30 bitmap of one flat colour, saves it as PNG and decodes it back from
 * the path. encode must return the file URI of that path. Decoding a missing file must give an
 * empty string. A bitmap of the same colour that was never encoded must not decode to the text.
 */
package com.custom.imageMan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** A text is hidden in a picture saved as PNG and read back from the file. */
@RunWith(RobolectricTestRunner.class)
public class EncodeDecodeImgTest {

    @Test
    public void aTextHiddenInAPictureIsReadBackFromTheFile() {
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(120, 200, 40));
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.png").getPath();
        assertEquals("file://" + path, EncodeDecodeImg.encode(bmp, "Cassa 7 - Rossi", path).toString());
        assertEquals("Cassa 7 - Rossi", EncodeDecodeImg.decode(path));
        assertEquals("", EncodeDecodeImg.decode(path + ".missing"));
        Bitmap plain = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.rgb(120, 200, 40));
        assertNotEquals("Cassa 7 - Rossi", EncodeDecodeImg.decode(plain));
    }
}
