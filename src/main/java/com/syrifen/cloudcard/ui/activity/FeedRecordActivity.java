/*
 * Shows a paged list of feedback records fetched from the REST API, with pull-to-refresh and
 * load-more on an XRecyclerView. Every fetch goes through initData, which runs the request on a
 * DeferredManager and posts the handling of the result to the UI thread through runOnUiThread.
 * There, the parsed page replaces the contents of list and is handed to setAdapter. The isRefresh
 * flag, set before each fetch, decides whether setAdapter clears the adapter first or appends to
 * it, while n and ts carry paging state between requests. initFragmentView must run before
 * initData because it creates list and the adapter that the callbacks use.
 */
package com.syrifen.cloudcard.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.PerfectClickListener;
import com.syrifen.cloudcard.ui.R;
import com.syrifen.cloudcard.ui.adapter.FeedRecordAdapter;
import com.syrifen.cloudcard.ui.base.CloudCardBaseActivity;
import com.syrifen.cloudcard.ui.bean.FeedRecordEnitity;
import com.syrifen.cloudcard.ui.util.MyDeferredManager;
import com.syrifen.cloudcard.ui.util.ToastUtil;
import com.syrifen.cloudcard.ui.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.jdeferred.DeferredManager;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class FeedRecordActivity extends CloudCardBaseActivity {


    private TextView tvTitle;

    /**
     * Holds only the most recently loaded page, not every record shown. It is cleared and refilled
     * on each successful response, and onLoadMore checks its size to decide whether another page
     * may exist.
     */
    List<FeedRecordEnitity> list;
    private FeedRecordAdapter feedRecordAdapter;
    private LinearLayout llEmptyView;
    private JSONArray jsonArray;

    /**
     * Runs the network Callable in initData; the done and fail callbacks are attached to the
     * promise it returns.
     */
    private DeferredManager dm = MyDeferredManager.getInstance(1);

    /**
     * Page size sent with every request. The threshold of 10 in onLoadMore matches this value, so
     * changing one without the other changes when the end of the list is detected.
     */
    private String size = "10";
    private String page = "1";
    /**
     * Page counter for load-more. It is reset to 1 on pull-to-refresh and set to the page number
     * once that page has loaded; the next request asks for the following page.
     */
    private int n = 1;//加载更多用的

    /**
     * Sent as curr_timestamp with each request. Pull-to-refresh regenerates it and load-more
     * leaves it unchanged, so all pages after one refresh share the same value.
     */
    private String ts = "";//唯一标识时间戳

    /**
     * True for a refresh, so setAdapter clears the adapter before adding; false for load-more, so
     * the new page is appended.
     */
    private boolean isRefresh=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_feedback_history);
        initFragmentView();
        initData(size,page,ts);//反馈记录
        initFragmentListener();
    }

    private void initFragmentListener() {
        ((XRecyclerView)getView(R.id.recyclerView_feed_record)).setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //重置页数
                n=1;
                // The value is the current time in milliseconds plus 10,000, that is, ten seconds
                // ahead.
                ts = String.valueOf(System.currentTimeMillis() + 10 * 1000);
                 isRefresh = true;
                initData(size, String.valueOf(n), ts);
            }

            @Override
            public void onLoadMore() {
                isRefresh=false;
                if (list != null) {

                    if (list.size()>=10) {
                        // Example: page 1 returned 10 records, so n is 1 and list holds 10
                        // entries; this call asks for page "2". If page 2 returns 4 records, n
                        // becomes 2 and list holds 4. The next load-more then takes the else
                        // branch, shows the no-more toast and turns off further loading.
                        initData(size, String.valueOf(n + 1), ts);
                    } else {
                        ToastUtil.getInstance(FeedRecordActivity.this,"没有更多数据了").showToast();
                        ((XRecyclerView) getView(R.id.recyclerView_feed_record)).refreshComplete();
                        ((XRecyclerView) getView(R.id.recyclerView_feed_record)).noMoreLoading();
                    }
                }
            }
        });
        /**
         * 返回监听
         *
         */
        getView(R.id.include).findViewById(R.id.rl_back)
                .setOnClickListener(new PerfectClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        finish();
                    }
                });

    }

    private void initData(
            final String size, final String page, final String curr_timestamp) {


        // When offline, no request is made. The error state is shown, the spinner stops, and n and
        // ts stay as they were.
        if (!isNetworkConnected(this)) {
            showError();
            Toast.makeText(this, "没有网络连接", Toast.LENGTH_SHORT).show();
            ((XRecyclerView) getView(R.id.recyclerView_feed_record)).refreshComplete();

        } else {

            dm.when(new Callable<String>() {

                @Override
                public String call() throws Exception {

                    HashMap<String, String> map = new HashMap<>();

                    map.put("size", size);
                    map.put("page", page);

                    // Returns the raw response string, which the done callback compares against
                    // the status codes before treating it as JSON.
                    return API.getRestApi().feedRecord(map,curr_timestamp);

                }


            }).done(new DoneCallback<String>() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onDone(final String result) {

                    if (result != null) {

                        try {

                            // Any of these codes takes the else branch, which shows the error view
                            // and a toast whose text ToastUtil.showError derives from the code.
                            // Any other result is handled as data or as NO_DATA.
                            if (result != "PARAM_ERR"
                                    && result != "UNKNOWN_ERR"
                                    && result != "TIMEOUT_ERR"
                                    && result != "CONNECT_ERROR"
                                    && result != "UNAUTHORIZED_ERR"
                                    && result != "FAIL") {
                                Log.i("list==", "list==");

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showContentView();

                                        // NO_DATA empties list and passes it on. On a refresh this
                                        // clears the adapter so the empty view appears; on
                                        // load-more nothing is appended.
                                        if (result == "NO_DATA") {
                                            //无数据显示空数据
                                            list.clear();

                                            setAdapter(list);

                                        } else {

                                            String jsonList;
                                            try {
                                                // The response is expected to be a JSON object whose
                                                // "list" field holds the record array. A parse
                                                // failure is folded into the null case checked
                                                // below.
                                                jsonList=JSONObject.parseObject(result).getString("list");
                                            } catch (Exception e) {
                                                jsonList=null;
                                            }
                                            // A missing or empty "list" is handled like an error
                                            // code: error view, a toast built from the raw result,
                                            // and the spinner stopped.
                                            if(jsonList==null||jsonList.equals("")){
                                                showError();
                                                ToastUtil.getInstance(FeedRecordActivity.this, ToastUtil.showError(result)).showToast();
                                                ((XRecyclerView) getView(R.id.recyclerView_feed_record)).refreshComplete();

                                            }else {
                                                list.clear();
                                                list.addAll(JSONArray.parseArray(jsonList, FeedRecordEnitity.class));
                                                // n advances only after a page loads successfully. A
                                                // failed load-more therefore leaves n at the last
                                                // good page, and the next attempt asks for the same
                                                // page again.
                                                n = Integer.parseInt(page);
                                                setAdapter(list);
                                            }
                                        }


                                    }
                                });


                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showError();
                                        ToastUtil.getInstance(FeedRecordActivity.this, ToastUtil.showError(result)).showToast();
                                        ((XRecyclerView) getView(R.id.recyclerView_feed_record)).refreshComplete();
                                    }
                                });

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showError();
                                    ((XRecyclerView) getView(R.id.recyclerView_feed_record)).refreshComplete();
                                }
                            });

                        }

                    }
                }
            }).fail(new FailCallback<Throwable>() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onFail(Throwable result) {
                    // Reached when the Callable throws. The error view and the stopped spinner are
                    // applied on the UI thread.
                    Log.w(TAG, "onFail  ", result);

                    final Activity activity = FeedRecordActivity.this;
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showError();
                                ((XRecyclerView) getView(R.id.recyclerView_feed_record)).refreshComplete();
                            }
                        });
                    }

                }
            });
        }
    }

    /**
     * Base-class refresh hook, separate from the pull-to-refresh listener. It reloads page "1"
     * through the page field, keeps the current ts, and sets isRefresh so the adapter contents are
     * replaced.
     */
    @Override
    protected void onRefresh() {

        super.onRefresh();
        n = 1;
        isRefresh = true;
        initData(size, page, ts);
    }




    private void initFragmentView() {

        llEmptyView = (LinearLayout) getView(R.id.ll_empty_refresh);
        tvTitle = (TextView) getView(R.id.include).findViewById(R.id.tv_title);
        tvTitle.setText("反馈记录");


        ((XRecyclerView) getView(R.id.recyclerView_feed_record)).setNestedScrollingEnabled(false);
        ((XRecyclerView) getView(R.id.recyclerView_feed_record)).setHasFixedSize(false);
        ((XRecyclerView) getView(R.id.recyclerView_feed_record)).setItemAnimator(new DefaultItemAnimator());
        ((XRecyclerView) getView(R.id.recyclerView_feed_record)).setLoadingMoreEnabled(true);
        ((XRecyclerView) getView(R.id.recyclerView_feed_record)).setPullRefreshEnabled(true);

        ((XRecyclerView) getView(R.id.recyclerView_feed_record)).setLayoutManager(new LinearLayoutManager(this));
        // Created before any request because the callbacks in initData clear and fill it.
        list = new ArrayList<>();

        ((XRecyclerView) getView(R.id.recyclerView_feed_record)).setFootViewGone(true);

        // Initial request timestamp, ten seconds past the current time, computed the same way as
        // on pull-to-refresh.
        ts = String.valueOf(System.currentTimeMillis() + 10 * 1000);
        feedRecordAdapter = new FeedRecordAdapter();
        // The adapter starts empty, and list is still empty here, so no records appear until the
        // first response arrives.
        feedRecordAdapter.clear();
        feedRecordAdapter.addAll(this, list);
        ((XRecyclerView) getView(R.id.recyclerView_feed_record)).setAdapter(feedRecordAdapter);

        ((XRecyclerView) getView(R.id.recyclerView_feed_record)).refreshComplete();


    }

    /**
     * The choice between the list and the empty view depends on all the data the adapter has
     * accumulated, not on the page just passed in. An empty load-more page therefore keeps earlier
     * records visible.
     */
    public void setAdapter(List<FeedRecordEnitity> list) {
        if (isRefresh) {
            feedRecordAdapter.clear();
        }
        feedRecordAdapter.addAll(this, list);

        if (feedRecordAdapter.getData().size() != 0) {
            ((XRecyclerView) getView(R.id.recyclerView_feed_record)).setVisibility(View.VISIBLE);
            llEmptyView.setVisibility(View.GONE);
        } else {
            ((XRecyclerView) getView(R.id.recyclerView_feed_record)).setVisibility(View.GONE);
            llEmptyView.setVisibility(View.VISIBLE);
        }

        // Rebinds every row after each update, then calls refreshComplete so the header or footer
        // spinner stops.
        feedRecordAdapter.notifyDataSetChanged();
        ((XRecyclerView) getView(R.id.recyclerView_feed_record)).refreshComplete();


    }
}
