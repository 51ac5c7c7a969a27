package com.syrifen.cloudcard.ui.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses pictures for upload: {@code Luban.with(context).load(paths).ignoreBy(kb).get()}.
 * A picture of at most ignoreBy KB is handed back as it is; a larger one is scaled down so that
 * its longer side is at most 1280 px (by a power-of-two sample) and written as a JPEG of quality
 * 60 into the cache folder "luban_disk_cache".
 */
public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context context;
    private final List<InputStreamProvider> providers = new ArrayList<>();
    private int ignoreSize = 100;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(List<String> paths) {
        for (final String path : paths) {
            providers.add(new InputStreamProvider() {
                @Override
                public InputStream open() throws IOException {
                    return new FileInputStream(path);
                }

                @Override
                public String getPath() {
                    return path;
                }
            });
        }
        return this;
    }

    /** Pictures of at most this many KB are not compressed. */
    public Luban ignoreBy(int kb) {
        ignoreSize = kb;
        return this;
    }

    /** The compressed files, in the order of the paths. */
    public List<File> get() throws IOException {
        List<File> files = new ArrayList<>();
        for (InputStreamProvider provider : providers) {
            files.add(compress(provider));
        }
        return files;
    }

    private File compress(InputStreamProvider provider) throws IOException {
        File source = new File(provider.getPath());
        if (source.length() <= ignoreSize * 1024L) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = provider.open()) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (longSide / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = provider.open()) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("not a picture: " + provider.getPath());
        }
        File dir = new File(context.getCacheDir(), "luban_disk_cache");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        File target = File.createTempFile(String.valueOf(System.currentTimeMillis()), ".jpg", dir);
        try (FileOutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            bitmap.recycle();
        }
        return target;
    }
}
