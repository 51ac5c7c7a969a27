package com.syrifen.qrcodesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syrifen.cloudcard.Screens;
import com.syrifen.cloudcard.api.API;
import com.syrifen.qrlib.QRSdk;
import com.syrifen.qrlib.TokenManager;
import com.syrifen.qrlib.crypto.CryptoManager;
import com.syrifen.sm2.Sm2Curve;
import com.syrifen.qrlib.http.SessionManager;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECKeyParameters;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okio.ByteString;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bus QR code of a tklc.v1 city (610300) from the app's start: home's QR button
 * installs the SDK with the user's auth code, the H5 login page logs it in through putToken, the
 * code screen shows codes that the backend accepts for the card and the time.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeSdkTest {
    private static BackendServer server;
    private Application app;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void logout() {
        QrCodeSdk.clearData();
    }

    /** A code appears, the backend takes it for the card now, the balance opens the recharge page, and a minute later the next code differs. */
    @Test
    public void codeIsAcceptedAndRenewedEveryMinute() throws Exception {
        Activity screen = openCodeScreen("13900000000", "654321");
        String first = await(() -> shownCode(screen));
        assertEquals("61030000100020", server.checkQrCode(first, "61030000100020", System.currentTimeMillis()).getString("card_no"));
        assertTrue(texts(screen).contains("当前余额15.00元"));
        screen.findViewById(R.id.bt_changer).performClick();
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class,
                await(() -> shadowOf(app).getNextStartedActivity())).setup();
        String recharge = get(page.get().getIntent().getStringExtra("url"));
        assertTrue(recharge, recharge.contains("余额：15.00 元") && recharge.contains("pipClient.pay("));
        page.pause().stop().destroy();

        Thread.sleep(1000); // the SDK's background time requests end before the clock moves on
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        String next = await(() -> first.equals(shownCode(screen)) ? null : shownCode(screen));
        assertNotEquals(first, next);
        Thread.sleep(1000);
        long deviceNow = SessionManager.getInstance().getTimeOffset() + SystemClock.elapsedRealtime();
        assertEquals("61030000100020", server.checkQrCode(next, "61030000100020", deviceNow).getString("card_no"));
        refused(first, "61030000100020", System.currentTimeMillis() + 120000, "乘车码已过期");
        refused(next, "61030000100010", deviceNow, "不是本卡的乘车码");
    }

    /** A frozen card shows its state and the hotline instead of a code; a new user's empty card asks for a top-up. */
    @Test
    public void frozenAndEmptyCardsShowTheirStates() throws Exception {
        Activity frozen = openCodeScreen("13800000000", "123456");
        await(() -> visible(frozen, R.id.layout_close_fail) ? true : null);
        assertTrue(texts(frozen).containsAll(Arrays.asList("电子卡冻结", "当前余额0.80元")));
        assertEquals(View.INVISIBLE, frozen.findViewById(R.id.iv_qrcode).getVisibility());
        QrCodeSdk.clearData();

        API.getRestApi().sendSMS(json("mobile", "13600000026", "type", "1"));
        Activity empty = openCodeScreen("13600000026", null);
        await(() -> visible(empty, R.id.layout_bal_low) ? true : null);
        assertTrue(texts(empty).contains("当前余额0.00元"));
    }

    /** One token makes at most 10 codes, then the next batch comes; tokens expire; a batch is at most 10. */
    @Test
    public void tokenRefillExpiryAndBatchLimit() throws Exception {
        Activity screen = openCodeScreen("13900000000", "654321");
        long id = tokenId(await(() -> shownCode(screen)));
        int uses = 1;
        while (uses <= 10 && tokenId((String) QRSdk.getQRCode().get("qrcode")) == id) {
            uses++;
        }
        assertEquals(10, uses);
        TokenManager tokens = TokenManager.getInstance();
        assertNull(tokens.getToken(System.currentTimeMillis() + 2 * 86400000L, 10));
        assertFalse(tokens.hasTokens());

        tokens.handleTokenResult(false, 11);
        assertEquals(QRSdk.CODE_TOKEN_COUNT_LIMIT, tokens.getErrorCode());
        assertFalse(tokens.hasTokens());
    }

    /** A code's R|S signature verifies also when R or S is shorter than 32 bytes (about one code in 128). */
    @Test
    public void everySignatureVerifies() {
        QrCodeSdk.install(app, 91, "YRZXGVG", "610300", "cloudcard");
        ECKeyPairGenerator keys = new ECKeyPairGenerator();
        keys.init(new ECKeyGenerationParameters(Sm2Curve.getInstance().getDomainParameters(), new SecureRandom()));
        AsymmetricCipherKeyPair pair = keys.generateKeyPair();
        byte[] hash = ByteString.encodeUtf8("head").sha256().toByteArray();
        for (int i = 0; i < 1000; i++) {
            byte[] signature = CryptoManager.signEcdsa(hash, false, (ECKeyParameters) pair.getPrivate());
            assertTrue(CryptoManager.verifySignature(hash, signature, false, (ECKeyParameters) pair.getPublic()));
        }
    }

    /** In a tklc.v1 city, after the SDK login, the me tab's card package lists the SDK's card; a tap opens its card page. */
    @Test
    public void cardPackageShowsTheSdkCard() throws Exception {
        Activity code = openCodeScreen("13900000000", "654321");
        code.finish();
        Activity pack = Screens.tap(Screens.tap(Screens.follow(code, 300), "我的", 300), "我的卡包", 300);
        RecyclerView cards = pack.findViewById(com.syrifen.cloudcard.ui.R.id.recyclerView_card);
        await(() -> cards.getChildCount() == 1 ? true : null);
        assertEquals(Arrays.asList("悦行-宝鸡市", "61030000100020"), Screens.texts(cards));
        cards.getChildAt(0).performClick();
        Intent page = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith("http://127.0.0.1:18080/login?cityId=610300&"));
        Activity detail = Screens.open(page);
        detail.finish();
        Screens.follow(detail, 100); // back from the card page: a later login page is a login page again
    }

    /** Logs the app user in, taps home's QR button in Baoji (tklc.v1) and logs the SDK in as its login page does, up to the code screen. */
    private Activity openCodeScreen(String phone, String password) throws Exception {
        String login = password != null ? API.getRestApi().login(json("username", phone, "password", password))
                : API.getRestApi().login(json("username", phone, "auth_type", "sms", "password", server.smsCode(phone)));
        assertEquals("SUCCESS", login);
        Activity home = Screens.home("610300", "宝鸡市");
        home.findViewById(com.syrifen.cloudcard.ui.R.id.qr_button).performClick();
        Activity page = Screens.until(home, a -> a instanceof WebViewActivity);
        String answer = get("http://127.0.0.1:18080/qr/login?" + Uri.parse(page.getIntent().getStringExtra("url")).getEncodedQuery());
        WebView webView = find(page.getWindow().getDecorView(), WebView.class);
        ((com.syrifen.baseactivity.WebViewActivity) shadowOf(webView).getJavascriptInterface("pipClient")).putToken(answer);
        return Screens.until(page, a -> a instanceof QrcodeActivity);
    }

    /** The code on screen, read from its picture as a reader would. */
    private static String shownCode(Activity screen) throws Exception {
        ImageView image = screen.findViewById(R.id.iv_qrcode);
        if (image.getVisibility() != View.VISIBLE || !(image.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Map<DecodeHintType, Object> hints = Collections.singletonMap(DecodeHintType.CHARACTER_SET, "ISO-8859-1");
        List<?> bytes = (List<?>) new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))), hints)
                .getResultMetadata().get(ResultMetadataType.BYTE_SEGMENTS);
        return ByteString.of((byte[]) bytes.get(0)).base64();
    }

    private static String get(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    private static long tokenId(String code) {
        return ByteBuffer.wrap(ByteString.decodeBase64(code).toByteArray()).getLong(1);
    }

    private static void refused(String code, String cardNo, long time, String why) {
        try {
            server.checkQrCode(code, cardNo, time);
            fail("accepted " + code);
        } catch (RuntimeException e) {
            assertEquals(why, e.getMessage());
        }
    }

    /** Runs the main looper until the value is there (background tasks and the server take real time). */
    private static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            T v = value.call();
            if (v != null) {
                return v;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private static boolean visible(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static List<String> texts(Activity screen) {
        return Screens.texts(screen.getWindow().getDecorView());
    }

    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V v = find(((ViewGroup) view).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }
}
