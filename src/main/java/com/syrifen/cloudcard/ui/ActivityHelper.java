/*
 * Shared UI helpers: dp and px conversion, a cached display-metrics lookup, title-bar setup,
 * navigation intents, network-error toasts and a set of CustomDialog builders. Static methods need
 * only the Activity passed in, while the dialog methods are reached through the single instance
 * from getInstance. Most dialog overloads build a fresh dialog on each call. One overload keeps
 * its dialog in an instance field and reuses it while the same activity asks again, so that field
 * is shared by every caller of the singleton.
 */
package com.syrifen.cloudcard.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syrifen.cloudcard.api.mpaas.Log;
import com.syrifen.cloudcard.biz.utils.NetworkUtil;
import com.syrifen.cloudcard.ui.util.ToastUtil;
import com.syrifen.cloudcard.ui.widget.CustomDialog;

import java.lang.ref.WeakReference;

public class ActivityHelper {
    private Button btnCancel;
    private CustomDialog customDialog;
    private static final boolean NO_IMAGE = true;
    /**
     * Weakly held cache of the display metrics; once it is collected, the next getDisplayMetrics
     * call measures the display again.
     */
    private static WeakReference<DisplayMetrics> sDisplayMetrics;
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static ActivityHelper sInstance = new ActivityHelper();

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 10 dp at scale 2.75 gives 27.5 +
     * 0.5 = 28.
     */
    public static int dip2px(float dipValue, float scale) {
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Rounds the same way in reverse: 1080 px at density 3.0 gives 360 + 0.5, which truncates to
     * 360.
     */
    public static int px2dip(float pxValue, float scale) {
        return (int) (pxValue / scale + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics displayMetrics = null;
        // The given activity's display is measured only when nothing is cached or the cached
        // object was collected; otherwise the activity is not touched.
        if (sDisplayMetrics == null || sDisplayMetrics.get() == null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            sDisplayMetrics = new WeakReference<>(displayMetrics);
            Log.i("=====", "DisplayMetrics  h:" + displayMetrics.heightPixels
                    + " w:" + displayMetrics.widthPixels
                    + " density:" + displayMetrics.density
                    + " densityDpi:" + displayMetrics.densityDpi
                    + " scaledDensity:" + displayMetrics.scaledDensity
                    + " px2dip h :"+px2dip(displayMetrics.heightPixels, displayMetrics.density)
                    + " px2dip w :"+px2dip(displayMetrics.widthPixels, displayMetrics.density));
        } else {
            displayMetrics = sDisplayMetrics.get();
        }
        return displayMetrics;
    }

    /**
     * Creates plain ViewGroup params when the view has none yet, otherwise edits the existing
     * ones, and reassigns them either way so the new size takes effect.
     */
    public static void changeView(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    /**
     * Fills the title bar found in the activity's layout. A null left or right text leaves that
     * view's visibility and listener as the layout set them, and the left view, when shown, acts
     * as the back key.
     */
    public static void initTitle(final Activity activity, String title, String rightTitle, String left,
                                  View.OnClickListener onRightClickListener) {
        TextView mBackView = (TextView) activity.findViewById(R.id.tv_back);
        TextView mTitle = (TextView) activity.findViewById(R.id.title_text);
        TextView mRight = (TextView) activity.findViewById(R.id.tv_right);
        if (left != null) {
            mBackView.setVisibility(View.VISIBLE);
            mBackView.setText(left);
            mBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.ECLAIR)
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        }
        if (rightTitle != null) {
            mRight.setVisibility(View.VISIBLE);
            mRight.setText(rightTitle);
            mRight.setOnClickListener(onRightClickListener);
        }
        mTitle.setText(title);
    }
    public static void goContactUs(Activity activity) {
        // Opens the dialer prefilled with the number from the tel string resource; the call itself
        // is not placed.
        Intent in = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.getString(R.string.tel)));
        activity.startActivity(in);
    }
    /**
     * net error for user
     *
     * @param activity {@link Activity}
     */
    public static void showNetErr(Activity activity) {
        // The message depends on connectivity: with a network connected the failure is reported as
        // a generic network error, otherwise as a disconnection.
        boolean net = NetworkUtil.instance(activity).isNetworkConnected();
        if (net) {
            Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.net_disconnected, Toast.LENGTH_SHORT).show();
        }
    }

    public void showTipsDialog(Activity activity, String title, String str, String left, final View.OnClickListener view) {
        CustomDialog customDialog = new CustomDialog(activity, R.style.Dialog, R.layout.customdialog);
        customDialog.setTitle(title);
        customDialog.setMessage(str);
        customDialog.setPositiveButton(left, view);
        customDialog.show();
    }
    public void showImageCodeDialog(Activity activity, final View.OnClickListener view) {
    // Invokes the given listener at once with a null view and shows no dialog, so listeners passed
    // here must accept a null argument.
    if(view!=null){
        view.onClick(null);
    }
    }
    public void showPasswordDialog(Activity activity, String title, String msg, View.OnClickListener view) {

    }


    /**
     * Like the tips dialog but uses the small layout and adds a fixed cancel button whose listener
     * is null.
     */
    public void showSmallAlertDialog(Activity activity, String title, String str, String left, final View.OnClickListener view) {
        CustomDialog customDialog = new CustomDialog(activity, R.style.Dialog, R.layout.custom_small_dialog);
        customDialog.setTitle(title);
        customDialog.setMessage(str);
        customDialog.setNegativeButton("取消", null);
        customDialog.setPositiveButton(left, view);
        customDialog.show();
    }

    /**
     * The left text and listener go to the positive button and the right ones to the negative
     * button. The dialog is returned so the caller can dismiss it.
     */
    public Dialog showAlertDialog(Activity activity, String title, String str, String left, final View.OnClickListener leftV,
                                  String right, final View.OnClickListener rightV) {
        CustomDialog customDialog = new CustomDialog(activity, R.style.Dialog, R.layout.customdialog);
        customDialog.setTitle(title);
        customDialog.setMessage(str);
        customDialog.setNegativeButton(right, rightV);
        customDialog.setPositiveButton(left, leftV);
        customDialog.show();
        return customDialog;
    }
    public Dialog showAlertDialog(Activity activity, String title, String str, String left, final View.OnClickListener leftV,
                                  String right, final View.OnClickListener rightV, boolean isCancled) {
        // Unlike the other overloads, this one keeps a single dialog in the helper. It is built
        // for the calling activity and reused on later calls from that same activity.
        if (customDialog == null || customDialog.getOwnerActivity() != activity) {
            customDialog = new CustomDialog(activity, R.style.Dialog, R.layout.customdialog);
            customDialog.setOwnerActivity(activity);
        }
        // Both cancel flags are set on every call because the dialog may be reused, so a setting
        // left by an earlier call would otherwise carry over.
        if (!isCancled) {
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.setCancelable(false);
        }else{
            customDialog.setCanceledOnTouchOutside(true);
            customDialog.setCancelable(true);
        }

        customDialog.setTitle(title);
        customDialog.setMessage(str);
        customDialog.setNegativeButton(right, rightV);
        customDialog.setPositiveButton(left, leftV);
        customDialog.show();
        return customDialog;
    }
    /**
     * show alert dialog for user
     *
     * @param activity {@link Activity}
     */
    public void showAlertDialog(Activity activity, String title, String str, String left, final View.OnClickListener view) {
        CustomDialog customDialog = new CustomDialog(activity, R.style.Dialog, R.layout.customdialog);
        customDialog.setTitle(title);
        customDialog.setMessage(str);
        customDialog.setNegativeButton(left, view);
        customDialog.setPositiveButton("取消", null);
        customDialog.show();
    }

    /**
     * Reuses the given progress dialog or creates one, then resets its style and message. It shows
     * the dialog only if it is not already showing, so repeated calls update the text without
     * stacking dialogs. The caller must keep the returned dialog to reuse or dismiss it.
     */
    public ProgressDialog showProgressDialog(ProgressDialog progressDialog, Activity activity, String str) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(str);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        return progressDialog;
    }
    public static ActivityHelper getInstance() {
        return sInstance;
    }

    public static void startNFCSetting(@NonNull Activity activity) {
        try {
            // Any exception from launching the NFC settings screen is logged as a warning and
            // swallowed.
            activity.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
        } catch (Exception e) {
            Log.w("Exception", e.getLocalizedMessage(), e);
        }
    }



    public static void startMain(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        // CLEAR_TOP finishes any activities above an existing HomeActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static void startLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // SINGLE_TOP avoids a second LoginActivity when one is already at the top of the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
    public static void startCardChanger(Activity activity) {
        // Shows a toast with a fixed label through ToastUtil; no screen is opened.
        ToastUtil.getInstance(activity,"卡充值").showToast();
    }
    public static void startPay(Activity activity,String url) {

    }
}
