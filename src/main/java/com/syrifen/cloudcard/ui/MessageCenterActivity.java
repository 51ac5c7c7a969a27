/*
 * Shows a paged, pull-to-refresh list of the user's messages. Each load goes through requestOrder,
 * which checks the network and queues request 1 with callback. callback.onStart builds the page
 * query, and onNext parses the response into list, which then holds only the latest page.
 * setAdapter either replaces or appends the adapter's rows, depending on isRefresh, and switches
 * between the list and the empty view. The loading listener sets the shared fields page, ts and
 * isRefresh before each request.
 */
package com.syrifen.cloudcard.ui;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.HttpCallBack;
import com.syrifen.cloudcard.api.PerfectClickListener;
import com.syrifen.cloudcard.ui.adapter.MessageAdapter;
import com.syrifen.cloudcard.ui.base.CloudCardBaseActivity;
import com.syrifen.cloudcard.ui.bean.MessageEnitity;
import com.syrifen.cloudcard.ui.util.AddRequestUtil;
import com.syrifen.cloudcard.ui.util.ObjectsUtils;
import com.syrifen.cloudcard.ui.util.ToastUtil;
import com.syrifen.cloudcard.ui.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageCenterActivity extends CloudCardBaseActivity {

    /**
     * Holds only the most recently fetched page, since onNext clears it before adding. onLoadMore
     * uses its size to decide whether another page may exist.
     */
    List<MessageEnitity> list;
    private TextView tvTitle;
    private XRecyclerView recyclerViewMessage;
    private LinearLayout llEmptyView;
    private TextView tvEmptyMessage;

    private MessageAdapter messageAdapter;

    /**
     * 1-based page index sent with each request. It is reset to 1 on pull refresh and advanced
     * only in onLoadMore.
     */
    private int page = 1;
    private int size = 10;
    /**
     * Timestamp passed with every message request. It is set in initView and renewed on each pull
     * refresh, so load-more pages reuse the value of the refresh that came before them.
     */
    private String ts = "";

    /**
     * When true, setAdapter replaces the adapter's rows instead of appending. The first load
     * leaves it false, which works because the adapter starts empty.
     */
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        initView();

        // The first request asks for page 1 with isRefresh false.
        recyclerViewMessage.setFootViewGone(true);
        requestOrder();

        initListener();
    }

    private void initListener() {

        View viewBar = getView(R.id.include);

        View viewGoBack = viewBar.findViewById(R.id.rl_back);
        viewGoBack.setOnClickListener(new PerfectClickListener() {
                                          @Override
                                          protected void onNoDoubleClick(View v) {
                                              finish();
                                          }
                                      }
        );

        recyclerViewMessage.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull refresh restarts from page 1 with a new timestamp and marks the result to
                // replace, not extend, what is shown.
                page = 1;
                isRefresh = true;
                ts = String.valueOf(System.currentTimeMillis());
                requestOrder();
            }

            @Override
            public void onLoadMore() {
                isRefresh = false;
                if (list != null) {
                    // A full page of 10 (the same as size) means more may follow. A short page,
                    // for example 7 messages, means the end was reached, so the footer is stopped
                    // instead of requesting the next page.
                    if (list.size() >= 10) {
                        page++;
                        requestOrder();
                    } else {
                        ToastUtil.getInstance(MessageCenterActivity.this, "没有更多数据了").showToast();
                        recyclerViewMessage.refreshComplete();
                        recyclerViewMessage.noMoreLoading();
                    }
                }
            }
        });
    }

    @Override
    protected void onRefresh() {
        // Re-requests with the current page and isRefresh values, which are not reset here.
        super.onRefresh();
        requestOrder();
    }

    private void requestOrder() {
        // When offline, no request is queued and the error view is shown with a toast.
        if (!isNetworkConnected(MessageCenterActivity.this)){
            showError();
            Toast.makeText(MessageCenterActivity.this,"没有网络连接",Toast.LENGTH_SHORT).show();
        }else {
            // Request id 1 is the only one callback handles. Other ids produce no query and are
            // ignored in onError and onNext.
            AddRequestUtil.getInstance().addRequest(dm, 1, callback);
        }
    }



    /**
     * 获取消息列表数据
     */
    private HttpCallBack callback = new HttpCallBack() {


        @Override
        public Object onStart(int what) {
            Object object = null;
            if (what == 1) {

                // For the second page the query is size 10, page 2 and user_id taken from the
                // stored user id.
                HashMap<String, Integer> map = new HashMap<String, Integer>();
                map.put("size", size);
                map.put("page", page);
                try {
                    // A non-numeric user id is only logged, so the request is sent without
                    // user_id.
                    map.put("user_id", Integer.valueOf(API.getRestApi().getUserId()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                object = API.getRestApi().getMessage(map, ts);
            }
            return object;
        }

        @Override
        public void onError(int what, Throwable throwable) {
            if (what == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showError();
                        recyclerViewMessage.refreshComplete();
                    }
                });
            }
        }

        @Override
        public void onNext(int what, final Object object) {
            if (what == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showContentView();
                            // A "NO_DATA" response still reaches setAdapter with an empty list, so
                            // a refresh shows the empty view. A parse error or a null object falls
                            // to the catch and the error view.
                            if(object != "FAIL"){
                                if (!ObjectsUtils.objectEquals(object.toString(), "NO_DATA")) {
                                    // The message array sits under the "result" key of the
                                    // response JSON.
                                    String result = JSONObject.parseObject(object.toString()).getString("result");
                                    list.clear();

                                    List<MessageEnitity> userItemGiftResultsDetail_Array = JSONArray.parseArray(result, MessageEnitity.class);
                                    list.addAll(userItemGiftResultsDetail_Array);
                                } else {
                                    // 无数据
                                    list.clear();
                                }
                                setAdapter(list);
                            }else{
                                showError();
                                recyclerViewMessage.refreshComplete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showError();
                            recyclerViewMessage.refreshComplete();
                        }
                    }
                });
            }
        }
    };

    private void initView() {
        View viewBar = getView(R.id.include);

        tvTitle = (TextView) viewBar.findViewById(R.id.tv_title);
        tvTitle.setText("消息中心");

        // Empty view that setAdapter shows when the adapter holds no rows at all.
        llEmptyView = (LinearLayout) getView(R.id.ll_empty_message);
        tvEmptyMessage = (TextView) getView(R.id.tv_default_empty);
        tvEmptyMessage.setText("暂时还没有消息哦～");

        recyclerViewMessage = (XRecyclerView) getView(R.id.recyclerView_message);
        recyclerViewMessage.setNestedScrollingEnabled(false);
        recyclerViewMessage.setHasFixedSize(false);
        recyclerViewMessage.setItemAnimator(new DefaultItemAnimator());
        recyclerViewMessage.setLoadingMoreEnabled(true);
        recyclerViewMessage.setPullRefreshEnabled(true);
        recyclerViewMessage.setLayoutManager(new LinearLayoutManager(this));

        list = new ArrayList<>();
        messageAdapter = new MessageAdapter();
        messageAdapter.clear();

        messageAdapter.addAll(this,list);
        recyclerViewMessage.setAdapter(messageAdapter);
        recyclerViewMessage.refreshComplete();
        // Initial timestamp for the requests made before any pull refresh.
        ts = String.valueOf(System.currentTimeMillis());
    }

    private void setAdapter(List<MessageEnitity> list) {

        if (isRefresh) {
            messageAdapter.clear();
        }

        messageAdapter.addAll(this,list);
        // Decided on the adapter's total rows, not the latest page, so an empty load-more page
        // keeps the existing list visible.
        if (messageAdapter.getData().size() != 0) {
            recyclerViewMessage.setVisibility(View.VISIBLE);
            llEmptyView.setVisibility(View.GONE);
        } else {
            recyclerViewMessage.setVisibility(View.GONE);
            llEmptyView.setVisibility(View.VISIBLE);
        }
        messageAdapter.notifyDataSetChanged();
        // Ends the header or footer loading state on success, as the error paths do.
        recyclerViewMessage.refreshComplete();
    }
}
