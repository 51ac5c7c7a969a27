/*
 * Shows one order's details on a read-only screen. onCreate inflates the layout, then runs
 * initView, which reads the OrderListEntity passed in the intent under the "order" key and copies
 * each of its fields into a view. It then runs initListener, which makes the header's back area
 * close the screen. Any null field is shown as empty text, which replaces the layout's default
 * text.
 */
package com.syrifen.cloudcard.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrifen.cloudcard.api.PerfectClickListener;
import com.syrifen.cloudcard.ui.R;
import com.syrifen.cloudcard.ui.base.CloudCardBaseActivity;
import com.syrifen.cloudcard.ui.bean.OrderListEntity;
import com.syrifen.cloudcard.ui.util.ImgLoadUtil;
import com.syrifen.cloudcard.ui.util.TextUtil;

public class TradeDetailsActivity extends CloudCardBaseActivity {
    private Intent intent;
    private RelativeLayout rlBack;
    private TextView tvTitle,tvTradeTitle,tvTradeInfo,tvTradeAmount,tvTradeStatus,tvTradeType,
            tvTradeShopNumber,tvTradeOrderNum,tvTradeTime,tvShopNum;
    private ImageView ivTradeType;
    private OrderListEntity orderInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_details);
        showContentView();
        // initView must run before initListener, because initView assigns rlBack and initListener
        // dereferences it.
        initView();
        initListener();
    }

    private void initListener() {
        rlBack.setOnClickListener(new PerfectClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        intent = getIntent();
        // Precondition: the caller must put an OrderListEntity under "order". Without it orderInfo
        // is null and the first getter call below throws.
        orderInfo = (OrderListEntity) intent.getSerializableExtra("order");
        // The title and the back area are inside the included header layout, so they are found
        // through that view and not directly.
        tvTitle = (TextView) getView(R.id.include).findViewById(R.id.tv_title);

        tvTitle.setText("交易详情");
        rlBack = (RelativeLayout) getView(R.id.include).findViewById(R.id.rl_back);
        tvTradeTitle = (TextView) getView(R.id.tv_trade_title);//标题
        tvTradeInfo = (TextView) getView(R.id.tv_trade_info);//信息
        tvTradeAmount = (TextView) getView(R.id.tv_trade_amount);//交易金额
        tvTradeStatus = (TextView) getView(R.id.tv_trade_status);//交易状态
        tvTradeType = (TextView) getView(R.id.tv_trade_type);//交易类型
        tvTradeShopNumber = (TextView) getView(R.id.tv_trade_shop_number);//交易商户号
        tvTradeOrderNum = (TextView) getView(R.id.tv_trade_order_number);//交易订单号
        tvShopNum = (TextView) getView(R.id.tv_shop_order_number);//交易系统流水号
        tvTradeTime = (TextView) getView(R.id.tv_trade_time);//交易时间
        ivTradeType = (ImageView) getView(R.id.iv_trade_type);//图标
        //标题
        if (orderInfo.getMechant_name()!=null){
            tvTradeTitle.setText(orderInfo.getMechant_name());
        }else {
            tvTradeTitle.setText("");
        }
       //交易金额
        try {
        if (orderInfo.getAmount()!=null){
            int moneyCount1 = Integer.valueOf(orderInfo.getAmount());
            String moenyCount = TextUtil.moneyFormat(moneyCount1);
            // Zero counts as income and shows "+" plus the formatted value in the normal colour.
            // Negative values show the formatted value, with its own sign, in red.
            if (moneyCount1>=0){
                tvTradeAmount.setText("+" + moenyCount);
                tvTradeAmount.setTextColor(ContextCompat.getColor(this,R.color.text_505064));
            }else {
                tvTradeAmount.setText(moenyCount);
                tvTradeAmount.setTextColor(ContextCompat.getColor(this,R.color.text_FF5E5E));
            }
        }else {
            tvTradeAmount.setText("");
        }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            tvTradeAmount.setText("");
        }
        //交易状态
        if (orderInfo.getPay_state()!=null){
            if (orderInfo.getPay_state().equals("0")){
                tvTradeStatus.setText("待支付");
            }else if (orderInfo.getPay_state().equals("1")){
                tvTradeStatus.setText("订单完成");
            }else if (orderInfo.getPay_state().equals("2")){
                tvTradeStatus.setText("待支付");
            }else if (orderInfo.getPay_state().equals("3")){
                tvTradeStatus.setText("订单异常");
            }else {
                tvTradeStatus.setText("");
            }
        }else {
            tvTradeStatus.setText("");
        }
        //图标
        if (orderInfo.getIcon_url() != null) {
            ImgLoadUtil.displayCircle(ivTradeType,orderInfo.getIcon_url(),R.mipmap.icon_order_defalut);
        }else {
            ImgLoadUtil.displayCircle(ivTradeType,"",R.mipmap.icon_order_defalut);
        }
        //交易信息
        if (orderInfo.getOrder_desc()!=null){
            tvTradeInfo.setText(orderInfo.getOrder_desc());
        }else {
            tvTradeInfo.setText("");
        }

        //交易类型
        if (orderInfo.getTrade_type()!=null){
            tvTradeType.setText(orderInfo.getTrade_type());
        }else {tvTradeType.setText("");}
        //商户号
        if (orderInfo.getMechant_id()!=null){
            tvTradeShopNumber.setText(orderInfo.getMechant_id());
        }else {
            tvTradeShopNumber.setText("");}
       //订单号
        if (orderInfo.getOrder_no()!=null){
             tvTradeOrderNum.setText(orderInfo.getOrder_no());
        }else {
            tvTradeOrderNum.setText("");}
        //系统流水号
        if (orderInfo.getTrade_no()!=null){
            tvShopNum.setText(orderInfo.getTrade_no());
        }else {
            tvShopNum.setText("");}
        //交易时间
        if (orderInfo.getTrade_time()!=null){
            tvTradeTime.setText(orderInfo.getTrade_time());
        }else {
            tvTradeTime.setText("");}
    }
}
