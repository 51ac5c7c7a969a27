/*
 * Shows one image full screen from the URL passed in the "images" extra, using content transitions
 * and a transparent status bar. Glide loads it fit-centred into a PhotoImageView with zoom and
 * rotation enabled. Tapping the image or pressing back ends the screen with the exit transition.
 */
package com.syrifen.cloudcard.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.syrifen.cloudcard.ui.base.BaseActivity;
import com.syrifen.cloudcard.ui.widget.PhotoImageView;
import com.syrifen.cloudcard.ui.widget.statusbar.StatusBarUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 显示图片
 */

public class ShowImageActivity extends BaseActivity {

    private String imageUrl;
    private PhotoImageView iv_show_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this comes first.
        getWindow().requestFeature(android.view.Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_show_image);
        super.onCreate(savedInstanceState);

        StatusBarUtil.setTransparentForImageView(this, null);
        imageUrl = getIntent().getStringExtra("images");
        initView();
        // RESULT caches the fitted, transformed image on disk rather than the source file.
        Glide.with(this).load(imageUrl).fitCenter().diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv_show_image);
        initListener();
    }

    private void initListener() {
        iv_show_image.setOnClickListener(new View.OnClickListener() {
            // finishAfterTransition exists only from API 21, which this annotation marks.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP )
            @Override
            public void onClick(View v) {
                finishAfterTransition();
            }
        });
    }

    private void initView() {

        iv_show_image = (PhotoImageView) findViewById(R.id.iv_show_image);
        iv_show_image.setScaleType(ImageView.ScaleType.FIT_CENTER);

        iv_show_image.enable();
        iv_show_image.enableRotate();

    }

    /**
     * After the normal back handling, finishAfterTransition also plays the exit transition.
     */
    @TargetApi(21)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAfterTransition();
    }


}
