/*
 * Feeds Luban a large and a small JPEG written into the files directory. The ignore threshold is
 * chosen so that only the large one exceeds it. The test then checks that the large one comes back
 * as a smaller new JPEG in the cache and the small one comes back unchanged, in input order.
 */
package com.syrifen.cloudcard.ui.luban;

import android.content.Context;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LubanTest {

    /**
     * The feedback photos before upload: a picture over the threshold comes back as a new JPEG in
     * the cache whose longer side is at most 1280 px; one under it comes back as it is.
     */
    @Test
    public void compressesOnlyPicturesOverTheThreshold() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File big = picture(context, "big.jpg", 3000, 2000);
        File small = picture(context, "small.jpg", 200, 100);

        // ignoreBy is one more than the small file's whole kilobytes: a 5000-byte file gives
        // 5000/1024 + 1 = 5, so that file falls under the threshold.
        List<File> files = Luban.with(context).load(Arrays.asList(big.getPath(), small.getPath()))
                .ignoreBy((int) (small.length() / 1024) + 1).get();

        assertEquals(2, files.size());
        assertNotEquals(big, files.get(0));
        // Compressed output lands in luban_disk_cache under the cache directory, not beside the
        // source.
        assertEquals(new File(context.getCacheDir(), "luban_disk_cache"), files.get(0).getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the size is read, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(files.get(0).getPath(), options);
        assertTrue(Math.max(options.outWidth, options.outHeight) <= 1280);
        // A positive width shows the output decodes as an image at all.
        assertTrue(options.outWidth > 0);
        // Equality with the same File object shows the small picture was passed through as it was.
        assertEquals(small, files.get(1));
    }

    private static File picture(Context context, String name, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // The XOR pattern gives the image detail, so the JPEG keeps real size; times
                // 0x010101 copies the byte into red, green and blue, e.g. x=3, y=5 gives 6, which
                // becomes 0x060606.
                image.setRGB(x, y, ((x ^ y) & 0xFF) * 0x010101);
            }
        }
        File file = new File(context.getFilesDir(), name);
        ImageIO.write(image, "jpg", file);
        return file;
    }
}
