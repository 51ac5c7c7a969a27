/*
 * Checks how RecvMsgIntentService turns a push broadcast into a notification. Each case builds an
 * intent whose action is prefixed with the package name and carries the message JSON under
 * push_msgdata, then runs the service synchronously. It then reads the posted notification back
 * through Robolectric's NotificationManager shadow. The helper notified returns the intent wrapped
 * by that notification's content PendingIntent. The first test checks which activity that intent
 * targets, and for the H5 case opens it and checks the page the WebView loaded.
 */
package com.syrifen.cloudcard.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.syrifen.cloudcard.Screens;
import com.syrifen.cloudcard.ui.activity.H5WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecvMsgIntentServiceTest {
    /**
     * Application context shared by both tests; it gives the package name for the action and the
     * notification manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A push message posts a notification that opens messages, notices or the H5 page of its url, by its redirect_type; a later push opens its own url. */
    @Test
    public void pushMessageOpensTheScreenOfItsRedirectType() throws Exception {
        // Redirect types "1" and "2" are told apart only by the class name of the component that
        // the saved intent targets.
        assertEquals(MessageCenterActivity.class.getName(), notified("1").getComponent().getClassName());
        assertEquals(NoticeCenterActivity.class.getName(), notified("2").getComponent().getClassName());
        Intent page = notified("3");
        assertEquals(H5WebviewActivity.class.getName(), page.getComponent().getClassName());
        // The notification's intent is opened as a real activity, so the check covers the url the
        // page actually loads and not just the extra.
        Activity h5 = Screens.open(page);
        // The WebView is expected to be the first child of the h5_container group; the casts fail
        // if that layout changes.
        WebView webView = (WebView) ((ViewGroup) h5.findViewById(R.id.h5_container)).getChildAt(0);
        assertEquals("http://127.0.0.1:18080/h5/notice.html?appId=3", shadowOf(webView).getLastLoadedUrl());
        // The url names its redirect type, so appId=4 here rather than 3 shows that this intent
        // carries this push's own url.
        assertEquals("http://127.0.0.1:18080/h5/notice.html?appId=4", notified("4").getStringExtra("url"));
    }

    /** A push that doesn't say whether it is silent is shown. */
    @Test
    public void pushMessageWithoutSilentIsShown() {
        // Unlike notified, the JSON has no silent key at all; params is itself a JSON string
        // nested inside, which is why its quotes are escaped twice.
        Intent message = new Intent(app.getPackageName() + ".push.action.MESSAGE_RECEIVED").putExtra("push_msgdata",
                "{\"title\":\"Notice\",\"content\":\"Line 7 is back\",\"params\":\"{\\\"redirect_type\\\":\\\"2\\\"}\"}");
        // handleIntent runs the service's work on the test thread, so the notification is already
        // posted when the next line reads it.
        Robolectric.buildIntentService(RecvMsgIntentService.class, message).handleIntent();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Line 7 is back", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText());
    }

    /** The intent of the notification that the push message with this redirect_type (and a url that names it) posts. */
    private Intent notified(String redirectType) {
        // Putting the redirect type into the url's appId gives every call a different url that the
        // caller can match.
        Intent message = new Intent(app.getPackageName() + ".push.action.MESSAGE_RECEIVED").putExtra("push_msgdata",
                "{\"silent\":false,\"title\":\"Notice\",\"content\":\"Line 5 runs late\",\"params\":\"{\\\"redirect_type\\\":\\\""
                        + redirectType + "\\\"}\",\"url\":\"http://127.0.0.1:18080/h5/notice.html?appId=" + redirectType + "\"}");
        Robolectric.buildIntentService(RecvMsgIntentService.class, message).handleIntent();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Line 5 runs late", shadowOf(notification).getContentText());
        // Robolectric's PendingIntent shadow keeps the intent it was made from, so the target and
        // extras can be read without sending it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }
}
