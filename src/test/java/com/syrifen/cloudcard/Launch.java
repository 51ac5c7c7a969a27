package com.syrifen.cloudcard;

import android.app.Activity;

import backend.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -B test -Dtest=Launch): starts the replacement server, then the app
 * from its manifest, lets the start run, prints the screen it reaches and writes target/screen.png.
 * -Dtap=A,B taps the views that show the texts A, then B, as a user would (e.g. -Dtap=立即体验,杭州市).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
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
    public void start() throws Exception {
        Activity screen = Screens.follow(Screens.launch(), 10000);
        for (String text : System.getProperty("tap", "").split(",")) {
            if (!text.isEmpty()) {
                screen = Screens.tap(screen, text, 10000);
            }
        }
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : Screens.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        System.out.println("Picture: " + Screens.png(screen, "screen").getAbsolutePath());
    }
}
