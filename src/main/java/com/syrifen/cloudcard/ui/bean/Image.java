/*
 * Describes an image by path, name and time, with equality and hashing based only on the path. Two
 * entries with the same path but different names or times therefore count as equal, for example in
 * a List.contains check.
 */
package com.syrifen.cloudcard.ui.bean;

import android.text.TextUtils;
import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;

public class Image {
    /**
     * Defaults to an empty string, but the constructor overwrites it with whatever is passed,
     * including null.
     */
    public String path = "";
    public String name = "";
    public long time;

    public Image(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        try {
            if (getClass() != o.getClass()) {
                return false;
            }
            Image other = (Image) o;
            return TextUtils.equals(path, other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Same rule as Folder: adds 527 to the path's hash and needs a non-null path.
        return path.hashCode() + 17 * 31;
    }
}
