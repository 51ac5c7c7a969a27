/*
 * Tests the QR SDK's WebViewActivity and the native handlers that its page reaches through the JS
 * bridge. A local BackendServer on port 18080 runs for the whole class. Before each test the SDK
 * is installed and the activity is opened on a page of that server, and its WebView shadow is
 * kept. pageCall reaches a named JavascriptInterface object by reflection and then drains the main
 * looper. callHandler goes through the jsBridge object and recovers the callback's data from the
 * _answer script the bridge evaluated last. The cases cover lifecycle events, dialogs and toasts,
 * HTTP, origin checks, storage and device and user info.
 */
package com.syrifen.jsbridge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;

import backend.BackendServer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.syrifen.qrcodesdk.QrCodeSdk;
import com.syrifen.qrcodesdk.WebViewActivity;
import com.syrifen.qrlib.http.SessionManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page in the QR SDK's WebViewActivity calls the native handlers through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Page on the local server; relative URLs that the page passes to pushWindow resolve against
     * its host and port.
     */
    private static final String PAGE = "http://127.0.0.1:18080/h5/contact.html";
    private static BackendServer server;

    private ActivityController<WebViewActivity> controller;
    private ShadowWebView web;

    @BeforeClass
    public static void startServer() {
        // The port has to match the one in PAGE and in the URLs used by the tests.
        server = BackendServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The SDK installed for a city as the home screen does, then its page opened with a URL as pushWindow does. */
    @Before
    public void openPage() {
        // Runs before each test, so every test gets a newly installed SDK and a newly built
        // activity.
        QrCodeSdk.install(RuntimeEnvironment.getApplication(), 91, "YRZXGVG", "610300", "cloudcard");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra(WebViewActivity.URL_EXTRA, PAGE);
        // setup() takes the activity through create, start and resume, so PAGE is already loading
        // when the shadow is taken.
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        web = shadowOf(controller.get().webView);
    }

    /** Calls a method of a page object as a page would: only @JavascriptInterface methods are reachable. */
    private Object pageCall(String object, String method, String... args) throws Exception {
        Object target = web.getJavascriptInterface(object);
        // Every parameter is typed String, so getMethod finds only methods whose parameters are
        // all strings and throws otherwise.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = target.getClass().getMethod(method, types);
        assertTrue(method, m.isAnnotationPresent(JavascriptInterface.class));
        Object out = m.invoke(target, (Object[]) args);
        // Handlers can answer through tasks posted to the main thread; idling runs them before the
        // caller reads the last script.
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    /** WebViewJavascriptBridge.callHandler(name, data, cb): returns what the page's callback is given. */
    private String callHandler(String name, String data) throws Exception {
        // The fixed callback id cb7 is checked in the answer, so an answer meant for another call
        // is not mistaken for this one.
        pageCall("jsBridge", "callHandler", name, data, "cb7");
        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("WebViewJavascriptBridge._answer("));
        // The text between the first '(' and the last ')' is wrapped in brackets to parse as a
        // JSON array: _answer("cb7","{\"result\":true}") gives ["cb7","{\"result\":true}"].
        JSONArray args = JSON.parseArray("[" + js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')) + "]");
        assertEquals("cb7", args.getString(0));
        // This can be null when the handler answers with no data, as storeplugin does for a
        // missing key.
        return args.getString(1);
    }

    @Test
    public void pageLoadsWithTheBridgeAndHearsLifecycleEvents() throws Exception {
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertTrue(controller.get().webView.getSettings().getUserAgentString().endsWith("; TKLC"));
        // The shadow WebView runs no page, so onPageFinished is called directly; it is expected to
        // inject the bridge script and hide the progress view.
        web.getWebViewClient().onPageFinished(controller.get().webView, PAGE);
        assertTrue(web.getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge="));
        assertEquals(View.GONE, controller.get().findViewById(com.syrifen.qrcodesdk.R.id.progress).getVisibility());

        controller.pause();
        // Pausing the activity fires a pause DOM event on the page, and resuming fires a resume
        // event.
        assertEquals("document.dispatchEvent(new Event(\"pause\"))", web.getLastEvaluatedJavascript());
        controller.resume();
        assertEquals("document.dispatchEvent(new Event(\"resume\"))", web.getLastEvaluatedJavascript());

        // A relative URL opens on the page's host.
        assertEquals("{\"result\":true}", callHandler("pushWindow", "{\"url\":\"/h5/app.html?appid=1\"}"));
        // pushWindow answers true and starts another WebViewActivity whose URL is the relative
        // path joined to the page's origin.
        assertEquals("http://127.0.0.1:18080/h5/app.html?appid=1", shadowOf(controller.get()).getNextStartedActivity().getStringExtra(WebViewActivity.URL_EXTRA));
        // A name that no handler is registered under gets the default answer.
        assertEquals("{\"result\":false}", callHandler("nosuchplugin", "{}"));
        // The activity itself is registered under both interface names.
        assertSame(controller.get(), web.getJavascriptInterface("pipClient"));
        assertSame(controller.get(), web.getJavascriptInterface("tsmClient"));
        pageCall("pipClient", "backHome");
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void confirmAnswersTheButtonPressedAndToastAnswersAfterItsDuration() throws Exception {
        // No script is evaluated until a button is pressed; the answer is sent only from the
        // dialog's click.
        pageCall("jsBridge", "callHandler", "confirm", "{\"title\":\"退卡\",\"message\":\"确定退卡？\",\"okButton\":\"确定\",\"cancelButton\":\"取消\"}", "c1");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定退卡？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cancel button answers c1 with cancel:true inside a JSON string.
        assertEquals("WebViewJavascriptBridge._answer(\"c1\",\"{\\\"cancel\\\":true}\")", web.getLastEvaluatedJavascript());

        // A second dialog under a new callback id checks the OK button separately.
        pageCall("jsBridge", "callHandler", "confirm", "{\"title\":\"退卡\",\"message\":\"确定退卡？\",\"okButton\":\"确定\",\"cancelButton\":\"取消\"}", "c2");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WebViewJavascriptBridge._answer(\"c2\",\"{\\\"ok\\\":true}\")", web.getLastEvaluatedJavascript());

        pageCall("jsBridge", "callHandler", "toast", "{\"content\":\"充值成功\",\"duration\":2000}", "t1");
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        // Right after the toast the last script is still the c2 answer: the toast has not answered
        // yet.
        assertTrue(web.getLastEvaluatedJavascript().contains("c2"));
        // Advancing the looper clock by the toast's 2000 ms duration releases its answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("WebViewJavascriptBridge._answer(\"t1\",\"{\\\"result\\\":true}\")", web.getLastEvaluatedJavascript());
    }

    @Test
    public void httpPluginGetsFromTheServer() throws Exception {
        // The config JSON is read from the server and handed to the page as it is.
        JSONObject config = JSON.parseObject(callHandler("httpplugin", "{\"method\":\"get\",\"url\":\"http://127.0.0.1:18080/mpaas/config\"}"));
        assertEquals("tklc.v1", config.getString("610300_bus_qrcode_type"));
        // A server error is answered as a failure.
        assertEquals("{\"result\":false}", callHandler("httpplugin", "{\"method\":\"get\",\"url\":\"http://127.0.0.1:18080/nosuchpath\"}"));
        // put reaches the server as a PUT: this one answers the method that it was sent.
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort().
        echo.createContext("/", exchange -> {
            // The body repeats the request method, so the answer shows which HTTP method the
            // plugin used.
            byte[] body = ("{\"method\":\"" + exchange.getRequestMethod() + "\"}").getBytes("UTF-8");
            // The length sent in the headers has to equal the body's byte count before the body is
            // written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        echo.start();
        try {
            assertEquals("{\"method\":\"PUT\"}", callHandler("httpplugin", "{\"method\":\"put\",\"url\":\"http://127.0.0.1:" + echo.getAddress().getPort() + "/card\",\"data\":\"{}\"}"));
        } finally {
            // Stopping in finally frees the port even when the assertion fails.
            echo.stop(0);
        }
    }

    /** A link or redirect leads the view to another origin: that page's calls go unanswered, and it logs no one in. */
    @Test
    public void aPageOfAnotherOriginIsNotAnswered() throws Exception {
        // Calling onPageStarted with a URL on another origin stands in for navigation away from
        // PAGE.
        web.getWebViewClient().onPageStarted(controller.get().webView, "http://www.example.com/", null);
        // Kept so that any answer to the next call would show up as a changed last script.
        String before = web.getLastEvaluatedJavascript();
        pageCall("jsBridge", "callHandler", "storeplugin", "{\"method\":\"get\",\"key\":\"card\"}", "cb8");
        assertEquals(before, web.getLastEvaluatedJavascript());
        pageCall("pipClient", "putToken", "{\"code\":200,\"data\":{\"mobile\":\"13900000009\",\"token\":\"t\",\"userId\":\"u\"}}");
        // The session does not match the number in the token, so the foreign page's putToken
        // logged no one in.
        assertFalse(SessionManager.getInstance().isMobileMatch("13900000009"));
    }

    @Test
    public void aPageUrlWithASpaceStillLoads() {
        String url = "http://127.0.0.1:18080/h5/my page.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra(WebViewActivity.URL_EXTRA, url);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The URL with a raw space is loaded exactly as given.
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void storePluginGivesBackWhatWasPutUnderTheKey() throws Exception {
        // The value is a JSON string; a second key is put so the get below shows the keys are kept
        // apart.
        assertEquals("{\"result\":true}", callHandler("storeplugin", "{\"method\":\"put\",\"key\":\"card\",\"value\":\"{\\\"no\\\":\\\"3100\\\"}\"}"));
        assertEquals("{\"result\":true}", callHandler("storeplugin", "{\"method\":\"put\",\"key\":\"city\",\"value\":\"3100\"}"));
        assertEquals("{\"no\":\"3100\"}", callHandler("storeplugin", "{\"method\":\"get\",\"key\":\"card\"}"));
        // A key that was never put is answered with null data.
        assertNull(callHandler("storeplugin", "{\"method\":\"get\",\"key\":\"none\"}"));
    }

    @Test
    public void infoPluginAnswersThePhoneAndTheSessionUser() throws Exception {
        JSONObject phone = JSON.parseObject(callHandler("Infoplugin", "{\"method\":\"getPhoneInfo\"}"));
        assertEquals("2.1.1", phone.getString("sdk_version"));
        assertTrue(phone.getString("public_key").contains("PUBLIC KEY"));
        JSONObject user = JSON.parseObject(callHandler("Infoplugin", "{\"method\":\"getUserInfo\"}"));
        // User info carries the same device id as phone info, under the name devId instead of
        // dev_id.
        assertEquals(phone.getString("dev_id"), user.getString("devId"));
    }
}
