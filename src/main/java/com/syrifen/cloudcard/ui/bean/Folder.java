/*
 * Describes an image folder, with its cover and image list, whose identity is its path. Two
 * folders are equal when their paths match, and the hash is derived from the path as well.
 */
package com.syrifen.cloudcard.ui.bean;

import android.text.TextUtils;
import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;

import java.util.List;

public class Folder {
    public String name;
    public String path;
    public Image cover;
    public List<Image> images;

    public Folder() {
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
            Folder other = (Folder) o;
            // TextUtils.equals treats two null paths as equal; if either catch block runs, the
            // comparison falls back to identity.
            return TextUtils.equals(other.path, path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // path must be non-null here; for any path the hash is path.hashCode() plus 527 (17 * 31).
        return path.hashCode() + 17 * 31;
    }
}
