/*
 * Holds one order record, mapped to a database table by the com.orm.dsl annotations, with its
 * timestamp marked unique. The setters that take strings for the amount and timestamp parse their
 * input. setType rewrites short numeric type codes into the SE card type constants declared here.
 * compareTo orders records by timestamp, newest first, so sorting a list of orders puts the most
 * recent at the front.
 */
package com.syrifen.cloudcard.ui.cloud;

import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;

@Table
public class OrderBean implements Comparable<OrderBean> {

    /**
     * Account types use codes 1001x and SE card types use 1002x; when setType rewrites a code, it
     * produces only 1002x values.
     */
    public static final String TYPE_SPEND_SE_CARD = "10021";//兑换se卡
    public static final String TYPE_SPEND_ACCOUNT = "10011";//在商户消费某品
    public static final String TYPE_CHANGER_CARD_ACCOUNT = "10012";//余额转娱乐卡账户
    public static final String TYPE_CHANGER_ACCOUNT = "10010";//充值账户
    public static final String TYPE_CHANGER_SE_CARD = "10020";//充值SE卡
    public static final String TYPE_OTHER_ACCOUNT = "10019";//其他收入
    public static final String TYPE_OTHER_SE_CARD = "10029";//其他收入
    public static final String TYPE_DRAW_SE_CARD = "10022";//卡账户余额转余额账户

    private String ord_id;//订单号
    private String order_num;//交易序列号
    private String type;//订单类型
    private String pay_order_no;//支付单号
    private String city_id;//发放地区
    /**
     * Integer amount as set or parsed; no unit conversion happens in this class.
     */
    private int order_amt;  //订单金额
    private String logis;
    private int pay_status;   //支付状态
    private String refund_status;
    private int refund_amt;
    private String item1;
    private String create_time;
    private String update_time;
    private String status;
    private String username;

    public OrderBean() {
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPay_order_no() {
        return pay_order_no;
    }

    public void setPay_order_no(String pay_order_no) {
        this.pay_order_no = pay_order_no;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String ty) {
        // A null argument leaves the current type unchanged.
        if (ty != null) {
            // Stored before parsing, so a non-numeric value stays in type while parseInt throws
            // NumberFormatException to the caller.
            this.type = ty;
            int t = Integer.parseInt(ty);
            // Codes 1 to 9 are replaced: 1, 2 and 7 become 10020; 3 and 4 become 10022; 5, 6 and 9
            // become 10021; 8 becomes 10029. Anything else stays as given, so "10011" parses to
            // 10011, hits default and is kept.
            switch (t) {
                case 1:
                    this.type = TYPE_CHANGER_SE_CARD;
                    break;
                case 2:
                    this.type = TYPE_CHANGER_SE_CARD;
                    break;
                case 3:
                    this.type = TYPE_DRAW_SE_CARD;
                    break;
                case 4:
                    this.type = TYPE_DRAW_SE_CARD;
                    break;
                case 5:
                    this.type = TYPE_SPEND_SE_CARD;
                    break;
                case 6:
                    this.type = TYPE_SPEND_SE_CARD;
                    break;
                case 7:
                    this.type = TYPE_CHANGER_SE_CARD;
                    break;
                case 8:
                    this.type = TYPE_OTHER_SE_CARD;
                    break;
                case 9:
                    this.type = TYPE_SPEND_SE_CARD;
                    break;
                default:
                    break;
            }
        }
    }

    public String getItem1() {
        return item1;
    }

    public void setItem1(String item1) {
        this.item1 = item1;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public int getOrder_amt() {
        return order_amt;
    }

    public void setOrder_amt(int order_amt) {
        this.order_amt = order_amt;
    }

    public String getLogis() {
        return logis;
    }

    public void setLogis(String logis) {
        this.logis = logis;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public String getRefund_status() {
        return refund_status;
    }

    public void setRefund_status(String refund_status) {
        this.refund_status = refund_status;
    }

    public int getRefund_amt() {
        return refund_amt;
    }

    public void setRefund_amt(int refund_amt) {
        this.refund_amt = refund_amt;
    }

    public String getOrd_id() {
        return ord_id;
    }

    public void setOrd_id(String ord_id) {
        this.ord_id = ord_id;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    /**
     * Declared unique for the ORM table; compareTo also orders records by this value.
     */
    @Unique
    private long timeStamp;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Overload for string input: null leaves the stored value unchanged, and text that is not a
     * valid long throws NumberFormatException.
     */
    public void setTimeStamp(String timeStamp) {
        if (timeStamp != null)
            this.setTimeStamp(Long.parseLong(timeStamp));
    }

    /**
     * Same pattern for amounts; text outside the int range, such as "3000000000", also throws
     * NumberFormatException.
     */
    public void setOrder_amt(String order_amt) {
        if (order_amt != null) {
            this.setOrder_amt(Integer.parseInt(order_amt));
        }
    }

    // newest first
    @Override
    public int compareTo(OrderBean another) {
        long mine = this.getTimeStamp();
        long theirs = another.getTimeStamp();
        // Compares instead of subtracting, so a long difference is never narrowed to int. With
        // mine = 200 and theirs = 100 it returns -1, so the newer record sorts first; equal
        // timestamps return 0.
        return theirs < mine ? -1 : (theirs == mine ? 0 : 1);
    }

}
