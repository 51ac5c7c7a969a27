/*
 * Shows a full-screen advert image, then sends the user on to the city list or the home screen.
 * The image URL and the click-through URL come from the launching intent, and a four-second
 * AdCountDownTimer tied to the skip button starts once the views are set up. Tapping the skip
 * button cancels the timer and leaves at once. Tapping the image cancels the timer, opens the
 * target through H5Api and sets isToH5, so the next onResume takes the same exit.
 */
package com.syrifen.cloudcard.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.PerfectClickListener;
import com.syrifen.cloudcard.api.mpaas.H5Api;
import com.syrifen.cloudcard.api.mpaas.Log;
import com.syrifen.cloudcard.ui.CityListActivity;
import com.syrifen.cloudcard.ui.HomeActivity;
import com.syrifen.cloudcard.ui.R;
import com.syrifen.cloudcard.ui.util.AdCountDownTimer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;

public class AdActivity extends Activity{

    private ImageView ivAdPage;
    private Button btnAdGo;
    private Intent intent;
    private String point_to_url;
    private String picUrl;
    private AdCountDownTimer adCountDownTimer;
    /**
     * Only an image tap with a non-empty target URL sets this. While it is false, onResume does
     * nothing, so the first resume after onCreate never leaves the screen.
     */
    private boolean isToH5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call has to stay
        // ahead of setContentView.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_ad);
        super.onCreate(savedInstanceState);
        initView();
        initdata();
        initListener();
    }

    private void initdata() {
    }


    @Override
    protected void onResume() {
        super.onResume();
       // Same destination rule as the skip button: with no city code the user goes to
       // CityListActivity with FINISH_GO_HOME set to true, otherwise to HomeActivity.
       if (isToH5){
           if (TextUtils.isEmpty(API.getRestApi().getCityCode())) {//未检测到城市, 进入城市校验并回首页
               intent = new Intent(AdActivity.this, CityListActivity.class);
               intent.putExtra("FINISH_GO_HOME", true);
           } else {//跳转到首页
               intent = new Intent(AdActivity.this, HomeActivity.class);
           }
           startActivity(intent);
           finish();
       }

    }

    private void initListener() {
        btnAdGo.setOnClickListener(new PerfectClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Stopping the timer first keeps it from ticking on after the user has already
                // chosen to leave.
                if (adCountDownTimer!=null){
                    adCountDownTimer.cancel();
                }

                Intent intent;
                if (TextUtils.isEmpty(API.getRestApi().getCityCode())) {//未检测到城市, 进入城市校验并回首页
                    intent = new Intent(AdActivity.this, CityListActivity.class);
                    intent.putExtra("FINISH_GO_HOME", true);
                } else {//跳转到首页
                    intent = new Intent(AdActivity.this, HomeActivity.class);
                }
                startActivity(intent);
                finish();
            }
        });
        ivAdPage.setOnClickListener(new PerfectClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //去广告内容
             if (point_to_url!=null&&!point_to_url.isEmpty()){
                 if (adCountDownTimer!=null){
                     adCountDownTimer.cancel();
                 }
                 isToH5=true;
                 H5Api.startPage(point_to_url);
             }
            }
        });
    }


    /**
     * 初始化
     */
    private void initView() {
        ivAdPage = (ImageView) findViewById(R.id.iv_ad_page);
        btnAdGo = (Button) findViewById(R.id.btn_ad_go);
        intent = getIntent();
        point_to_url = intent.getStringExtra("point_to_url");
        picUrl = intent.getStringExtra("picUrl");

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int height = dm.heightPixels;//高度
        int width = dm.widthPixels;//宽度
        Log.d("AdActivity=","width==="+width + "===height==" +height );

        // Skips the memory cache, keeps only the downloaded source on disk, loads at original
        // size, center-crops into the view and falls back to the bundled drawable if the load
        // fails.
        Glide.with(this)
                .load(picUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop()
                .override(Target.SIZE_ORIGINAL ,Target.SIZE_ORIGINAL)
                .error(ContextCompat.getDrawable(this,R.drawable.icon_ad_test5))
                .into(ivAdPage);
        
        // Four seconds in total with one-second ticks; the timer receives the skip button and this
        // activity.
        adCountDownTimer = new AdCountDownTimer(4000, 1000, btnAdGo,this);
        adCountDownTimer.start();
    }

    @Override
    public  void  onDestroy(){
        super.onDestroy();
        // Stops any remaining ticks once the activity is gone, however it was closed.
        if(adCountDownTimer!=null){
            adCountDownTimer.cancel();
        }

    }
}
