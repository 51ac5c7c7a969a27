/*
 * Handles push intents one at a time on the IntentService worker thread. A registration action
 * redoes the push login for the stored mobile number. A message action parses the JSON payload and
 * posts a notification whose tap opens the message list, the announcement list or a web view. Both
 * actions are matched against the app's package name plus a fixed suffix, and any other action is
 * ignored. Errors in either branch are printed and swallowed, so one bad payload does not stop the
 * service.
 */
package com.syrifen.cloudcard.ui;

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
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.mpaas.Log;
import com.syrifen.cloudcard.api.mpaas.LoginLogoutPush;
import com.syrifen.cloudcard.api.mpaas.NotifyUtil;
import com.syrifen.cloudcard.ui.activity.H5WebviewActivity;

import java.util.Set;

public class RecvMsgIntentService extends IntentService {

    /**
     * Drawable resource id of the launcher icon, looked up by name for each message; getIdentifier
     * gives 0 when no such drawable exists.
     */
    private int ic_launcher;
    private static final String TAG = "RecvMsgIntentService";

    public RecvMsgIntentService() {
        super("RecvMsgIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();

        // The expected action strings are built from getPackageName(), so they follow the
        // installed package name.
        if (action.equals(getPackageName()+".push.action.REGISTRATION_ID")) {

            try {
            /*
             * 获取设备的deviceToken
             */
                String registrationId = intent.getStringExtra("push_adtoken");
                Log.i(TAG, "onHandleIntent registrationId="+registrationId);
                // The token itself is only logged, and the login is redone only when a mobile
                // number is stored.
                String mobile = API.getRestApi().getMobile();
                if ( mobile != null ) {
                    LoginLogoutPush.login(getApplicationContext(), mobile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action.equals(getPackageName()+".push.action.MESSAGE_RECEIVED")) {

            /*
                         * 获取msg，push消息的内容
                         */

            Bundle msgBun = intent.getExtras();
            // Every extra is logged as key=value; pairs before the payload is parsed.
            Set<String> keys = msgBun.keySet();
            StringBuilder sb = new StringBuilder();
            for(String key: keys){
                sb.append(key).append("=").append(msgBun.get(key)).append(";");
            }
            Log.i(TAG, "onHandleIntent msgBun="+sb.toString());


            try {
                ic_launcher = this.getResources().getIdentifier("ic_launcher", "drawable", getPackageInfo(this).packageName);
                //实例化工具类，并且调用接口
                NotifyUtil notify = new NotifyUtil(getApplicationContext(), 0);

                String push_msgdata=msgBun.getString("push_msgdata");

                // Without a push_msgdata string, no notification is posted.
                if(!TextUtils.isEmpty(push_msgdata)){
                    JSONObject json = JSON.parseObject(push_msgdata);
                    // silent counts as true only when the payload holds a true value; a missing or
                    // false value gives a normal notification.
                    boolean isChecked=Boolean.TRUE.equals(json.getBoolean("silent"));
                    String title=json.getString("title");
                    String content=json.getString("content");

                    String redirect_type="";
                    String params=json.getString("params");
                    // redirect_type sits inside a nested JSON string under params, and it stays
                    // empty when params is absent or empty.
                    if(params!=null&&!params.isEmpty()){
                        JSONObject json2 = JSON.parseObject(params);
                        redirect_type=json2.getString("redirect_type");
                    }

                    String url=json.getString("url");
                    // A missing or empty url falls back to a fixed default address, which only the
                    // web view branches use.
                    if(url==null||url.isEmpty()){
                        url="https://www.baidu.com";
                    }


                    Intent i;
                    // redirect_type "1" opens MessageCenterActivity and "2" opens
                    // NoticeCenterActivity; "3" or any other value, including empty, opens
                    // H5WebviewActivity with the url extra.
                    if("1".equals(redirect_type)){
                        i = new Intent(getApplicationContext(), MessageCenterActivity.class);
                    }else if("2".equals(redirect_type)){
                        i = new Intent(getApplicationContext(), NoticeCenterActivity.class);
                    }else if("3".equals(redirect_type)){
                        i = new Intent(getApplicationContext(), H5WebviewActivity.class);
                        i.putExtra("url",url);
                    }else{
                        i = new Intent(getApplicationContext(), H5WebviewActivity.class);
                        i.putExtra("url",url);
                    }
                    // CLEAR_TOP together with SINGLE_TOP brings an existing instance of the target
                    // to the front and removes the activities above it, instead of stacking a new
                    // copy.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // With request code 0 and FLAG_UPDATE_CURRENT, a matching earlier
                    // PendingIntent is reused and its extras are replaced by this intent's extras.
                    PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                    // A silent message passes false for the last three flags, and a normal message
                    // passes true for all three.
                    notify.notify_normal_singline(mPendingIntent, ic_launcher,
                            "", title,
                            content, !isChecked,
                            !isChecked,!isChecked
                    );
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads package info with configuration and signature data and returns null when the lookup
     * throws; the caller only reads packageName from it.
     */
    @SuppressLint("WrongConstant")
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS | PackageManager.GET_SIGNATURES);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

}
