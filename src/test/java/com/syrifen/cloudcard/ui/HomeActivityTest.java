package com.syrifen.cloudcard.ui;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.syrifen.cloudcard.Screens;
import com.syrifen.cloudcard.api.API;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The server's 403 for a frozen account's login reaches the home screen, which shows its message out of service. */
    @Test
    public void frozenAccountOpensOutOfService() throws Exception {
        Activity home = Screens.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        JSONObject login = new JSONObject();
        login.put("username", "13700000000");
        login.put("password", "111111");
        API.getRestApi().login(login);

        Activity screen = Screens.until(home, a -> a instanceof OutOfServiceActivity);
        assertTrue(Screens.texts(screen).contains("账号已冻结，请联系客服"));
    }
}
