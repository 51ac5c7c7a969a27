/*
 * Covers two image screens: cropping an avatar picture and choosing pictures from the gallery for
 * feedback. The picture helper writes a blank PNG of a given size into the cache directory with
 * ImageIO; this works because Robolectric tests run on the JVM. The crop test opens
 * CropImgActivity on such a file and checks both the bitmap it shows and the result it sets. The
 * picker test serves two rows through a content provider registered as MediaStore and starts the
 * selector through its builder from a plain caller activity. It then opens the recorded intent,
 * clicks grid items and reads the result list.
 */
package com.syrifen.cloudcard.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrifen.cloudcard.Rows;
import com.syrifen.cloudcard.Screens;
import com.syrifen.cloudcard.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The avatar's crop and the feedback's gallery picker. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Pixels stay black; only the width and height matter to these tests.
     */
    private File picture(String name, int width, int height) throws Exception {
        File file = new File(app.getCacheDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** A 300x200 picture is cropped to its 200x200 centre, saved, and answered as result 10005. */
    @Test
    public void cropAnswersTheCroppedSquare() throws Exception {
        // The path goes in under "imagePath", and the cropped file's path comes back in the result
        // under the same key.
        Intent intent = new Intent(app, CropImgActivity.class).putExtra("imagePath", picture("photo.png", 300, 200).getPath());
        Activity crop = Screens.open(intent);
        Bitmap shown = ((BitmapDrawable) ((ImageView) crop.findViewById(R.id.iv_crop)).getDrawable()).getBitmap();
        // For 300x200 the square takes the shorter side, so both sides are 200.
        assertEquals(200, shown.getWidth());
        assertEquals(200, shown.getHeight());

        crop.findViewById(R.id.tv_sure).performClick();
        // The crop answers with its own code 10005, not RESULT_OK.
        assertEquals(10005, shadowOf(crop).getResultCode());
        assertTrue(new File(shadowOf(crop).getResultIntent().getStringExtra("imagePath")).isFile());
    }

    /** With a count of one, a second picture is refused; done answers the chosen one. */
    @Test
    public void pickerKeepsToTheCount() throws Exception {
        File first = picture("a.png", 10, 10), second = picture("b.png", 10, 10);
        // Each row is a path, a name and a long; the static field is what Rows serves when the
        // picker queries it.
        Rows.rows = new Object[][]{{first.getPath(), "a.png", 2L}, {second.getPath(), "b.png", 1L}};
        // Registering under MediaStore.AUTHORITY makes the picker's media queries reach Rows
        // instead of a real media store.
        Robolectric.setupContentProvider(Rows.class, MediaStore.AUTHORITY);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // count(1) sets the limit being tested, and an empty origin means nothing starts out
        // chosen; start records request code 1 on the caller.
        MultiImageSelector.create(caller).showCamera(false).count(1).multi().origin(new ArrayList<String>()).start(caller, 1);
        // Robolectric only records the started activity, so its intent is taken from the caller's
        // shadow and opened by hand.
        Activity picker = Screens.open(shadowOf(caller).getNextStartedActivity());
        GridView grid = (GridView) picker.findViewById(R.id.gv_images);
        grid.performItemClick(null, 0, 0);
        // With the limit already reached by position 0, this click on position 1 is the one that
        // must be refused.
        grid.performItemClick(null, 1, 1);
        // The label still counts one chosen out of a limit of one after the refused click.
        assertEquals("完成(1/1)", ((TextView) picker.findViewById(R.id.tv_sure)).getText().toString());

        picker.findViewById(R.id.tv_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Only the first picture's path is answered, in a one-element list.
        assertEquals(Collections.singletonList(first.getPath()),
                shadowOf(picker).getResultIntent().getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT));
    }
}
