/*
 * Binds card rows in a RecyclerView. Each row shows a card image sized to the screen width, a
 * title, a card number and an optional logo. onBindViewHolder loads the images with Glide and
 * installs an item click handler. For an ordinary detail URL the handler opens it as an H5 page.
 * For one marker value it fetches an auth code through the deferred manager, then starts the QR
 * code SDK's H5 page on the UI thread. The adapter's context must be an Activity, since it is cast
 * to one for the display metrics and for runOnUiThread.
 */
package com.syrifen.cloudcard.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.OnItemClickListener;
import com.syrifen.cloudcard.api.mpaas.H5Api;
import com.syrifen.cloudcard.ui.R;
import com.syrifen.cloudcard.ui.base.BaseRecyclerViewAdapter;
import com.syrifen.cloudcard.ui.base.BaseRecyclerViewHolder;
import com.syrifen.cloudcard.ui.bean.CardListEntity;
import com.syrifen.cloudcard.ui.util.MyDeferredManager;
import com.syrifen.cloudcard.ui.util.TextUtils;
import com.syrifen.cloudcard.ui.util.ToastUtil;
import com.syrifen.qrcodesdk.QrCodeSdk;
import com.syrifen.qrcodesdk.WebViewActivity;
import com.bumptech.glide.Glide;

import java.util.concurrent.Callable;

import org.jdeferred.DeferredManager;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class CardListAdapter extends BaseRecyclerViewAdapter<CardListEntity>{
    private DisplayMetrics metrics;
    /**
     * Runs the auth-code request in goCardDetail as a deferred task.
     */
    protected DeferredManager dm = MyDeferredManager.getInstance(0);
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(viewGroup, R.layout.card_list_item);
    }

    private class ViewHolder extends BaseRecyclerViewHolder<CardListEntity> {
        private View ivCard;
        private Drawable cardBackground;
        public ViewHolder(ViewGroup viewGroup, int layoutId) {
            super(viewGroup, layoutId);
        }

        @Override
        public void onBindViewHolder(CardListEntity item, int position) {
            Display display = ((android.app.Activity)CardListAdapter.this.getContext()).getWindowManager().getDefaultDisplay();
            metrics = new DisplayMetrics();
            ivCard = getView(R.id.iv_card);
            // Captures the layout's own background the first time this holder binds, before the
            // code below can clear it, so it can be restored when a later row has no image.
            if (cardBackground == null) {
                cardBackground = ivCard.getBackground();
            }

            display.getMetrics(metrics);

            ViewGroup.LayoutParams params = ivCard.getLayoutParams();

            // Keeps the card image at 54% of the screen width. For example, a display 1080 px wide
            // gives 583.2, which is truncated to a height of 583 px.
            params.height = (int) (metrics.widthPixels * 0.54f);
            ivCard.setLayoutParams(params);


            // Reads the row from the adapter's data by position rather than from the item
            // parameter.
            CardListEntity entity = CardListAdapter.this.getData().get(position);
            if (!TextUtils.isEmpty(entity.getImageUrl())) {
                // Clears the background so the stored default does not show behind the loaded
                // image.
                ivCard.setBackground(null);
                Glide.with(CardListAdapter.this.getContext()).load(entity.getImageUrl())
                        .placeholder(R.drawable.card).crossFade()
                        .into((ImageView)ivCard);
            } else {
                // Cancels any load still running for a recycled holder before restoring the
                // captured default background.
                Glide.clear(ivCard);
                ivCard.setBackground(cardBackground);
            }

            setText(R.id.tv_title, entity.getCardTitle());
            setText(R.id.tv_card_no, entity.getCardNo());

            ImageView logo = (ImageView) getView(R.id.iv_logo);
            if (!TextUtils.isEmpty(entity.getLogoUrl())) {
                Glide.with(CardListAdapter.this.getContext()).load(entity.getLogoUrl())
                        .placeholder(R.drawable.card_logo).crossFade()
                        .into(logo);
            } else {
                // Without a logo URL the pending load is only cancelled; nothing else is set on
                // the logo view.
                Glide.clear(logo);
            }

            CardListAdapter.this.setOnItemClickListener(new OnItemClickListener<CardListEntity>() {
                @Override
                public void onClick(CardListEntity item, int position) {
                    if (item != null) {
                        String url = item.getCardDetailUrl();
                        if (url != null) {
                            // The literal "bjUrl" is matched exactly and, instead of being opened,
                            // triggers the auth-code flow. A null URL does nothing.
                            if (url.equals("bjUrl")) {
                                goCardDetail();
                            } else {
                                H5Api.startPage(url);
                            }
                        }
                    }
                }

                private void goCardDetail() {
                    // The REST call runs as a Callable through the deferred manager. Its returned
                    // value reaches the done callback and any thrown failure reaches the fail
                    // callback.
                    dm.when(new Callable<String>() {
                        @Override
                        public String call() throws Exception {
                            String authCode  = API.getRestApi().getUserCodeRel(null);
                            return authCode;
                        }
                    }).done(new DoneCallback<String>() {
                        @Override
                        public void onDone(final String result) {
                            ((Activity)CardListAdapter.this.getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null auth code ends the same way as a failed request: the
                                    // same toast is shown.
                                    if (result != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("auth_code", result);
                                        bundle.putInt("page", 1000);
                                        // Assigned before startH5, so the static field already
                                        // holds PAGE_DETAIL when the H5 page is started.
                                        WebViewActivity.PAGE_TYPE = "PAGE_DETAIL";
                                        QrCodeSdk.startH5(CardListAdapter.this.getContext(), bundle);
                                    } else {
                                        ToastUtil.getInstance(CardListAdapter.this.getContext(),"无法获得authCode,请检查您的网络或者重新登录！").showToast();
                                    }
                                }
                            });
                        }
                    }).fail(new FailCallback<Throwable>() {
                        @Override
                        public void onFail(Throwable result) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("success", false);
                            ((Activity)CardListAdapter.this.getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.getInstance(CardListAdapter.this.getContext(),"无法获得authCode,请检查您的网络或者重新登录！").showToast();
                                }
                            });
                        }
                    });
                }
            });
        }

    }
}
