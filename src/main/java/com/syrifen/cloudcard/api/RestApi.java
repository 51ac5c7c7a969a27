/*
 * Contract for the module's server calls and the stored login session, reached through
 * API.getRestApi(). Results come back as strings, booleans, counts or fastjson values, while the
 * void calls return nothing. Many calls take their arguments as one JSONObject. The session is
 * written through saveLogin, saveMobile and saveAvatar and read back through getters such as
 * getToken, getUserId, getAvatar and isLogin.
 */
package com.syrifen.cloudcard.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.hackbyte.ClassVerifier;
import com.syrifen.cloudcard.api.table.City;

import java.util.List;
import java.util.Map;

public interface RestApi {

    Class sInjector = true ? String.class : ClassVerifier.class;

    /**
     * These are status codes. FAIL1 and FAIL2 are separate values from FAIL, so a check against
     * FAIL alone does not match them.
     */
    String SUCCESS = "SUCCESS";
    String FAIL = "FAIL";
    String FAIL1 = "FAIL1";

    String FAIL2 = "FAIL2";

    //客户端网络连接出错
    String CONNECT_ERROR = "CONNECT_ERROR";
    //请求不成功,统一错误,不区分是账户,还是用户自身问题,
    String RESPONSE_UNSUCCESSFUL = "RESPONSE_UNSUCCESSFUL";
    //未提供用户名密码,或认证token正确
    String UNAUTHORIZED_ERR = "UNAUTHORIZED_ERR";
    //登录过期,请重新登录
    String LOGIN_EXPIRE = "LOGIN_EXPIRE";
    //请求参数错误
    String PARAM_ERR = "PARAM_ERR";
    //该功能无权限
    String FORBIDDEN_ERR = "FORBIDDEN_ERR";
    //部分敏感功能要进行短信验证，验证认证码错误
    String SMS_AUTH_CODE_ERR = "SMS_AUTH_CODE_ERR";
    //找不到对应的资源
    String NOT_FOUND_ERR = "NOT_FOUND_ERR";
    //请求超时
    String TIMEOUT_ERR = "TIMEOUT_ERR";
    //服务器内部错误
    String INTER_ERR = "INTER_ERR";
    //无数据
    String NO_DATA = "NO_DATA";
    //未知错误
    String UNKNOWN_ERR = "UNKNOWN_ERR";

    /**
     * Unlike the codes around it, this value is a Chinese sentence rather than a code name.
     */
    String ERROR_500 = "服务器迷路了，我们正在为它导航";
    //用户认证方式
    String ALIAUTH_NEW = "ALIAUTH_NEW";

    void updateuserinfo(final JSONObject params);

    String requestOrder(Map<String, String> params);

    void alipayauth(final JSONObject params);

   String alpayBindPhone(final JSONObject params);

    void messageList(JSONObject params);

    /**
     * Takes the same argument as getuserinfo but returns a JSONObject instead of a String.
     */
    JSONObject getuserinfo1(final JSONObject params);

    String getuserinfo(final JSONObject params);

    void getAppInfo(final JSONObject params);

    int getAnnouncementTotal();

    /**
     * The page is chosen by page and pageSize, along with a time value and a refresh flag. The
     * caller gets back only a boolean, not the announcements.
     */
    boolean getAnnouncements(int page, int pageSize, Long time, boolean refresh);

    //bean检查刷新token
    void checkRefreshToken();

    //通知中心详细页面
    String busCardDetailUrl(String url);

    //前往绑定时获取base地址
    String getBaseUrl();

    //进入云卡系统页面
    String getCardDetailUrl();

    //应用启动时调用
    JSONArray appLaunch(final JSONObject params);
    //公交电子卡信息查询
    int cityCardInfo(String cityCode);

    void getAppSearch(final JSONObject params);

    String getMessage(Map<String, Integer> map, String userCode);


    /**
     * This is one of two logout overloads; the other takes a JSONObject. setLogout is a separate
     * third call.
     */
    void logout();

    void saveAvatar(String avatar);

    /**
     * Takes the token and the user id together, so both are stored in one call.
     */
    void saveLogin(String token, String userId);

    void saveMobile(String mobile);

    String getAuthToken();

    /**
     * Takes string parameters plus a separate top header value.
     */
    String feedRecord(Map<String, String> params, String topHeader);

    String login(final JSONObject json);

    //是否存在该用户
    String checkUser(String telephoneNumber);

    void feedbackList(JSONObject params);

    void feedbackPush(JSONObject params);

    String changePassword(final JSONObject params);

    String commitFeed(final JSONObject params);

    //退出登录
    void logout(final JSONObject params);

    String alipayAuth();

    String password(final JSONObject params);

    void getAllModules(final JSONObject params);

    String sendSMS(final JSONObject params);

    String checkSmsCode(final JSONObject params);

    void getModules(final JSONObject params);

    String register(final JSONObject params);

    /**
     * Separate from both logout overloads, and it takes nothing and returns nothing.
     */
    void setLogout();

    String getAlipayAuth(String userId);

    //获取广告
    boolean getAdList(String adType);

    //获取支付宝自身的userId
    String getAlipayUuid(boolean publicAppId);

    String getAuthTokenAndUserId(JSONObject json);

    //图片上传
    String uploadAvatar(JSONObject params);

    //获取用户移动号码
    String getMobile();


    String getAuthInfo();

    String alipayAuthBack(String authCode);

    String getUserName();

    int getCardStatus();

    String getAvatar();

    String getCardType();

    /**
     * Returns a boolean, while store() below takes and returns nothing.
     */
    boolean getTabs();
    //是否登录
    boolean isLogin();
    //存储tab
    void store();
    //获取用户id
    String getUserId();
    //获取用户token
    String getToken();

    String getLoginAuthUrl();
    //获取用户卡列表
    String getCards(JSONObject params);

    String getUserCodeRel(JSONObject params);
    /**
     * Returns only a flag. The current city is read through getCityCode and getCityName and set
     * through setCity.
     */
    boolean getCity(JSONObject params);

    String getCityCode();

    String getCityName();

    void setCity(City city);
    //多文件上传
    String uploadFile(JSONObject params,List imageFile);


}
