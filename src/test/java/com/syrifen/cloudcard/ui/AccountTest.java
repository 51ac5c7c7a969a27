/*
 * Drives the account screens through their views against a BackendServer started before each test
 * and stopped after it. Each test enters through Screens.home or the me tab, types into fields,
 * taps views and reads the code the server issued with server.smsCode. A LocalBroadcastManager
 * receiver records the result extra of every LOGIN_ACTION broadcast, so a test can check that a
 * login or a cancel was announced. Background work is awaited with waitFor, which idles the main
 * looper between sleeps; the private helpers at the end chain these steps into whole flows.
 */
package com.syrifen.cloudcard.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import com.syrifen.cloudcard.Rows;
import com.syrifen.cloudcard.Screens;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.mpaas.UpgradeServiceApi;
import com.syrifen.cloudcard.biz.rest.MyRestApplication;
import com.syrifen.cloudcard.ui.activity.BindPhoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login, passwords, settings and about, driven as a user would (type, tap) on the screens that
 * the app's start leads to, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Static so that the static helpers sendCode and smsLogin can read codes; setUp assigns a new
     * server each test.
     */
    private static BackendServer server;
    private Application app;
    /**
     * One entry per LOGIN_ACTION broadcast, true or false from its result extra, in arrival order;
     * each test instance has its own list.
     */
    private final List<Boolean> loginBroadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        // Started for each test and stopped in stopServer after it.
        server = BackendServer.start(18080);
        app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loginBroadcasts.add(intent.getBooleanExtra("result", false));
            }
        }, new IntentFilter(API.LOGIN_ACTION));
    }

    /** The start -> home -> me tab -> avatar -> SMS login of a new phone -> set password (skipped) -> the me tab shows the user. */
    @Test
    public void smsLoginOfNewPhoneFromTheMeTab() throws Exception {
        Activity home = openMeTab();
        tap(home, R.id.iv_author);
        // The avatar starts login for a result with request code 10000; nextForResult passes over
        // started intents that have no component.
        assertEquals(10000, nextForResult(home).requestCode);
        Activity login = Screens.follow(home, 300);
        assertTrue(login instanceof LoginActivity);

        // With the phone field empty the tap is refused with a toast, before any request.
        tap(login, R.id.tv_get_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        String phone = "13600000009";
        type(login, R.id.et_input_phone, phone);
        tap(login, R.id.tv_get_code);
        // Sending goes to the server in the background, so the toast is polled for.
        waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.et_input_auth_code, "000000");
        tap(login, R.id.go_next);
        // With a phone and a code typed but the terms box unchecked, login is refused with a
        // toast.
        assertEquals("未接受协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.cb_tip3)).setChecked(true);
        tap(login, R.id.go_next);
        // "000000" is not the code issued, so the server refuses it.
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));

        type(login, R.id.et_input_auth_code, server.smsCode(phone));
        tap(login, R.id.go_next);
        waitFor(login::isFinishing);
        // 10001 is the result this login screen sets on success, the same code passwordLogin and
        // the bind screen give.
        assertEquals(10001, shadowOf(login).getResultCode());
        waitFor(() -> loginBroadcasts.contains(true));
        assertTrue(API.getRestApi().isLogin());
        // A new phone is sent on to set a password, with the phone and a non-empty code as extras.
        Activity set = Screens.follow(login, 300);
        assertTrue(set instanceof SetPasswordActivity);
        assertEquals(phone, set.getIntent().getStringExtra("phone"));
        assertFalse(set.getIntent().getStringExtra("code").isEmpty());

        tap(set, R.id.tv_skip);
        // Skipping returns to the same home instance, whose me tab now shows the phone masked:
        // first three and last four digits kept.
        assertSame(home, Screens.follow(set, 300));
        assertEquals("136****0009", text(home, R.id.tv_phone));
    }

    /**
     * The new-user branch: a phone that has a password logs in by SMS without being sent to set
     * one. Its code arrives in the SMS inbox, which the login screen reads into the code field.
     */
    @Test
    public void smsLoginOfKnownUserWithTheCodeFromTheInbox() throws Exception {
        // READ_SMS is granted and Rows serves authority "sms", so the login screen's inbox queries
        // get the rows set below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        Robolectric.setupContentProvider(Rows.class, "sms");
        Activity login = fromMeTab(R.id.iv_author, LoginActivity.class);
        String phone = "13800000000";
        type(login, R.id.et_input_phone, phone);
        sendCode(login, phone);
        // One inbox row whose text holds the issued code.
        Rows.rows = new Object[][]{{"【通卡联城】您的验证码为" + server.smsCode(phone) + "，5分钟内有效", 1, "106900000000", null, System.currentTimeMillis(), 1}};
        // A change notice on an inbox URI wakes the screen's observer; idling the looper lets it
        // read the row and fill the code field.
        app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox/1"), null);
        ShadowLooper.idleMainLooper();
        assertEquals(server.smsCode(phone), text(login, R.id.et_input_auth_code));

        ((CheckBox) login.findViewById(R.id.cb_tip3)).setChecked(true);
        tap(login, R.id.go_next);
        waitFor(login::isFinishing);
        // A phone that already has a password goes straight back to home, with no set-password
        // screen.
        Activity home = Screens.follow(login, 300);
        assertTrue(home instanceof HomeActivity);
        assertEquals("138****0000", text(home, R.id.tv_phone));
    }

    /** The code's rules: one send a minute (the label counts down), a resent code replaces the old one, a code lasts five minutes. */
    @Test
    public void codeCountdownResendAndExpiry() throws Exception {
        Activity login = fromMeTab(R.id.iv_author, LoginActivity.class);
        String phone = "13800000000";
        type(login, R.id.et_input_phone, phone);
        ((CheckBox) login.findViewById(R.id.cb_tip3)).setChecked(true);
        tap(login, R.id.tv_get_code);
        waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        String first = server.smsCode(phone);
        tap(login, R.id.tv_get_code);
        // A second tap within the minute is refused with a toast and sends nothing.
        assertEquals("请60秒后再试", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second after the send the label reads (59).
        assertEquals("(59)", text(login, R.id.tv_get_code));
        // 1 + 55 = 56 s elapsed, still under 60, so the label still counts down and the tap below
        // leaves the server's code unchanged.
        ShadowLooper.idleMainLooper(55, TimeUnit.SECONDS);
        assertTrue(text(login, R.id.tv_get_code).startsWith("("));
        tap(login, R.id.tv_get_code);
        assertEquals(first, server.smsCode(phone));
        // 56 + 5 = 61 s, past the minute, so the label is back to its idle text.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("获取验证码", text(login, R.id.tv_get_code));

        sendCode(login, phone);
        // The resend replaced the first code, which is now refused.
        type(login, R.id.et_input_auth_code, first);
        tap(login, R.id.go_next);
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));

        // After server.pass(301), the code just issued is refused as well.
        server.pass(301);
        // The count is taken because the expected toast has the same text as the last one; only a
        // rise in the count shows a new answer.
        int toasts = ShadowToast.shownToastCount();
        type(login, R.id.et_input_auth_code, server.smsCode(phone));
        tap(login, R.id.go_next);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        // Lets the resend minute run out so sendCode below can get a new code.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        sendCode(login, phone);
        type(login, R.id.et_input_auth_code, server.smsCode(phone));
        tap(login, R.id.go_next);
        waitFor(login::isFinishing);
        assertTrue(API.getRestApi().isLogin());
    }

    /** Password login, the eye showing the password, a wrong password refused; home's me tab shows the user. */
    @Test
    public void passwordLogin() throws Exception {
        Activity login = fromMeTab(R.id.iv_author, LoginActivity.class);
        // Tapping ll_alipay_login switches the screen to the password form, as its title shows.
        tap(login, R.id.ll_alipay_login);
        assertEquals("密码登录", text(login, R.id.tv_title));
        EditText password = login.findViewById(R.id.et_input_password);
        tap(login, R.id.rl_eyes);
        // The eye makes the password visible; a second tap turns it back to another input type.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        tap(login, R.id.rl_eyes);
        assertNotEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        type(login, R.id.et_input_phone, "13800000000");
        type(login, R.id.et_input_password, "654321");
        ((CheckBox) login.findViewById(R.id.cb_tip3)).setChecked(true);
        tap(login, R.id.go_next);
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused password leaves the login screen open for another try.
        assertFalse(login.isFinishing());

        Activity home = passwordLogin(login, "13800000000", "123456");
        assertTrue(home instanceof HomeActivity);
        assertEquals("138****0000", text(home, R.id.tv_phone));
        waitFor(() -> loginBroadcasts.contains(true));
    }

    /** The first password of a new phone: unequal ones refused, equal ones set; it then logs in. */
    @Test
    public void setPasswordAfterFirstLogin() throws Exception {
        String phone = "13600000011";
        // A new phone's SMS login leads on to SetPasswordActivity.
        Activity set = Screens.follow(smsLogin(phone), 300);
        assertTrue(set instanceof SetPasswordActivity);
        type(set, R.id.et_input_password1, "abc123");
        type(set, R.id.et_input_password2, "abc124");
        tap(set, R.id.go_next);
        // Unequal passwords are refused on the screen with a toast; the second field is then
        // retyped.
        assertEquals("两次密码输入不匹配", ShadowToast.getTextOfLatestToast());
        type(set, R.id.et_input_password2, "abc123");
        tap(set, R.id.go_next);
        waitFor(set::isFinishing);
        assertEquals("设置密码成功", ShadowToast.getTextOfLatestToast());
        // Checked through the app's RestApi, not the screen.
        assertTrue(passwordWorks(phone, "abc123"));
    }

    /** Forgot password from the login screen, the phone typed; the new password logs in there. */
    @Test
    public void forgotPassword() throws Exception {
        Activity login = fromMeTab(R.id.iv_author, LoginActivity.class);
        tap(login, R.id.ll_alipay_login);
        tap(login, R.id.layout_forget_password);
        Activity forget = Screens.follow(login, 300);
        assertTrue(forget instanceof ForgetPasswordActivity);
        String phone = "13800000000";
        type(forget, R.id.et_input_phone, phone);
        // The forget screen runs the same code-then-passwords form that resetPassword drives.
        resetPassword(forget, phone, "new123");
        // Finishing returns to the same login instance, which is still on its password form.
        assertSame(login, Screens.follow(forget, 300));
        assertTrue(passwordLogin(login, phone, "new123") instanceof HomeActivity);
    }

    /** Settings -> change password: login first when logged out, then the phone given. */
    @Test
    public void changePasswordFromSettings() throws Exception {
        Activity setting = fromMeTab(R.id.layout_item_setup, SettingActivity.class);
        // Logged out, the password row opens login first.
        tap(setting, R.id.layout_item_password);
        Activity login = Screens.follow(setting, 300);
        assertTrue(login instanceof LoginActivity);
        tap(login, R.id.ll_alipay_login);
        String phone = "13900000000";
        // After that login, the flow returns to the same settings instance rather than home.
        assertSame(setting, passwordLogin(login, phone, "654321"));

        tap(setting, R.id.layout_item_password);
        Activity change = Screens.follow(setting, 300);
        assertTrue(change instanceof ChangePasswordActivity);
        // Logged in, the change screen fills in the user's phone and disables the field.
        assertEquals(phone, text(change, R.id.et_input_phone));
        assertFalse(change.findViewById(R.id.et_input_phone).isEnabled());
        resetPassword(change, phone, "chg123");
        assertTrue(passwordWorks(phone, "chg123"));
    }

    /** Alipay login of an account with no phone -> bind a phone -> logged in; login and home hear the result. */
    @Test
    public void alipayLoginBindsAPhone() throws Exception {
        Activity login = fromMeTab(R.id.iv_author, LoginActivity.class);
        // Tapping ll_mima_login leads, through the screens Screens.until steps through, to
        // BindPhoneActivity with a bind_code extra.
        tap(login, R.id.ll_mima_login);
        Activity bind = Screens.until(login, a -> a instanceof BindPhoneActivity);
        assertNotNull(bind.getIntent().getStringExtra("bind_code"));

        String phone = "13600000013";
        type(bind, R.id.et_input_phone, phone);
        sendCode(bind, phone);
        type(bind, R.id.et_input_auth_code, server.smsCode(phone));
        tap(bind, R.id.go_next);
        waitFor(bind::isFinishing);
        assertEquals(10001, shadowOf(bind).getResultCode());
        waitFor(() -> loginBroadcasts.contains(true));
        assertEquals(phone, API.getRestApi().getMobile());

        Activity home = Screens.until(bind, a -> a instanceof HomeActivity);
        // The bind's success reaches the login screen too, which finishes with 10001 as well.
        assertEquals(10001, shadowOf(login).getResultCode());
        assertEquals("136****0013", text(home, R.id.tv_phone));
    }

    /** The terms link opens the contact URL in the H5 container. */
    @Test
    public void termsLinkOpensTheH5Page() throws Exception {
        Activity login = fromMeTab(R.id.iv_author, LoginActivity.class);
        tap(login, R.id.tv_tip3);
        Activity page = Screens.follow(login, 300);
        assertTrue(page instanceof H5Activity);
        // The terms link passes the contact URL as the H5 page's url extra.
        assertEquals(API.getContactUrl(), page.getIntent().getStringExtra("url"));
    }

    /** The cache size and clearing it, about, and log out (session and QR data gone, login opens, me tab empty). */
    @Test
    public void settingsCacheAboutAndLogout() throws Exception {
        // Logged in through the API, so logout below has a session to end.
        assertTrue(passwordWorks("13800000000", "123456"));
        File cached = new File(app.getCacheDir(), "page.tmp");
        // A 2048-byte file in the cache dir, so the count is not 0KB.
        Files.write(cached.toPath(), new byte[2048]);
        SharedPreferences qrCodes = app.getSharedPreferences("QR_CODE", 0);
        // Stored QR data that logout must clear.
        qrCodes.edit().putString("CardDetail", "{\"cardNo\":\"1\"}").commit();
        Activity setting = fromMeTab(R.id.layout_item_setup, SettingActivity.class);
        assertNotEquals("0KB", text(setting, R.id.tv_cache_count));
        // Tapping layout_item_feedback opens a confirm dialog; confirming deletes the cache file
        // and resets the count to 0KB.
        tap(setting, R.id.layout_item_feedback);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertFalse(cached.exists());
        assertEquals("0KB", text(setting, R.id.tv_cache_count));

        tap(setting, R.id.layout_item_about);
        Activity about = Screens.follow(setting, 300);
        assertTrue(about instanceof AboutActivity);
        tap(about, R.id.go_back);
        assertSame(setting, Screens.follow(about, 300));

        tap(setting, R.id.btn_logout);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Confirming logout finishes settings and opens login.
        assertTrue(setting.isFinishing());
        Activity login = Screens.follow(setting, 300);
        assertTrue(login instanceof LoginActivity);
        waitFor(() -> !API.getRestApi().isLogin());
        assertEquals("", MyRestApplication.getInstance().getSharedPreferences().getString("access_token", ""));
        // Logout leaves CardDetail as an empty string rather than removing it, so the wait looks
        // for "", not null.
        waitFor(() -> "".equals(qrCodes.getString("CardDetail", null)));
        // Backing out of login broadcasts a false result and returns to home, whose me tab has no
        // phone.
        login.onBackPressed();
        assertTrue(loginBroadcasts.contains(false));
        Activity home = Screens.follow(login, 300);
        assertTrue(home instanceof HomeActivity);
        assertEquals("", text(home, R.id.tv_phone));
    }

    /** About shows name, version and icon; a tap checks the version: older -> the dialog (now, later); equal -> latest. */
    @Test
    public void aboutChecksForUpgrade() throws Exception {
        Activity setting = fromMeTab(R.id.layout_item_setup, SettingActivity.class);
        tap(setting, R.id.layout_item_about);
        Activity about = Screens.follow(setting, 300);
        // The manifest version, older than the server's 1.1.0.
        assertEquals("V1.0.0", text(about, R.id.tv_version));
        assertFalse(text(about, R.id.tv_app_name).isEmpty());
        assertNotNull(((ImageView) about.findViewById(R.id.iv_app_ico)).getDrawable());

        // Cleared so the update log checked below can only come from this tap.
        ShadowLog.clear();
        tap(about, R.id.tv_version);
        // A progress dialog shows first, so the wait checks the title as well as that a dialog is
        // showing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "有新版本".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下次再说", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // "Now" logs the update of 1.1.0 from the local server's address.
        assertTrue(ShadowLog.getLogsForTag("UpdateServices").stream().anyMatch(l -> l.msg.startsWith("update 1.1.0 from http://127.0.0.1:18080/")));

        tap(about, R.id.tv_version);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // "Later" on an unforced check only closes the dialog; the screen stays, unlike the forced
        // check's exit.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(about.isFinishing());

        // The server's newest version installed: a fresh check (the app's keeps its first answer) says "latest".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
        // versionName was set to the server's newest, 1.1.0, so a fresh check toasts that this is
        // the latest.
        UpgradeServiceApi.create().checkNewVersion(about, null, false);
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Runs after every test, so each test's server is stopped before the next one starts its own.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    /** A frozen account's login: the server's 403 reaches home, which shows its message out of service. */
    @Test
    public void frozenAccountLoginShowsOutOfService() throws Exception {
        // Home is opened by intent so it is running while the frozen account's login is refused.
        Activity home = Screens.open(new Intent(app, HomeActivity.class));
        // The 403 refuses the login, and home then moves on to OutOfServiceActivity showing the
        // server's message.
        assertFalse(passwordWorks("13700000000", "111111"));
        Activity screen = Screens.until(home, a -> a instanceof OutOfServiceActivity);
        assertTrue(Screens.texts(screen).contains("账号已冻结，请联系客服"));
    }

    // ---- the user's steps ----

    /** The start (a later run, the city stored) -> home -> the me tab. */
    private static Activity openMeTab() throws Exception {
        // A later run with city 330100 stored, so the start lands on home.
        Activity home = Screens.home("330100", "杭州市");
        assertTrue(home instanceof HomeActivity);
        tap(home, R.id.tab_me);
        return home;
    }

    /** The me tab's row (the avatar opens login when logged out): the screen it opens. */
    private static Activity fromMeTab(int row, Class<? extends Activity> type) throws Exception {
        Activity home = openMeTab();
        tap(home, row);
        // The row's screen is taken from the started-activity queue after up to 300 ms.
        Activity shown = Screens.follow(home, 300);
        assertTrue(type.isInstance(shown));
        return shown;
    }

    /** Logs the phone in with the SMS code the server "sent" it; returns the finished login screen. */
    private static Activity smsLogin(String phone) throws Exception {
        Activity login = fromMeTab(R.id.iv_author, LoginActivity.class);
        type(login, R.id.et_input_phone, phone);
        sendCode(login, phone);
        type(login, R.id.et_input_auth_code, server.smsCode(phone));
        ((CheckBox) login.findViewById(R.id.cb_tip3)).setChecked(true);
        tap(login, R.id.go_next);
        // Waits for the login screen to finish, which happens only after the server accepts the
        // code.
        waitFor(login::isFinishing);
        return login;
    }

    /** On the password form: phone, password, terms, log in; returns the screen shown after login. */
    private static Activity passwordLogin(Activity login, String phone, String password) throws Exception {
        type(login, R.id.et_input_phone, phone);
        type(login, R.id.et_input_password, password);
        ((CheckBox) login.findViewById(R.id.cb_tip3)).setChecked(true);
        tap(login, R.id.go_next);
        waitFor(login::isFinishing);
        // Every successful password login here finishes with result 10001.
        assertEquals(10001, shadowOf(login).getResultCode());
        return Screens.follow(login, 300);
    }

    /** Code, check, new password twice, reset, on a ChangePasswordActivity whose phone is filled in. */
    private void resetPassword(Activity screen, String phone, String password) throws Exception {
        // The screen's phone must already be typed or filled in, since the code is sent for it.
        sendCode(screen, phone);
        type(screen, R.id.et_input_auth_code, server.smsCode(phone));
        tap(screen, R.id.go_next);
        // The password fields appear on the same screen only after the server accepts the code, so
        // the wait polls for them.
        waitFor(() -> screen.findViewById(R.id.et_input_password1) != null);
        type(screen, R.id.et_input_password1, password);
        type(screen, R.id.et_input_password2, password);
        tap(screen, R.id.go_next);
        waitFor(screen::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
    }

    /** Taps "get code" and waits for the server to "send" a new one. */
    private static void sendCode(Activity screen, String phone) throws InterruptedException {
        // The code held before, possibly null; the wait needs a different one, so it fails if the
        // server hands out the same code again.
        String before = server.smsCode(phone);
        tap(screen, R.id.tv_get_code);
        waitFor(() -> server.smsCode(phone) != null && !server.smsCode(phone).equals(before));
    }

    /** Logs in with the password through the app's own RestApi. */
    private static boolean passwordWorks(String phone, String password) {
        com.alibaba.fastjson.JSONObject body = new com.alibaba.fastjson.JSONObject();
        body.put("username", phone);
        body.put("password", password);
        // Compared with the literal "SUCCESS"; any other answer, a server message or error code,
        // gives false.
        return "SUCCESS".equals(API.getRestApi().login(body));
    }

    /**
     * Intents started without a component are taken off the queue while waiting, so the one
     * returned is the first with a component; waitFor fails after about 10 s if none comes.
     */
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
        // The id's resource name is the failure message, so a missing view names its id.
        assertNotNull(activity.getResources().getResourceEntryName(id), view);
        // performClick answers true only when the view has a click listener, so a tap on a dead
        // view fails here.
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth first: descends into the first child whose texts contain the text and clicks the
     * TextView that equals it; if no branch holds it, fails with "no" and the text.
     */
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

    /**
     * setText only, with no key events; the field's text watchers still see the change.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the background work has shown its result. */
    private static void waitFor(BooleanSupplier shown) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about 10 s plus looper time, before the final assertion.
        for (int i = 0; i < 400 && !shown.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(shown.getAsBoolean());
    }
}
