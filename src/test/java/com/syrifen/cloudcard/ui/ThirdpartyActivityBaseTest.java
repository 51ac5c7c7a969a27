package com.syrifen.cloudcard.ui;

import android.app.Activity;
import android.content.Intent;

import com.syrifen.cloudcard.Screens;
import com.syrifen.cloudcard.ui.activity.BindPhoneActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ThirdpartyActivityBaseTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Alipay login of an Alipay account that no user holds yet: authorised, then on to bind a phone. */
    @Test
    public void alipayLoginOfNewAccountGoesOnToBindPhone() throws Exception {
        Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        assertTrue(login.findViewById(R.id.ll_mima_login).performClick());

        Intent bind = Screens.awaitStarted(BindPhoneActivity.class, 5000);
        assertNotNull(bind);
        assertFalse(bind.getStringExtra("bind_code").isEmpty());
        assertEquals("", bind.getStringExtra("mobile"));
    }
}
