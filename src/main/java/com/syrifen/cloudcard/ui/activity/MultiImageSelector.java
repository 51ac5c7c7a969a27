package com.syrifen.cloudcard.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Opens the gallery picker (MultiImageSelectorActivity) for a result: the chosen paths under
 * "select_result", at most count of them, starting from the origin ones.
 */
public class MultiImageSelector {
    public static final String EXTRA_RESULT = "select_result";
    static final String EXTRA_COUNT = "max_select_count", EXTRA_ORIGIN = "default_list";
    private int count = 9;
    private ArrayList<String> origin;

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    /** The picker has no camera tile; its one caller turns it off. */
    public MultiImageSelector showCamera(boolean show) {
        return this;
    }

    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    /** Choosing several pictures is the picker's one mode. */
    public MultiImageSelector multi() {
        return this;
    }

    public MultiImageSelector origin(ArrayList<String> images) {
        origin = images;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(EXTRA_COUNT, count);
        intent.putStringArrayListExtra(EXTRA_ORIGIN, origin);
        activity.startActivityForResult(intent, requestCode);
    }
}
