/*
 * Builds every subclass screen as a shared frame that holds the subclass's own layout, a loading
 * indicator and an error view with a retry action, and switches which of the three is shown.
 * onCreateView inflates the frame and puts the subclass layout inside its container.
 * onActivityCreated then looks up the loading and error views, starts the loading animation and
 * hides the content. showLoading, showContentView and showError use fields set in
 * onActivityCreated, so they must not run before it. setUserVisibleHint records visibility and, on
 * every visible hint, calls onVisible, which by default calls loadData.
 */
package com.syrifen.cloudcard.ui.base;

import android.annotation.TargetApi;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alipay.android.hackbyte.ClassVerifier;
import com.syrifen.cloudcard.api.PerfectClickListener;
import com.syrifen.cloudcard.ui.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Fragment的基类，提供了懒加载模式
 */
public abstract class CloudCardBaseFragment extends BaseFragment {
    /**
     * Root of the subclass layout; hidden from onActivityCreated until showContentView makes it
     * visible.
     */
    protected View bindingView;//需要正常显示的界面
    protected RelativeLayout mContainer;
    private AnimationDrawable mAnimationDrawable;
    private LinearLayout mLlProgressBar;
    private LinearLayout mRefresh;
    /**
     * Mirrors the last value passed to setUserVisibleHint.
     */
    protected boolean mIsVisible = false;//当前Fragment是否可见

    public CloudCardBaseFragment() {
        // Boolean.FALSE unboxes to false, so the log never runs; the block only makes this code
        // refer to ClassVerifier, and the same block recurs in the classes below.
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ll = inflater.inflate(R.layout.fragment_base, null);
        // setContent supplies the layout resource id that is inflated here as the content view.
        bindingView = inflater.inflate(setContent(), null);
        // Both layouts are inflated with a null parent, so the content root's own XML layout
        // params are dropped; explicit match-parent params make it fill the container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bindingView.setLayoutParams(params);
        mContainer = (RelativeLayout) ll.findViewById(R.id.container);
        mContainer.addView(bindingView);
        return ll;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every true hint calls onVisible again, so loadData can run several times over the
        // fragment's life.
        if (getUserVisibleHint()) {
            mIsVisible = true;
            onVisible();
        } else {
            mIsVisible = false;
            onInvisible();
        }
    }

    protected void onInvisible() {
    }

    /**
     * 获取数据，子类重写实现业务
     */
    protected void loadData() {
    }

    /**
     * 可以被看见和处于前台
     */
    protected void onVisible() {
        loadData();
    }

    /**
     * 初始化所有控件
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLlProgressBar = getView(R.id.ll_progress_bar);
        ImageView img = getView(R.id.img_progress);
        ImageView ivRefreshLoading = getView(R.id.iv_refresh_loading);
        // Plays the GIF resource in the error view's loading image. The listener only logs load
        // failures and returns false in both callbacks, so Glide still applies the result to the
        // target itself.
        Glide.with(getContext()).load(R.drawable.footer_loading).asGif().fitCenter().listener(new RequestListener<Integer, GifDrawable>() {
            {
                if (Boolean.FALSE) {
                    Log.v("hackbyte ", ClassVerifier.class.toString());
                }
            }

            @Override
            public boolean onException(Exception e, Integer model, Target<GifDrawable> target, boolean isFirstResource) {
                Log.e("===", e.toString());
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Integer model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        }).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivRefreshLoading);
        // Assumes the layout gives img_progress an AnimationDrawable; any other drawable throws
        // ClassCastException here. Starting it now shows a running indicator before any data
        // arrives.
        mAnimationDrawable = (AnimationDrawable) img.getDrawable();
        if (!mAnimationDrawable.isRunning()) {
            mAnimationDrawable.start();
        }
        mRefresh = getView(R.id.ll_error_refresh);
        mRefresh.setOnClickListener(new PerfectClickListener() {
            {
                if (Boolean.FALSE) {
                    Log.v("hackbyte ", ClassVerifier.class.toString());
                }
            }

            @Override
            protected void onNoDoubleClick(View v) {
                // Retry switches to the loading state first; leaving that state again is up to the
                // subclass's onRefresh, through showContentView or showError.
                showLoading();
                onRefresh();
            }
        });
        // Content stays hidden until a subclass calls showContentView; the progress block keeps
        // whatever visibility the frame layout gives it.
        bindingView.setVisibility(View.GONE);
    }

    /**
     * Unchecked cast: the caller's target type decides T, and a mismatch throws ClassCastException
     * at the caller. getView() returns the root from onCreateView, so this works only after that
     * has run.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected <T extends View> T getView(int id) {
        return (T) getView().findViewById(id);
    }

    //重新刷新
    protected void onRefresh() {
    }

    /**
     *显示正在加载进度条
     */
    protected void showLoading() {
        // Each of the three state methods makes exactly one of progress, content and error visible
        // and starts or stops the animation to match. The visibility checks skip calls that would
        // change nothing.
        if (mLlProgressBar.getVisibility() != View.VISIBLE)
            mLlProgressBar.setVisibility(View.VISIBLE);
        if (!mAnimationDrawable.isRunning()) {
            mAnimationDrawable.start();
        }
        if (bindingView.getVisibility() != View.GONE)
            bindingView.setVisibility(View.GONE);
        if (mRefresh.getVisibility() != View.GONE)
            mRefresh.setVisibility(View.GONE);
    }

    /**
     *显示内容
     */
    protected void showContentView() {
        if (mLlProgressBar.getVisibility() != View.GONE)
            mLlProgressBar.setVisibility(View.GONE);
        if (mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }
        if (mRefresh.getVisibility() != View.GONE)
            mRefresh.setVisibility(View.GONE);
        if (bindingView.getVisibility() != View.VISIBLE)
            bindingView.setVisibility(View.VISIBLE);
    }

    /**
     *显示错误界面
     */
    protected void showError() {
        if (mLlProgressBar.getVisibility() != View.GONE)
            mLlProgressBar.setVisibility(View.GONE);
        if (mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }
        if (mRefresh.getVisibility() != View.VISIBLE)
            mRefresh.setVisibility(View.VISIBLE);
        if (bindingView.getVisibility() != View.GONE)
            bindingView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 解除所有订阅信息
     */
    public void removeSubscription() {
    }

    /**
     * 加载布局
     */
    public abstract int setContent();
}
