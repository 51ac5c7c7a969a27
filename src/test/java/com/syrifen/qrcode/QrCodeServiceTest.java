package com.syrifen.qrcode;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.RestApi;
import com.syrifen.cloudcard.Screens;
import com.syrifen.cloudcard.ui.QrcodeActivity;
import com.syrifen.cloudcard.ui.R;
import com.syrifen.cloudcard.ui.activity.CardPackageActivity;
import com.syrifen.qrcode.api.QrCodeService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.Collections;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bus-code service as the app obtains it from the framework after the start (installed by
 * MockLauncherApplicationAgent with an Auth that reads RestApi), and the QR screens on it, against
 * the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeServiceTest {
    private static BackendServer server;
    private Application app;
    private QrCodeService service;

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
        service = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(QrCodeService.class.getName());
        API.getRestApi().getCity(null);
    }

    /**
     * In a city whose config says alipayinside, the QR button on home opens the QR screen,
     * which asks a new user to authorise, then to claim the card; then it shows the Inside
     * service's code for the user's card, another one after the 60 s refresh, and the card detail
     * page, which names that card; the card package lists the card.
     */
    @Test
    public void qrButtonOpensTheScreenThatAuthorisesClaimsAndShowsTheUsersCode() throws Exception {
        login("13900000000", "654321");
        assertTrue(service instanceof QrCodeServiceImpl);
        Activity screen = Screens.tap(Screens.home("330100", "杭州市"), "乘车码", 1000);
        assertTrue(screen instanceof QrcodeActivity);
        final Button button = (Button) screen.findViewById(R.id.bt_qr_status);
        final ImageView image = (ImageView) screen.findViewById(R.id.iv_qr_code);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "去授权".equals(button.getText().toString());
            }
        });
        button.performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "去领卡".equals(button.getText().toString());
            }
        });
        button.performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return bitmap(image) != null;
            }
        });
        final String first = scan(image);
        String uid = API.getRestApi().getAlipayUuid(false);
        final String cardNo = first.split("\\|")[1];
        assertTrue(first, first.startsWith(uid + "|330100"));
        assertTrue(Screens.texts(screen.getWindow().getDecorView()).contains("已刷新"));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return bitmap(image) != null && !first.equals(scan(image));
            }
        });
        screen.findViewById(R.id.layout_more).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        String page = shadowOf(app).getNextStartedActivity().getStringExtra("url");
        assertTrue(page.contains("/h5/card.html"));
        assertTrue(new Scanner(new URL(page).openStream(), "UTF-8").useDelimiter("\\A").next().contains("卡号：" + cardNo));
        final Activity cards = Robolectric.buildActivity(CardPackageActivity.class).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return Screens.texts(cards.getWindow().getDecorView()).contains(cardNo);
            }
        });
    }

    /** A card that is not active gets no code; the QR screen shows the card's state. */
    @Test
    public void aCardThatIsNotActiveShowsItsState() throws Exception {
        login("13500000000", "222222");
        final TextView state = Screens.tap(Screens.home("330100", "杭州市"), "乘车码", 1000).findViewById(R.id.tv_qr_status);
        await(() -> "退卡中".equals(state.getText().toString()));
    }

    /** An app user whose account is bound to another Alipay account cannot authorise with this one. */
    @Test
    public void authorisingAnotherAlipayAccountIsRefused() {
        login("13800000000", "123456");
        assertEquals(QrCodeService.CODE_ACCOUNT_ERR1, service.busAuth());
    }

    private void login(String phone, String password) {
        JSONObject login = new JSONObject();
        login.put("username", phone);
        login.put("password", password);
        assertEquals(RestApi.SUCCESS, API.getRestApi().login(login));
        API.getRestApi().setCity(API.getResourceApi().getCityByCode("330100"));
    }

    /** Runs the main looper, 100 ms at a time, while the service's threads work, until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    private static Bitmap bitmap(ImageView image) {
        return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** The text of the QR code that the image shows, its bytes read as ISO-8859-1. */
    private static String scan(ImageView image) throws Exception {
        Bitmap bitmap = bitmap(image);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        return new QRCodeReader().decode(binary, Collections.singletonMap(DecodeHintType.CHARACTER_SET, "ISO-8859-1")).getText();
    }
}
