package com.syrifen.cloudcard;

import android.app.Activity;

import com.alipay.mobile.framework.HostApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void manifestApplicationRunsAndLauncherResumes() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HostApplication);
        Activity launcher = Screens.launch();
        assertFalse(launcher.isFinishing());
        assertTrue(Screens.texts(launcher.getWindow().getDecorView()).contains("众城通"));
    }
}
