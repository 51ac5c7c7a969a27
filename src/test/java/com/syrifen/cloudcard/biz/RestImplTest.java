/*
 * Runs the app's REST client and resource store against a local BackendServer that is started once
 * for the class on port 18080 and stopped after all tests. Each test takes the RestImpl and
 * ResourceApi that API already holds, so within a test the session in the REST preferences and the
 * rows in the app's database carry over from one step to the next. The helpers build fastjson
 * bodies from key/value pairs, log in through the same client and make the stored session look
 * expired by zeroing its expiry and reloading it.
 */
package com.syrifen.cloudcard.biz;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.ResourceApi;
import com.syrifen.cloudcard.api.RestApi;
import com.syrifen.cloudcard.api.json.App;
import com.syrifen.cloudcard.api.json.Message;
import com.syrifen.cloudcard.api.table.CityCardPicData;
import com.syrifen.cloudcard.biz.rest.FastJsonConverterFactory;
import com.syrifen.cloudcard.biz.rest.MyRestApplication;
import com.syrifen.cloudcard.biz.rest.Service;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * RestImpl and ResourceImpl, as the app's start built them from the manifest's meta-data, against the
 * replacement server on the port the manifest names.
 */
@RunWith(RobolectricTestRunner.class)
public class RestImplTest {
    /**
     * One server instance serves every test in the class; it is up before the first test and
     * stopped after the last.
     */
    private static BackendServer server;
    private Application app;
    /**
     * Base URL from the manifest meta-data; cityListAndCardInfo expects the stored card and logo
     * URLs to be this prefix plus an img/ path.
     */
    private String url;
    /**
     * The cast in setUp fails if API holds any other RestApi implementation; the typed field lets
     * tests call serviceSend, setToken, loadData, checkRefreshToken and refreshToken.
     */
    private RestImpl rest;
    private ResourceApi res;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Without the GET_META_DATA flag, Android leaves metaData null and getString would throw.
        url = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("com.syrifen.api.url");
        // The app's start (MockLauncherApplicationAgent.postInit) built them from the manifest's meta-data.
        rest = (RestImpl) API.getRestApi();
        res = API.getResourceApi();
    }

    /** A new phone logs in with its SMS code, sets its first password and logs in with it. */
    @Test
    public void smsLoginOfNewUserThenPasswordLogin() {
        // A phone the server has not seen, so this covers a first login; before a password exists,
        // checkUser answers a non-empty code that the password call below sends as sms_code.
        String phone = "13600000001";
        // Asks the server to issue a code; server.smsCode reads it back in place of a real SMS.
        assertEquals(RestApi.SUCCESS, rest.sendSMS(json("mobile", phone, "type", "1")));
        String passwordCode = rest.checkUser(phone);
        assertFalse(passwordCode.isEmpty());
        // With auth_type "sms", the password field carries the SMS code, not a password.
        assertEquals(RestApi.SUCCESS, rest.login(json("username", phone, "auth_type", "sms", "password", server.smsCode(phone))));
        assertTrue(rest.isLogin());
        // A successful login keeps the mobile in the REST preferences under userMobile.
        assertEquals(phone, prefs().getString("userMobile", null));
        assertEquals(RestApi.SUCCESS, rest.password(json("username", phone, "password", "abc123", "sms_code", passwordCode)));
        rest.logout();
        assertFalse(rest.isLogin());
        // Once a password is set, checkUser answers an empty string for the same phone.
        assertEquals("", rest.checkUser(phone));
        // The password set above now works for a plain login, with no auth_type.
        login(phone, "abc123");
        assertEquals(phone, rest.getMobile());
    }

    /** A refused login answers the server's message and leaves the session logged out. */
    @Test
    public void refusedLoginsAnswerTheServerMessage() {
        // A refused login answers the server's message text, not a fixed code.
        assertEquals("用户名或密码错误", rest.login(json("username", "13900000000", "password", "wrong1")));
        // A code is issued first, so the wrong code "x" is checked against a live one.
        rest.sendSMS(json("mobile", "13900000000", "type", "1"));
        assertEquals("验证码错误或已过期", rest.login(json("username", "13900000000", "auth_type", "sms", "password", "x")));
        assertFalse(rest.isLogin());
    }

    /** An expired session refreshes its token; a dead refresh token logs the user out. */
    @Test
    public void tokenRefreshThenLogoutOnDeadRefreshToken() {
        login("13800000000", "123456");
        String token = rest.getToken();
        // Captured before expiry so the pre-refresh token can be sent again after the refresh.
        String refresh = prefs().getString("refresh_token", null);
        expire();
        // It sees the zeroed expiry, fetches a new access token and saves it under access_token.
        rest.checkRefreshToken();
        assertNotEquals(token, rest.getToken());
        assertEquals(rest.getToken(), prefs().getString("access_token", null));
        // The pre-refresh token is refused: refreshToken answers null, ends the session and leaves
        // userId as "0".
        assertNull(rest.refreshToken(refresh));
        assertFalse(rest.isLogin());
        assertEquals("0", prefs().getString("userId", null));
    }

    /** The city list and a city's card face are stored, an old card row refreshed, and read back. */
    @Test
    public void cityListAndCardInfo() throws Exception {
        // The server offers three cities; getCity answers true once the list is stored.
        assertTrue(rest.getCity(null));
        assertEquals(3, res.getCityList().size());
        rest.setCity(res.getCityByName("杭州市"));
        assertEquals("330100", rest.getCityCode());
        // A stale row for the same city is inserted first, so the single row below proves
        // cityCardInfo replaces it rather than adding a second.
        CityCardPicData old = new CityCardPicData();
        old.setCity_code("330100");
        old.setCard_pic("old.png");
        Install.getDatabaseHelper().getCityCardPicData().create(old);
        // For this city, cityCardInfo answers 0.
        assertEquals(0, rest.cityCardInfo("330100"));
        List<CityCardPicData> rows = Install.getDatabaseHelper().getCityCardPicData().queryForAll();
        assertEquals(1, rows.size());
        // Example: with the manifest URL as prefix, the card face becomes url +
        // "img/card_330100.png".
        assertEquals(url + "img/card_330100.png", rows.get(0).getCard_pic());
        assertEquals(url + "img/logo_330100.png", prefs().getString("city_logo", null));
    }

    /** Modules, tabs, app groups, ads and notices synced per city and read by ResourceImpl. */
    @Test
    public void homeDataSyncedAndRead() {
        // Fetches the city list that getCityByCode then looks up.
        rest.getCity(null);
        rest.setCity(res.getCityByCode("330100"));
        // Syncs the home modules, app groups, ads and notices of the current city, 330100, in one
        // call.
        res.update(new int[]{ResourceApi.HOME_LIST, ResourceApi.APP_LIST, ResourceApi.AD_LIST, ResourceApi.NOTIC_LSIT});
        // getAppList(1) and getTable come from different synced lists: they share only the first
        // entry here.
        assertEquals(Arrays.asList("实时公交", "充值中心", "乘车记录", "网点地图"), names(res.getAppList(1)));
        assertEquals(Arrays.asList("实时公交", "地铁线路", "公共自行车", "客服中心"), names(res.getTable()));
        assertEquals(3, res.getAppTypeList().size());
        assertEquals(4, res.getAppListByType("出行服务").size());
        assertEquals(2, res.getBannerList().size());
        // Page 1 of size 10 holds all four notices; the first has id N2, and its URL is the notice
        // detail URL plus that id.
        List<Message> notices = res.getGongGaoMsg(1, 10);
        assertEquals(4, notices.size());
        assertEquals("杭州地铁新线开通运营", notices.get(0).getMsg());
        assertEquals(API.getNoticeDetailUrl() + "N2", notices.get(0).getUrl());
        // The search list is fetched on its own; "公交" then matches one app of the four.
        rest.getAppSearch(null);
        assertEquals(Collections.singletonList("实时公交"), names(res.getAppListByText("公交")));

        // After a switch to 320500, with only HOME_LIST and AD_LIST synced, Hangzhou's two banners
        // are gone, so the banner list is replaced per city rather than merged.
        rest.setCity(res.getCityByCode("320500"));
        res.update(new int[]{ResourceApi.HOME_LIST, ResourceApi.AD_LIST});
        assertEquals(Arrays.asList("实时公交", "地铁线路", "客服中心", "更多"), names(res.getAppList(1)));
        assertTrue(res.getBannerList().isEmpty());
    }

    /** A photo is uploaded, the feedback committed with its URL and listed back. */
    @Test
    public void uploadThenFeedbackCommit() throws Exception {
        // Upload and commit run logged in; errorMapping shows commitFeed without a session answers
        // UNAUTHORIZED_ERR.
        login("13900000000", "654321");
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // uploadFile answers a JSON array text of URLs, one per file sent, here one.
        JSONArray urls = JSON.parseArray(rest.uploadFile(new JSONObject(), Collections.singletonList(photo)));
        assertEquals(1, urls.size());
        assertEquals(RestApi.SUCCESS, rest.commitFeed(json("content", "乘车码很好用", "type", "1", "city_code", "330100", "pic_url_list", urls)));
        Map<String, String> page = new HashMap<>();
        page.put("page", "1");
        page.put("size", "10");
        // feedRecord takes the page map and a time string; the first entry of its list is the
        // feedback just committed, with the same URL array.
        JSONObject feedback = JSON.parseObject(rest.feedRecord(page, String.valueOf(System.currentTimeMillis())))
                .getJSONArray("list").getJSONObject(0);
        assertEquals("乘车码很好用", feedback.getString("content"));
        assertEquals(urls, feedback.getJSONArray("pic_url_list"));
    }

    /** Orders of a month range and messages come page by page, newest first. */
    @Test
    public void ordersAndMessagesPaging() {
        // Worked paging: three orders in 2026-12 with size 2 give page 1 two rows and page 2 one,
        // O202612050001, while total_count still says 3.
        login("13800000000", "123456");
        Map<String, String> q = new HashMap<>();
        q.put("size", "2");
        q.put("page", "2");
        q.put("start_time", "2026-12");
        q.put("end_time", "2026-12");
        JSONObject orders = JSON.parseObject(rest.requestOrder(q));
        assertEquals(3, orders.getIntValue("total_count"));
        assertEquals(Collections.singletonList("O202612050001"), column(orders.getJSONArray("result"), "order_no"));
        // getMessage takes Integer page values where requestOrder takes strings; the same size 2,
        // page 2 leaves one of three messages.
        Map<String, Integer> m = new HashMap<>();
        m.put("size", 2);
        m.put("page", 2);
        JSONObject messages = JSON.parseObject(rest.getMessage(m, String.valueOf(System.currentTimeMillis())));
        assertEquals(3, messages.getIntValue("total_count"));
        assertEquals(Collections.singletonList("欢迎使用众城通"), column(messages.getJSONArray("result"), "title"));
    }

    /** serviceSend's mapping: 401, 403 and its broadcast, 404, 500, an expired login, no server. */
    @Test
    public void errorMapping() {
        // No one is logged in yet, so the server answers 401 and commitFeed maps it to
        // UNAUTHORIZED_ERR.
        JSONObject feedback = json("content", "x");
        assertEquals(RestApi.UNAUTHORIZED_ERR, rest.commitFeed(feedback));

        // Collects the msg extra of each ERROR_ACTION broadcast, to show the frozen account's 403
        // is both returned and broadcast.
        final List<String> errors = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                errors.add(intent.getStringExtra("msg"));
            }
        }, new IntentFilter(API.ERROR_ACTION));
        assertEquals("账号已冻结，请联系客服", rest.login(json("username", "13700000000", "password", "111111")));
        assertEquals(Collections.singletonList("账号已冻结，请联系客服"), errors);

        // A separate Service on the same base URL lets serviceSend get a call for the unknown city
        // 999999, which the server answers with 404.
        Service service = new Retrofit.Builder().baseUrl(url).addConverterFactory(FastJsonConverterFactory.create()).build().create(Service.class);
        assertEquals(RestApi.NOT_FOUND_ERR, rest.serviceSend(service.cityCardInfo("999999")).getCode());

        login("13800000000", "123456");
        String token = rest.getToken();
        expire();
        // The call itself answers FAIL, yet the token below has changed, so the expired session
        // was refreshed on the way.
        assertEquals(RestApi.FAIL, rest.requestOrder(Collections.singletonMap("start_time", "last month")));
        assertNotEquals(token, rest.getToken());

        // Putting back the pre-refresh token makes the server refuse the session: commitFeed
        // answers LOGIN_EXPIRE and the client logs out.
        rest.setToken(token);
        assertEquals(RestApi.LOGIN_EXPIRE, rest.commitFeed(feedback));
        assertFalse(rest.isLogin());

        // A client pointed at an address with no server, so the request cannot connect and maps to
        // CONNECT_ERROR.
        RestImpl offline = new RestImpl(app, "cloudcard", "http://127.0.0.1:1/");
        assertEquals(RestApi.CONNECT_ERROR, offline.checkSmsCode(json("mobile", "13800000000", "sms_code", "1")));
    }

    private void login(String phone, String password) {
        assertEquals(RestApi.SUCCESS, rest.login(json("username", phone, "password", password)));
    }

    /** Marks the stored session as expired, as after a long pause, and reloads it. */
    private void expire() {
        // Zero puts LexpiryDate in the past; loadData then makes the client reread the stored
        // session so the change takes effect.
        prefs().edit().putLong("LexpiryDate", 0).commit();
        rest.loadData();
    }

    private static SharedPreferences prefs() {
        // The REST layer's own preferences, holding access_token, refresh_token, userId and
        // userMobile.
        return MyRestApplication.getInstance().getSharedPreferences();
    }

    /**
     * Even indexes are keys (cast to String), odd ones their values: json("a", 1, "b", 2) gives
     * {"a":1,"b":2}; an odd count of arguments throws ArrayIndexOutOfBoundsException.
     */
    private static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static List<String> names(List<App> apps) {
        List<String> names = new ArrayList<>();
        for (App app : apps) {
            names.add(app.getName());
        }
        return names;
    }

    /**
     * One string field from each row, in row order.
     */
    private static List<String> column(JSONArray rows, String key) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            values.add(rows.getJSONObject(i).getString(key));
        }
        return values;
    }
}
