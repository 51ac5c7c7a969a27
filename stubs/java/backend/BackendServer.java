// Stands in for the app's REST backend (and the mPaaS config and upgrade server, and the bus QR backend of qrlib): HTTP on 127.0.0.1, state in memory.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.util.BigIntegers;

/**
 * The app's REST backend on this machine: every path of biz/rest/Service.java with the answers that
 * RestImpl/RestUtil read ({code,msg,data}; Auth2 for login and refresh), the remote config and the
 * upgrade answer of the framework stand-in, the H5 pages the app opens, uploaded files and plain
 * placeholder images. Seed data: /backend/seed.json on the class path. SMS codes go to System.out.
 */
public class BackendServer {

    private static final Charset UTF_8 = StandardCharsets.UTF_8;
    private static final String JSON_TYPE = "application/json;charset=UTF-8";
    private static final String HTML_TYPE = "text/html;charset=UTF-8";
    private static final int[] PALETTE = {0x4A90E2, 0x2E9E6B, 0xF5A623, 0xD0453B, 0x8E44AD, 0x16A085, 0xE67E22, 0x34495E};

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One request, as the handlers read it. */
    static class Req {
        String method, path, base;
        Map<String, String> q;
        Headers headers;
        byte[] body;
        JSONObject user;
        Session session;

        String q(String key) {
            return q.get(key);
        }

        String need(String key) {
            String v = q.get(key);
            if (v == null || v.isEmpty()) throw param("缺少参数 " + key);
            return v;
        }

        JSONObject json() {
            JSONObject o = body.length == 0 ? null : JSON.parseObject(new String(body, UTF_8));
            return o == null ? new JSONObject() : o;
        }

        /** The business JSON of a ServiceBody ({biz: "<json>", appId, userId, ...}). */
        JSONObject biz() {
            Object b = json().get("biz");
            return b instanceof JSONObject ? (JSONObject) b : b instanceof String ? JSON.parseObject((String) b) : new JSONObject();
        }
    }

    static class Res {
        final int status;
        final String type;
        final byte[] body;
        String location;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** A refused request: status 200 carries a business code, other statuses are HTTP errors. */
    static class Fail extends RuntimeException {
        final int status;
        final String code;

        Fail(int status, String code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    static class Session {
        String user, access, refresh;
        long accessEnd, refreshEnd;
    }

    private final HttpServer http;
    private final int port;
    private final JSONObject seed;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Set<String>> readMessages = new HashMap<>();
    private final List<JSONObject> feedbacks = new ArrayList<>();
    private final List<Object[]> files = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUser = 10001;
    private static final ECDomainParameters SM2 = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));
    private static final String QR_LOGIN_FAIL = "900403";
    private static final int QR_BATCH = 10;
    private final Map<String, String> qrSessions = new HashMap<>();
    private final Map<String, JSONObject> qrDevices = new HashMap<>();
    private final Map<Long, JSONObject> qrTokens = new HashMap<>();
    private long nextQrToken = 1;
    private long passed;

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend cannot listen on 127.0.0.1:" + port, e);
        }
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        Thread.currentThread().join();
    }

    public void stop() {
        http.stop(0);
    }

    /** Moves this server's clock on, as after a pause: codes and logins age by that time. */
    public synchronized void pass(long seconds) {
        passed += seconds * 1000;
    }

    /** The last SMS code "sent" to this phone, or null. */
    public synchronized String smsCode(String phone) {
        return lastSms.get(phone);
    }

    private BackendServer(int port) throws IOException {
        this.port = port;
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
            seed = JSON.parseObject(new String(readAll(in), UTF_8), Feature.OrderedField);
        }
        for (Object o : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            users.put(u.getString("id"), u);
            nextUser = Math.max(nextUser, u.getIntValue("id") + 1);
        }
        for (Object o : seed.getJSONArray("feedbacks")) feedbacks.add((JSONObject) o);
        accountRoutes();
        alipayRoutes();
        contentRoutes();
        userContentRoutes();
        pageRoutes();
        qrRoutes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        System.out.println("BackendServer listening on http://127.0.0.1:" + port + "/");
    }

    // ---- accounts: SMS codes, users, tokens ----

    private void accountRoutes() {
        on("GET /uaa/send_sms_code", true, r -> {
            String phone = r.need("mobile");
            if (!phone.matches("1\\d{10}")) throw param("手机号码格式不正确");
            if ("2".equals(r.q("biz_type")) && byMobile(phone) == null) throw biz("该手机号未注册");
            String code = digits(6);
            putCode("sms", phone, code, "sms");
            lastSms.put(phone, code);
            System.out.println("SMS code for " + phone + ": " + code);
            return resp("3014", "短信发送成功", null);
        });
        on("GET /uaa/check_sms_code", true, r -> {
            if (!smsOk(r.need("mobile"), r.q("sms_code"))) throw smsFail();
            return ok(null);
        });
        on("GET /uaa/new_user", true, r -> {
            JSONObject u = byMobile(r.need("username"));
            // A phone with no password yet gets a code that lets it set its first one once logged in.
            return ok(u != null && u.containsKey("password") ? "" : putCode("pwd", r.q("username"), digits(6), "code"));
        });
        on("POST /uaa/api/register", true, r -> {
            JSONObject b = r.json();
            String phone = b.containsKey("mobile") ? b.getString("mobile") : b.getString("username");
            if (phone == null || !phone.matches("1\\d{10}")) throw param("手机号码格式不正确");
            if (byMobile(phone) != null) throw biz("该手机号已注册");
            if (!smsOk(phone, b.getString("sms_code"))) throw smsFail();
            JSONObject u = newUser(phone);
            u.put("password", password(b.getString("password")));
            codes.remove("sms:" + phone);
            return ok(obj("user_id", u.getString("id")));
        });
        on("POST /auth/app_login", true, r -> {
            JSONObject b = r.json();
            String phone = b.getString("username"), secret = b.getString("password");
            JSONObject u = byMobile(phone);
            if ("sms".equals(b.getString("auth_type"))) {
                if (!smsOk(phone, secret)) return obj("code", "3016", "message", "验证码错误或已过期");
                codes.remove("sms:" + phone);
                if (u == null) u = newUser(phone);
            } else if (u == null || secret == null || !secret.equals(u.getString("password"))) {
                return obj("code", "1001", "message", "用户名或密码错误");
            }
            JSONObject t = issue(u);
            t.put("code", "0");
            t.put("message", "登录成功");
            return t;
        });
        on("POST /auth/refresh_token", true, r -> {
            Session s = sessions.get("r:" + r.json().getString("refresh_token"));
            if (s == null || s.refreshEnd < now()) return obj("code", "1004", "message", "登录已失效，请重新登录");
            revoke(s);
            JSONObject t = issue(users.get(s.user));
            t.put("code", "0");
            t.put("message", "刷新成功");
            return t;
        });
        on("POST /auth/logout", false, r -> {
            revoke(r.session);
            return ok(null);
        });
        on("POST /uaa/reset_password", true, r -> {
            JSONObject b = r.json();
            String phone = b.getString("username"), code = b.getString("sms_code");
            JSONObject u = byMobile(phone);
            if (u == null) throw biz("该手机号未注册");
            if (!smsOk(phone, code) && (code == null || !code.equals(codeOf("pwd", phone)))) throw smsFail();
            u.put("password", password(b.getString("password")));
            codes.remove("sms:" + phone);
            codes.remove("pwd:" + phone);
            return ok(obj("username", phone));
        });
        on("POST /uaa/api/change_password", false, r -> {
            JSONObject b = r.json();
            String old = r.user.getString("password");
            if (old != null && !old.equals(b.getString("old_password"))) throw new Fail(200, "20001", "原密码错误");
            r.user.put("password", password(b.getString("new_password")));
            return ok(obj("username", r.user.getString("mobile")));
        });
        on("GET /tcapp/api/user/info", false, r -> ok(info(r, r.user)));
        on("POST /uaa/api/me", false, r -> {
            JSONObject b = r.biz();
            for (String k : new String[]{"name", "avatar"}) if (b.containsKey(k)) r.user.put(k, b.getString(k));
            return ok(info(r, r.user));
        });
        on("POST /uaa/api/upload_avatar", false, r -> {
            String uri = r.json().getString("avatar_uri");
            if (uri == null || uri.isEmpty()) throw param("缺少参数 avatar_uri");
            r.user.put("avatar", uri);
            return ok(abs(r, uri));
        });
    }

    // ---- Alipay: auth info, auth codes (from the sign-in stand-in) -> uid, phone binding ----

    private void alipayRoutes() {
        on("POST /uaa/open/alipay_auth", true, r -> ok(authInfo("login")));
        on("POST /uaa/open/alipay_auth_back", true, r -> {
            String uid = uid(form(new String(r.body, UTF_8)).get("auth_code"));
            JSONObject u = byUid(uid);
            if (u != null) return ok(issue(u));
            String bind = hex(8);
            putCode("bind", bind, uid, "code");
            return resp("10002", "请绑定手机号", obj("bind_code", bind, "mobile", ""));
        });
        on("POST /uaa/open/bind", true, r -> {
            JSONObject b = r.json();
            String uid = codeOf("bind", b.getString("bind_code")), phone = b.getString("mobile");
            if (uid == null) throw new Fail(200, "20003", "授权已过期，请重新授权");
            if (!smsOk(phone, b.getString("code"))) throw smsFail();
            codes.remove("sms:" + phone);
            codes.remove("bind:" + b.getString("bind_code"));
            JSONObject u = byMobile(phone);
            return ok(issue(bindUid(u != null ? u : newUser(phone), uid)));
        });
        on("GET /uaa/api/alipay_uid", false, r -> {
            String uid = r.user.getString("alipay_uid");
            return uid == null ? resp("10002", "未授权支付宝", null) : ok(uid);
        });
        on("GET /uaa/api/auth_code", false, r -> ok(authInfo("bus_" + city(r).getString("city_code") + "_" + r.user.getString("id"))));
        on("GET /uaa/api/sdk_oauth_callback", false, r -> {
            city(r);
            String uid = uid(r.q("auth_code")), own = r.user.getString("alipay_uid");
            if (own != null && !own.equals(uid)) throw new Fail(200, "-1", "App账号已经绑定其他支付宝账号");
            return ok(bindUid(r.user, uid).getString("alipay_uid"));
        });
        // The Alipay Inside bus-code service (pipeline alipayinside): the user by the Alipay uid bound above, the city by
        // the card type ("T0" + city code). A code request answers the card, or 7001 (no card), or 7002 (not active).
        on("POST /inside/bus/receive_card", true, r -> {
            JSONObject b = r.json();
            openCard(insideUser(b), insideCity(b));
            return ok(null);
        });
        on("POST /inside/bus/gen_code", true, r -> {
            JSONObject b = r.json(), card = card(insideUser(b), insideCity(b));
            if (card == null) return resp("7001", "请先领卡", null);
            int status = card.getIntValue("status");
            return status == 1 ? ok(card) : resp("7002", "当前卡状态：" + seed.getJSONArray("card_status").getString(status), null);
        });
        on("POST /comm/alipayauth", false, r -> ok(obj("aliUserId", bindUid(r.user, uid(r.biz().getString("auth_code"))).getString("alipay_uid"))));
        on("POST /getAuthTokenAndUserId", false, r -> {
            String uid = r.user.getString("alipay_uid");
            return uid == null ? resp("10002", "未授权支付宝", null) : ok(obj("aliUserId", uid));
        });
        on("GET /uaa/api/get_auth_code", false, r -> {
            String code = hex(8);
            putCode("auth", code, r.user.getString("id"), "code");
            return ok(code);
        });
    }

    private String authInfo(String target) {
        JSONObject a = seed.getJSONObject("alipay");
        return "apiname=com.alipay.account.auth&app_id=" + a.getString("app_id") + "&app_name=mc&auth_type=AUTHACCOUNT"
                + "&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=" + a.getString("pid")
                + "&product_id=APP_FAST_LOGIN&scope=kuaijie&target_id=" + target + "&sign_type=RSA2";
    }

    /** Any non-empty auth code stands for one Alipay user: the same code always gives the same uid. */
    private static String uid(String authCode) {
        if (authCode == null || authCode.isEmpty()) throw new Fail(200, "-1", "支付宝授权失败");
        // Alipay's real OAuth gets the user id for an auth code by calling Alipay's gateway. This
        // derives the uid locally instead, with no call to Alipay. It takes the code's hash,
        // reduced to 12 digits, behind the 2088 prefix, so any code string is accepted as long as
        // it is not empty.
        return "2088" + String.format("%012d", Math.floorMod(authCode.hashCode() * 2654435761L, 1000000000000L));
    }

    private JSONObject insideUser(JSONObject b) {
        JSONObject u = byUid(String.valueOf(b.getString("alipay_user_id")));
        if (u == null) throw new Fail(200, "7000", "请先授权");
        return u;
    }

    private String insideCity(JSONObject b) {
        return qrCity(String.valueOf(b.getString("card_type")).replaceFirst("^T0", "")).getString("city_code");
    }

    private JSONObject bindUid(JSONObject u, String uid) {
        JSONObject other = byUid(uid);
        if (other != null && other != u) throw new Fail(200, "-2", "该支付宝账号已绑定其他用户");
        u.put("alipay_uid", uid);
        return u;
    }

    // ---- cities, cards, app modules, ads, notices (open) ----

    private void contentRoutes() {
        on("GET /tcapp/yl/regions", true, r -> {
            JSONArray a = new JSONArray();
            for (Object o : seed.getJSONArray("cities")) {
                String code = ((JSONObject) o).getString("city_code");
                a.add(obj("city_code", code, "city_name", ((JSONObject) o).getString("city_name"), "icon_url", abs(r, "/img/city_" + code + ".png")));
            }
            return ok(a);
        });
        on("GET /tcapp/card/info", true, r -> {
            JSONObject c = city(r);
            String code = c.getString("city_code");
            return ok(obj("city_code", code, "card_name", c.getString("card_name"), "card_pic", abs(r, "/img/card_" + code + ".png"),
                    "city_logo", abs(r, "/img/logo_" + code + ".png"), "updated_by", c.getString("updated_by")));
        });
        on("GET /uaa/api/card_status", false, r -> {
            JSONObject card = card(r.user, city(r).getString("city_code"));
            return ok(card == null ? obj("status", 0) : obj("status", card.getIntValue("status"), "card_no", card.getString("card_no")));
        });
        on("POST /card/getcards", false, r -> {
            String only = r.biz().getString("content");
            JSONArray a = new JSONArray();
            for (Object o : seed.getJSONArray("cities")) {
                JSONObject c = (JSONObject) o, card = card(r.user, c.getString("city_code"));
                if (card != null && (only == null || only.isEmpty() || only.equals(c.getString("city_code")))) {
                    JSONObject x = card.clone();
                    x.put("city_code", c.getString("city_code"));
                    x.put("card_name", c.getString("card_name"));
                    a.add(x);
                }
            }
            return ok(a.toJSONString());
        });
        on("GET /tcapp/api/riding_car_refresh", false, r ->
                ok(r.base + "/h5/card.html?city_code=" + city(r).getString("city_code") + "&user_id=" + r.user.getString("id")));
        on("GET /tcapp/yl/home", true, r -> ok(apps(r, city(r).getJSONArray("home"))));
        on("GET /tcapp/yl/tabs", true, r -> ok(apps(r, city(r).getJSONArray("tabs"))));
        on("GET /tcapp/yl/microapps", true, r -> {
            JSONArray a = new JSONArray();
            for (Map.Entry<String, Object> g : city(r).getJSONObject("groups").entrySet())
                a.add(obj("scope_name", g.getKey(), "scope_list", apps(r, (JSONArray) g.getValue())));
            return ok(a);
        });
        on("GET /tcapp/app_search", true, r -> {
            JSONArray a = new JSONArray();
            Set<Object> seen = new HashSet<>();
            for (Object g : city(r).getJSONObject("groups").values())
                for (Object id : (JSONArray) g) {
                    JSONObject app = app(r, (String) id);
                    if ("h5".equals(app.getString("type")) && seen.add(id))
                        a.add(obj("id", id, "name", app.getString("name"), "url", app.getString("url"), "icon", app.getString("icon")));
                }
            return ok(a);
        });
        on("POST /tcapp/info", true, r -> {
            String id = r.biz().getString("appid");
            if (id == null || !seed.getJSONObject("apps").containsKey(id)) throw new Fail(404, "404", "应用不存在");
            return ok(app(r, id));
        });
        on("GET /tcapp/ads/classify", true, r -> {
            JSONArray a = new JSONArray();
            String position = r.q("app_position");
            for (Object o : city(r).getJSONArray("ads")) {
                JSONObject ad = (JSONObject) o;
                if (position == null || position.equals(ad.getString("app_position")))
                    a.add(obj("id", ad.getString("id"), "name", ad.getString("name"), "type", ad.getString("type"),
                            "pic_url", abs(r, "/img/ad_" + ad.getString("id") + ".png"), "redi_url", abs(r, ad.getString("redi_url"))));
            }
            return ok(a);
        });
        on("POST /tcapp/app_launch/get", true, r -> {
            String city = r.json().getString("city_code");
            JSONArray a = new JSONArray();
            for (Object o : seed.getJSONArray("launch_ads")) {
                JSONObject ad = (JSONObject) o;
                if (city == null || ad.getString("city_code").isEmpty() || city.equals(ad.getString("city_code")))
                    a.add(obj("groupId", ad.getIntValue("groupId"), "sort", ad.getIntValue("sort"),
                            "picUrl", abs(r, "/img/launch_" + ad.getIntValue("groupId") + "_" + ad.getIntValue("sort") + ".png"),
                            "pointToUrl", abs(r, ad.getString("point_to_url")), "beginTime", ms(ad.getString("begin")), "endTime", ms(ad.getString("end"))));
            }
            return ok(a);
        });
        on("GET /tcapp/notices", true, r -> {
            String city = r.need("city_code");
            List<JSONObject> all = new ArrayList<>();
            for (Object o : seed.getJSONArray("notices")) {
                JSONObject n = (JSONObject) o;
                if ((n.getString("city_code").isEmpty() || n.getString("city_code").equals(city)) && before(r, n.getString("created_at")))
                    all.add(obj("id", n.getString("id"), "title", n.getString("title"), "content", n.getString("content"),
                            "detail_url", r.base + "/h5/notice.html?appId=" + n.getString("id"),
                            "icon_url", abs(r, "/img/notice_" + n.getString("id") + ".png"), "created_at", n.getString("created_at")));
            }
            all.sort((a, b) -> b.getString("created_at").compareTo(a.getString("created_at")));
            return ok(page(r, all, "result"));
        });
        on("GET /mpaas/config", true, r -> {
            JSONObject o = new JSONObject(true);
            for (Object c : seed.getJSONArray("cities"))
                if (((JSONObject) c).containsKey("qrcode_type"))
                    o.put(((JSONObject) c).getString("city_code") + "_bus_qrcode_type", ((JSONObject) c).getString("qrcode_type"));
            return o;
        });
        on("GET /mpaas/upgrade", true, r -> {
            JSONObject u = seed.getJSONObject("upgrade");
            String v = u.getString("version");
            if (compareVersions(v, r.need("productVersion")) <= 0) return obj("resultStatus", 201);
            return obj("resultStatus", 204, "upgradeVersion", v, "guideMemo", u.getString("memo"), "netType", u.getString("netType"),
                    "downloadURL", r.base + "/mpaas/download/cloudcard-" + v + ".apk", "fullMd5", md5(apk(v)));
        });
        on("GET /mpaas/download/", true, r -> {
            String v = seed.getJSONObject("upgrade").getString("version");
            if (!r.path.equals("/mpaas/download/cloudcard-" + v + ".apk")) throw new Fail(404, "404", "文件不存在");
            return new Res(200, "application/vnd.android.package-archive", apk(v));
        });
    }

    /** The download stands for the newest package; its bytes only name it. */
    private static byte[] apk(String version) {
        return ("cloudcard " + version).getBytes(UTF_8);
    }

    // ---- the signed-in user's messages, feedback, orders and uploads ----

    private void userContentRoutes() {
        on("GET /tcapp/api/messages", false, r -> {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject m : messages(r.user))
                if (before(r, m.getString("create_time")))
                    all.add(obj("id", m.getString("id"), "title", m.getString("title"), "content", m.getString("content"), "create_time", m.getString("create_time")));
            JSONObject page = page(r, all, "result");
            for (Object m : page.getJSONArray("result")) read(r.user).add(((JSONObject) m).getString("id"));
            return ok(page);
        });
        on("POST /notice/list", false, r -> {
            JSONArray a = new JSONArray();
            for (JSONObject m : messages(r.user))
                a.add(obj("messageId", m.getString("id"), "title", m.getString("title"), "content", m.getString("content"),
                        "messageType", m.getString("user_id").isEmpty() ? "system" : "user", "gmtCreate", ms(m.getString("create_time")), "gmtDeleted", 0));
            return ok(a);
        });
        on("POST /tcapp/api/feedbacks", false, r -> ok(obj("id", addFeedback(r.user, r.json()))));
        on("POST /feedback/push", false, r -> ok(obj("id", addFeedback(r.user, r.biz()))));
        on("GET /tcapp/api/feedbacks", false, r -> ok(page(r, feedbackOf(r, true), "list")));
        on("POST /feedback/list", false, r -> ok(new JSONArray(new ArrayList<Object>(feedbackOf(r, false)))));
        on("GET /tcapp/api/orders", false, r -> {
            String from = month(r.q("start_time")), to = month(r.q("end_time"));
            List<JSONObject> all = new ArrayList<>();
            for (Object o : seed.getJSONArray("orders")) {
                JSONObject x = (JSONObject) o;
                String t = x.getString("trade_time"), m = t.substring(0, 7);
                if (x.getString("user_id").equals(r.user.getString("id")) && before(r, t)
                        && (from == null || m.compareTo(from) >= 0) && (to == null || m.compareTo(to) <= 0)) {
                    JSONObject y = x.clone();
                    y.remove("user_id");
                    y.put("icon_url", abs(r, x.getIntValue("amount") < 0 ? "/img/order_ride.png" : "/img/order_recharge.png"));
                    all.add(y);
                }
            }
            all.sort((a, b) -> b.getString("trade_time").compareTo(a.getString("trade_time")));
            return ok(page(r, all, "result"));
        });
        on("POST /tcapp/api/upload_file", false, r -> {
            String type = r.headers.getFirst("Content-Type");
            if (type == null || !type.contains("boundary=")) throw param("请使用 multipart/form-data 上传");
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            JSONArray urls = new JSONArray();
            for (String part : new String(r.body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
                if (!m.find()) continue;
                String name = new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), UTF_8);
                files.add(new Object[]{name, part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1)});
                urls.add(r.base + "/tcapp/files/" + files.size() + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
            }
            if (urls.isEmpty()) throw param("未选择文件");
            return ok(urls);
        });
        on("GET /tcapp/files/", true, r -> {
            String[] p = r.path.split("/");
            int id = p.length > 3 && p[3].matches("\\d{1,9}") ? Integer.parseInt(p[3]) : 0;
            if (id < 1 || id > files.size()) throw new Fail(404, "404", "文件不存在");
            String type = java.net.URLConnection.guessContentTypeFromName((String) files.get(id - 1)[0]);
            return new Res(200, type == null ? "application/octet-stream" : type, (byte[]) files.get(id - 1)[1]);
        });
    }

    private String addFeedback(JSONObject u, JSONObject b) {
        String content = b.getString("content");
        if (content == null || content.trim().isEmpty()) throw param("请填写反馈内容");
        JSONArray pics = b.getJSONArray("pic_url_list");
        String id = "F" + (feedbacks.size() + 1);
        feedbacks.add(obj("id", id, "user_id", u.getString("id"), "type", b.getString("type"), "content", content, "city_code", b.getString("city_code"),
                "created_at", format(new Date()), "reply_content", "", "pic_url_list", pics == null ? new JSONArray() : pics));
        return id;
    }

    private List<JSONObject> feedbackOf(Req r, boolean untilTs) throws ParseException {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject f : feedbacks)
            if (f.getString("user_id").equals(r.user.getString("id")) && (!untilTs || before(r, f.getString("created_at")))) {
                JSONArray pics = new JSONArray();
                for (Object p : f.getJSONArray("pic_url_list")) pics.add(abs(r, (String) p));
                String type = seed.getJSONObject("feedback_types").getString(f.getString("type"));
                all.add(obj("id", f.getString("id"), "type", type == null ? f.getString("type") : type, "content", f.getString("content"),
                        "created_at", f.getString("created_at"), "reply_content", f.getString("reply_content"), "pic_url_list", pics));
            }
        all.sort((a, b) -> b.getString("created_at").compareTo(a.getString("created_at")));
        return all;
    }

    private List<JSONObject> messages(JSONObject u) {
        List<JSONObject> all = new ArrayList<>();
        for (Object o : seed.getJSONArray("messages")) {
            JSONObject m = (JSONObject) o;
            if (m.getString("user_id").isEmpty() || m.getString("user_id").equals(u.getString("id"))) all.add(m);
        }
        all.sort((a, b) -> b.getString("create_time").compareTo(a.getString("create_time")));
        return all;
    }

    private Set<String> read(JSONObject u) {
        Set<String> s = readMessages.get(u.getString("id"));
        if (s == null) readMessages.put(u.getString("id"), s = new HashSet<>());
        return s;
    }

    // ---- H5 pages, placeholder images ----

    private void pageRoutes() {
        on("GET /app-login", true, r -> html(200, "登录已过期", "您的登录已过期，请返回应用重新登录。"));
        on("GET /h5/contact.html", true, r -> {
            JSONObject c = seed.getJSONObject("contact");
            return html(200, c.getString("title"), c.getJSONArray("text").toArray(new String[0]));
        });
        on("GET /h5/notice.html", true, r -> {
            for (Object o : seed.getJSONArray("notices"))
                if (((JSONObject) o).getString("id").equals(r.q("appId")))
                    return html(200, ((JSONObject) o).getString("title"), ((JSONObject) o).getString("created_at"), ((JSONObject) o).getString("content"));
            return html(404, "公告不存在", "该公告已下线。");
        });
        on("GET /h5/app.html", true, r -> {
            JSONObject a = seed.getJSONObject("apps").getJSONObject(String.valueOf(r.q("appid")));
            return a == null ? html(404, "应用不存在", "该应用已下线。") : html(200, a.getString("name"), a.getString("desc"));
        });
        on("GET /h5/card.html", true, r -> {
            JSONObject c = city(r), u = users.get(String.valueOf(r.q("user_id")));
            JSONObject card = u == null ? null : card(u, c.getString("city_code"));
            if (card == null) return html(200, c.getString("card_name"), "您还没有领取" + c.getString("card_name") + "，领卡后即可扫码乘车。");
            int status = card.getIntValue("status");
            return html(200, c.getString("card_name"), "卡号：" + card.getString("card_no"),
                    "余额：" + String.format("%.2f", card.getIntValue("balance") / 100f) + " 元",
                    "状态：" + seed.getJSONArray("card_status").getString(status), "发卡方：" + c.getString("updated_by"));
        });
        on("GET /d", true, r -> { // HTTP-DNS of the page's HTTP plugin: the name's IPv4 addresses, ";" between
            List<String> ips = new ArrayList<>();
            for (InetAddress a : InetAddress.getAllByName(r.need("dn"))) if (a instanceof Inet4Address) ips.add(a.getHostAddress());
            return new Res(200, "text/plain", String.join(";", ips).getBytes(UTF_8));
        });
        on("GET /img/", true, r -> {
            String name = r.path.substring(5);
            int w = name.startsWith("card") ? 320 : name.startsWith("ad") ? 360 : name.startsWith("launch") ? 360 : 96;
            int h = name.startsWith("card") ? 200 : name.startsWith("ad") ? 150 : name.startsWith("launch") ? 640 : 96;
            return new Res(200, "image/png", png(w, h, PALETTE[Math.floorMod(name.hashCode(), PALETTE.length)]));
        });
    }

    private static Res html(int status, String title, String... paragraphs) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(escape(title)).append("</title></head><body><h3>").append(escape(title)).append("</h3>");
        for (String p : paragraphs) b.append("<p>").append(escape(p)).append("</p>");
        return new Res(status, HTML_TYPE, b.append("</body></html>").toString().getBytes(UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }

    /** A solid-colour PNG: the placeholder for every picture the seed names. */
    private static byte[] png(int w, int h, int rgb) throws IOException {
        byte[] raw = new byte[(w * 3 + 1) * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int i = y * (w * 3 + 1) + 1 + x * 3;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- the bus QR backend of qrlib (pipeline tklc.v1): H5 login page, device keys, cards, tokens ----

    /**
     * The H5 app that QRSdk opens: it logs in by the app's auth code (or a phone and its SMS code)
     * and hands the answer to the app through pipClient.putToken; then it shows the card, or the
     * recharge choices when page=recharge.
     */
    private void qrRoutes() {
        on("GET /login", true, r -> {
            String userId = r.q("auth_code") == null ? null : codeOf("auth", r.q("auth_code"));
            JSONObject city = qrCity(r.q("cityId")), u = userId == null ? null : users.get(userId);
            JSONObject card = u == null ? null : card(u, city.getString("city_code"));
            String login = "<p><input id=\"sms\" placeholder=\"短信验证码\"><button onclick=\"fetch('/uaa/send_sms_code?mobile='+q.get('mobile'))\">获取验证码</button>"
                    + "<button onclick=\"q.set('sms_code',document.getElementById('sms').value);putToken()\">登录</button></p>";
            String script = "<script>var q=new URLSearchParams(location.search);function putToken(){fetch('/qr/login?'+q).then(function(a){return a.text()})"
                    + ".then(function(t){window.pipClient&&pipClient.putToken(t)})}" + (r.q("mobile") == null ? "putToken();" : "") + "</script>";
            String pay = "<script>function pay(n){pipClient.pay(btoa(JSON.stringify({channel:'alipay_app',card_no:'%s',amount:n})))}"
                    + "window.addEventListener('payResult',function(e){alert(e.detail.result?'充值成功':'未支付')})</script>"
                    + "<p><button onclick=\"pay(1000)\">10元</button><button onclick=\"pay(2000)\">20元</button><button onclick=\"pay(5000)\">50元</button></p>";
            Res page;
            if (card == null) {
                page = html(200, city.getString("card_name"), u == null ? "正在登录" + city.getString("card_name") + "……" : "登录后为您开通" + city.getString("card_name") + "。");
            } else {
                String balance = "余额：" + String.format("%.2f", card.getIntValue("balance") / 100f) + " 元";
                page = "recharge".equals(r.q("page")) ? html(200, "充值", "卡号：" + card.getString("card_no"), balance)
                        : html(200, city.getString("card_name"), "卡号：" + card.getString("card_no"), balance,
                        "状态：" + seed.getJSONArray("card_status").getString(card.getIntValue("status")), "发卡方：" + city.getString("updated_by"));
                if ("recharge".equals(r.q("page"))) script += String.format(pay, card.getString("card_no"));
            }
            String body = new String(page.body, UTF_8).replace("</body>", (r.q("mobile") == null ? "" : login) + script + "</body>");
            return new Res(200, HTML_TYPE, body.getBytes(UTF_8));
        });
        on("GET /qr/login", true, r -> {
            JSONObject u = null;
            if (r.q("auth_code") != null) u = users.get(String.valueOf(codeOf("auth", r.q("auth_code"))));
            else if (smsOk(r.need("mobile"), r.q("sms_code"))) u = byMobile(r.q("mobile")) != null ? byMobile(r.q("mobile")) : newUser(r.q("mobile"));
            if (u == null) throw qrFail(QR_LOGIN_FAIL, "授权已失效，请返回重新进入");
            String token = hex(16);
            qrSessions.put(token, u.getString("id"));
            return qrOk(obj("mobile", u.getString("mobile"), "token", token, "userId", u.getString("id")));
        });
        on("GET /qr/time", true, r -> qrOk(obj("time", now())));
        on("POST /qr/syncPublicKey", true, r -> {
            JSONObject b = r.json(), u = qrUser(b);
            String city = qrCity(b.getString("cityId")).getString("city_code");
            if (b.getIntValue("isRoot") == 1) throw qrFail("900106", "系统已经被root,安全存在风险");
            rsaKey(b.getString("publicKey"));
            openCard(u, city);
            qrDevices.put(u.getString("id") + ":" + city, obj("devId", b.getString("devId"), "publicKey", b.getString("publicKey")));
            return qrOk(qrCard(b, u, city));
        });
        on("POST /qr/card", true, r -> {
            JSONObject b = r.json(), u = qrUser(b);
            return qrOk(qrCard(b, u, qrCity(b.getString("cityId")).getString("city_code")));
        });
        on("POST /qr/tokens", true, r -> {
            JSONObject b = r.json(), u = qrUser(b);
            String city = qrCity(b.getString("cityId")).getString("city_code");
            JSONObject card = card(u, city), device = qrDevices.get(u.getString("id") + ":" + city);
            int count = b.getIntValue("count");
            if (card == null || card.getIntValue("status") == 0) throw qrFail("900204", "未开通成功");
            if (device == null || !device.getString("devId").equals(b.getString("devId"))) throw qrFail("900205", "设备未激活");
            if (!device.getString("publicKey").equals(b.getString("publicKey"))) throw qrFail("900105", "公钥错误");
            if (count < 1 || count > QR_BATCH) throw qrFail("900104", "一次最多领取" + QR_BATCH + "个乘车码");
            String refusal = new String[]{null, null, "900210", "900208", "900207", "900207", "900211"}[card.getIntValue("status")];
            if (refusal != null) throw qrFail(refusal, "当前卡状态：" + seed.getJSONArray("card_status").getString(card.getIntValue("status")));
            if (card.getIntValue("balance") <= 0) throw qrFail("900206", "账户余额不足");
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, rsaKey(device.getString("publicKey")));
            ECKeyPairGenerator generator = new ECKeyPairGenerator();
            generator.init(new ECKeyGenerationParameters(SM2, random));
            JSONArray tokens = new JSONArray();
            for (int i = 0; i < count; i++) {
                AsymmetricCipherKeyPair pair = generator.generateKeyPair();
                long id = nextQrToken++, end = now() + ttl("qr_token");
                qrTokens.put(id, obj("card_no", card.getString("card_no"), "end", end, "q", ((ECPublicKeyParameters) pair.getPublic()).getQ().getEncoded(true)));
                byte[] d = BigIntegers.asUnsignedByteArray(32, ((ECPrivateKeyParameters) pair.getPrivate()).getD());
                tokens.add(obj("id", id, "end", end, "curve", "SM2", "key", Base64.getEncoder().encodeToString(rsa.doFinal(d))));
            }
            return qrOk(obj("tokens", tokens));
        });
        on("POST /qr/disable", true, r -> {
            JSONObject b = r.json(), u = qrUser(b);
            String key = u.getString("id") + ":" + qrCity(b.getString("cityId")).getString("city_code");
            if (qrDevices.containsKey(key) && qrDevices.get(key).getString("devId").equals(b.getString("devId"))) qrDevices.remove(key);
            qrSessions.remove(b.getString("token"));
            return qrOk(null);
        });
        on("GET /qr/check", true, r -> qrOk(checkQrCode(r.need("code"), r.need("card_no"), Long.parseLong(r.need("time")))));
    }

    /**
     * What a reader at the gate does with a shown code: the token must be this card's and unexpired,
     * the code's time within a minute of the reading and its signature the token's.
     */
    public synchronized JSONObject checkQrCode(String code, String cardNo, long timeMs) {
        ByteBuffer b = ByteBuffer.wrap(Base64.getDecoder().decode(code));
        if (b.remaining() != 13 + 64 || b.get() != 1) throw qrFail("400", "不是乘车码");
        long id = b.getLong(), t = b.getInt() * 1000L;
        JSONObject token = qrTokens.get(id);
        if (token == null || !token.getString("card_no").equals(cardNo)) throw qrFail("400", "不是本卡的乘车码");
        if (t > token.getLongValue("end") || Math.abs(timeMs - t) > 60000) throw qrFail("400", "乘车码已过期");
        byte[] head = new byte[13], rs = new byte[64];
        b.rewind();
        b.get(head).get(rs);
        ECDSASigner verifier = new ECDSASigner();
        verifier.init(false, new ECPublicKeyParameters(SM2.getCurve().decodePoint(token.getBytes("q")), SM2));
        try {
            if (!verifier.verifySignature(MessageDigest.getInstance("SHA-256").digest(head),
                    new BigInteger(1, Arrays.copyOf(rs, 32)), new BigInteger(1, Arrays.copyOfRange(rs, 32, 64))))
                throw qrFail("400", "验签失败");
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return obj("card_no", cardNo, "token_id", id, "time", t);
    }

    private JSONObject qrUser(JSONObject b) {
        String id = qrSessions.get(String.valueOf(b.getString("token")));
        if (id == null || !id.equals(b.getString("userId"))) throw qrFail(QR_LOGIN_FAIL, "登录状态异常！请返回重新进入");
        return users.get(id);
    }

    private JSONObject qrCity(String code) {
        for (Object c : seed.getJSONArray("cities")) if (((JSONObject) c).getString("city_code").equals(code)) return (JSONObject) c;
        throw qrFail("900500", "该城市暂未开通乘车码：" + code);
    }

    /** The card as the SDK keeps it; a device other than the one bound last is disabled. */
    private JSONObject qrCard(JSONObject b, JSONObject u, String city) {
        JSONObject card = card(u, city), device = qrDevices.get(u.getString("id") + ":" + city);
        boolean disabled = device != null && !device.getString("devId").equals(b.getString("devId"));
        return obj("cardId", card == null ? "" : card.getString("card_no"), "status", card == null ? 0 : card.getIntValue("status"),
                "balance", card == null ? 0 : card.getIntValue("balance"), "disabled", disabled, "disabledTips", disabled ? "乘车码已在其他设备启用，请在本机重新登录" : "");
    }

    private static PublicKey rsaKey(String pem) {
        try {
            byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
            return pem.contains("CERTIFICATE") ? CertificateFactory.getInstance("X.509").generateCertificate(new java.io.ByteArrayInputStream(der)).getPublicKey()
                    : KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (Exception e) {
            throw qrFail("900105", "公钥错误");
        }
    }

    private static Fail qrFail(String code, String msg) {
        return new Fail(200, code, msg);
    }

    private static JSONObject qrOk(Object data) {
        return obj("code", 200, "msg", "成功", "data", data);
    }

    // ---- HTTP plumbing ----

    private void on(String route, boolean isOpen, Handler h) {
        routes.put(route, h);
        if (isOpen) open.add(route);
    }

    private void serve(HttpExchange ex) throws IOException {
        Req r = new Req();
        Res res;
        try {
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            r.headers = ex.getRequestHeaders();
            String host = r.headers.getFirst("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + port);
            r.q = form(ex.getRequestURI().getRawQuery());
            r.body = readAll(ex.getRequestBody());
            res = dispatch(r);
        } catch (Fail f) {
            JSONObject body = resp(f.code, f.getMessage(), null);
            res = new Res(f.status, JSON_TYPE, f.status == 302 ? new byte[0] : body.toJSONString().getBytes(UTF_8));
            if (f.status == 302) res.location = "/app-login";
        } catch (Exception e) {
            e.printStackTrace();
            res = new Res(500, JSON_TYPE, resp("500", "服务器内部错误：" + e, null).toJSONString().getBytes(UTF_8));
        }
        System.out.println(r.method + " " + r.path + " -> " + res.status);
        if (res.location != null) ex.getResponseHeaders().set("Location", res.location);
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        if (res.body.length > 0) ex.getResponseBody().write(res.body);
        ex.close();
    }

    private synchronized Res dispatch(Req r) throws Exception {
        String key = r.method + " " + r.path;
        Handler h = routes.get(key);
        if (h == null)
            for (Map.Entry<String, Handler> e : routes.entrySet())
                if (e.getKey().endsWith("/") && key.startsWith(e.getKey())) {
                    key = e.getKey();
                    h = e.getValue();
                }
        if (h == null) throw new Fail(404, "404", "资源不存在：" + r.path);
        if (!open.contains(key)) authenticate(r);
        Object out = h.handle(r);
        return out instanceof Res ? (Res) out : new Res(200, JSON_TYPE, JSON.toJSONString(out).getBytes(UTF_8));
    }

    /**
     * No bearer token: 401. A token that expired or was revoked: a redirect to the login page,
     * which the app reads as "login expired". A frozen account: 403.
     */
    private void authenticate(Req r) {
        String a = r.headers.getFirst("Authorization");
        String token = a != null && a.regionMatches(true, 0, "Bearer ", 0, 7) ? a.substring(7).trim() : "";
        if (token.isEmpty()) throw new Fail(401, "401", "请先登录");
        Session s = sessions.get("a:" + token);
        if (s == null || s.accessEnd < now()) throw new Fail(302, "302", "登录已过期");
        r.session = s;
        r.user = users.get(s.user);
        if (r.user.getBooleanValue("frozen")) throw new Fail(403, "403", "账号已冻结，请联系客服");
    }

    private JSONObject issue(JSONObject u) {
        Session s = new Session();
        s.user = u.getString("id");
        s.access = hex(16);
        s.refresh = hex(16);
        s.accessEnd = now() + ttl("access");
        s.refreshEnd = now() + ttl("refresh");
        sessions.put("a:" + s.access, s);
        sessions.put("r:" + s.refresh, s);
        return obj("access_token", s.access, "refresh_token", s.refresh, "token_type", "bearer", "expires_in", ttl("access") / 1000);
    }

    private void revoke(Session s) {
        sessions.remove("a:" + s.access);
        sessions.remove("r:" + s.refresh);
    }

    // ---- helpers ----

    private JSONObject byMobile(String mobile) {
        for (JSONObject u : users.values()) if (u.getString("mobile").equals(mobile)) return u;
        return null;
    }

    private JSONObject byUid(String uid) {
        for (JSONObject u : users.values()) if (uid.equals(u.getString("alipay_uid"))) return u;
        return null;
    }

    private JSONObject newUser(String mobile) {
        JSONObject u = obj("id", String.valueOf(nextUser++), "mobile", mobile, "name", "", "idCard", "", "avatar", "", "cards", new JSONObject());
        users.put(u.getString("id"), u);
        System.out.println("New user " + u.getString("id") + " for " + mobile);
        return u;
    }

    private JSONObject info(Req r, JSONObject u) {
        int unread = 0;
        for (JSONObject m : messages(u)) if (!read(u).contains(m.getString("id"))) unread++;
        return obj("user_id", u.getString("id"), "username", u.getString("mobile"), "mobile", u.getString("mobile"), "name", u.getString("name"),
                "idCard", u.getString("idCard"), "avatar", abs(r, u.getString("avatar")), "msg_count", unread);
    }

    private static JSONObject card(JSONObject u, String cityCode) {
        return u.getJSONObject("cards").getJSONObject(cityCode);
    }

    /** Opens the user's card of the city, active with no balance, unless there is one. */
    private static void openCard(JSONObject u, String cityCode) {
        if (card(u, cityCode) == null)
            u.getJSONObject("cards").put(cityCode, obj("card_no", cityCode + String.format("%08d", u.getIntValue("id")), "balance", 0, "status", 1));
    }

    private JSONObject city(Req r) {
        String code = r.need("city_code");
        for (Object c : seed.getJSONArray("cities")) if (((JSONObject) c).getString("city_code").equals(code)) return (JSONObject) c;
        throw new Fail(404, "404", "该城市暂未开通：" + code);
    }

    private JSONObject app(Req r, String id) {
        JSONObject a = seed.getJSONObject("apps").getJSONObject(id);
        return obj("appid", id, "name", a.getString("name"), "type", a.getString("type"),
                "url", a.containsKey("url") ? a.getString("url") : r.base + "/h5/app.html?appid=" + id, "icon", abs(r, "/img/app_" + id + ".png"));
    }

    private JSONArray apps(Req r, JSONArray ids) {
        JSONArray a = new JSONArray();
        for (Object id : ids) a.add(app(r, (String) id));
        return a;
    }

    private static JSONObject page(Req r, List<JSONObject> all, String key) {
        int size = r.q("size") == null ? 10 : Integer.parseInt(r.q("size"));
        int page = r.q("page") == null ? 1 : Integer.parseInt(r.q("page"));
        int from = Math.min(all.size(), Math.max(0, (page - 1) * size));
        return obj("total_count", all.size(), "page", page, "size", size,
                key, new JSONArray(new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + Math.max(0, size))))));
    }

    /** True when the time is not after the request's ts (ms), the snapshot that paging keeps. */
    private static boolean before(Req r, String time) throws ParseException {
        String ts = r.q("ts");
        return ts == null || ts.isEmpty() || ms(time) <= Long.parseLong(ts);
    }

    private static String month(String m) throws ParseException {
        if (m == null || m.isEmpty()) return null;
        return new SimpleDateFormat("yyyy-MM").format(new SimpleDateFormat("yyyy-MM").parse(m));
    }

    private static long ms(String time) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
    }

    private static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static String password(String p) {
        if (p == null || p.length() < 6) throw new Fail(200, "20003", "密码长度不能少于6位");
        return p;
    }

    private String putCode(String kind, String key, String value, String ttl) {
        codes.put(kind + ":" + key, new String[]{value, String.valueOf(now() + ttl(ttl))});
        return value;
    }

    private String codeOf(String kind, String key) {
        String[] c = codes.get(kind + ":" + key);
        return c != null && Long.parseLong(c[1]) >= now() ? c[0] : null;
    }

    private boolean smsOk(String phone, String code) {
        return code != null && code.equals(codeOf("sms", phone));
    }

    private static Fail smsFail() {
        return new Fail(200, "3016", "验证码错误或已过期");
    }

    static Fail param(String msg) {
        return new Fail(200, "20002", msg);
    }

    private static Fail biz(String msg) {
        return new Fail(200, "20004", msg);
    }

    private long ttl(String name) {
        return seed.getJSONObject("ttl").getLongValue(name) * 1000;
    }

    private long now() {
        return System.currentTimeMillis() + passed;
    }

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    private String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", random.nextInt(256)));
        return b.toString();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(data)) b.append(String.format("%02x", x));
        return b.toString();
    }

    private static String abs(Req r, String url) {
        return url != null && url.startsWith("/") ? r.base + url : url;
    }

    private static JSONObject resp(String code, String msg, Object data) {
        JSONObject o = obj("code", code, "msg", msg);
        if (data != null) o.put("data", data);
        return o;
    }

    private static JSONObject ok(Object data) {
        return resp("0", "成功", data);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
