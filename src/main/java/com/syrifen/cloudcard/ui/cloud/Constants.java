/*
 * Collects shared codes: int request or flag codes in the 1011xx range, card-operation type
 * strings in the 1211xx range, and int result codes for login, registration and database failures.
 * Every member is static, and the constructor only holds the ClassVerifier reference.
 */
package com.syrifen.cloudcard.ui.cloud;

import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;

public class Constants {

    /**
     * The four int flag codes run from 101101 to 101104, so no two of them collide.
     */
    public static final int CHANGER_CARD_CODE = 101102;//娱乐卡小应用支持更换娱乐卡,控制标识的putExtra字段
    public static final int CHANGER_CARD_ID_CODE = 101104;//娱乐卡更换，确定当前账号有没有认证身份证
    public static final int ACTION_CARD_CODE = 101101;//活动码激活招行卡
    public static final int CHANGER_READ_CARD_CODE = 101103;//控制标识更换后，生成读写卡数据的标识
    public static final String TYPE_OPEN_CARD = "121101";//活动码激活银行卡
    public static final String TYPE_CHANGER_SE_CARD = "121102";//更换SE卡片
    public static final String TYPE_CHANGER_NFC_CARD = "121103";//更换NFC条形码
    public static final String TYPE_CHANGER_NUM_CARD = "121104";//更换卡号

    /**
     * LOGIN_DATA_ERROR and LOGIN_DATA_ERROR2 share a description but are separate values, so
     * matching a login data error means testing both.
     */
    public static final int PASSWORD_ERROR = 10014;//账号密码错误
    public static final int DATABASE_LOGIN_ERROR = 10013;//查表数据库出错
    public static final int REGISTER_ERROR = 10513;//此账号已注册
    public static final int NO_LOGIN_ERROR = 10015;//返回数据还没登入账号
    public static final int LOGIN_DATA_ERROR = 10016;//登入数据错误
    public static final int LOGIN_DATA_ERROR2 = 10001;//登入数据错误
    public static final int NUM_CH_NOT_COMPLETE_CODE = 10221; // 卡号未能完全移植到新版本

    /**
     * The database failure codes are consecutive: add 10031, query 10032, update 10033.
     */
    public static final int DATABASE_ADD_ERROR = 10031;//数据库添加出错
    public static final int DATABASE_Q_ERROR = 10032;//数据库查询出错
    public static final int DATABASE_UPDATE_ERROR = 10033;//数据库更新出错


    public Constants() {
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

}
