package com.syrifen.cloudcard.JsApiPlugin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Plugin;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.syrifen.cloudcard.Screens;
import com.syrifen.cloudcard.api.mpaas.H5Api;
import com.syrifen.mobile.amap.ui.MapActivity;
import com.syrifen.mobile.amap.ui.ViewIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The JS-API plugins, called as a page's JavaScript calls them through the H5 container. */
@RunWith(RobolectricTestRunner.class)
public class H5PluginsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WebView page;

    /** The app's plugins, registered as the application agent registers them, and an H5 page opened from a screen. */
    @Before
    public void openPage() throws Exception {
        // Until the app's agent compiles (the start issue), the framework's base agent gives the context.
        if (LauncherApplicationAgent.getInstance() == null || LauncherApplicationAgent.getInstance().getApplicationContext() != app) {
            new LauncherApplicationAgent(app, null);
        }
        H5Api.configUserAgent();
        H5Api.configJSApiPermission();
        H5Api.configWebDriverHelper();
        for (H5Plugin plugin : new H5Plugin[]{new AmapPlugin(), new TradePay(), new Nfch5plugin()}) {
            H5Api.register(plugin);
        }
        Robolectric.buildActivity(Activity.class).setup();
        H5Api.startPage("http://127.0.0.1:18080/h5/app.html?appid=1");
        Activity h5 = Screens.open(shadowOf(app).getNextStartedActivity());
        page = (WebView) ((ViewGroup) h5.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Calls the action as the page's AlipayJSBridge.call does and returns the answer the page gets. */
    private JSONObject call(String action, String params) throws InterruptedException {
        send(action, params);
        return answer();
    }

    private void send(String action, String params) {
        ((H5Page) shadowOf(page).getJavascriptInterface(H5Page.JS_OBJECT)).call(action, params, "c1");
        ShadowLooper.idleMainLooper();
    }

    private JSONObject answer() throws InterruptedException {
        String prefix = "AlipayJSBridge.answer(\"c1\",";
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            String js = shadowOf(page).getLastEvaluatedJavascript();
            if (js != null && js.startsWith(prefix)) {
                return JSON.parseObject(js.substring(prefix.length(), js.length() - 1));
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer");
    }

    @Test
    public void startPageShowsTheUrlWithTheAppsUserAgent() {
        assertEquals("http://127.0.0.1:18080/h5/app.html?appid=1", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getUserAgentString().contains(";TKLC;Nebula;ylh5ContainerVersion:1.0.1&yl;"));
    }

    /** The map micro-app shows the centre and the marks of each openMap, the first one without marks. */
    @Test
    public void openMapShowsTheMarksInTheMapMicroApp() throws Exception {
        assertEquals(true, call("map", "{\"longitude\":\"108.95\",\"latitude\":\"34.27\"}").get("success"));
        Activity map = Screens.follow(Robolectric.buildActivity(Activity.class).get(), 300);
        assertEquals(34.27, ((MapView) map.findViewById(ViewIds.map)).getMap().getCameraPosition().target.latitude, 1e-4);
        assertTrue(((MapView) map.findViewById(ViewIds.map)).getMap().getMapScreenMarkers().isEmpty());

        JSONObject answer = call("openMap", "{\"longitude\":\"108.95\",\"latitude\":\"34.27\",\"markType\":\"zsbike\","
                + "\"marks\":[{\"lat\":34.27,\"lng\":108.95,\"name\":\"Bell Tower\",\"capacity\":20,\"availBike\":7,\"address\":\"Xi'an\"}]}");
        assertEquals(true, answer.get("success"));
        map = Screens.follow(map, 300);
        List<Marker> marks = ((MapView) map.findViewById(ViewIds.map)).getMap().getMapScreenMarkers();
        assertEquals(1, marks.size());
        assertEquals("Bell Tower", marks.get(0).getTitle());
        assertEquals("可停车数:20,可借车数:7\n地址：Xi'an", marks.get(0).getSnippet());
    }

    @Test
    public void getCurrentLocationAnswersTheFix() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.27);
        fix.setLongitude(108.95);
        fix.setTime(System.currentTimeMillis());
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

    @Test
    public void isNfcEnableFollowsTheAdapter() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        assertTrue(call("nfch5plugin", "{\"method\":\"isNfcEnable\"}").getBooleanValue("result"));
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
        assertFalse(call("nfch5plugin", "{\"method\":\"isNfcEnable\"}").getBooleanValue("result"));
    }
}
