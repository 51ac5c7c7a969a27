package com.syrifen.cloudcard.ui.base;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrifen.cloudcard.api.PerfectClickListener;
import com.syrifen.cloudcard.ui.R;

/**
 * The loading / content / error states of CloudCardBaseFragment, for activities: the content set
 * with setContentView lies under the base layout and stays hidden until showContentView; a tap on
 * the error row shows the loading state and calls onRefresh.
 */
public class CloudCardBaseActivity extends BaseActivity {
    protected View bindingView;
    private AnimationDrawable mAnimationDrawable;
    private View mLlProgressBar;
    private View mRefresh;

    @Override
    public void setContentView(int layoutResID) {
        View base = getLayoutInflater().inflate(R.layout.fragment_base, null);
        RelativeLayout container = (RelativeLayout) base.findViewById(R.id.container);
        bindingView = getLayoutInflater().inflate(layoutResID, container, false);
        container.addView(bindingView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(base);

        mLlProgressBar = getView(R.id.ll_progress_bar);
        mAnimationDrawable = (AnimationDrawable) ((ImageView) getView(R.id.img_progress)).getDrawable();
        mRefresh = getView(R.id.ll_error_refresh);
        mRefresh.setOnClickListener(new PerfectClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showLoading();
                onRefresh();
            }
        });
        showLoading();
    }

    protected <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    /**
     * Loads the content again after an error; subclasses do the work.
     */
    protected void onRefresh() {
    }

    protected void showLoading() {
        show(mLlProgressBar);
        mAnimationDrawable.start();
    }

    protected void showContentView() {
        show(bindingView);
        mAnimationDrawable.stop();
    }

    protected void showError() {
        show(mRefresh);
        mAnimationDrawable.stop();
    }

    /** Shows one of the three state views and hides the other two. */
    private void show(View shown) {
        for (View view : new View[]{mLlProgressBar, bindingView, mRefresh}) {
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
    }
}
