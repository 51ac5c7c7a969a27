/*
 * Carries one order between the list and the detail screen as plain strings with getters and
 * setters; nothing is parsed, checked or defaulted, so any field the sender leaves out stays null.
 * Because it is Serializable and every field is a String, default Java serialization covers the
 * whole object, and a field of a type that is not Serializable would make writing it into an
 * intent fail.
 */
package com.syrifen.cloudcard.ui.bean;

import java.io.Serializable;

/**
 * One order, as the order list sends it (amount in cents); month_time is the month header the list
 * fills in. Passed to the detail screen in an intent.
 */
public class OrderListEntity implements Serializable {
    private String order_no;
    private String trade_no;
    private String mechant_name;
    private String mechant_id;
    /**
     * Kept as text in cents, so any screen must convert it before showing it: "1250" stands for
     * 12.50.
     */
    private String amount;
    private String pay_state;
    private String trade_type;
    private String order_desc;
    private String trade_time;
    /**
     * Kept exactly as sent; nothing here checks that it is a well-formed URL.
     */
    private String icon_url;
    /**
     * Null until setMonth_time is called, since no constructor or other setter fills it.
     */
    private String month_time;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public String getMechant_name() {
        return mechant_name;
    }

    public void setMechant_name(String mechant_name) {
        this.mechant_name = mechant_name;
    }

    public String getMechant_id() {
        return mechant_id;
    }

    public void setMechant_id(String mechant_id) {
        this.mechant_id = mechant_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPay_state() {
        return pay_state;
    }

    public void setPay_state(String pay_state) {
        this.pay_state = pay_state;
    }

    public String getTrade_type() {
        return trade_type;
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
    }

    public String getOrder_desc() {
        return order_desc;
    }

    public void setOrder_desc(String order_desc) {
        this.order_desc = order_desc;
    }

    public String getTrade_time() {
        return trade_time;
    }

    public void setTrade_time(String trade_time) {
        this.trade_time = trade_time;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getMonth_time() {
        return month_time;
    }

    public void setMonth_time(String month_time) {
        this.month_time = month_time;
    }
}
