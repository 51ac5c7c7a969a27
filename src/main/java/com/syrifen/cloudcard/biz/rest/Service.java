/*
 * Declares the backend's HTTP endpoints as a Retrofit interface. RestUtil turns it into a proxy
 * bound to its base URL. Each method returns a Call, and nothing is sent until that Call is
 * executed or enqueued. Every endpoint except login and refreshToken answers with ServiceRespond,
 * whose code RestUtil.postRespond normalises; those two return Auth2. Request data travels as a
 * JSON body (a raw JSONObject or a ServiceBody from prepareBody), as query parameters, or as form
 * or multipart encoding for the auth callback and the file upload.
 */
package com.syrifen.cloudcard.biz.rest;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.hackbyte.ClassVerifier;
import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import com.syrifen.cloudcard.biz.rest.json.Auth2;
import com.syrifen.cloudcard.biz.rest.json.ServiceBody;
import com.syrifen.cloudcard.biz.rest.json.ServiceRespond;

import java.util.Map;

public interface Service {

    Class sInjector = Boolean.TRUE.booleanValue() ? String.class : ClassVerifier.class;

    /**
     * The prefix is empty, so each path is used as written. Because every path starts with "/",
     * Retrofit resolves it from the host root, dropping any path segment in the base URL.
     */
    String API = "";


    /**
     * 重置密码
     */
    @Headers({"Accept:application/json"})
    @POST(API + "/uaa/reset_password")
    Call<ServiceRespond> password(@Body JSONObject biz);
    /**
     *  意见反馈
     */
    @Headers({"Accept:application/json"})
    @POST(API + "/feedback/push")
    Call<ServiceRespond> feedbackPush(@Body ServiceBody serviceBody);
    /**
     *  意见反馈列表
     */
    @Headers({"Accept:application/json"})
    @POST(API + "/feedback/list")
    Call<ServiceRespond> feedbackList(@Body ServiceBody serviceBody);

    /**
     * 登出
     */
    @Headers({"Accept:application/json"})
    @POST(API + "/auth/logout")
    Call<ServiceRespond> logout();

    /**
     *   密码登陆
     */
    @Headers({"Accept:application/json"})
    @POST(API + "/auth/app_login")
    Call<Auth2> login(@Body JSONObject biz);

    /**
     * Parsed as Auth2, like login, and not as a ServiceRespond.
     */
    @Headers({"Accept:application/json"})
    @POST(API + "/auth/refresh_token")
    Call<Auth2> refreshToken(@Body JSONObject biz);

    /**
     * Takes the ServiceBody from prepareBody: the biz JSON string plus appId and userId.
     */
    @Headers({"Accept:application/json"})
    @POST(API + "/getAuthTokenAndUserId")
    Call<ServiceRespond> getAuthTokenAndUserId(@Body ServiceBody serviceBody);

    //验证验证码
    @GET(API + "/uaa/check_sms_code")
    @Headers({"Accept:application/json"})
    Call<ServiceRespond> checkSmsCode(@Query("mobile") String mobile ,@Query("sms_code") String sms_code ,@Query("type") String type,@Query("system_id") String system_id);

    //发送验证码
    @GET(API + "/uaa/send_sms_code")
    @Headers({"Accept:application/json"})
    Call<ServiceRespond> sendSMS (@Query("mobile") String mobile, @Query("biz_type") String type, @Query("system_id") String system_id);

    /**
     * The username query carries the value passed as biz.
     */
    @GET(API + "/uaa/new_user")
    @Headers({"Accept:application/json"})
    Call<ServiceRespond> checkUser(@Query("username") String biz, @Query("system_id") String system_id);


    /**
     * Sends the raw JSONObject as the body, without the ServiceBody wrapper.
     */
    @Headers({"Accept:application/json"})
    @POST(API+"/uaa/api/register")
    Call<ServiceRespond> register(@Body JSONObject biz);

    /**
     * Version, city and system id travel as query parameters. getTabs, getModules and
     * getAllModules take the same four.
     */
    @GET(API + "/tcapp/app_search")
    @Headers({"Accept:application/json"})
    Call<ServiceRespond> appSearch(@Query("app_sys") String app_sys,@Query("version") String version, @Query("city_code") String city_code, @Query("system_id") String system_id);

    @Headers({"Accept:application/json"})
    @POST(API + "/card/getcards")
    Call<ServiceRespond> getCards(@Body ServiceBody biz);

    @Headers({"Accept:application/json"})
    @POST(API + "/notice/list")
    Call<ServiceRespond> messageList(@Body ServiceBody biz);

    /**
     * Each map entry becomes an extra query parameter, with its Integer value turned into text,
     * next to ts. Retrofit throws when the request is built if the map holds a null key or value.
     */
    @GET(API + "/tcapp/api/messages")
    @Headers({"Accept:application/json"})
    Call<ServiceRespond> getMessage(@QueryMap Map<String, Integer> stringIntegerMap, @Query("ts") String ts);

    /**
     * Form-encoded with an explicit charset header. auth_code goes in the body as a form field,
     * not in the URL.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST(API+"/uaa/open/alipay_auth_back")
    Call<ServiceRespond> alipayAuthBack(@Field("auth_code") String auth_code);

    /**
     * Unlike most of its neighbours, it declares no Accept header.
     */
    @POST(API + "/uaa/api/me")
    Call<ServiceRespond> updateuserinfo(@Body ServiceBody serviceBody);

    @Headers({"Accept:application/json"})
    @POST(API+"/comm/alipayauth")
    Call<ServiceRespond> alipayauth(@Body ServiceBody serviceBody);

    /**
     * A POST with no parameters, so the server receives an empty request body.
     */
    @Headers({"Accept:application/json"})
    @POST(API+"/uaa/open/alipay_auth")
    Call<ServiceRespond> alpayAuth();

    @Headers({"Accept:application/json"})
    @POST(API+"/uaa/open/bind")
    Call<ServiceRespond> alpayBindPhone(@Body JSONObject jsonObject);

    @Headers({"Accept:application/json"})
    @POST(API+"/uaa/api/change_password")
    Call<ServiceRespond> changePassword(@Body JSONObject jsonObject);

    @Headers({"Accept:application/json"})
    @POST(API+"/uaa/api/upload_avatar")
    Call<ServiceRespond> uploadAvatar(@Body JSONObject jsonObject);

    /**
     * Retrofit URL-encodes each value and leaves a null value out of the query string.
     */
    @GET(API+"/uaa/api/sdk_oauth_callback")
    Call<ServiceRespond> getAlipayAuth(@Query("city_code") String city_code, @Query("auth_code") String auth_code, @Query("system_id") String system_id);

    /**
     * A GET with no parameters. The caller is identified only by whatever the HTTP client adds to
     * the request.
     */
    @GET(API+"/uaa/api/alipay_uid")
    Call<ServiceRespond> getAlipayUuid();

    @GET(API+"/uaa/api/get_auth_code")
    Call<ServiceRespond> getUserCodeRel(@Query("system_id") String system_id);

    @GET(API+"/uaa/api/auth_code")
    Call<ServiceRespond> getAuthInfo(@Query("city_code") String city_code, @Query("system_id") String system_id);

    /**
     * Each element of the array is sent as its own part, so the caller sets the field name and
     * filename inside every MultipartBody.Part.
     */
    @Multipart
    @POST(API+"/tcapp/api/upload_file")
    Call<ServiceRespond> uploadFile(@Part MultipartBody.Part[] file);

    @Headers({"Accept:application/json"})
    @POST(API+"/tcapp/app_launch/get")
    Call<ServiceRespond> appLaunch(@Body JSONObject jsonObject);

    /**
     * Builds the refresh request from user, city and system id query parameters.
     */
    @GET(API+"/tcapp/api/riding_car_refresh")
    Call<ServiceRespond> busCardDetailUrl(@Query("user_id")  String user_id,@Query("city_code") String city_code,@Query("system_id") String system_id);

    @GET(API+"/uaa/api/card_status")
    Call<ServiceRespond> cardStatus( @Query("city_code") String city_code,@Query("system_id") String system_id);

    @Headers({"Accept:application/json"})
    @GET(API+"/tcapp/api/user/info")
    Call<ServiceRespond> getUserInfo();

    /**
     * Same path as feedRecord, but a POST with a JSON body instead of a GET with queries.
     */
    @Headers({"Accept:application/json"})
    @POST(API+"/tcapp/api/feedbacks")
    Call<ServiceRespond> commitFeed(@Body JSONObject stringMap);

    /**
     * The map supplies the filter parameters. The value passed as token goes into the ts query.
     */
    @GET(API+"/tcapp/api/feedbacks")
    @Headers({"Accept:application/json"})
    Call<ServiceRespond> feedRecord(@QueryMap Map<String, String>stringStringMap,@Query("ts") String token,@Query("system_id") String system_id);

    /**
     * 获取城市
     */
    @GET(API+"/tcapp/yl/regions")
    Call<ServiceRespond> getCity(@Query("system_id") String system_id);

    /**
     * Takes city, position and page codes, with no system_id.
     */
    @GET(API+"/tcapp/ads/classify")
    @Headers({"Accept:application/json"})
    Call<ServiceRespond> getAdList(@Query("city_code") String city_code, @Query("app_position") String app_position, @Query("page_code") String page_code);
    /**
     * 公告列表
     */
    @GET(API+"/tcapp/notices")
    @Headers({"Accept:application/json"})
    Call<ServiceRespond> getAnnouncements(@Query("page") int page, @Query("size") int size,
                                          @Query("ts") Long timeStamp , @Query("city_code") String city_code, @Query("system_id") String system_id);

    @GET(API+"/tcapp/yl/tabs")
    Call<ServiceRespond> getTabs(@Query("app_sys") String app_sys,@Query("version") String version, @Query("city_code") String city_code ,@Query("system_id") String system_id);

    /**
     * Sends a ServiceBody, so appId and userId travel with the request.
     */
    @Headers({"Accept:application/json"})
    @POST(API+"/tcapp/info")
    Call<ServiceRespond> getApp(@Body ServiceBody body);

    @GET(API+"/tcapp/yl/home")
    Call<ServiceRespond> getModules(@Query("app_sys") String app_sys,@Query("version") String version, @Query("city_code") String city_code ,@Query("system_id") String system_id);

    @GET(API+"/tcapp/yl/microapps")
    Call<ServiceRespond> getAllModules(@Query("app_sys") String app_sys,@Query("version") String version, @Query("city_code") String city_code ,@Query("system_id") String system_id);

    /**
     * Sends only city_code, with no system_id.
     */
    @GET(API+"/tcapp/card/info")
    Call<ServiceRespond> cityCardInfo(@Query("city_code") String city_code);

    /**
     * Every query parameter comes from the map. No fixed parameters are added.
     */
    @GET(API+"/tcapp/api/orders")
    @Headers({"Accept:application/json"})
    Call<ServiceRespond> requestOrder(@QueryMap Map<String, String> stringStringMap);
}
