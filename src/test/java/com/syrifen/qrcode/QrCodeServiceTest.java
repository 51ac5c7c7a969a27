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

import java.util.Collections;
import java.util.Map;

import backend.BackendServer;
import okio.ByteString;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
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
        JSONObject login = new JSONObject();
        login.put("username", "13900000000");
        login.put("password", "654321");
        assertEquals(RestApi.SUCCESS, API.getRestApi().login(login));
        API.getRestApi().getCity(null);
        API.getRestApi().setCity(API.getResourceApi().getCityByCode("330100"));
    }

    /** The manifest registers one service instance, the one that QrCodeSdk's front forwards to. */
    @Test
    public void manifestRegistersOneService() {
        assertTrue(service instanceof QrCodeServiceImpl);
        assertSame(service, LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(QrCodeService.class.getName()));
    }

    /** J25: a user without an Alipay account bound is asked to authorise first. */
    @Test
    public void newUserIsAskedToAuthorise() {
        Map<String, Object> code = service.getQRCode(app, QrCodeService.TYPE_QR_IMAGE, false);
        assertEquals(QrCodeService.CODE_FAIL, code.get("ret"));
        assertEquals("bus_gen_code_7000", code.get("errCode"));
    }
}
