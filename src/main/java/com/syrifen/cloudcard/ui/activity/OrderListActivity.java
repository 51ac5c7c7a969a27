/*
 * Shows the user's transaction records as a paged pull-to-refresh list, with a month header that
 * sticks to the top and a popup picker that narrows the list to a year-month range. requestOrder
 * queues a request with id 1, and the shared callback then builds the query from the page, size,
 * range and ts fields. The response is parsed on the UI thread into the reused list, unpaid
 * records are dropped, and setAdapter either replaces or appends the adapter's rows depending on
 * isRefresh. Pull-to-refresh, load-more and confirming a range each set page and isRefresh before
 * calling requestOrder, and that pairing decides whether rows are replaced or appended.
 */
package com.syrifen.cloudcard.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.HttpCallBack;
import com.syrifen.cloudcard.api.PerfectClickListener;
import com.syrifen.cloudcard.ui.R;
import com.syrifen.cloudcard.ui.adapter.OrderListAdapter;
import com.syrifen.cloudcard.ui.base.CloudCardBaseActivity;
import com.syrifen.cloudcard.ui.bean.OrderListEntity;
import com.syrifen.cloudcard.ui.util.AddRequestUtil;
import com.syrifen.cloudcard.ui.util.TimeConvent;
import com.syrifen.cloudcard.ui.util.ToastUtil;
import com.syrifen.cloudcard.ui.widget.CommonPopupWindow;
import com.syrifen.cloudcard.ui.widget.CustomGridLayoutManager;
import com.syrifen.cloudcard.ui.widget.PickerView;
import com.syrifen.cloudcard.ui.xrecyclerview.XRecyclerView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderListActivity extends CloudCardBaseActivity{
    private XRecyclerView recyclerViewOrder;
    private OrderListAdapter orderListAdapter;
    /**
     * One-based page number sent as "page". It is reset to 1 by pull-to-refresh and by confirming
     * a range, and it is incremented only by load-more.
     */
    private int page = 1;
    private int size = 10;
    /**
     * Millisecond timestamp sent as "ts". It is set in initView and again on each pull-to-refresh,
     * so after initView it is never empty and is always sent.
     */
    private String ts = "";
    private RelativeLayout llHeadTitle;
    private TextView tvHeadTitle;
    private TextView tvTitle;
    private CommonPopupWindow popupWindow;
    private TextView tvPopCancel;
    private TextView tvPopSure;
    private PickerView pickerStartYear;
    private PickerView pickerStartMonth;
    private PickerView pickerViewEndYear;
    private PickerView pickerViewEndMonth;
    /**
     * Year-month strings in "yyyy-MM" form, taken from the picker. They stay empty until a range
     * is confirmed, and they are sent on every request either way.
     */
    private String startTime = "";
    private String endTime = "";
    private ImageView ivTimeChose;

    /**
     * When true, setAdapter clears the adapter before adding the new rows. Pull-to-refresh and
     * range confirmation set it, and only load-more clears it, so the onRefresh override reuses
     * whatever value was last set.
     */
    private boolean isRefresh = false;
    private boolean isNew = false;
    private OrderListEntity orderListEntity;
    /**
     * Reused buffer that holds one response. Each response clears and refills it, filters it, and
     * then passes it to the adapter, which keeps the accumulated rows.
     */
    private ArrayList<OrderListEntity> list;
    private LinearLayout llEmptyView;
    /**
     * Number of records in the last response before unpaid ones were removed. The load-more check
     * uses it, so a page of 10 with 3 unpaid records (7 shown) still allows another page.
     */
    private int received;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        // Views are bound first because the next two calls dereference recyclerViewOrder.
        initView();
        recyclerViewOrder.setFootViewGone(true);
        requestOrder();
        initListener();
    }

    private void initListener() {
        // The back button is wired only if the included title bar contains it.
        if(getView(R.id.include).findViewById(R.id.rl_back) != null){
            getView(R.id.include).findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        recyclerViewOrder.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                page = 1;
                ts = String.valueOf(System.currentTimeMillis());
                isRefresh = true;
                requestOrder();
            }

            @Override
            public void onLoadMore() {
                isRefresh = false;
                // list is assigned in initView, so this check passes once the views are set up.
                if(list != null){
                    // A further page is requested only when the last response filled at least a
                    // full page of 10, counted before the unpaid orders were filtered out.
                    if(list != null && received >= 10){
                        page++;
                        requestOrder();
                    }else{
                        ToastUtil.getInstance(OrderListActivity.this,"没有更多数据了").showToast();
                        recyclerViewOrder.refreshComplete();
                        recyclerViewOrder.noMoreLoading();
                    }
                }

            }
        });
        // Drives the sticky month header from whatever rows sit under it, read on every scroll
        // step.
        recyclerViewOrder.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 顶部条目的描述作为悬停标题
                View topInfoView = recyclerView.findChildViewUnder(llHeadTitle.getMeasuredWidth() / 2, 5);
                if (topInfoView != null && topInfoView.getContentDescription() != null) {
                    String infoname = topInfoView.getContentDescription().toString();
                    tvHeadTitle.setText(infoname);
                }

                int transViewStatus = -1;
                int dealtY = 0;
                // 悬停标题下方的过渡条目，其标签为悬停状态
                View transInfoView =
                        recyclerView.findChildViewUnder(llHeadTitle.getMeasuredWidth()/2, llHeadTitle.getMeasuredHeight() + 1);
                if(transInfoView != null && transInfoView.getTag() != null) {
                    // The cast assumes the adapter tags rows with Integer values. Any other tag
                    // type throws here.
                    transViewStatus = (int) transInfoView.getTag();
                    // Negative while the sampled row overlaps the header. For example, a header 60
                    // high above a row whose top is at 40 gives -20, which shifts the header up by
                    // 20.
                    dealtY = transInfoView.getTop() - llHeadTitle.getMeasuredHeight();
                    if (transViewStatus == 2) {
                        // 过渡条目把悬停标题向上推
                        if (transInfoView.getTop() > 0) {
                            llHeadTitle.setTranslationY(dealtY);
                        } else {
                            llHeadTitle.setVisibility(View.VISIBLE);
                            llHeadTitle.setTranslationY(0);
                        }

                    } else if (transViewStatus == 3) {
                        llHeadTitle.setTranslationY(0);
                    } else if (transViewStatus == 1){
                        // With status 1 the header shows only once that row has scrolled above the
                        // top of the list.
                        if(transInfoView.getTop() < 0) {
                            llHeadTitle.setVisibility(View.VISIBLE);
                        } else {
                            llHeadTitle.setVisibility(View.GONE);
                        }
                    }
                }
            }

        });

        ivTimeChose.setOnClickListener(new PerfectClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showPopupwindow();
            }
        });
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        requestOrder();
    }

    private void initView() {
        tvTitle = (TextView) getView(R.id.include).findViewById(R.id.tv_title);
        tvTitle.setText("交易记录");
        llEmptyView = (LinearLayout)getView(R.id.ll_empty_order);
        recyclerViewOrder = (XRecyclerView) getView(R.id.recyclerView_order);
        llHeadTitle = (RelativeLayout) getView(R.id.ll_head_title);
        tvHeadTitle = (TextView) getView(R.id.tv_head_title);
        ivTimeChose = (ImageView)getView(R.id.iv_time_chose);
        recyclerViewOrder.setPullRefreshEnabled(true);
        recyclerViewOrder.setLoadingMoreEnabled(true);
        recyclerViewOrder.setNestedScrollingEnabled(false);
        recyclerViewOrder.setHasFixedSize(false);
        //设置动画执行者
        recyclerViewOrder.setItemAnimator(new DefaultItemAnimator());

        recyclerViewOrder.setLayoutManager(new LinearLayoutManager(this));
        orderListAdapter = new OrderListAdapter();
        recyclerViewOrder.setAdapter(orderListAdapter);

        list = new ArrayList<>();
        // Gives the first request a ts value. Setting an empty list next shows the empty view
        // until data arrives.
        ts = String.valueOf(System.currentTimeMillis());
        setAdapter(list);
    }

    private void setAdapter(List<OrderListEntity> list) {
        if(isNew){
        }
        // This clear is what makes a refresh or a new range replace rows instead of appending
        // duplicates.
        if(isRefresh){
            orderListAdapter.clear();
        }
        orderListAdapter.addAll(this,list);

        // Visibility follows the adapter's total rows, not this batch. A load-more that adds
        // nothing keeps the list visible.
        if(orderListAdapter.getData().size() != 0){
            recyclerViewOrder.setVisibility(View.VISIBLE);
            llEmptyView.setVisibility(View.GONE);
        }else{
            recyclerViewOrder.setVisibility(View.GONE);
            llEmptyView.setVisibility(View.VISIBLE);
        }
        orderListAdapter.notifyDataSetChanged();
        // Stops any pull or load indicator, whichever one started the request.
        recyclerViewOrder.refreshComplete();
    }


    /**
     * 请求交易记录
     */
    private void requestOrder(){
        // With no connection no request is sent. The error view and a toast appear and the
        // indicator stops.
        if(!isNetworkConnected(this)){
            showError();
            Toast.makeText(this,"没有网络连接",Toast.LENGTH_SHORT).show();
            recyclerViewOrder.refreshComplete();
        }else {
            // The id 1 tags this request. Each callback method acts only when it receives that id.
            AddRequestUtil.getInstance().addRequest(dm,1,callback);
        }
    }

    private HttpCallBack callback = new HttpCallBack() {
        @Override
        public Object onStart(int what) {
            // Builds the query from the current fields. For example, the second page with no range
            // chosen sends size=10, page=2, empty start_time and end_time, and the current ts.
            if(what == 1){
                HashMap<String,String> params = new HashMap<>();
                params.put("size",String.valueOf(size));
                params.put("page",String.valueOf(page));
                params.put("start_time",startTime);
                params.put("end_time",endTime);

                if(!ts.equals("")){
                    params.put("ts",ts);
                }

                return API.getRestApi().requestOrder(params);
            }
            return null;
        }

        @Override
        public void onNext(int what, Object object) {
            if(what == 1){
            // Parsing and adapter changes run on the UI thread, because they touch the list and
            // the views.
            runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showContentView();
                                if (object != "FAIL") {
                                    if(object.toString() != "NO_DATA"){
                                        JSONObject obj = JSONObject.parseObject(object.toString());
                                        // The records are read from the "result" field as an array
                                        // of OrderListEntity.
                                        String jsonList = obj.getString("result");

                                        list.clear();
                                        list.addAll(JSONArray.parseArray(jsonList, OrderListEntity.class));
                                    }else{
                                        list.clear();
                                    }
                                    received = list.size();
                                    // Fills in each record's month before it is checked, then
                                    // removes any record whose pay_state is missing or not "1".
                                    for(int i = 0;i < list.size();i++){ //按月份格式化，并去掉未支付的记录
                                        try {
                                            list.get(i).setMonth_time(TimeConvent.conventToMonth(list.get(i).getTrade_time(),"yyyy-MM-dd HH:mm:ss"));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        if(list.get(i).getPay_state() != null){
                                            if(!list.get(i).getPay_state().equals("1")){
                                                list.remove(i);
                                                // Stepping back keeps the element that shifted into
                                                // this index from being skipped. For [paid, unpaid,
                                                // unpaid, paid], removing at index 1 brings i back
                                                // to 0, so the loop checks index 1 again.
                                                i--;
                                            }
                                        }else{
                                            list.remove(i);
                                            i--;
                                        }
                                    }
                                    setAdapter(list);
                                }else{
                                    showError();
                                    recyclerViewOrder.refreshComplete();
                                }
                            } catch (Exception e) {
                                // 对空字串做JSON解析或从集合中取不存在的值会发生异常
                                e.printStackTrace();
                                showError();
                                recyclerViewOrder.refreshComplete();
                            }

                        }
                    });
            }
        }

        @Override
        public void onError(int what, Throwable throwable) {
            if(what == 1){

                // The error view is shown on the UI thread, and the indicator is stopped so the
                // list can be pulled again.
                runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showError();
                    recyclerViewOrder.refreshComplete();
                }
            });
            }
        }
    };

    /**
     * Creates a new popup on each call and reassigns the picker and button fields, so the confirm
     * listener set in initPickView reads the pickers of the window now open.
     */
    public void showPopupwindow(){
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popupwindow_time_chose, null);
        CustomGridLayoutManager customGridLayoutManager = new CustomGridLayoutManager(this,3,CustomGridLayoutManager.VERTICAL,false);
        customGridLayoutManager.setScrollEnabled(false);
        popupWindow = new CommonPopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Measuring with unspecified bounds gives the content its natural size before the popup is
        // shown.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);

        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        //动画效果
        popupWindow.setAnimationStyle(R.style.popup_window_anim_style);
        popupWindow.showAtLocation(tvHeadTitle, Gravity.BOTTOM, 0, 0);
        // Dims the activity window while the popup is open. The dismiss listener below puts the
        // alpha back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        pickerStartYear = (PickerView)view.findViewById(R.id.pickerView_start_year);
        pickerStartMonth = (PickerView)view.findViewById(R.id.pickerView_start_month);
        pickerViewEndYear = (PickerView)view.findViewById(R.id.pickerView_end_year);
        pickerViewEndMonth = (PickerView)view.findViewById(R.id.pickerView_end_month);
        tvPopCancel = (TextView)view.findViewById(R.id.tv_pop_cancel);
        tvPopSure = (TextView)view.findViewById(R.id.tv_pop_sure);

        initPickView();
        popupWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        tvPopCancel.setOnClickListener(new PerfectClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the popup closes it and is consumed. Returning false lets every
                // other touch reach the popup's own views.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    private void initPickView() {
        List<String> startYear = new ArrayList<>();
        List<String> startMonth = new ArrayList<>();
        List<String> endYear = new ArrayList<>();
        List<String> endMonth = new ArrayList<>();

        // Fallback year and month, used when the current time text does not parse as numbers.
        int year = 2018;
        int month = 7;
        try {
            String time = TimeConvent.ConverToChinese(System.currentTimeMillis());
            // Takes the year from the first four characters of the formatted current time and the
            // month from characters 5 and 6.
            year = Integer.valueOf(time.substring(0,4));
            month = Integer.valueOf(time.substring(5,7));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Year choices run from eight years back through the current year, nine entries in all, so
        // index 8 is the current year.
        int startYearInt = year - 8;

        for(int i = startYearInt; i <= year; i++){
            startYear.add(String.valueOf(i));
            endYear.add(String.valueOf(i));
        }
        for(int i = 1; i < 13;i++){
            // Months are zero-padded to two digits, "01" to "12", so the selections join into the
            // "yyyy-MM" strings parsed on confirm.
            startMonth.add(i < 10 ? "0"+ i : ""+i);
            endMonth.add(i < 10 ? "0"+ i : ""+i);
        }
        // Both year pickers start on index 8, the current year. Both month pickers start on the
        // current month, so month 7 selects index 6, "07".
        pickerStartYear.setData(startYear,8);
        pickerStartYear.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
            }
        });
        pickerStartMonth.setData(startMonth,month - 1);
        pickerStartMonth.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
            }
        });
        pickerViewEndYear.setData(endYear,8);
        pickerViewEndYear.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
            }
        });
        pickerViewEndMonth.setData(endMonth,month - 1);
        pickerViewEndMonth.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
            }
        });

        tvPopSure.setOnClickListener(new PerfectClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Builds two "yyyy-MM" strings from the selected picker texts and turns each into
                // a time value to compare them.
                String startTimet = pickerStartYear.getCurrentSelectText()+"-"+pickerStartMonth.getCurrentSelectText();
                String endTimet = pickerViewEndYear.getCurrentSelectText()+"-"+pickerViewEndMonth.getCurrentSelectText();

                long startTimel = 0;
                long endTimel = 0;

                try {
                     startTimel = TimeConvent.stringToLong(startTimet, "yyyy-MM");
                     endTimel = TimeConvent.stringToLong(endTimet, "yyyy-MM");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Orders the range so startTime is the earlier month. If parsing fails, both
                // values stay 0, the comparison is false, and the two strings are stored swapped.
                if(startTimel < endTimel){
                    startTime = startTimet;
                    endTime = endTimet;
                }else{
                    startTime = endTimet;
                    endTime = startTimet;
                }

                if(popupWindow != null){
                    popupWindow.dismiss();
                }
                // A new time range replaces the rows rather than appending to them, from its first
                // page. Load-more is re-enabled in case an earlier short page had blocked it.
                page = 1;
                isRefresh = true;
                recyclerViewOrder.hasMoreLoading();
                recyclerViewOrder.setFootViewGone(true);
                requestOrder();
            }
        });

    }
}
