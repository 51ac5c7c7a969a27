/*
 * Turns a picture file into a square bitmap in onCreate, shows it, and on confirm writes it as a
 * JPEG into the app cache and returns its path. The crop helper first reads only the size, picks a
 * power-of-two sample size, decodes, cuts the centre square, and scales it down if it is still
 * larger than SIZE. If the picture cannot be read, a toast is shown and the screen closes at once
 * without setting a result.
 */
package com.syrifen.cloudcard.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.syrifen.cloudcard.ui.R;
import com.syrifen.cloudcard.ui.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at the "imagePath" extra to its centre square (at most SIZE pixels a side) and
 * shows it; "确定" saves it to the cache and answers RESULT_CROPPED with its "imagePath".
 */
public class CropImgActivity extends BaseActivity {
    /**
     * Result code the caller checks before reading the "imagePath" extra.
     */
    public static final int RESULT_CROPPED = 10005;
    private static final int SIZE = 640;
    /**
     * Kept so the confirm handler can save the same bitmap that is shown.
     */
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_img);
        cropped = crop(getIntent().getStringExtra("imagePath"));
        // A missing extra, an unreadable file or a failed decode all end here.
        if (cropped == null) {
            Toast.makeText(this, "图片无法打开", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.iv_crop)).setImageBitmap(cropped);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The millisecond time keeps each saved crop under a different name in the cache
                // directory.
                File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // JPEG quality 90 of 100.
                    cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    // On a write failure the screen stays open so the user can try again or
                    // cancel.
                    Toast.makeText(CropImgActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                setResult(RESULT_CROPPED, new Intent().putExtra("imagePath", file.getPath()));
                finish();
            }
        });
    }

    /** The centre square of the picture, decoded no larger than needed and scaled to SIZE at most. */
    private static Bitmap crop(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the width and height, so no pixels are allocated for this pass.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.min(options.outWidth, options.outHeight);
        // A file that cannot be decoded reports no positive size.
        if (side <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the sampled side would still be at least SIZE; e.g. side
        // 3000: 3000/2=1500 gives 2, 3000/4=750 gives 4, 3000/8=375 stops, so the decode has a
        // short side near 750.
        while (side / (options.inSampleSize * 2) >= SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Measured again, since the decoder's rounding of the sampled size may differ from side
        // divided by the sample size.
        side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Centres the square; e.g. 1000x750 gives side 750 and offsets (125, 0).
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        // A square of at most SIZE is returned unscaled, so small pictures are never enlarged.
        return side > SIZE ? Bitmap.createScaledBitmap(square, SIZE, SIZE, true) : square;
    }
}
