/*
 * Keeps one shared Toast, built from the application context on first use and updated with setText
 * afterwards, so a new message replaces the old one instead of queuing another toast. showError
 * turns server error codes into display text.
 */
package com.syrifen.cloudcard.ui.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private Toast toast;
    private final static ToastUtil single = new ToastUtil();

    /**
     * The context is used only on the first call. getInstance must run before showToast, which
     * otherwise finds toast null.
     */
    public static ToastUtil getInstance(Context context, String msg) {
        if (single.toast == null) {
            single.toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            single.toast.setText(msg);
        }
        return single;
    }

    public void showToast() {
        toast.show();
    }

    public void showToast(String msg) {
        toast.setText(msg);
        toast.show();
    }

    /**
     * result must be non-null. SMS_AUTH_CODE_ERR is returned as it is, and any code not listed
     * becomes 未知错误.
     */
    public static String showError(String result) {
        if (result.equals("PARAM_ERR")) {
            result = "参数错误！";
        } else if (result.equals("TIMEOUT_ERR")) {
            result = "请求超时！";
        } else if (result.equals("CONNECT_ERROR")) {
            result = "连接错误！";
        } else if (result.equals("NO_DATA")) {
            result = "没有数据！";
        } else if (result.equals("INTER_ERR")) {
            result = "网络错误！";
        } else if (result.equals("RESPONSE_UNSUCCESSFUL")) {
            result = "返回不成功！";
        } else if (result.equals("SMS_AUTH_CODE_ERR")) {
            result = "SMS_AUTH_CODE_ERR";
        } else {
            result = "未知错误";
        }
        return result;
    }
}
