/*
 * Hands one message straight to the callback the app registers with LongLinkSyncService for biz
 * H5APP_TEST1, then checks through the captured logs that it is decoded and that the matching
 * stored H5 app is updated. Reflection reaches the service's callbacks map, and two polling loops
 * wait for background work: first the registration made during the app's start, then the update's
 * result.
 */
package com.syrifen.cloudcard.biz.mpaas;

import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.syrifen.cloudcard.api.table.H5AppData;
import com.syrifen.cloudcard.biz.Install;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    /** After the app's start, a message for biz H5APP_TEST1, as the sync server would deliver it, updates the H5 apps in use. */
    @Test
    public void h5AppMessageUpdatesTheAppsInUse() throws Exception {
        // Seeds an app in use, appId 20000196, version 1.0.2, the one the expected success line
        // names.
        Install.getDatabaseHelper().getDao(H5AppData.class)
                .executeRaw("INSERT INTO h5appdata (appId, version, useState) VALUES (?, ?, ?)", "20000196", "1.0.2", "1");

        // callbacks is read by reflection; setAccessible lets get work on the field whatever its
        // access modifier.
        Field field = LongLinkSyncService.class.getDeclaredField("callbacks");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, ISyncCallback> callbacks = (Map<String, ISyncCallback>) field.get(LongLinkSyncService.getInstance());
        // Waits up to 5 s (50 × 100 ms) for the start to register the callback; without it, get
        // below returns null and the call throws.
        for (int i = 0; i < 50 && !callbacks.containsKey(SyncService.H5APP_TEST1); i++) {
            Thread.sleep(100);
        }
        SyncMessage message = new SyncMessage();
        message.biz = SyncService.H5APP_TEST1;
        message.userId = "1";
        // userId and msgData set as the sync server would deliver them; the payload item must
        // yield the logged line "0 : hello|".
        message.msgData = "[{\"pl\":\"aGVsbG8=\",\"isB\":\"1\"}]";
        callbacks.get(SyncService.H5APP_TEST1).onReceiveMessage(message);

        // The update finishes off the test thread, so the logs are polled again for up to 5 s
        // before asserting.
        for (int i = 0; i < 50 && !logged("appId= 20000196 , success true"); i++) {
            Thread.sleep(100);
        }
        assertTrue(logged("0 : hello|"));
        assertTrue(logged("appId= 20000196 , success true"));
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
