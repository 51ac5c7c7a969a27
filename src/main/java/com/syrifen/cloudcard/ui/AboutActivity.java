/*
 * Shows the app's name, version and launcher icon, with a back control that finishes the activity.
 * The version label also acts as a button: tapping it passes the launcher icon id, resolved once
 * in onCreate, to UpgradeService for an update check.
 */
package com.syrifen.cloudcard.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrifen.cloudcard.api.mpaas.UpgradeService;
import com.syrifen.cloudcard.ui.base.BaseActivity;
import com.syrifen.cloudcard.ui.util.AppUtils;

public class AboutActivity extends BaseActivity {
    private String TAG = "AboutActivity";
    private int ic_launcher;
    private TextView tvAppName;
    private ImageView ivAppIcon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        View go = findViewById(R.id.go_back);
        // The back view may be absent from this layout, so the listener is attached only when it
        // is found.
        if (null != go) {
            go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        tvAppName = (TextView)findViewById(R.id.tv_app_name);
        String versionName ="";
        tvAppName.setText(AppUtils.getAppName(this));
        PackageInfo packageInfo = getPackageInfo(this);
        // The label is "V" followed by the installed version name, so version name 1.0 shows as
        // "V1.0".
        tvVersion.setText("V"+packageInfo.versionName+versionName);
        // Looks up the drawable named ic_launcher in this app's own package; getIdentifier yields
        // 0 when no such drawable exists. The same id feeds both the icon view and the update
        // check.
        ic_launcher = getResources().getIdentifier("ic_launcher", "drawable", getPackageInfo(this).packageName);
        // tapping the version label triggers an update check
        tvVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from the update check is caught and printed, so a tap cannot crash
                // the screen.
                try {
                    UpgradeService.checkNewVersion(AboutActivity.this,ic_launcher);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        ivAppIcon = (ImageView)findViewById(R.id.iv_app_ico);
        ivAppIcon.setImageResource(ic_launcher);
    }

    @SuppressLint("WrongConstant")
    private static PackageInfo getPackageInfo(Context context) {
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
