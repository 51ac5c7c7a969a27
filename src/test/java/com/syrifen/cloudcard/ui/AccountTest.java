package com.syrifen.cloudcard.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.syrifen.cloudcard.Screens;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.biz.rest.MyRestApplication;
import com.syrifen.cloudcard.ui.activity.BindPhoneActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs J9-J16, driven as a user would (type, tap) on the screens that the app's start
 * leads to, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static BackendServer server;
    private Application app;
    private final List<Boolean> loginBroadcasts = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loginBroadcasts.add(intent.getBooleanExtra("result", false));
            }
        }, new IntentFilter(API.LOGIN_ACTION));
    }

    /** J9: home -> me tab -> avatar -> SMS login of a new phone -> set password; the me tab shows the user. */
    @Test
    public void smsLoginOfNewPhoneFromTheMeTab() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Activity home = controller.get();
        tap(home, R.id.tab_me);
        tap(home, R.id.iv_author);
        ShadowActivity.IntentForResult started = nextForResult(home);
        assertEquals(10000, started.requestCode);
        controller.pause();
        Activity login = Screens.open(started.intent);
        next(login);

        tap(login, R.id.tv_get_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        String phone = "13600000009";
        type(login, R.id.et_input_phone, phone);
        tap(login, R.id.tv_get_code);
        waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.et_input_auth_code, "000000");
        tap(login, R.id.go_next);
        assertEquals("未接受协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.cb_tip3)).setChecked(true);
        tap(login, R.id.go_next);
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));

        type(login, R.id.et_input_auth_code, server.smsCode(phone));
        tap(login, R.id.go_next);
        waitFor(login::isFinishing);
        assertEquals(10001, shadowOf(login).getResultCode());
        Intent setPassword = next(login);
        assertEquals(SetPasswordActivity.class.getName(), setPassword.getComponent().getClassName());
        assertEquals(phone, setPassword.getStringExtra("phone"));
        assertFalse(setPassword.getStringExtra("code").isEmpty());
        waitFor(() -> loginBroadcasts.contains(true));
        assertTrue(API.getRestApi().isLogin());

        shadowOf(home).receiveResult(started.intent, 10001, null);
        controller.resume();
        assertEquals("136****0009", ((TextView) home.findViewById(R.id.tv_phone)).getText().toString());
    }

    /**
     * The new-user branch: a phone that has a password logs in by SMS without being sent to set
     * one. Its code arrives in the SMS inbox, which the login screen reads into the code field.
     */
    @Test
    public void smsLoginOfKnownUserWithTheCodeFromTheInbox() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        Robolectric.setupContentProvider(Inbox.class, "sms");
        Activity login = openLogin();
        String phone = "13800000000";
        type(login, R.id.et_input_phone, phone);
        sendCode(login, phone);
        Inbox.body = "【通卡联城】您的验证码为" + server.smsCode(phone) + "，5分钟内有效";
        app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox/1"), null);
        ShadowLooper.idleMainLooper();
        assertEquals(server.smsCode(phone), text(login, R.id.et_input_auth_code));

        ((CheckBox) login.findViewById(R.id.cb_tip3)).setChecked(true);
        tap(login, R.id.go_next);
        waitFor(login::isFinishing);
        assertNull(next(login));
        assertEquals(phone, API.getRestApi().getMobile());
    }

    /** The phone's SMS inbox, holding the last message received. */
    public static class Inbox extends ContentProvider {
        static String body;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{body, 1, "106900000000", null, System.currentTimeMillis(), 1});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The code's rules: one send a minute (the label counts down), a resent code replaces the old one, a code lasts five minutes. */
    @Test
    public void codeCountdownResendAndExpiry() throws Exception {
        Activity login = openLogin();
        String phone = "13800000000";
        type(login, R.id.et_input_phone, phone);
        ((CheckBox) login.findViewById(R.id.cb_tip3)).setChecked(true);
        tap(login, R.id.tv_get_code);
        waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        String first = server.smsCode(phone);
        tap(login, R.id.tv_get_code);
        assertEquals("请60秒后再试", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("(59)", text(login, R.id.tv_get_code));
        ShadowLooper.idleMainLooper(55, TimeUnit.SECONDS);
        assertTrue(text(login, R.id.tv_get_code).startsWith("("));
        tap(login, R.id.tv_get_code);
        assertEquals(first, server.smsCode(phone));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("获取验证码", text(login, R.id.tv_get_code));

        tap(login, R.id.tv_get_code);
        waitFor(() -> !first.equals(server.smsCode(phone)));
        type(login, R.id.et_input_auth_code, first);
        tap(login, R.id.go_next);
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));

        server.pass(301);
        int toasts = ShadowToast.shownToastCount();
        type(login, R.id.et_input_auth_code, server.smsCode(phone));
        tap(login, R.id.go_next);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        sendCode(login, phone);
        type(login, R.id.et_input_auth_code, server.smsCode(phone));
        tap(login, R.id.go_next);
        waitFor(login::isFinishing);
        assertTrue(API.getRestApi().isLogin());
    }

    /** J10: password login, the eye showing the password, a wrong password refused. */
    @Test
    public void passwordLogin() throws Exception {
        Activity login = openLogin();
        tap(login, R.id.ll_alipay_login);
        assertEquals("密码登录", text(login, R.id.tv_title));
        type(login, R.id.et_input_phone, "13800000000");
        type(login, R.id.et_input_password, "654321");
        ((CheckBox) login.findViewById(R.id.cb_tip3)).setChecked(true);
        EditText password = login.findViewById(R.id.et_input_password);
        tap(login, R.id.rl_eyes);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        tap(login, R.id.rl_eyes);
        assertNotEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        tap(login, R.id.go_next);
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        type(login, R.id.et_input_password, "123456");
        tap(login, R.id.go_next);
        waitFor(login::isFinishing);
        assertEquals(10001, shadowOf(login).getResultCode());
        waitFor(() -> loginBroadcasts.contains(true));
    }

    /** J11: the first password of a new phone: unequal ones refused, equal ones set; it then logs in. */
    @Test
    public void setPasswordAfterFirstLogin() throws Exception {
        String phone = "13600000011";
        Activity login = smsLogin(phone);
        Activity set = Screens.open(next(login));
        type(set, R.id.et_input_password1, "abc123");
        type(set, R.id.et_input_password2, "abc124");
        tap(set, R.id.go_next);
        assertEquals("两次密码输入不匹配", ShadowToast.getTextOfLatestToast());
        type(set, R.id.et_input_password2, "abc123");
        tap(set, R.id.go_next);
        waitFor(set::isFinishing);
        assertEquals("设置密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(passwordWorks(phone, "abc123"));

        Activity skipped = Screens.open(next(smsLogin("13600000012")));
        tap(skipped, R.id.tv_skip);
        assertTrue(skipped.isFinishing());
    }

    /** J12: forgot password from the login screen, the phone typed; the new password logs in. */
    @Test
    public void forgotPassword() throws Exception {
        String phone = "13600000014";
        smsLogin(phone);
        Activity login = openLogin();
        tap(login, R.id.ll_alipay_login);
        tap(login, R.id.layout_forget_password);
        Activity forget = Screens.open(next(login));
        assertTrue(forget instanceof ForgetPasswordActivity);
        type(forget, R.id.et_input_phone, phone);
        resetPassword(forget, phone, "new123");
        assertTrue(passwordWorks(phone, "new123"));
    }

    /** J12, J15: settings -> change password (the phone given) when logged in, login when not. */
    @Test
    public void changePasswordFromSettings() throws Exception {
        Activity setting = Screens.open(new Intent(app, SettingActivity.class));
        tap(setting, R.id.layout_item_password);
        assertEquals(LoginActivity.class.getName(), nextForResult(setting).intent.getComponent().getClassName());

        String phone = "13900000000";
        assertTrue(passwordWorks(phone, "654321"));
        setting = Screens.open(new Intent(app, SettingActivity.class));
        tap(setting, R.id.layout_item_password);
        Activity change = Screens.open(next(setting));
        assertEquals(phone, text(change, R.id.et_input_phone));
        assertFalse(change.findViewById(R.id.et_input_phone).isEnabled());
        resetPassword(change, phone, "chg123");
        assertTrue(passwordWorks(phone, "chg123"));
    }

    /** J13: Alipay login of an account with no phone -> bind a phone -> logged in; the caller hears it. */
    @Test
    public void alipayLoginBindsAPhone() throws Exception {
        Activity login = openLogin();
        tap(login, R.id.ll_mima_login);
        ShadowActivity.IntentForResult started = nextForResult(login);
        assertEquals(1001, started.requestCode);
        assertEquals(BindPhoneActivity.class.getName(), started.intent.getComponent().getClassName());
        assertNotNull(started.intent.getStringExtra("bind_code"));

        Activity bind = Screens.open(started.intent);
        String phone = "13600000013";
        type(bind, R.id.et_input_phone, phone);
        sendCode(bind, phone);
        type(bind, R.id.et_input_auth_code, server.smsCode(phone));
        tap(bind, R.id.go_next);
        waitFor(bind::isFinishing);
        assertEquals(10001, shadowOf(bind).getResultCode());
        waitFor(() -> loginBroadcasts.contains(true));
        assertEquals(phone, API.getRestApi().getMobile());

        shadowOf(login).receiveResult(started.intent, 10001, null);
        assertTrue(login.isFinishing());
        assertEquals(10001, shadowOf(login).getResultCode());
    }

    /** J14: the terms link opens the contact URL in the H5 container. */
    @Test
    public void termsLinkOpensTheH5Page() throws Exception {
        Activity login = openLogin();
        tap(login, R.id.tv_tip3);
        Intent page = next(login);
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(API.getContactUrl(), page.getStringExtra("url"));
    }

    /** J15: the cache size and clearing it, about, and log out (session gone, login opens, me tab empty). */
    @Test
    public void settingsCacheAboutAndLogout() throws Exception {
        assertTrue(passwordWorks("13800000000", "123456"));
        java.io.File cached = new java.io.File(app.getCacheDir(), "page.tmp");
        java.nio.file.Files.write(cached.toPath(), new byte[2048]);
        SharedPreferences qrCodes = app.getSharedPreferences("QR_CODE", 0);
        qrCodes.edit().putString("CardDetail", "{\"cardNo\":\"1\"}").commit();
        Activity setting = Screens.open(new Intent(app, SettingActivity.class));
        assertNotEquals("0KB", text(setting, R.id.tv_cache_count));
        tap(setting, R.id.layout_item_feedback);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertFalse(cached.exists());
        assertEquals("0KB", text(setting, R.id.tv_cache_count));

        tap(setting, R.id.layout_item_about);
        assertEquals(AboutActivity.class.getName(), next(setting).getComponent().getClassName());

        tap(setting, R.id.btn_logout);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(setting.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextForResult(setting).intent.getComponent().getClassName());
        waitFor(() -> !API.getRestApi().isLogin());
        assertEquals("", MyRestApplication.getInstance().getSharedPreferences().getString("access_token", ""));
        waitFor(() -> "".equals(qrCodes.getString("CardDetail", null)));
        Activity home = Screens.open(new Intent(app, HomeActivity.class));
        tap(home, R.id.tab_me);
        assertEquals("", text(home, R.id.tv_phone));
    }

    /** J16: about shows name, version and icon; a tap checks the version: older -> the dialog, equal -> latest. */
    @Test
    public void aboutChecksForUpgrade() throws Exception {
        Activity about = Screens.open(new Intent(app, AboutActivity.class));
        assertEquals("V1.0.0", text(about, R.id.tv_version));
        assertFalse(text(about, R.id.tv_app_name).isEmpty());
        assertNotNull(((ImageView) about.findViewById(R.id.iv_app_ico)).getDrawable());

        ShadowLog.clear();
        tap(about, R.id.tv_version);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "有新版本".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下次再说", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("UpdateServices").stream().anyMatch(l -> l.msg.startsWith("update 1.1.0 from http://127.0.0.1:18080/")));

        tap(about, R.id.tv_version);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(about.isFinishing());
    }

    /** A frozen account's login: the server's 403 reaches home, which shows its message out of service. */
    @Test
    public void frozenAccountLoginShowsOutOfService() throws Exception {
        Activity home = Screens.open(new Intent(app, HomeActivity.class));
        assertFalse(passwordWorks("13700000000", "111111"));
        Activity screen = Screens.until(home, a -> a instanceof OutOfServiceActivity);
        assertTrue(Screens.texts(screen).contains("账号已冻结，请联系客服"));
    }

    // ---- the user's steps ----

    private Activity openLogin() throws Exception {
        Activity caller = Screens.open(new Intent(app, HomeActivity.class));
        ActivityRouter.startLogin(caller);
        Activity login = Screens.open(nextForResult(caller).intent);
        next(login);
        return login;
    }

    /** Logs the phone in with the SMS code the server "sent" it; returns the finished login screen. */
    private Activity smsLogin(String phone) throws Exception {
        Activity login = openLogin();
        type(login, R.id.et_input_phone, phone);
        sendCode(login, phone);
        type(login, R.id.et_input_auth_code, server.smsCode(phone));
        ((CheckBox) login.findViewById(R.id.cb_tip3)).setChecked(true);
        tap(login, R.id.go_next);
        waitFor(login::isFinishing);
        return login;
    }

    /** Code, check, new password twice, reset, on a ChangePasswordActivity whose phone is filled in. */
    private void resetPassword(Activity screen, String phone, String password) throws Exception {
        sendCode(screen, phone);
        type(screen, R.id.et_input_auth_code, server.smsCode(phone));
        tap(screen, R.id.go_next);
        waitFor(() -> screen.findViewById(R.id.et_input_password1) != null);
        type(screen, R.id.et_input_password1, password);
        type(screen, R.id.et_input_password2, password);
        tap(screen, R.id.go_next);
        waitFor(screen::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
    }

    /** Taps "get code" and waits for the server to "send" a new one. */
    private static void sendCode(Activity screen, String phone) throws InterruptedException {
        String before = server.smsCode(phone);
        tap(screen, R.id.tv_get_code);
        waitFor(() -> server.smsCode(phone) != null && !server.smsCode(phone).equals(before));
    }

    /** Logs in with the password through the app's own RestApi. */
    private static boolean passwordWorks(String phone, String password) {
        com.alibaba.fastjson.JSONObject body = new com.alibaba.fastjson.JSONObject();
        body.put("username", phone);
        body.put("password", password);
        return "SUCCESS".equals(API.getRestApi().login(body));
    }

    /** The next screen the activity started, past the system's permission requests; null if none. */
    private static Intent next(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    private static ShadowActivity.IntentForResult nextForResult(Activity activity) throws InterruptedException {
        waitFor(() -> {
            ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
            if (started != null && started.intent.getComponent() == null) {
                shadowOf(activity).getNextStartedActivityForResult();
            }
            return started != null && started.intent.getComponent() != null;
        });
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(activity.getResources().getResourceEntryName(id), view);
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    private static void tapText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            assertTrue(root.performClick());
            ShadowLooper.idleMainLooper();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (Screens.texts(((ViewGroup) root).getChildAt(i)).contains(text)) {
                    tapText(((ViewGroup) root).getChildAt(i), text);
                    return;
                }
            }
        }
        throw new AssertionError("no " + text);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the background work has shown its result. */
    private static void waitFor(BooleanSupplier shown) throws InterruptedException {
        for (int i = 0; i < 400 && !shown.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(shown.getAsBoolean());
    }
}
