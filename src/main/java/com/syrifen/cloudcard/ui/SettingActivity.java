/*
 * Shows the personal settings screen, with password change, cache size and clearing, an about page
 * and logout. onCreate wires each row and the logout button to onClick, which branches on the
 * clicked view's id. The cache size text in tvCacheCount also decides whether clearing is offered.
 * Logout runs server, sync and login-state teardown inside a callable given to dm.when. It then
 * clears the scan SDK, opens login and finishes this activity without waiting for that callable's
 * done or fail handlers.
 */
package com.syrifen.cloudcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.mpaas.LoginLogoutPush;
import com.syrifen.cloudcard.biz.mpaas.SyncService;
import com.syrifen.cloudcard.ui.base.BaseActivity;
import com.syrifen.cloudcard.ui.util.DataCleanManager;
import com.syrifen.qrcode.api.QrCodeService;
import com.syrifen.qrcodesdk.QrCodeSdk;

import java.util.concurrent.Callable;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

/**
 * 个人设置页面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Holds the formatted total cache size. Empty text means the size could not be read, and then
     * the clear-cache dialog is never offered.
     */
    private TextView tvCacheCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Only this view is null-checked, and it simply closes the screen.
        View but = findViewById(R.id.go_back);
        if (but != null) {
            but.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        findViewById(R.id.layout_item_password).setOnClickListener(this);
        findViewById(R.id.layout_item_feedback).setOnClickListener(this);
        findViewById(R.id.layout_item_about).setOnClickListener(this);
        tvCacheCount = (TextView) findViewById(R.id.tv_cache_count);
        // Starts empty so that an exception from getTotalCacheSize leaves the label blank instead
        // of aborting onCreate.
        String cache = "";
        try {
            cache = DataCleanManager.getTotalCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvCacheCount.setText(cache);
        // The logout button's visibility is set once here: INVISIBLE, still taking layout space,
        // when nobody is logged in.
        Button btn = (Button) findViewById(R.id.btn_logout);

        //退出登陆
        btn.setVisibility(API.getRestApi().isLogin() ? View.VISIBLE : View.INVISIBLE);
        btn.setOnClickListener(this);

        initListener();
    }

    private void initListener() {

    }

    /**
     * Dispatches by view id. The password row sends guests to login, and otherwise opens
     * ChangePasswordActivity with the stored mobile number as the "phone" extra.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_item_password) {
            if (!API.getRestApi().isLogin()) {
                ActivityRouter.startLogin(this);
            } else {
                String smiPhone = API.getRestApi().getMobile();
                Intent intent = new Intent(this, ChangePasswordActivity.class);
                intent.putExtra("phone", smiPhone);
                startActivity(intent);
            }

        } else if (id == R.id.layout_item_feedback) {
            // The layout_item_feedback row clears the cache. It does nothing while the size label
            // is empty, and after clearing it re-reads the size so the label shows whatever
            // remains.
            if (!tvCacheCount.getText().toString().equals("")) {
                ActivityHelper.getInstance().showAlertDialog(this, "清除缓存", "您的缓存大小为" + tvCacheCount.getText().toString() + ",是否确认清除", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataCleanManager.clearAllCache(SettingActivity.this);
                        String cache = null;
                        try {
                            cache = DataCleanManager.getTotalCacheSize(SettingActivity.this);
                            tvCacheCount.setText(cache);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else if (id == R.id.layout_item_about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (id == R.id.btn_logout) {
            ActivityHelper.getInstance().showAlertDialog(this, "确认要退出吗？", "", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Server logout, clearing synced user info, REST logout and a one-second sleep
                    // all run before setLogout, so the local login state changes only after those
                    // calls return. A QrCodeService found through the launcher's micro-application
                    // context then has its data cleared, if one is registered.
                    dm.when(new Callable<String>() {
                        @Override
                        public String call() throws Exception {
                            //退出服务器
                            LoginLogoutPush.logout(getApplicationContext());
                            SyncService.updateUserInfo(null, null);
                            API.getRestApi().logout(null);
                            SystemClock.sleep(1000);

                            //修改登录状态
                            API.getRestApi().setLogout();
                            //退出扫码
                            QrCodeService qrCodeService = (QrCodeService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(QrCodeService.class.getName());
                            if (qrCodeService != null) {
                                qrCodeService.clearData();
                            }
                            return null;
                        }
                    }).done(new DoneCallback<String>() {
                        @Override
                        public void onDone(String result) {

                        }
                    }).fail(new FailCallback<Throwable>() {
                        @Override
                        public void onFail(Throwable result) {

                        }
                    });
                    //登出扫码模块
                    try {
                        // Runs as soon as dm.when returns, not from the empty done or fail
                        // handlers. Exceptions are only logged, so the jump to login and finish
                        // always happen.
                        QrCodeSdk.clearData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ActivityRouter.startLogin(SettingActivity.this);
                    finish();
                }
            });

        }
    }
}
