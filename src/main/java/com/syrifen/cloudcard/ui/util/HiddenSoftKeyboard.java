package com.syrifen.cloudcard.ui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * For an activity's dispatchTouchEvent: a touch that starts outside the focused input hides the
 * soft keyboard; the event then goes on to the activity's window as the activity would pass it.
 */
public class HiddenSoftKeyboard {

    public static boolean hiddenSoftKeyboard(MotionEvent ev, Activity activity) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            activity.onUserInteraction();
            View focus = activity.getCurrentFocus();
            if (focus instanceof EditText && !isInside(focus, ev)) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
        return activity.getWindow().superDispatchTouchEvent(ev) || activity.onTouchEvent(ev);
    }

    private static boolean isInside(View view, MotionEvent ev) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }
}
