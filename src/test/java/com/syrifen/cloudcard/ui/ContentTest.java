/*
 * Robolectric tests that drive the app's content screens through its own activities, against a
 * local backend on port 18080 that is started once for the whole class. Each test reaches its
 * screen through the Screens helpers, then acts on views with performClick, synthetic MotionEvents
 * or scroll calls. Because data arrives from background requests, the tests pump the main looper
 * with idle and poll with until before asserting. Activities a screen starts are read back from
 * the shadow application's queue of started intents: started removes one per call, so each launch
 * must be consumed in order, or a later check reads the wrong intent. Users are logged in or
 * created directly through the REST API rather than through the login screens.
 */
package com.syrifen.cloudcard.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrifen.cloudcard.Screens;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.RestApi;
import com.syrifen.cloudcard.api.json.Message;
import com.syrifen.cloudcard.ui.activity.FeedRecordActivity;
import com.syrifen.qrcode.api.QrCodeService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The content screens, each reached from the app's start as a user would, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    /**
     * One backend instance shared by every test; set in startServer and read by newUser to fetch
     * the SMS code it issued.
     */
    static BackendServer server;

    @BeforeClass
    public static void startServer() {
        // The port must match the one hard-coded in server(), or the expected URLs would differ
        // from those the app opens.
        server = BackendServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after the last test, so all tests see the same running server.
        server.stop();
    }

    /** The city's apps by type; a tap opens the H5 page, the native micro-app or the H5 app. */
    @Test
    public void appCenterGroupsAppsByTypeAndOpensThem() throws Exception {
        Activity center = Screens.tap(Screens.home("320500", "苏州市"), "更多", 300);
        final ViewGroup groups = center.findViewById(R.id.layout_app);
        // The app groups load in the background, so the test waits for both groups before reading
        // their texts.
        until(() -> groups.getChildCount() == 2);
        assertEquals(Arrays.asList("出行服务", "实时公交", "地铁线路", "网点地图"), Screens.texts(groups.getChildAt(0)));
        assertEquals(Arrays.asList("生活服务", "客服中心", "失物招领", "违章查询", "城市服务"), Screens.texts(groups.getChildAt(1)));
        // click climbs to the nearest clickable ancestor of the label; each click is followed by
        // exactly one started() so the queue stays in step.
        click(groups, "实时公交");
        assertEquals(server("/h5/app.html?appid=20000101"), startedUrl());
        click(groups, "城市服务");
        assertEquals(server("/h5/app.html?appid=20000201"), startedUrl());
        click(groups, "网点地图");
        // The native micro-app is launched by activity class, not by a url extra, so the component
        // is checked instead.
        assertEquals("com.syrifen.mobile.amap.ui.MapActivity", started().getComponent().getClassName());
    }

    /** Live results while typing; a result opens and is kept as a history tag, newest first, 10 at most; clear. */
    @Test
    public void searchShowsResultsAndKeepsTenNewestSearches() throws Exception {
        Activity home = Screens.home("330100", "杭州市");
        Activity search = searchFrom(home);
        EditText box = search.findViewById(R.id.et_search);
        ListView results = search.findViewById(R.id.list_view);
        // Waits until the search API answers for this text, so the typed keys below find results
        // instead of racing the first load.
        until(() -> !API.getResourceApi().getAppListByText("公交").isEmpty());
        // Eleven keys, one more than the ten the history keeps, so the first key must drop out.
        List<String> keys = Arrays.asList("公", "交", "地", "铁", "车", "充", "值", "乘", "记", "失", "客");
        for (String key : keys) {
            box.setText(key);
            idle();
            // Opening the first result is what stores the key in the history; started() then
            // removes that launch from the queue.
            results.getChildAt(0).performClick();
            started();
        }
        box.setText("公交");
        idle();
        assertEquals(Arrays.asList("实时公交"), Screens.texts(results));
        box.setText("火星");
        idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_result).getVisibility());
        box.setText("");
        idle();
        // Clearing the box hides the no-result view again rather than leaving it from the previous
        // query.
        assertEquals(View.GONE, search.findViewById(R.id.no_result).getVisibility());

        // The screen is finished and a fresh one opened, so the tags below must come from stored
        // history, not from the old screen's memory.
        search.finish();
        search = searchFrom(Screens.follow(search, 200));
        View tags = search.findViewById(R.id.tag_group);
        // Worked example: keys at indexes 1 to 10 (from "交" to "客") survive and "公" at index 0 is
        // dropped as oldest; reversing gives "客" first, matching newest first.
        List<String> newest = new ArrayList<>(keys.subList(1, 11));
        Collections.reverse(newest);
        assertEquals(newest, Screens.texts(tags));
        // Deleting the history must empty the history area at once.
        search.findViewById(R.id.iv_delete).performClick();
        assertTrue(Screens.texts(search.findViewById(R.id.layout_history)).isEmpty());
        search.finish();
        // Reopening again proves the clear was stored, not just hidden.
        search = searchFrom(Screens.follow(search, 200));
        assertTrue(Screens.texts(search.findViewById(R.id.layout_history)).isEmpty());
    }

    /** The city's notices, newest first; pulling up shows ten more; a tap opens the notice's page. */
    @Test
    public void noticeCenterListsLoadsMoreAndOpensDetail() throws Exception {
        Activity home = Screens.home("610300", "宝鸡市");
        home.findViewById(R.id.layout_gonggao).performClick();
        Activity center = Screens.follow(home, 300);
        final PullToRefreshListView pull = find(center.getWindow().getDecorView(), PullToRefreshListView.class);
        final ListView list = pull.getRefreshableView();
        // The first page holds ten notices; the adapter items are Message objects, so getMsg reads
        // the title.
        until(() -> list.getAdapter().getCount() == 10);
        assertEquals("乘车码八折优惠活动", ((Message) list.getAdapter().getItem(0)).getMsg());
        // Selecting the last row puts the list at its end, so an upward pull triggers loading more
        // instead of refresh.
        list.setSelection(9);
        idle();
        // A negative dy drags upward; drag starts such a gesture low in the view at y 600.
        drag(pull, -400);
        // The second request brings the count from 10 to 11, and the refresh flag must clear
        // before rows are tapped.
        until(() -> list.getAdapter().getCount() == 11 && !pull.isRefreshing());
        list.setSelection(0);
        idle();
        list.getChildAt(0).performClick();
        // The detail url is the notice base url with the notice id "N1" appended.
        assertEquals(API.getNoticeDetailUrl() + "N1", startedUrl());
    }

    /** The user's messages ten a page, more on scrolling to the end, then the end; a row starts collapsed, a tap expands and collapses it. */
    @Test
    public void messageCenterPagesAndExpands() throws Exception {
        login("13900000000", "654321");
        Activity center = meRow("消息");
        final RecyclerView list = center.findViewById(R.id.recyclerView_message);
        // rows leaves out the XRecyclerView header and footer, so this counts messages only.
        until(() -> rows(list) == 10);
        scrollToEnd(list);
        // The second page adds two, giving 12.
        until(() -> rows(list) == 12);
        scrollToEnd(list);
        // A third scroll finds no more data: the app shows a toast and the count stays at 12.
        idle();
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(12, rows(list));

        list.scrollToPosition(0);
        idle();
        // Child 0 is the header row that rows leaves out, so child 1 is the first message.
        TextView content = list.getChildAt(1).findViewById(R.id.tv_message_content);
        // A collapsed row shows two lines; one tap lifts the limit to Integer.MAX_VALUE and a
        // second tap restores two.
        assertEquals(2, content.getMaxLines());
        content.performClick();
        assertEquals(Integer.MAX_VALUE, content.getMaxLines());
        content.performClick();
        assertEquals(2, content.getMaxLines());
    }

    /** A user with no messages sees the empty state. */
    @Test
    public void messageCenterEmptyState() throws Exception {
        // A fresh user made by SMS login has no messages, which is what drives the empty state.
        newUser("13600000020");
        final Activity center = meRow("消息");
        until(() -> center.findViewById(R.id.ll_empty_message).getVisibility() == View.VISIBLE);
        assertTrue(Screens.texts(center.getWindow().getDecorView()).contains("暂时还没有消息哦～"));
    }

    /** Text, type and three photos from the gallery (one viewed, one deleted), compressed, uploaded and submitted. */
    @Test
    public void feedbackWithPhotosIsSubmitted() throws Exception {
        login("13900000000", "654321");
        // The gallery path in the app needs read access to external storage, so it is granted
        // before the pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity feedback = meRow("意见反馈");
        RecyclerView photos = feedback.findViewById(R.id.recyclerView_photo);
        ((EditText) feedback.findViewById(R.id.et_input)).setText("扫码进站偶尔失败");
        feedback.findViewById(R.id.radioButton_error).performClick();
        // The first photo slot is the add button while no photo is chosen.
        photos.getChildAt(0).findViewById(R.id.iv_photo_upload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.picBtn).performClick();
        Intent picker = started();
        // The picker is asked for at most three pictures, the same three the counter later shows
        // as its limit.
        assertEquals(3, picker.getIntExtra("max_select_count", 0));
        ArrayList<String> chosen = new ArrayList<>(Arrays.asList(picture("a"), picture("b"), picture("c")));
        // The picker result is delivered directly with the file paths under "select_result", as
        // the picker would return them.
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        idle();
        assertEquals("(3/3)", ((TextView) feedback.findViewById(R.id.tv_photo_num)).getText().toString());
        assertEquals(3, photos.getAdapter().getItemCount());
        photos.getChildAt(0).findViewById(R.id.iv_photo_upload).performClick();
        // Tapping a chosen photo opens the viewer with that photo's path in the "images" extra.
        assertEquals(chosen.get(0), started().getStringExtra("images"));
        // Deleting the third photo lowers the counter to 2/3 while the adapter still reports three
        // items.
        photos.getChildAt(2).findViewById(R.id.iv_photo_upload_delete).performClick();
        idle();
        assertEquals("(2/3)", ((TextView) feedback.findViewById(R.id.tv_photo_num)).getText().toString());
        assertEquals(3, photos.getAdapter().getItemCount());

        feedback.findViewById(R.id.btn_commit).performClick();
        // Compression, upload and submit run in the background, so the test waits for the next
        // screen to be queued; peek leaves the intent for started().
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(FeedRecordActivity.class.getName(), started().getComponent().getClassName());
        // Reads the first page of this user's feedback records, passing a time one second past now
        // as the second argument, and takes the first record.
        JSONObject mine = JSONObject.parseObject(API.getRestApi().feedRecord(page(1), String.valueOf(System.currentTimeMillis() + 1000)))
                .getJSONArray("list").getJSONObject(0);
        assertEquals("扫码进站偶尔失败", mine.getString("content"));
        assertEquals("程序错误", mine.getString("type"));
        // Only two photo urls are stored because one of the three was deleted before submitting.
        assertEquals(2, mine.getJSONArray("pic_url_list").size());
    }

    /** The feedback's rules: at least 5 characters, at most 100; a refused submit shows the overlay and retries. */
    @Test
    public void feedbackTextLimitsAndRetry() throws Exception {
        login("13800000000", "123456");
        final Activity feedback = meRow("意见反馈");
        EditText input = feedback.findViewById(R.id.et_input);
        input.setText("太短了");
        feedback.findViewById(R.id.btn_commit).performClick();
        // Three characters are below the five-character minimum, so the submit is refused with a
        // toast.
        assertEquals("意见反馈最少5个字！", ShadowToast.getTextOfLatestToast());
        // Worked example: 99 characters plus the two appended would make 101, and the input keeps
        // only 100.
        char[] longText = new char[99];
        Arrays.fill(longText, '好');
        input.setText(new String(longText));
        // Moving the cursor to the end makes the append add at the end of the text.
        input.setSelection(99);
        input.getText().append("多写");
        assertEquals(100, input.getText().length());
        assertEquals("(100/100)", ((TextView) feedback.findViewById(R.id.tv_input_len)).getText().toString());

        input.setText("希望增加夜班公交线路");
        // Logging out makes the next submit fail, which is what shows the result overlay.
        API.getRestApi().logout();
        Thread.sleep(1100);
        feedback.findViewById(R.id.btn_commit).performClick();
        until(() -> feedback.findViewById(R.id.rl_commit_result).getVisibility() == View.VISIBLE);
        assertEquals("重新提交", ((TextView) feedback.findViewById(R.id.tv_commit_again)).getText().toString());
        // Logging back in lets the retry button's submit succeed and open the record screen.
        login("13800000000", "123456");
        feedback.findViewById(R.id.tv_commit_again).performClick();
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(FeedRecordActivity.class.getName(), started().getComponent().getClassName());
    }

    /** The history tab shows the user's feedback with the reply. */
    @Test
    public void feedbackHistoryTab() throws Exception {
        login("13800000000", "123456");
        final Activity feedback = meRow("意见反馈");
        // The second tab holds the feedback history, filled from a background request.
        feedback.findViewById(R.id.layout_item2).performClick();
        idle();
        until(() -> Screens.texts(feedback.findViewById(R.id.framelayout)).contains("系统回复：感谢反馈，新版本已优化乘车码刷新速度。"));
    }

    /** The feedback record lists the user's feedback with its type, reply and photos. */
    @Test
    public void feedRecordShowsReplyAndPhotos() throws Exception {
        login("13800000000", "123456");
        // The record screen is opened from the feedback screen by tapping its text.
        Activity record = Screens.tap(meRow("意见反馈"), "反馈记录", 300);
        final RecyclerView list = record.findViewById(R.id.recyclerView_feed_record);
        until(() -> rows(list) == 1);
        // Child 1 again skips the header row.
        View row = list.getChildAt(1);
        List<String> texts = Screens.texts(row);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("程序错误", "乘车码偶尔刷新很慢，需要等好几秒。", "系统回复：感谢反馈，新版本已优化乘车码刷新速度。")));
        // The record carries one photo, shown in its own nested list.
        assertEquals(1, ((RecyclerView) row.findViewById(R.id.recyclerView_feedRecord_pic)).getAdapter().getItemCount());
    }

    /** Paid orders by month with their headers, ten a page past an unpaid one; the month range; a tap opens the trade. */
    @Test
    public void ordersByMonthPagedAndRanged() throws Exception {
        login("13800000000", "123456");
        Activity orders = meRow("交易记录");
        final RecyclerView list = orders.findViewById(R.id.recyclerView_order);
        // The first page has ten orders, but one is unpaid and not shown, so nine rows appear.
        until(() -> rows(list) == 9);
        scrollToEnd(list);
        // The second page brings two more, giving 11.
        until(() -> rows(list) == 11);
        scrollToEnd(list);
        idle();
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        // A header shows only above the first order of each month, so four headers cover the
        // eleven rows.
        assertEquals(Arrays.asList("2026-12", "2026-11", "2026-10", "2026-09"), headers(list));

        orders.findViewById(R.id.iv_time_chose).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Each wheel is moved back one entry, so both start and end select the earlier month.
        pickPrevious(popup.findViewById(R.id.pickerView_start_month));
        pickPrevious(popup.findViewById(R.id.pickerView_end_month));
        popup.findViewById(R.id.tv_pop_sure).performClick();
        // Narrowed to one month, the list holds two orders under a single header.
        until(() -> rows(list) == 2);
        assertEquals(Arrays.asList("2026-11"), headers(list));

        // Adapter position 0 is the header row, so position 1 is the first order.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_order_item).performClick();
        Activity trade = Screens.open(started());
        List<String> tradeTexts = Screens.texts(trade.getWindow().getDecorView());
        assertTrue(tradeTexts.contains("杭州地铁 1号线"));
        // The -400 cents of the ride show in yuan, as the list shows them.
        assertTrue(tradeTexts.toString(), tradeTexts.contains("-4.00"));
    }

    /** In an alipayinside city, the card package shows the card the user claimed, from the QR service's card detail; a tap opens its detail page. */
    @Test
    public void cardPackageShowsTheClaimedCard() throws Exception {
        // The me tab is opened before the new user logs in, so it comes up before login.
        Activity home = Screens.tap(Screens.home("330100", "杭州市"), "我的", 300);
        newUser("13600000024");
        // The QR service is looked up from the micro-application context by its interface name.
        QrCodeService qr = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(QrCodeService.class.getName());
        assertEquals(QrCodeService.CODE_SUCCESS, qr.busAuth());
        qr.busReceiveCard();
        // After claiming the card the test polls until QR code generation succeeds, so the card is
        // ready before the package loads.
        until(() -> qr.getQRCode(RuntimeEnvironment.getApplication(), QrCodeService.TYPE_QR_IMAGE, false).get("ret").equals(QrCodeService.CODE_SUCCESS));
        // The card number is read from the service so the list is compared with what the service
        // holds.
        String cardNo = qr.getCardDetail().getCardDetail().getCardModels().get(0).getCardNo();
        Activity pack = Screens.tap(home, "我的卡包", 300);
        final RecyclerView cards = pack.findViewById(R.id.recyclerView_card);
        // Both the adapter count and the laid-out child count must be one before the row's texts
        // can be read.
        until(() -> cards.getAdapter().getItemCount() == 1 && cards.getChildCount() == 1);
        assertTrue(Screens.texts(cards).contains(cardNo));
        cards.getChildAt(0).performClick();
        // Only the url prefix is compared, since the user id depends on the newly created user.
        assertTrue(startedUrl().startsWith(server("/h5/card.html?city_code=330100&user_id=")));
    }

    /** From the me tab, a camera picture is cropped, uploaded and becomes the user's avatar. */
    @Test
    public void avatarFromCameraIsCroppedAndUploaded() throws Exception {
        login("13900000000", "654321");
        // Camera and storage permissions plus mounted storage are all needed before the camera
        // choice starts the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity home = Screens.tap(Screens.home("330100", "杭州市"), "我的", 300);
        home.findViewById(R.id.iv_author).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cameraBtn).performClick();
        Intent camera = started();
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The output Uri comes from the app's own content authority, not a plain file path.
        assertEquals("com.syrifen.cloudcard", output.getAuthority());
        // The picture is written where that Uri points, under "images/" in external storage, as
        // the camera would have saved it.
        File shot = new File(android.os.Environment.getExternalStorageDirectory(), "images/" + output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera result carries an empty intent because the picture is already at the output
        // Uri.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent cropIntent = started();
        Activity crop = Screens.open(cropIntent);
        crop.findViewById(R.id.tv_sure).performClick();
        // The crop screen's result is handed back to home by hand, as the system would after the
        // crop finishes.
        shadowOf(home).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // Upload runs in the background; the avatar must end up as a file url on the local server.
        until(() -> API.getRestApi().getAvatar() != null && API.getRestApi().getAvatar().startsWith(server("/tcapp/files/")));
        String avatar = API.getRestApi().getAvatar();
        // The avatar read from user info on the server must equal the one the client holds.
        assertEquals(avatar, API.getRestApi().getuserinfo1(null).getString("avatar"));
    }

    // ---- helpers ----

    static void login(String phone, String password) {
        // Fails the test at once if the server refuses the credentials.
        assertEquals(RestApi.SUCCESS, API.getRestApi().login(json("username", phone, "password", password)));
    }

    /** A new user, logged in with an SMS code. */
    static void newUser(String phone) {
        // The code is read from the server after sending, so sendSMS must come first.
        API.getRestApi().sendSMS(json("mobile", phone, "type", "1"));
        assertEquals(RestApi.SUCCESS, API.getRestApi().login(json("username", phone, "auth_type", "sms", "password", server.smsCode(phone))));
    }

    /** The search screen, opened from the search box of home. */
    static Activity searchFrom(Activity home) throws Exception {
        // Focusing the home search box is what opens the search screen.
        home.findViewById(R.id.et_search).requestFocus();
        return Screens.follow(home, 300);
    }

    /** From the start, home in Hangzhou, then the me tab's row that shows the text. */
    static Activity meRow(String row) throws Exception {
        // Every me-tab test starts from Hangzhou home, then the me tab, then the row with that
        // text.
        return Screens.tap(Screens.tap(Screens.home("330100", "杭州市"), "我的", 300), row, 300);
    }

    /**
     * Takes alternating keys and values: each key must be a String, an odd count throws on the
     * missing value, and a repeated key keeps the last value.
     */
    static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /**
     * Builds the full url the app should open for a server path, on the port used in startServer.
     */
    static String server(String path) {
        return "http://127.0.0.1:18080" + path;
    }

    /** Runs the main looper until the condition holds, while the screen's background work runs. */
    static void until(Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds of idle plus 20 ms sleep, at least about six seconds, then one final
        // check that fails without a message.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    static void idle() {
        // Runs the tasks queued on the main looper, so posted UI updates take effect before the
        // next assertion.
        ShadowLooper.idleMainLooper();
    }

    static Intent started() {
        // Removes the intent from the queue, so two calls return two different launches; an empty
        // queue fails the test.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(intent != null);
        return intent;
    }

    static String startedUrl() {
        // Screens that open a web page pass its address in the "url" extra.
        return started().getStringExtra("url");
    }

    /** Taps the view below the root that shows the text. */
    static void click(View root, String text) {
        // The label itself is often not clickable, so the walk goes up to the first parent with a
        // click listener.
        View view = withText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Depth-first in child order, returning the first view whose whole text equals the given text,
     * or null if none.
     */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first like withText, with the root itself checked first; returns the first view of the
     * type, or null.
     */
    static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger pulling the view by dy pixels (down when positive). */
    static void drag(View view, float dy) {
        // An upward drag starts low at y 600 and a downward one high at y 10, so the finger stays
        // in the view; the move comes in two steps, half then full.
        float y = dy > 0 ? 10 : 600;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    /** The list scrolled to its last row and come to rest, as after a fling. */
    static void scrollToEnd(RecyclerView list) {
        // The last adapter item is the footer; scrollToPosition gives no fling, so the idle scroll
        // state is delivered by hand.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** The month headers shown over the order rows, top to bottom. */
    static List<String> headers(RecyclerView list) {
        List<String> headers = new ArrayList<>();
        // Positions run from 1 to rows inclusive, skipping header and footer; each is scrolled
        // into view so its holder exists. With 11 rows that is positions 1 to 11.
        for (int p = 1; p <= rows(list); p++) {
            list.scrollToPosition(p);
            idle();
            View row = list.findViewHolderForAdapterPosition(p).itemView;
            if (row.findViewById(R.id.ll_head_title).getVisibility() == View.VISIBLE) {
                headers.add(((TextView) row.findViewById(R.id.tv_head_title)).getText().toString());
            }
        }
        return headers;
    }

    /** A finger moving the picker's wheel down by one row, which selects the entry before. */
    static void pickPrevious(View picker) {
        // A row is a fifth of the picker's height, or 40 dp if not yet laid out; moving 0.8 of a
        // row down selects the entry before. With height 200, a row is 40 and the move is 32 px.
        float row = picker.getHeight() > 0 ? picker.getHeight() / 5f : 40 * picker.getResources().getDisplayMetrics().density;
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10 + row * 0.8f, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 10 + row * 0.8f, 0));
    }

    /** A picture file in the gallery. */
    static String picture(String name) throws Exception {
        // Writes a 64 by 48 PNG in the app's external files folder and returns its absolute path
        // for the picker result.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Query for one page of ten records, the page size the screens use.
     */
    static Map<String, String> page(int page) {
        Map<String, String> q = new HashMap<>();
        q.put("size", "10");
        q.put("page", String.valueOf(page));
        return q;
    }

    /** The rows of an XRecyclerView's own adapter: its header and footer rows left out. */
    static int rows(RecyclerView list) {
        // Subtracts the header and footer rows: an adapter of 12 items holds 10 rows.
        return list.getAdapter().getItemCount() - 2;
    }
}
