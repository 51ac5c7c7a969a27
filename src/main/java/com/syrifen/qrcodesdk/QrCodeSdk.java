package com.syrifen.qrcodesdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.syrifen.qrlib.QRSdk;

import java.nio.charset.Charset;
import java.util.Map;

import okio.ByteString;

/**
 * The app's entry to the bus QR SDK (pipeline tklc.v1): install readies QRSdk for a city, then the
 * code screen, the card's H5 pages, the code itself and the logout.
 */
public class QrCodeSdk {
    private static final String TAG = "QrCodeSdk";
    /** Manifest meta-data naming the QR backend, e.g. http://127.0.0.1:18080; without it QrCodeConfig's host stays. */
    public static final String META_URL = "com.syrifen.qrcode.url";

    public static String appId = "";
    public static String cityId = "";

    /**
     * @param env 91 test (logs on), 92 production
     */
    public static void install(Context context, int env, String systemId, String cityCode, String appId) {
        QrCodeSdk.appId = appId;
        QrCodeSdk.cityId = cityCode;
        try {
            String url = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(META_URL);
            if (url != null) {
                // before the device info: its background time request goes to this host
                Uri uri = Uri.parse(url);
                QRSdk.setHost("https".equals(uri.getScheme()), uri.getHost(), uri.getPort());
            }
        } catch (Exception e) {
            Log.w(TAG, "no " + META_URL, e);
        }
        QRSdk.setLog(env == 91 || LogUtil.isEnable());
        QRSdk.getDeviceInfo(context.getApplicationContext());
        QRSdk.setSystemId(systemId);
    }

    /** The code screen; a user not logged in to the SDK logs in through the H5 page first. */
    public static int startQrCode(final Context context, final Bundle bundle) {
        if (QRSdk.getInstance().getSdkApi().isLogin()) {
            return QRSdk.startActivity(context, bundle);
        }
        return QRSdk.startActivityLogin(context, bundle.getString("auth_code"), new Runnable() {
            @Override
            public void run() {
                QRSdk.startActivity(context, bundle);
            }
        });
    }

    /** The card's detail page, logged in by the bundle's auth_code. */
    public static void startH5(Context context, Bundle bundle) {
        QRSdk.getInstance().getSdkApi().setAuthCode(bundle.getString("auth_code"));
        QRSdk.startCardDetail(context, null);
    }

    public static void clearData() {
        QRSdk.getInstance().getSdkApi().logout();
        QRSdk.logout();
    }

    /**
     * {"ret": QRSdk code, "data": the code (type 0) or its 500 px image}.
     */
    public static Map<String, Object> getQRCode(Context context, int type) {
        Map<String, Object> map = QRSdk.getQRCode();
        String code = (String) map.get("qrcode");
        if (code != null) {
            String raw = new String(ByteString.decodeBase64(code).toByteArray(), Charset.forName("iso8859-1"));
            map.put("data", type == 0 ? code : QrcodeActivity.QrBitmapGenerator.createQrBitmap(context, 500, 500, raw));
        }
        return map;
    }
}
