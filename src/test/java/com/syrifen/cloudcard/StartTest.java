package com.syrifen.cloudcard;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.RestApi;
import com.syrifen.cloudcard.api.table.AdPicData;
import com.syrifen.cloudcard.api.table.CityCardPicData;
import com.syrifen.cloudcard.biz.Install;
import com.syrifen.cloudcard.ui.AppCenterActivity;
import com.syrifen.cloudcard.ui.CityListActivity;
import com.syrifen.cloudcard.ui.HomeActivity;
import com.syrifen.cloudcard.ui.LoginActivity;
import com.syrifen.cloudcard.ui.NoticeCenterActivity;
import com.syrifen.cloudcard.ui.QrcodeActivity;
import com.syrifen.cloudcard.ui.SearchCenterActivity;
import com.syrifen.cloudcard.ui.R;
import com.syrifen.cloudcard.ui.WelcomeActivity;
import com.syrifen.cloudcard.ui.activity.AdActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static BackendServer server;

    /** The replacement server, on the port that the manifest's com.syrifen.api.url names. */
    @BeforeClass
    public static void startServer() {
        server = BackendServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The first run ends its start, names the test environment and opens the welcome, whose button goes on to the city list. */
    @Test
    public void firstRunOpensWelcomeThenTheCityList() throws Exception {
        Activity welcome = Screens.follow(Screens.launch(), 2000);
        assertTrue(Install.isInit());
        assertEquals("测试环境", ShadowToast.getTextOfLatestToast());
        assertTrue(welcome instanceof WelcomeActivity);
        assertTrue(Screens.tap(welcome, "立即体验", 500) instanceof CityListActivity);
    }

    /** A later run with a stored city opens home. */
    @Test
    public void laterRunWithACityOpensHome() throws Exception {
        Activity home = Screens.home("330100", "杭州市");
        assertTrue(home instanceof HomeActivity);
        assertTrue(Screens.texts(home).contains("杭州市"));
    }

    /** The launch ads that home's refresh stored open on the next run: picture, skip countdown, a tap opens the ad's page, back from it goes home. */
    @Test
    public void laterRunWithAStoredLaunchAdOpensTheAdThenHome() throws Exception {
        Screens.until(Screens.home("330100", "杭州市"), a -> count() > 0);
        Activity ad = Screens.follow(Screens.launch(), 1500);
        assertTrue(ad instanceof AdActivity);
        ImageView picture = ad.findViewById(R.id.iv_ad_page);
        Screens.until(ad, a -> picture.getDrawable() != null);
        assertTrue(((Button) ad.findViewById(R.id.btn_ad_go)).getText().toString().matches("跳过 [1-4]s"));
        picture.performClick();
        Activity page = Screens.follow(ad, 500);
        assertTrue(page instanceof H5Activity);
        assertTrue(page.getIntent().getStringExtra("url").endsWith("/h5/notice.html?appId=N1"));
        page.finish();
        assertTrue(Screens.follow(page, 500) instanceof HomeActivity);
    }

    /** The city list shows the server's cities and the GPS city; a pick stores the city, refreshes its card data and opens home with its card. */
    @Test
    @Config(shadows = HangzhouGeocoder.class)
    public void cityListShowsTheGpsCityAndAPickOpensHomeWithItsCard() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity list = Screens.tap(Screens.follow(Screens.launch(), 1500), "立即体验", 500);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        list = Screens.until(list, a -> Screens.texts(a).contains("宝鸡市")
                && "杭州市".equals(((TextView) a.findViewById(R.id.tv_gps_city)).getText().toString()));
        Screens.until(Screens.tap(list, "宝鸡市", 0), a -> a instanceof HomeActivity && Screens.texts(a).contains("众城通-宝鸡市"));
        assertEquals("610300", API.getRestApi().getCityCode());
        assertEquals(1, Install.getDatabaseHelper().getCityCardPicData().queryForEq("city_code", "610300").size());
    }

    /** Home shows the city, its apps, notice and banners from the server; the city label switches city, "more" opens the app center, the message icon asks the host for micro-app 10000003; home in another city shows that city's notice. */
    @Test
    public void homeShowsTheCitysAppsAndBannersAndOpensTheirScreens() throws Exception {
        Activity home = Screens.until(Screens.home("330100", "杭州市"), a -> ((ViewGroup) a.findViewById(R.id.list_banner)).getChildCount() == 2);
        assertTrue(Screens.texts(home).containsAll(Arrays.asList("杭州市", "众城通-杭州市", "杭州地铁新线开通运营", "实时公交", "充值中心", "乘车记录", "网点地图")));
        assertEquals(NoticeCenterActivity.class.getName(), opens(home, R.id.layout_gonggao));
        home.findViewById(R.id.et_search).requestFocus();
        assertEquals(SearchCenterActivity.class.getName(), started());
        home.findViewById(R.id.iv_msg).performClick();
        assertTrue(ShadowLog.getLogsForTag("HostApplication").get(0).msg.startsWith("no micro-app 10000003"));
        Activity list = Screens.tap(home, "杭州市", 500);
        assertTrue(list instanceof CityListActivity);
        home = Screens.until(Screens.tap(Screens.until(list, a -> Screens.texts(a).contains("苏州市")), "苏州市", 0),
                a -> a instanceof HomeActivity && Screens.texts(a).contains("更多"));
        assertTrue(Screens.texts(home).containsAll(Arrays.asList("众城通-苏州市", "实时公交", "地铁线路", "客服中心")));
        Screens.tap(home, "更多", 0);
        assertEquals(AppCenterActivity.class.getName(), started());
        Screens.until(Screens.home("320500", "苏州市"), a -> Screens.texts(a).contains("乘车码八折优惠活动"));
    }

    /** Logged out, the QR button opens login; logged in, it follows the city's QR type: alipayinside, tklc.v1, none. */
    @Test
    public void qrButtonOpensLoginThenTheQrScreenOfTheCitysType() throws Exception {
        assertEquals(LoginActivity.class.getName(), opens(Screens.home("330100", "杭州市"), R.id.qr_button));
        login("13900000000", "654321");
        assertEquals(QrcodeActivity.class.getName(), opens(Screens.home("330100", "杭州市"), R.id.qr_button));
        assertTrue(opens(Screens.home("610300", "宝鸡市"), R.id.qr_button).startsWith("com.syrifen.qrcodesdk."));
        assertNull(opens(Screens.home("320500", "苏州市"), R.id.qr_button));
        assertEquals("暂时无法获得卡类型！", ShadowToast.getTextOfLatestToast());
    }

    /** The me tab shows the logged-in user's masked phone and unread badge, its rows open their screens; logged out, a row asks for login first. */
    @Test
    public void meTabShowsTheUserAndItsRowsOpenTheirScreens() throws Exception {
        login("13900000000", "654321");
        Activity home = Screens.tap(Screens.home("330100", "杭州市"), "我的", 100);
        home = Screens.until(home, a -> a.findViewById(R.id.tv_message_count).getVisibility() == View.VISIBLE);
        assertEquals("139****0000", ((TextView) home.findViewById(R.id.tv_phone)).getText().toString());
        String[][] rows = {{"消息", "MessageCenterActivity"}, {"我的卡包", "CardPackageActivity"}, {"意见反馈", "FeedbackActivity"},
                {"交易记录", "OrderListActivity"}, {"设置", "SettingActivity"}};
        for (String[] row : rows) {
            Activity screen = Screens.tap(home, row[0], 300);
            assertEquals(row[1], screen.getClass().getSimpleName());
            screen.finish();
            assertEquals(home, Screens.follow(screen, 300));
        }
        API.getRestApi().setLogout();
        Screens.tap(home, "交易记录", 0);
        assertEquals(LoginActivity.class.getName(), started());
    }

    /** The launch ads rotate, one a run; a change of the ad groups starts the rotation over. */
    @Test
    public void launchAdsRotateAndStartOverWhenTheirGroupsChange() throws Exception {
        long now = System.currentTimeMillis();
        storeAd(12, 0, now - 3600_000, "a");
        storeAd(12, 1, now - 3600_000, "b");
        assertEquals("a", route().getStringExtra("picUrl"));
        assertEquals("b", route().getStringExtra("picUrl"));
        assertEquals("a", route().getStringExtra("picUrl"));
        storeAd(1, 0, now - 7200_000, "c");
        assertEquals("a", route().getStringExtra("picUrl"));
        assertEquals("b", route().getStringExtra("picUrl"));
        assertEquals("c", route().getStringExtra("picUrl"));
    }

    /** A later run without a city opens the city list, which then goes home; one whose data cannot be read falls back to home. */
    @Test
    public void laterRunWithoutACityOpensTheCityListAndOnAnErrorHome() throws Exception {
        Intent cityList = route();
        assertEquals(CityListActivity.class.getName(), cityList.getComponent().getClassName());
        assertTrue(cityList.getBooleanExtra("FINISH_GO_HOME", false));
        Install.getDatabaseHelper().close();
        assertEquals(HomeActivity.class.getName(), route().getComponent().getClassName());
    }

    /** The device's geocoder: every place lies in Hangzhou. */
    @Implements(Geocoder.class)
    public static class HangzhouGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("杭州市");
            return Collections.singletonList(address);
        }
    }

    /** Clicks the view and gives the class of the screen it starts, without opening it. */
    private static String opens(Activity screen, int id) throws InterruptedException {
        screen.findViewById(id).performClick();
        return started();
    }

    /** The class of the screen started meanwhile (waiting up to 3 s for the app's background work), or null. */
    private static String started() throws InterruptedException {
        for (int i = 0; i < 120; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next.getComponent().getClassName();
            }
            Thread.sleep(25);
        }
        return null;
    }

    /** Logs the user in through the app's REST API, as an earlier run would have. */
    private static void login(String phone, String password) {
        JSONObject json = new JSONObject();
        json.put("username", phone);
        json.put("password", password);
        assertEquals(RestApi.SUCCESS, API.getRestApi().login(json));
    }

    /** Launches a later run and gives the screen the start routes to, without opening it. */
    private static Intent route() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(MockLauncherActivityAgent.class.getName(), 0)
                .edit().putBoolean("first_v1", false).apply();
        Screens.launch();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void storeAd(int groupId, int sort, long begin, String picUrl) throws SQLException {
        Install.getDatabaseHelper().getDao(AdPicData.class).create(JSON.parseObject("{\"groupId\":" + groupId + ",\"sort\":" + sort
                + ",\"beginTime\":" + begin + ",\"endTime\":" + (begin + 86400_000L) + ",\"picUrl\":\"" + picUrl + "\"}", AdPicData.class, Feature.SupportNonPublicField));
    }

    private static long count() {
        try {
            return Install.getDatabaseHelper().getDao(AdPicData.class).countOf();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
