package com.syrifen.qrcode;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.RestApi;
import com.syrifen.cloudcard.biz.Install;
import com.syrifen.cloudcard.biz.ResourceImpl;
import com.syrifen.cloudcard.biz.RestImpl;
import com.syrifen.qrcode.api.Auth;
import com.syrifen.qrcode.api.QrCodeService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import backend.BackendServer;
import okio.ByteString;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The bus-code service as the app obtains it from the framework, installed with an Auth that reads
 * RestApi as MockLauncherApplicationAgent installs it, against the replacement server.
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
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        new LauncherApplicationAgent(app, null);
        service = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(QrCodeService.class.getName());
        service.install(app, QrCodeService.TEST, new Auth() {
            public String getAuthInfo() {
                return API.getRestApi().getAuthInfo();
            }

            public String getUid() {
                return API.getRestApi().getAlipayUuid(true);
            }

            public String getUid(String authCode) {
                return API.getRestApi().getAlipayAuth(authCode);
            }

            public String getAuthToken() {
                return API.getRestApi().getAuthToken();
            }

            public String getCardType() {
                return API.getRestApi().getCardType();
            }

            public String getCityCode() {
                return API.getRestApi().getCityCode();
            }

            public String getCardDetailUrl() {
                return API.getRestApi().getCardDetailUrl();
            }
        });
        Install.init(app);
        API.setApplicationContext(app);
        API.setRestApi(new RestImpl(app, meta.getString("com.syrifen.api.appid"), meta.getString("com.syrifen.api.url")));
        API.setSystemId(meta.getString("com.syrifen.api.system_id"));
        API.setResourceApi(new ResourceImpl());
        API.getRestApi().getCity(null);
    }

    /**
     * J25: a new user is asked to authorise, then to claim the card; then the code is the Inside
     * service's answer for the user at that time, drawn as the QR code, and another one later; the
     * card is the one the card package lists.
     */
    @Test
    public void authoriseThenClaimThenTheUsersCode() throws Exception {
        login("13900000000", "654321");
        assertTrue(service instanceof QrCodeServiceImpl);
        assertEquals("bus_gen_code_7000", service.getQRCode(app, QrCodeService.TYPE_QR_IMAGE, false).get("errCode"));
        assertEquals(QrCodeService.CODE_SUCCESS, service.busAuth());
        String uid = API.getRestApi().getAlipayUuid(true);
        assertEquals("bus_gen_code_7001", service.getQRCode(app, QrCodeService.TYPE_QR_IMAGE, false).get("errCode"));
        long claimed = System.currentTimeMillis();
        service.busReceiveCard();
        Map<String, Object> code = service.getQRCode(app, QrCodeService.TYPE_QR_IMAGE, false);
        for (int i = 0; i < 40 && !code.get("ret").equals(QrCodeService.CODE_SUCCESS); i++) {
            Thread.sleep(50);
            code = service.getQRCode(app, QrCodeService.TYPE_QR_IMAGE, false);
        }
        String text = ByteString.decodeHex((String) code.get("result")).string(StandardCharsets.ISO_8859_1);
        String[] parts = text.split("\\|");
        assertEquals(uid + "|T0330100", parts[0] + "|" + parts[1]);
        assertTrue(Long.parseLong(parts[2]) >= claimed);
        assertEquals(text, scan((Bitmap) code.get("bitmap")));
        assertNotEquals(code.get("result"), service.getQRCode(app, QrCodeService.TYPE_QR_IMAGE, false).get("result"));
        assertEquals("T0330100" + uid.substring(uid.length() - 8),
                service.getCardDetail().getCardDetail().getCardModels().get(0).getCardNo());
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

    private static String scan(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        return new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.CHARACTER_SET, "ISO-8859-1")).getText();
    }
}
