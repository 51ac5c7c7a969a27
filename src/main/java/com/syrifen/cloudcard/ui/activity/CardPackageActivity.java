/*
 * Shows the user's transit cards in a list, or an empty-state view when there are none. onCreate
 * builds the views, then initView calls loadConfig to read the per-city QR code type into
 * qrcodeType and branches on it. One recognised type fetches card details from a framework service
 * on a background task. The other recognised type, and a missing type, install a QR SDK and read
 * the card number and balance from its map. Every path that builds a list passes it to setAdapter,
 * which swaps the adapter contents and toggles list versus empty-state visibility.
 */
package com.syrifen.cloudcard.ui.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.PerfectClickListener;
import com.syrifen.cloudcard.api.json.AppConfig;
import com.syrifen.cloudcard.api.mpaas.Log;
import com.syrifen.cloudcard.biz.rest.MyRestApplication;
import com.syrifen.cloudcard.ui.R;
import com.syrifen.cloudcard.ui.adapter.CardListAdapter;
import com.syrifen.cloudcard.ui.base.CloudCardBaseActivity;
import com.syrifen.cloudcard.ui.bean.CardListEntity;
import com.syrifen.cloudcard.ui.xrecyclerview.XRecyclerView;
import com.syrifen.qrcode.api.CardDetail;
import com.syrifen.qrcode.api.QrCodeService;
import com.syrifen.qrcodesdk.LogUtil;
import com.syrifen.qrcodesdk.QrCodeSdk;
import com.syrifen.qrlib.QRSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class CardPackageActivity extends CloudCardBaseActivity {

    private TextView tvTitle;
    private LinearLayout llEmptyOrder;
    private XRecyclerView recyclerViewCard;
    private CardListAdapter cardListAdapter;
    /**
     * Set only by loadConfig from remote config and read by initView to choose the card source;
     * null when no value is configured for the current city code.
     */
    private String qrcodeType;
    private DisplayMetrics metrics;
    /**
     * Filled from the REST API in initView; stays null when no REST API exists, and then the
     * SDK-built card gets no title.
     */
    private String cityName;


    /**
     * The layout must be set before initView and initListener, since both look up views by id
     * within it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_package);
        showContentView();
        initView();
        initListener();
    }

    /**
     * PerfectClickListener's onNoDoubleClick handles the back button, so the activity finishes on
     * the first of several quick taps.
     */
    private void initListener() {
        View include = getView(R.id.include);
        View backView = include.findViewById(R.id.rl_back);
        backView.setOnClickListener(new PerfectClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    /**
     * Configures a plain list with pull-to-refresh, load-more and the header removed, then loads
     * config and fills the list from one of three sources chosen by qrcodeType.
     */
    private void initView() {
        View include = getView(R.id.include);
        tvTitle = (TextView) include.findViewById(R.id.tv_title);
        tvTitle.setText("我的卡包");
        llEmptyOrder = (LinearLayout) getView(R.id.ll_empty_card);
        recyclerViewCard = (XRecyclerView) getView(R.id.recyclerView_card);
        recyclerViewCard.setPullRefreshEnabled(false);
        recyclerViewCard.setLoadingMoreEnabled(false);
        recyclerViewCard.clearHeader();
        recyclerViewCard.setNestedScrollingEnabled(false);
        recyclerViewCard.setHasFixedSize(false);
        recyclerViewCard.setItemAnimator(new DefaultItemAnimator());
        recyclerViewCard.setLayoutManager(new LinearLayoutManager(this));
        cardListAdapter = new CardListAdapter();
        recyclerViewCard.setAdapter(cardListAdapter);
        // qrcodeType is still null on first creation, so both branches end in loadConfig here, and
        // it must run before the qrcodeType branch below.
        if(getAppPackageName().equals("com.syrifen.baoji")){
            if(qrcodeType==null){
                loadConfig(true);
            }
        }else{
            loadConfig(true);
        }

        String cardLogo="";
        String cardPic="";
        AppConfig config=API.getInstance().getAppConfig();
        boolean isLocationCity=true;
        if(config!=null){
            isLocationCity=config.isLocationCity();
        }
        // Bundled asset images are used only when the config turns location-based cities off and
        // names both a logo and a picture; otherwise both stay empty strings.
        if(!isLocationCity){
            if(!TextUtils.isEmpty(config.getCardLogo())&&!TextUtils.isEmpty(config.getCardPic())){
                cardLogo="file:///android_asset/app/"+config.getCardLogo();
                cardPic="file:///android_asset/app/"+config.getCardPic();
            }
        }
        // For any package except the hard-coded one, the logo and picture come from shared
        // preferences instead, replacing the asset paths; a missing key gives an empty string.
        if(!getAppPackageName().equals("com.syrifen.baoji")){
            cardLogo= MyRestApplication.getInstance().getSharedPreferences().getString("city_logo","");
            cardPic=MyRestApplication.getInstance().getSharedPreferences().getString("card_pic","");
        }

        cityName=null;
        if(API.getRestApi()!=null){
            cityName=API.getRestApi().getCityName();
        }

        if (qrcodeType != null) {
            if (qrcodeType.equals("alipayinside")) {
                // Runs the service lookup off the calling thread; the done and fail callbacks both
                // post back with runOnUiThread because the adapter and views must be changed on
                // the UI thread.
                dm.when(new Callable<List<CardListEntity>>() {
                    @Override
                    public List<CardListEntity> call() throws Exception {
                        try {
                            List<CardListEntity> whenInsideCardListEntityList = new ArrayList<>();
                            QrCodeService qrCodeService = (QrCodeService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(QrCodeService.class.getName());
                            // Builds at most one entry, from the first card model only; a missing
                            // service yields an empty list rather than null.
                            if (qrCodeService != null) {
                                CardDetail cardDetail = qrCodeService.getCardDetail();
                                CardListEntity whenInsideCardList = new CardListEntity();
                                whenInsideCardList.setImageUrl(cardDetail.getCardDetail().getStyleConfig().getImageUrl());
                                whenInsideCardList.setCardTitle(cardDetail.getCardDetail().getCardTitle());
                                whenInsideCardList.setLogoUrl(cardDetail.getCardDetail().getStyleConfig().getLogoUrl());
                                whenInsideCardList.setCardNo(cardDetail.getCardDetail().getCardModels().get(0).getCardNo());
                                whenInsideCardList.setCardBalance(cardDetail.getCardDetail().getCardModels().get(0).getCardBalance());
                                whenInsideCardList.setCardDetailUrl(API.getRestApi().busCardDetailUrl(API.getRestApi().getAlipayUuid(false)));
                                whenInsideCardListEntityList.add(whenInsideCardList);
                            }
                            return whenInsideCardListEntityList;
                        } catch (Exception e) {
                            Log.e(TAG, e);
                        }
                        return null;
                    }
                }).done(new DoneCallback<List<CardListEntity>>() {
                    @Override
                    public void onDone(final List<CardListEntity> result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result != null) {
                                    setAdapter(result);
                                } else {
                                    setAdapter(new ArrayList<CardListEntity>());
                                }
                            }
                        });
                    }
                }).fail(new FailCallback<Throwable>() {
                    @Override
                    public void onFail(Throwable result) {
                        Log.e(TAG, result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setAdapter(new ArrayList<CardListEntity>());
                            }
                        });
                    }
                });
            }else  if(qrcodeType.equals("tklc.v1")){
                LogUtil.setEnable(true);
                String subAppId;
                // The SDK is installed with 91 only when the environment is "test" and with 92 for
                // every other environment; each call passes the system id, the current city code
                // and the app's package name.
                if (TextUtils.equals(API.getEnv(), "test")) {
                    if(API.getRestApi().getCityCode().equals("610300")){
                        subAppId=getAppPackageName();
                    }
                    else{
                        subAppId=getAppPackageName();
                    }
                    QrCodeSdk.install(this, 91, API.SYSTEM_ID, API.getRestApi().getCityCode(), subAppId);
                }
                else if(TextUtils.equals(API.getEnv(), "production")) {
                    subAppId=getAppPackageName();
                    QrCodeSdk.install(this, 92, API.SYSTEM_ID, API.getRestApi().getCityCode(), subAppId );
                }
                else{
                    subAppId=getAppPackageName();
                    QrCodeSdk.install(this, 92, API.SYSTEM_ID, API.getRestApi().getCityCode(), subAppId );
                }
                // Card data is read from the SDK's shared map after install, under the keys
                // "cardId" and "balance".
                Map m = QRSdk.getMap();
                Object cardNo=m.get("cardId");
                Object balance=m.get("balance");
                List<CardListEntity> tklcCardListEntityList = new ArrayList<>();
                CardListEntity tklcCardListEntity = new CardListEntity();
                tklcCardListEntity.setImageUrl(cardPic);
                if(cityName!=null){
                    if(getAppPackageName().equals("com.syrifen.baoji")){
                        tklcCardListEntity.setCardTitle("宝鸡电子公交卡");
                    }else{
                        tklcCardListEntity.setCardTitle(String.format("悦行-%s",cityName));
                    }
                }
                tklcCardListEntity.setLogoUrl(cardLogo);
                // Any balance object is turned into text with String.valueOf, so an Integer 1250
                // shows as "1250"; a missing balance becomes an empty string.
                if(balance!=null){
                    tklcCardListEntity.setCardBalance(String.valueOf(balance));
                }else{
                    tklcCardListEntity.setCardBalance("");
                }

                // The entry is added only when a non-empty card number exists, so a missing card
                // leaves the list empty and setAdapter shows the empty-state view.
                if (cardNo!=null&&!cardNo.equals("")) {
                    tklcCardListEntity.setCardNo((String)cardNo);
                    tklcCardListEntity.setCardDetailUrl("bjUrl");
                    tklcCardListEntityList.add(tklcCardListEntity);
                }else{
                    tklcCardListEntity.setCardNo("");
                }
                setAdapter(tklcCardListEntityList);
            }
        } else {
            // Same SDK path as the second recognised type, used when no qrcodeType is configured
            // for the city.
            LogUtil.setEnable(true);
            String subAppId;
            if (TextUtils.equals(API.getEnv(), "test")) {
                if(API.getRestApi().getCityCode().equals("610300")){
                    subAppId=getAppPackageName();
                }
                else{
                    subAppId=getAppPackageName();
                }
                QrCodeSdk.install(this, 91, API.SYSTEM_ID, API.getRestApi().getCityCode(), subAppId);
            }
            else if(TextUtils.equals(API.getEnv(), "production")) {
                subAppId=getAppPackageName();
                QrCodeSdk.install(this, 92, API.SYSTEM_ID, API.getRestApi().getCityCode(), subAppId );
            }
            else{
                subAppId=getAppPackageName();
                QrCodeSdk.install(this, 92, API.SYSTEM_ID, API.getRestApi().getCityCode(), subAppId );
            }
            Map m = QRSdk.getMap();
            Object cardNo=m.get("cardId");
            Object balance=m.get("balance");
            List<CardListEntity> bjCardListEntityList = new ArrayList<>();
            CardListEntity bjCardListEntity = new CardListEntity();
            bjCardListEntity.setImageUrl(cardPic);
            if(cityName!=null){
                if(getAppPackageName().equals("com.syrifen.baoji")){
                    bjCardListEntity.setCardTitle("宝鸡电子公交卡");
                }else{
                    bjCardListEntity.setCardTitle(String.format("悦行-%s",cityName));
                }
            }
            bjCardListEntity.setLogoUrl(cardLogo);
            if(balance!=null){
                bjCardListEntity.setCardBalance(String.valueOf(balance));
            }else{
                bjCardListEntity.setCardBalance("");
            }

            // Only a non-null, non-empty card number puts this entry in the list; otherwise the
            // list handed to setAdapter is empty.
            if (cardNo!=null&&!cardNo.equals("")) {
                bjCardListEntity.setCardNo((String)cardNo);
                bjCardListEntity.setCardDetailUrl("bjUrl");
                bjCardListEntityList.add(bjCardListEntity);
            }else{
                bjCardListEntity.setCardNo("");
            }
            setAdapter(bjCardListEntityList);
        }

    }

    /**
     * Returns the package name from PackageInfo, or an empty string if anything fails, including a
     * null PackageInfo, so callers comparing it with equals never see null.
     */
    private static  String getAppPackageName(){
        String packageName="";
        PackageInfo packageInfo;
        try {
            Context context= MyRestApplication.getInstance().getApplicationContext();
            context.getPackageName();
            packageInfo=getPackageInfo(context);
            packageName=packageInfo.packageName;
        }catch (Exception e){
        }
        return packageName;
    }

    /**
     * Asks the PackageManager for this app's own package with activities and signatures included;
     * any exception is printed and null is returned.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * When Immediate is true, config is fetched with loadConfigImmediately(0L); otherwise the
     * plain loadConfig call is made. The value is then read synchronously either way.
     */
    private void loadConfig(boolean Immediate) {
        ConfigService configService = (ConfigService) LauncherApplicationAgent
                .getInstance()
                .getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        if (Immediate){
            configService.loadConfigImmediately(0L);
        }else{
            configService.loadConfig();
        }
        // The key is the city code plus a fixed suffix, so city code 610300 reads
        // "610300_bus_qrcode_type".
        String cityCode=API.getRestApi().getCityCode();
        qrcodeType = configService.getConfig(cityCode+"_bus_qrcode_type");
        Log.i(TAG, "configService.getConfig qrcodeType = " + qrcodeType);
    }


    /**
     * Replaces rather than appends: clearing first means a repeated call never duplicates entries.
     * Visibility follows the adapter's size after addAll, so an empty list hides the RecyclerView
     * and shows the empty-card layout.
     */
    private void setAdapter(List<CardListEntity> cardList) {
        cardListAdapter.clear();
        cardListAdapter.addAll(this, cardList);
        if (cardListAdapter.getData().size() != 0) {
            recyclerViewCard.setVisibility(View.VISIBLE);
            llEmptyOrder.setVisibility(View.GONE);
        } else {
            recyclerViewCard.setVisibility(View.GONE);
            llEmptyOrder.setVisibility(View.VISIBLE);
        }
        cardListAdapter.notifyDataSetChanged();
    }
}
