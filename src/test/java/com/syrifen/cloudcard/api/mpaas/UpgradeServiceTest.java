package com.syrifen.cloudcard.api.mpaas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeServiceTest {
    private static BackendServer server;

    /** The replacement server, up before the app's start runs. */
    @BeforeClass
    public static void startServer() {
        server = BackendServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void checkAnswersLatestOrShowsTheUpgradeDialogWhoseLaterExitsWhenForced() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String packageName = activity.getPackageName();
        String version = activity.getPackageManager().getPackageInfo(packageName, 0).versionName;

        // A version far ahead of the server's newest: the "latest" toast, and the progress dialog gone.
        // (A fresh API here: UpgradeService's lazy one keeps its first answer for the process.)
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(packageName).versionName = "99.0.0";
        UpgradeServiceApi.create().checkNewVersion(activity, null, false);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The manifest's version: the server has a newer one, so a forced check shows the dialog.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(packageName).versionName = version;
        UpgradeService.checkNewVersion(activity, android.R.drawable.sym_def_app_icon, true);
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("有新版本", shadowOf(dialog).getTitle().toString());
        assertEquals("退出应用", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    /** Runs the main looper until the background check has shown its result. */
    private static void waitFor(java.util.function.BooleanSupplier shown) throws InterruptedException {
        for (int i = 0; i < 200 && !shown.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(shown.getAsBoolean());
    }
}
