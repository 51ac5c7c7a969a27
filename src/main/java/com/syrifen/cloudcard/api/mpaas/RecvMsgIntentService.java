/*
 * Handles push intents on the IntentService worker thread, picking a branch by comparing the
 * action with the package name plus a push action suffix. The registration branch logs the
 * delivered token and, when the REST API reports a mobile number, runs the push login for it. The
 * message branch logs all extras, reads the JSON in push_msgdata and posts a notification that
 * opens the launcher activity. Exceptions thrown inside each branch's try block are printed and
 * dropped.
 */
package com.syrifen.cloudcard.api.mpaas;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.hackbyte.ClassVerifier;
import com.syrifen.cloudcard.api.API;

import java.util.Set;

public class RecvMsgIntentService extends IntentService {

    private static final String TAG = "RecvMsgIntentService";
    /**
     * Drawable id resolved again for each message; it is 0 when no drawable named ic_launcher
     * exists.
     */
    private int ic_launcher;

    public RecvMsgIntentService() {
        super("RecvMsgIntentService");
        // Boolean.FALSE unboxes to false, so the log call never runs; the block only keeps a
        // reference to ClassVerifier in the constructor.
        if (Boolean.FALSE) {
            android.util.Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        if (action.equals(getPackageName() + ".push.action.REGISTRATION_ID")) { //注册成功
            try {
                String registrationId = intent.getStringExtra("push_adtoken");
                Log.i(TAG, "onHandleIntent registrationId=" + registrationId);
                String mobile = API.getRestApi().getMobile();
                // A null mobile means no number is known, so the push login is skipped and only
                // the token is logged.
                if (mobile != null) {
                    LoginLogoutPush.login(getApplicationContext(), mobile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action.equals(getPackageName() + ".push.action.MESSAGE_RECEIVED")) {
            Bundle msgBun = intent.getExtras();
            Set<String> keys = msgBun.keySet();
            StringBuilder stringBuilder = new StringBuilder();
            // Entries come out in the Bundle's key order, which is unspecified, so the logged
            // order can vary.
            for (String key : keys) {
                stringBuilder.append(key);
                stringBuilder.append("=");
                stringBuilder.append(msgBun.get(key));
                stringBuilder.append(";");
            }
            Log.i(TAG, "onHandleIntent msgBun=" + stringBuilder.toString());
            try {
                ic_launcher = getResources().getIdentifier("ic_launcher", "drawable", getPackageInfo(this).packageName);
                NotifyUtil notifyUtil = new NotifyUtil(getApplicationContext(), 0);
                String push_msgdata = msgBun.getString("push_msgdata");
                // Without push_msgdata only the log above happens and no notification is posted.
                if (!TextUtils.isEmpty(push_msgdata)) {
                    JSONObject object = JSON.parseObject(push_msgdata);
                    // getBooleanValue gives false when the key is missing, so the three trailing
                    // flags become true; {"silent":true} passes false, false, false instead.
                    boolean silent = object.getBooleanValue("silent");
                    String title = object.getString("title");
                    String content = object.getString("content");
                    Intent targetIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    // The app's launcher screen: an existing one is reused and the activities above
                    // it are closed, instead of a new copy being started.
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, targetIntent, 0);
                    notifyUtil.notify_normal_singline(pendingIntent, ic_launcher,
                            "", title, content, !silent, !silent, !silent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取当前应用的包信息，失败时返回 null
     */
    @SuppressLint("WrongConstant")
    private static PackageInfo getPackageInfo(Context context) {
        // Stays null if the lookup throws; the caller reads packageName inside its try block, so
        // that case ends in its catch with no notification.
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS | PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }
}
