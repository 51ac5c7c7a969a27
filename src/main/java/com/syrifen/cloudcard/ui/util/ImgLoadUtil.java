/*
 * Wraps Glide to load a URL into an ImageView cut to a circle. Glide fetches and decodes the
 * picture, then passes the bitmap through CircleTransform, which crops the centred square and
 * paints it as a disc with a bitmap shader.
 */
package com.syrifen.cloudcard.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Loads pictures into image views.
 */
public class ImgLoadUtil {

    /**
     * Shows the picture at the URL cut to a circle; the placeholder shows while it loads and when
     * it can't be had (an empty URL included).
     */
    public static void displayCircle(ImageView imageView, String url, int placeholder) {
        Context context = imageView.getContext();
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .transform(new CircleTransform(context)).into(imageView);
    }

    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            int size = Math.min(source.getWidth(), source.getHeight());
            // The result is as wide as the source's shorter side, whatever outWidth and outHeight
            // ask for. A pooled bitmap of that size is reused when Glide has one; otherwise a new
            // one is made.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Centred square crop: a 300x200 source gives size 200, taken from x 50, y 0.
            Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
            paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            float r = size / 2f;
            new Canvas(result).drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide puts this id into the cache key of transformed results, so every
            // CircleTransform shares cached circles for the same source.
            return "circle";
        }
    }
}
