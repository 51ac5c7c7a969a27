/*
 * A crop shape given as a Path and its bounding Rect, with 0 for a rectangle and 1 for a circle.
 */
package com.syrifen.cloudcard.api;

import android.graphics.Path;
import android.graphics.Rect;

import com.alipay.android.hackbyte.ClassVerifier;

public interface CropPath {
    int SHAPE_RECT = 0;
    int SHAPE_CIRCLE = 1;

    Class sInjector = true ? String.class : ClassVerifier.class;

    Path path();

    Rect limit();
}
