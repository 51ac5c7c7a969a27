package com.syrifen.cloudcard.ui.base;

import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.json.AppTheme;
import com.syrifen.cloudcard.ui.util.MyDeferredManager;

import org.jdeferred.DeferredManager;

/**
 * Base of the app's fragments: a tag for the log, the app theme, a background worker (dm) and the
 * helpers the fragments share.
 */
public class BaseFragment extends Fragment {
    protected String TAG = getClass().getSimpleName();
    protected AppTheme appTheme = API.getInstance().getAppTheme();
    protected DeferredManager dm = getDm(1);

    public DeferredManager getDm(int num) {
        return MyDeferredManager.getInstance(num);
    }

    public static boolean isNetworkConnected(Context context) {
        return BaseActivity.isNetworkConnected(context);
    }

    /**
     * Refreshes what the fragment shows; here the app theme, which may have changed since.
     */
    public void updateView() {
        appTheme = API.getInstance().getAppTheme();
    }

    /**
     * Shows the picture at the URL in the view; an empty URL leaves the view as it is.
     */
    public void setImageViewSrc(ImageView imageView, String url) {
        if (imageView != null && !TextUtils.isEmpty(url)) {
            Glide.with(this).load(url).into(imageView);
        }
    }

    public boolean ObjectsEquals(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
