package com.syrifen.cloudcard;

import android.app.Activity;

import backend.BackendServer;

import com.alipay.mobile.framework.HostApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

    @Test
    public void manifestApplicationRunsAndLauncherResumes() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HostApplication);
        Activity launcher = Screens.launch();
        assertFalse(launcher.isFinishing());
        assertTrue(Screens.texts(launcher.getWindow().getDecorView()).contains("众城通"));
    }
}
