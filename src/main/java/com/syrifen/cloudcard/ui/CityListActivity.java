package com.syrifen.cloudcard.ui;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationListener;
import com.alipay.mobile.common.lbs.LBSLocationManagerProxy;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.mpaas.Log;
import com.syrifen.cloudcard.api.mpaas.TrackApi;
import com.syrifen.cloudcard.api.table.City;
import com.syrifen.cloudcard.biz.rest.MyRestApplication;
import com.syrifen.cloudcard.ui.base.BaseActivity;
import com.syrifen.qrlib.QRSdk;

import java.util.List;
import java.util.concurrent.Callable;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

/**
 * Lets the user pick a city from the cached list, shows the GPS-detected city, and after a pick
 * refreshes that city's data before closing.
 */
public class CityListActivity extends BaseActivity implements View.OnClickListener, LBSLocationListener {

    private static final int GPS_REQUEST_CODE = 100;
    private ViewGroup mCityView;
    private boolean goHome = false;
    private Handler mHandler = new Handler();
    private View gpsView;
    private TextView gpsCity;
    private int fineLocationPermission;
    private int coarseLocationPermission;

    private ProgressDialog mProgressDialog;
    private Dialog mDialog;
    private int mCount = 0;
    private long timestamp = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        // When true, this screen is the entry point: back is hidden, leaving needs a double press,
        // and a finished pick opens HomeActivity.
        goHome = getIntent().getBooleanExtra("FINISH_GO_HOME", false);
        mCityView = (ViewGroup) findViewById(R.id.layout_city);
        gpsCity = (TextView) findViewById(R.id.tv_gps_city);
        View view = findViewById(R.id.tv_gps_setting);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both location results are cached by updateGpsView, so that must have run before
                // this click is handled.
                if (Build.VERSION.SDK_INT >= 23 && (fineLocationPermission != PackageManager.PERMISSION_GRANTED
                        || coarseLocationPermission != PackageManager.PERMISSION_GRANTED)) {
                    showPermissionDenied();
                    // Missing location permission asks for it again instead of opening system
                    // settings.
                    checkPermission(Manifest.permission.ACCESS_FINE_LOCATION
                            , Manifest.permission.ACCESS_COARSE_LOCATION);
                } else {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // The result comes back through onActivityResult, which re-checks GPS state.
                    startActivityForResult(intent, GPS_REQUEST_CODE);
                }
            }
        });

        view = findViewById(R.id.go_back);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            if (goHome) {
                view.setVisibility(View.GONE);
            }
        }
        gpsView = findViewById(R.id.layout_gps_tips);
        updateGpsView();
        updateCity();

        // Only results for PERMISSION_REQUEST_CODE are handled in onRequestPermissionsResult.
        checkPermission(Manifest.permission.MANAGE_DOCUMENTS
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.ACCESS_COARSE_LOCATION);

        // After 10000 ms, the Wi-Fi hint appears only if off Wi-Fi and the label still holds the
        // exact text set while locating in updateGpsView.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isWifi = isWifi(getApplicationContext());
                if (!isWifi && "正在定位中...".equals(gpsCity.getText().toString())) {
                    if (!isFinishing()) {
                        Toast.makeText(getApplicationContext(), "开启wifi能加速定位", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, 10000);
    }

    /**
     * Fetches the city list in the background. Success redraws from the cached list. A false
     * result or an exception offers a retry dialog that calls this method again.
     */
    private void updateCity() {
        dm.when(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        boolean flag = API.getRestApi().getCity(null);
                        return flag;
                    }
                })
                .done(new DoneCallback<Boolean>() {
                    @Override
                    public void onDone(Boolean result) {
                        Log.e(TAG, "onDone " + result);
                        if (result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateView();
                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinishing() || isDestroyed())
                                        return;
                                    ActivityHelper.getInstance().showAlertDialog(CityListActivity.this
                                            , "城市列表", "更新城市列表失败", "重试", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    updateCity();
                                                }
                                            });
                                }
                            });
                        }
                    }
                })
                .fail(new FailCallback<Throwable>() {
                    @Override
                    public void onFail(final Throwable result) {
                        Log.e(TAG, "onFail", result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // No retry dialog over a running city-data update.
                                if (mProgressDialog != null && mProgressDialog.isShowing())
                                    return;
                                if (isFinishing() || isDestroyed())
                                    return;
                                ActivityHelper.getInstance().showAlertDialog(CityListActivity.this
                                        , "城市列表", "更新城市列表失败", "重试", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                updateCity();
                                            }
                                        });
                            }
                        });
                    }
                });
    }

    /**
     * Order matters: permission first, then the GPS provider. Location updates are requested only
     * when both pass, and onDestroy removes them.
     */
    private void updateGpsView() {
        if (Build.VERSION.SDK_INT >= 23) {
            fineLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            coarseLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (fineLocationPermission != PackageManager.PERMISSION_GRANTED
                    || coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
                gpsView.setVisibility(View.VISIBLE);
                gpsCity.setText("未获得定位权限");
                return;
            }
        }
        boolean en = checkGPSIsOpen();
        if (en) {
            LBSLocationManagerProxy.getInstance().requestLocationUpdates(this, this);
            gpsView.setVisibility(View.GONE);
            gpsCity.setText("正在定位中...");
        } else {
            gpsView.setVisibility(View.VISIBLE);
            gpsCity.setText("未开启");
        }
    }

    @Override
    protected void onDestroy() {
        LBSLocationManagerProxy.getInstance().removeUpdates(this, this);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds from the cached list on every resume, so a list updated elsewhere shows up
        // here.
        updateView();
    }

    /**
     * The City is stored as the view tag; onClick reads it back to know which city was chosen.
     */
    private View cheatCityView(City city) {

        View view = getLayoutInflater().inflate(R.layout.item_city, null);
        TextView textView = (TextView) view.findViewById(R.id.name);
        textView.setText(city.getCityName());
        view.setTag(city);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Clears and re-adds every item. An empty list leaves the container empty.
     */
    private void updateView() {
        List<City> list = API.getResourceApi().getCityList();
        mCityView.removeAllViews();

        int w = getResources().getDimensionPixelSize(R.dimen.home_hot_w);
        int h = getResources().getDimensionPixelSize(R.dimen.city_item_h);
        for (City city : list) {
            View view = cheatCityView(city);
            // Each item is a third of home_hot_w wide, e.g. 360 px gives 120 px per item.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w / 3, h);
            mCityView.addView(view, params);
        }
    }

    @Override
    public void onBackPressed() {
        // Only on the entry screen: the first press, or any press more than 3000 ms after the last
        // one, shows a toast and is swallowed. A second press within 3000 ms exits.
        if (goHome) {
            if (System.currentTimeMillis() - timestamp > 3 * 1000) {
                mCount = 0;
            }
            // Updated on every press, so the 3-second window runs from the latest press, not the
            // first.
            timestamp = System.currentTimeMillis();
            if (mCount == 0) {
                mCount++;
                Toast.makeText(this, "连续点击二次，退出APP", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        super.onBackPressed();
    }


    @Override
    public void onClick(View view) {
        if (view.getTag() != null && view.getTag() instanceof City) {
            City city = (City) view.getTag();
            // The choice is saved before the network check, so it is kept even when offline.
            API.getRestApi().setCity(city);
            TrackApi.notifyChangeCityEvent(city.getCityName());
            //更新城市数据
            if (isNetworkConnected(getApplicationContext())) {
                mProgressDialog = ActivityHelper.getInstance().showProgressDialog(mProgressDialog, this, "正在更新城市数据");
                try {
                    // Clears the stored card id so no card from the previous city carries over.
                    QRSdk.getMap().put("cardId", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // For this one package the card-info step is skipped. An empty package name never
                // matches.
                if (getAppPackageName().equals("com.syrifen.baoji")) {
                    updateCityData();
                } else {
                    getDm(1)
                            .when(new Callable<Integer>() {
                                @Override
                                public Integer call() throws Exception {
                                    // Runs updateCityData whether this call succeeds or fails; the
                                    // result is not used.
                                    int ret = API.getRestApi().cityCardInfo(API.getRestApi().getCityCode());
                                    return ret;
                                }
                            })
                            .done(new DoneCallback<Integer>() {
                                @Override
                                public void onDone(final Integer result) {
                                    updateCityData();
                                }
                            })
                            .fail(new FailCallback<Throwable>() {
                                @Override
                                public void onFail(final Throwable result) {
                                    updateCityData();
                                }
                            });
                }
            } else {
                Log.i(TAG, "isNetworkConnected false");
                // On the entry screen there is nowhere to go back to, so the user is told instead
                // of the activity closing.
                if (goHome) {
                    if (isFinishing() || isDestroyed())
                        return;
                    ActivityHelper.getInstance().showAlertDialog(CityListActivity.this
                            , "网络", "没有网络", "知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Refreshes resource group 3. Success closes the progress dialog and the activity, opening
     * HomeActivity first on the entry screen. Failure leaves the user here with a notice.
     */
    private void updateCityData() {
        getDm(1).when(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                API.getResourceApi().update(new int[]{3});
                return 0;
            }
        }).done(new DoneCallback<Integer>() {
            @Override
            public void onDone(Integer result) {
                Log.e(TAG, "onDone " + result);
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (goHome) {
                    startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                }
                finish();
            }
        }).fail(new FailCallback<Throwable>() {
            @Override
            public void onFail(final Throwable result) {
                Log.e(TAG, "onFail", result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        // The progress dialog is closed first, so it does not stay open even when
                        // no notice can be shown.
                        if (isFinishing() || isDestroyed()) return;
                        ActivityHelper.getInstance().showAlertDialog(CityListActivity.this
                                , "城市数据", "更新城市数据失败", "知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                    }
                });

            }
        });
    }

    @Override
    public void onLocationUpdate(LBSLocation lbsLocation) {
        Log.i(TAG, "onLocationUpdate " + JSON.toJSONString(lbsLocation));
        if (lbsLocation != null) {
            // Replaces the locating text, which also stops the 10-second Wi-Fi hint from
            // appearing.
            gpsCity.setText(lbsLocation.getCity());
        }
    }

    @Override
    public void onLocationFailed(int i) {
        Log.i(TAG, "onLocationFailed " + i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GPS_REQUEST_CODE) {
            updateGpsView();
        }
    }

    /**
     * Returns false if the location service lookup throws.
     */
    private boolean checkGPSIsOpen() {
        boolean isOpen = false;
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            isOpen = locationManager
                    .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpen;
    }

    /**
     * 获取应用程序包名
     *
     * @return 当前应用的包名
     */
    private static String getAppPackageName() {
        // Stays empty if lookup fails, including a null PackageInfo from getPackageInfo.
        String packageName = "";
        try {
            // ---get the package info---
            Context context = MyRestApplication.getInstance().getApplicationContext();
            context.getPackageName();
            PackageInfo packageInfo = getPackageInfo(context);
            packageName = packageInfo.packageName;
        } catch (Exception e) {
        }
        return packageName;
    }

    /**
     * Returns null when the package manager call throws.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    private void showPermissionDenied() {
        if (!isFinishing()) {
            Toast.makeText(this, "定位需要获得位置权限", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Walks only up to the shorter of the two arrays. The first denied location permission
        // shows the notice and stops the loop. Each granted location entry refreshes the GPS view.
        if (requestCode == PERMISSION_REQUEST_CODE && null != permissions && null != grantResults) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (TextUtils.equals(permissions[i], Manifest.permission.ACCESS_FINE_LOCATION)
                        || TextUtils.equals(permissions[i], Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        showPermissionDenied();
                        break;
                    }
                    updateGpsView();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
