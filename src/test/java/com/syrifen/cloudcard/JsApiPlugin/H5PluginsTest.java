/*
 * Drives the app's JS-API plugins from a JVM test through Robolectric, as a page's script would.
 * Before each test a page served by a local BackendServer is opened, and each test pushes an
 * action with JSON parameters into the page's H5Page JavaScript interface. It then reads back the
 * script the container evaluates to answer callback c1. The server starts once for the class and
 * stops after all tests. Screens creates the activities that plugins start, so a test can check
 * which screen a call led to. Some tests first change shadow state (permissions, location, NFC,
 * login) to steer the plugin's branch.
 */
package com.syrifen.cloudcard.JsApiPlugin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.MapsInitializer;
import com.amap.api.maps2d.model.Marker;
import backend.BackendServer;

import com.syrifen.cloudcard.Screens;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.RestApi;
import com.syrifen.cloudcard.api.mpaas.H5Api;
import com.syrifen.cloudcard.ui.LoginActivity;
import com.syrifen.mobile.amap.ui.MapActivity;
import com.syrifen.mobile.amap.ui.ViewIds;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import okio.ByteString;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The JS-API plugins, called as a page's JavaScript calls them through the H5 container. */
@RunWith(RobolectricTestRunner.class)
public class H5PluginsTest {
    private static BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced by openPage before every test; send, answer and the assertions all act on this
     * WebView.
     */
    private WebView page;

    @BeforeClass
    public static void startServer() {
        // The port has to match the one in the page URLs that openPage and the tests load.
        server = BackendServer.start(18080);
        // The map SDK reaches for its tile and auth servers, which are not on this machine.
        MapsInitializer.setNetworkEnable(false);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** An H5 page that the app opens from a screen, after the app's start (which registers the plugins). */
    @Before
    public void openPage() throws Exception {
        // A plain activity is set up first, then startPage starts the H5 screen.
        Robolectric.buildActivity(Activity.class).setup();
        H5Api.startPage("http://127.0.0.1:18080/h5/app.html?appid=1");
        // Robolectric only records the started intent, so Screens.open has to create and resume
        // the H5 activity from it.
        Activity h5 = Screens.open(shadowOf(app).getNextStartedActivity());
        // The WebView is taken as the first child of the content frame; the cast fails if the H5
        // screen puts another view there.
        page = (WebView) ((ViewGroup) h5.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Calls the action as the page's AlipayJSBridge.call does and returns the answer the page gets. */
    private JSONObject call(String action, String params) throws InterruptedException {
        // The answer is polled only after send has returned.
        send(action, params);
        return answer();
    }

    private void send(String action, String params) {
        ((H5Page) shadowOf(page).getJavascriptInterface(H5Page.JS_OBJECT)).call(action, params, "c1");
        // Runs the main-thread work the plugin posted for the call, so a synchronous answer is
        // already evaluated when answer starts polling.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Polls up to 100 rounds, idling the looper and then sleeping 50 ms, so an answer gets about
     * five seconds before the test fails. Only the most recent evaluated script is looked at in
     * each round.
     */
    private JSONObject answer() throws InterruptedException {
        String prefix = "AlipayJSBridge.answer(\"c1\",";
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            String js = shadowOf(page).getLastEvaluatedJavascript();
            if (js != null && js.startsWith(prefix)) {
                // Cuts the prefix and the closing parenthesis: a script of the form
                // answer("c1",{"success":true}) leaves {"success":true} to parse.
                return JSON.parseObject(js.substring(prefix.length(), js.length() - 1));
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer");
    }

    /**
     * Depth-first search for a TextView whose text equals the given one, with no check of
     * visibility and no climb to a clickable parent. A match whose performClick returns false lets
     * the search go on to later siblings.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The prompt's dialog names the button pressed. */
    @Test
    public void promptAnswersTheButtonPressed() throws Exception {
        // Only sent, because the answer comes after a dialog button is pressed.
        send("prompt", "{\"title\":\"Pay\",\"message\":\"Pay now?\",\"okButton\":\"Yes\",\"cancelButton\":\"No\"}");
        // The okButton text is clicked, and the answer is read after the click.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        JSONObject answer = answer();
        assertEquals("rightButton", answer.getString("result"));
        assertEquals("ok", answer.getString("action"));
    }

    @Test
    public void startAppStartsANativeMicroAppOrAnH5App() throws Exception {
        assertEquals(true, call("startApp", "{\"appId\":\"10000004\"}").get("success"));
        // follow starts from a fresh bare activity and opens whatever screen the call started
        // within 300 ms.
        assertTrue(Screens.follow(Robolectric.buildActivity(Activity.class).get(), 300) instanceof MapActivity);
        // With a url in param, the call should lead to an H5 screen that loads that url.
        assertEquals(true, call("startApp", "{\"appId\":\"20000196\",\"param\":{\"url\":\"http://127.0.0.1:18080/h5/app.html?appid=20000196\"}}").get("success"));
        Activity h5 = Screens.follow(Robolectric.buildActivity(Activity.class).get(), 300);
        assertEquals("http://127.0.0.1:18080/h5/app.html?appid=20000196", shadowOf((WebView) ((ViewGroup) h5.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
    }

    /** Logged out, getAuthcode opens login and answers once login succeeds; getUserId answers the user id's SHA-256. */
    @Test
    public void getAuthcodeAndGetUserIdAnswerForTheLoggedInUser() throws Exception {
        // No user is logged in yet, so getAuthcode starts LoginActivity and holds its answer
        // rather than answering at once.
        send("getAuthcode", "{}");
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        JSONObject login = new JSONObject();
        login.put("username", "13800000000");
        login.put("password", "123456");
        // The login itself goes straight through the REST API against the local server.
        assertEquals(RestApi.SUCCESS, API.getRestApi().login(login));
        // What LoginActivity sends on a successful login.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.syrifen.LOGIN").putExtra("result", true));
        JSONObject answer = answer();
        assertEquals(true, answer.get("success"));
        // The code must be exactly 16 lowercase hex characters.
        assertTrue(answer.getString("authCode").matches("[0-9a-f]{16}"));

        // The expected id is the SHA-256 of the REST user id's UTF-8 bytes, as lowercase hex.
        assertEquals(ByteString.encodeUtf8(API.getRestApi().getUserId()).sha256().hex(), call("getUserId", "{}").getString("userId"));
        // A page that a link led to on another site gets none of it.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://www.example.com/", null);
        assertEquals("no permission for getUserId", call("getUserId", "{}").getString("errorMessage"));
    }

    @Test
    public void shareToChannelAnswersTheFailure() throws Exception {
        // A known channel still answers, with the failure in isSuccess, shareType and statusCode
        // rather than an error key.
        JSONObject answer = call("shareToChannel", "{\"name\":\"Weixin\",\"param\":{\"title\":\"Card\",\"content\":\"Ride\",\"url\":\"http://127.0.0.1:18080/h5/app.html\"}}");
        assertEquals(false, answer.get("isSuccess"));
        assertEquals(8, answer.getIntValue("shareType"));
        assertEquals(1002, answer.getIntValue("statusCode"));
        // A channel the plugin doesn't know is answered too.
        assertEquals("INVALID_PARAM", call("shareToChannel", "{\"name\":\"Weibo\",\"param\":{\"title\":\"Card\"}}").getString("error"));
    }

    @Test
    public void startPageShowsTheUrlWithTheAppsUserAgent() {
        assertEquals("http://127.0.0.1:18080/h5/app.html?appid=1", shadowOf(page).getLastLoadedUrl());
        // The container appends its own markers to the WebView's user agent.
        assertTrue(page.getSettings().getUserAgentString().contains(";TKLC;Nebula;ylh5ContainerVersion:1.0.1&yl;"));
    }

    /** The map micro-app shows the centre and the marks of each openMap, the first one without marks. */
    @Test
    public void openMapShowsTheMarksInTheMapMicroApp() throws Exception {
        // The first map call carries only a centre, so the screen it opens should show no marks.
        assertEquals(true, call("map", "{\"longitude\":\"108.95\",\"latitude\":\"34.27\"}").get("success"));
        Activity map = Screens.follow(Robolectric.buildActivity(Activity.class).get(), 300);
        // Latitude is compared within 1e-4 of the requested centre.
        assertEquals(34.27, ((MapView) map.findViewById(ViewIds.map)).getMap().getCameraPosition().target.latitude, 1e-4);
        assertTrue(((MapView) map.findViewById(ViewIds.map)).getMap().getMapScreenMarkers().isEmpty());

        JSONObject answer = call("openMap", "{\"longitude\":\"108.95\",\"latitude\":\"34.27\",\"markType\":\"zsbike\","
                + "\"marks\":[{\"lat\":34.27,\"lng\":108.95,\"name\":\"Bell Tower\",\"capacity\":20,\"availBike\":7,\"address\":\"Xi'an\"}]}");
        assertEquals(true, answer.get("success"));
        // follow starts from the current map screen, because openMap starts a new one on top of
        // it.
        map = Screens.follow(map, 300);
        List<Marker> marks = ((MapView) map.findViewById(ViewIds.map)).getMap().getMapScreenMarkers();
        assertEquals(1, marks.size());
        assertEquals("Bell Tower", marks.get(0).getTitle());
        // The snippet is built from capacity and availBike on the first line and the address on
        // the second.
        assertEquals("可停车数:20,可借车数:7\n地址：Xi'an", marks.get(0).getSnippet());
    }

    @Test
    public void getCurrentLocationAnswersTheFix() throws Exception {
        // Permission and an enabled GPS provider are set up before the request, so the plugin can
        // listen for a fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.27);
        fix.setLongitude(108.95);
        fix.setTime(System.currentTimeMillis());
        // The request is sent before the fix is simulated, so a listener registered by the call is
        // there to receive it.
        send("getCurrentLocation", "{}");
        shadowOf(locationManager).simulateLocation(fix);
        JSONObject answer = answer();
        assertEquals(true, answer.get("success"));
        assertEquals(34.27, answer.getDoubleValue("latitude"), 1e-6);
        assertEquals(108.95, answer.getDoubleValue("longitude"), 1e-6);
    }

    @Test
    public void tradePayAnswersUnpaid() throws Exception {
        JSONObject answer = call("tradePay", "{\"payChannel\":\"alipay\",\"urlParams\":\"order=1\"}");
        assertEquals(true, answer.get("success"));
        assertEquals(1, answer.getIntValue("payResult"));
    }

    /** photo and alipayinsidePlugin as their code stands: photo answers success; busReceiveCard is taken and not answered. */
    @Test
    public void photoAnswersAndBusReceiveCardIsTaken() throws Exception {
        assertEquals(true, call("photo", "{}").get("success"));
        // busReceiveCard is sent without waiting. answer then sees photo's answer still last, so
        // the check passes only if busReceiveCard evaluated no script of its own.
        send("alipayinsidePlugin", "{\"method\":\"busReceiveCard\"}");
        assertEquals("{\"success\":true}", answer().toJSONString());
    }

    @Test
    public void isNfcEnableFollowsTheAdapter() throws Exception {
        // The NFC feature is declared before the adapter is fetched. The adapter's enabled flag is
        // then flipped between the two calls, and each answer should follow it.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        assertTrue(call("nfch5plugin", "{\"method\":\"isNfcEnable\"}").getBooleanValue("result"));
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
        assertFalse(call("nfch5plugin", "{\"method\":\"isNfcEnable\"}").getBooleanValue("result"));
    }
}
