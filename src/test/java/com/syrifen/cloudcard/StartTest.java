package com.syrifen.cloudcard;

import android.app.Activity;

import backend.BackendServer;

import com.syrifen.cloudcard.biz.Install;
import com.syrifen.cloudcard.ui.CityListActivity;
import com.syrifen.cloudcard.ui.HomeActivity;
import com.syrifen.cloudcard.ui.R;
import com.syrifen.cloudcard.ui.WelcomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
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

    /** J1, J2: the first run ends its start, names the test environment and opens the welcome, whose button goes on to the city list. */
    @Test
    public void firstRunOpensWelcomeThenTheCityList() throws Exception {
        Activity welcome = Screens.follow(Screens.launch(), 2000);
        assertTrue(Install.isInit());
        assertEquals("测试环境", ShadowToast.getTextOfLatestToast());
        assertTrue(welcome instanceof WelcomeActivity);
        welcome.findViewById(R.id.go_next).performClick();
        assertTrue(Screens.follow(welcome, 500) instanceof CityListActivity);
    }

    /** J1: a later run with a stored city opens home. */
    @Test
    public void laterRunWithACityOpensHome() throws Exception {
        Activity home = Screens.home("330100", "杭州市");
        assertTrue(home instanceof HomeActivity);
        assertTrue(Screens.texts(home.getWindow().getDecorView()).contains("杭州市"));
    }
}
