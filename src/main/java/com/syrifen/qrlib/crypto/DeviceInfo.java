/*
 * Static helpers that read identifiers and state from Android through a Context: the IMEI (cached
 * in a static field once a usable value is found), network availability, the ANDROID_ID setting,
 * and an 8-byte device id. getCombinedDeviceId joins ANDROID_ID and the per-install id from
 * InstallationId with a hyphen, then reduces that string to part of its MD5 digest.
 */
package com.syrifen.qrlib.crypto;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.syrifen.qrcodesdk.LogUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * 工具类，获取设备信息
 */

public class DeviceInfo {

    /**
     * Stays null while lookups fail or give an unusable value, so the next call tries again.
     */
    private static String imei;

    /**
     * 获取IMEI号
     */
    public static String getImei(final Context context) {

        if (TextUtils.isEmpty(imei) && context != null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                // When READ_PHONE_STATE isn't granted, it requests the permission by casting
                // context to Activity. A non-Activity context makes that cast throw, and the catch
                // returns null.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_PHONE_STATE}, 2);
                }
                imei = tm.getDeviceId();
                // An empty value, or one starting with fifteen zeros, counts as no IMEI.
                if (TextUtils.isEmpty(imei) || imei.startsWith("000000000000000")) {
                    imei = null;
                }
                Log.i("cu", "got " + imei);

            } catch (Exception e1) {

                Log.w("Exception", e1.getLocalizedMessage(), e1);
                return null;
            }
        }
        return imei;
    }

    public static boolean isNetworkAvailable(Context mContext) {
        if (mContext != null) {
            ConnectivityManager systemService = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null context or no active network gives false.
            NetworkInfo activeNetworkInfo = systemService.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isAvailable();
            }
        }

        return false;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static byte[] getCombinedDeviceId(Context context) {

        String strId = getAndroidId(context) + "-" + InstallationId.getInstallationId(context);
        if (LogUtil.isEnable()) {
            Log.i("cu", "get getCombinedDevID:" + strId);
        }

        // hash the id with MD5 and keep 8 bytes of the digest

        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        messageDigest.update(strId.getBytes(), 0, strId.length());
        byte[] md5 = messageDigest.digest();

        // Keeps bytes 4 through 11 of the 16-byte MD5 digest, so digest[4] becomes out[0] and
        // digest[11] becomes out[7].
        byte[] out = new byte[8];
        System.arraycopy(md5, 4, out, 0, out.length);
        if (LogUtil.isEnable()) {
            Log.i("cu", "get getCombinedDevID out :" + Arrays.toString(out));
        }
        return out;
    }
}
