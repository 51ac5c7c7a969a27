/*
 * Sizes and empties the app's cache folders. The internal folder is always used, and the external
 * one is added only while Environment reports external storage as mounted. Both public methods
 * walk the folders recursively through the private helpers, so nested folders are counted and
 * emptied too. The cache folders themselves are kept; only their contents go.
 */
package com.syrifen.cloudcard.ui.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's caches: the internal cache folder and, when external storage is mounted, the external
 * one.
 */
public class DataCleanManager {

    /** Their total size as text, such as "0KB" or "1.25MB". */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (isExternalMounted()) {
            // getExternalCacheDir can return null even while storage is mounted, and getFolderSize
            // counts a null folder as 0 bytes.
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /** Deletes everything in them. */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (isExternalMounted()) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static boolean isExternalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteContents(child);
                // Children are emptied first because File.delete removes a directory only when it
                // is empty; the result of delete is not checked, so a file that can't be removed
                // just stays.
                child.delete();
            }
        }
    }

    private static String getFormatSize(long size) {
        String[] units = {"KB", "MB", "GB", "TB"};
        // Sizes start in KB and are divided by 1024 while they are at least 1024, stopping at TB.
        // For example, 1,310,720 bytes is 1280 KB, then 1.25 MB, giving "1.25MB". Anything under
        // 1024 bytes gives "0KB".
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        if (unit == 0 && value < 1) {
            return "0KB";
        }
        // The value is rounded to two decimals. stripTrailingZeros turns 1.50 into "1.5", and
        // toPlainString keeps 10.00 as "10" rather than "1E+1".
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + units[unit];
    }
}
