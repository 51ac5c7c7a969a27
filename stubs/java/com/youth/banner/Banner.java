// Stand-in (stubs/) for com.youth.banner.Banner (the banner library; not served): the QR screen only places it as a view.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * An empty frame where the banner library would page its pictures; no caller sets any.
 */
public class Banner extends FrameLayout {

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
