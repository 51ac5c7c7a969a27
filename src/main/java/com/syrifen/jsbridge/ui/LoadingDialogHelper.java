/*
 * Shows a loading dialog with an animated image and a tip text, replacing any dialog the caller
 * passes in. The caller keeps the returned Dialog for the next call or to dismiss it.
 */
package com.syrifen.jsbridge.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrifen.qrcodesdk.R;

public class LoadingDialogHelper {

    public static Dialog showLoadingDialog(Dialog loadingDialog, Activity activity, String text) {
        // isDestroyed exists only from API 17, so older versions check finishing alone; if the
        // activity is unusable, the given dialog comes back untouched.
        if (activity != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? !activity.isDestroyed() && !activity.isFinishing() : !activity.isFinishing())) {
            // The passed dialog is never reused: a showing one is cancelled and a fresh one is
            // always built, so a new text always takes effect.
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }

                loadingDialog = null;
            }

            if (loadingDialog == null) {
                View view = LayoutInflater.from(activity).inflate(R.layout.pay_loading_dialog, (ViewGroup)null);
                ViewGroup container = (ViewGroup) view.findViewById(R.id.dialog_view);
                ImageView imageView = (ImageView) view.findViewById(R.id.img);
                TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.pay_load_animation);
                imageView.startAnimation(animation);
                tipTextView.setText(text);
                // The dialog cannot be cancelled by the user, and its content fills it.
                loadingDialog = new Dialog(activity, R.style.loading_dialog);
                loadingDialog.setCancelable(false);
                loadingDialog.setContentView(container, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

        return loadingDialog;
    }

}
