/*
 * Process-wide holder for the single TSMJerryNfcA wrapper of the card in use. nfcConnect() keeps a
 * wrapper that is already connected; otherwise it closes the stale one, then wraps and connects
 * the new tag. beginTransmit() takes a lock and returns a Channel whose transmit() goes to
 * whatever wrapper is current at each call. endTransmit() releases the lock, so only one exchange
 * runs at a time. Static helpers convert between hex strings and bytes.
 */
package com.syrifen.cloudcard.ui.nfc;

import android.content.Context;
import android.nfc.Tag;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/** Nfc辅助类, 同一时间只处理一个卡片信息 连接到Activity上 */
public class NfcHelperImpl extends NfcHelper {

    /**
     * Created lazily by getsInstance(); the Context argument is not used.
     */
    private static NfcHelper sInstance;
    /**
     * Null until a tag is wrapped, and null again after a successful close().
     */
    private TSMJerryNfcA nfc = null;

    private static final String TAG = "NFC";

    /**
     * Held from beginTransmit() until endTransmit(). A ReentrantLock must be unlocked by the
     * thread that locked it, or unlock() throws IllegalMonitorStateException.
     */
    private Lock mTransmitLock = new ReentrantLock();

    /**
     * Always String.class, because the condition is constant true.
     */
    public static final Class sInjector = Boolean.TRUE.booleanValue() ? String.class : ClassVerifier.class;

    public static NfcHelper getsInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NfcHelperImpl();
        }
        return sInstance;
    }

    public NfcHelperImpl() {
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    @Override
    public boolean nfcConnect(Tag paramTag) {

        boolean ok = false;
        Log.i(TAG, "nfcConnect  = " + paramTag);
        boolean ret = false;
        // A connected wrapper is kept even when paramTag is a different tag.
        if (nfc != null) {
            if (nfc.isConnected()) {
                Log.i(TAG, "nfc has connected");
                ret = true;
            } else {
                close();
            }
        }

        if (!ret) {
            // The wrapper is replaced before connecting, so one whose connect() fails stays in
            // nfc. get() returns null on RemoteException, and ok then stays false.
            nfc = TSMJerryNfcA.get(paramTag);
        }
        // Returns true only when the wrapper is connected; an already connected one counts too.
        try {
            if (!ret && nfc != null)
                nfc.connect();
            ok = ret || (nfc != null && nfc.isConnected());
        } catch (Exception e) {

            // Connection failures are logged and reported as false, never thrown.
            Log.w("Exception", e.getLocalizedMessage(), e);

        }

        return ok;

    }
    
    

    @Override
    public void close() {

        try {
            if (nfc != null) {
                Log.i(TAG, "closeNfc");
                nfc.close();
                // Reached only when close() did not throw, so a failing close leaves the wrapper
                // in place.
                nfc = null;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    public void setNfc(TSMJerryNfcA nfc) {
        // Replaces the wrapper without closing the old one.
        this.nfc = nfc;
    }

    @Override
    public Channel beginTransmit() {
        // Blocks while another Channel is open; every caller must pair this call with
        // endTransmit().
        mTransmitLock.lock();

        Log.v(TAG, "beginTransmit");
        return new ChannelImpl();
    }

    private class ChannelImpl implements Channel {
        private ChannelImpl() {
            if (Boolean.FALSE) {
                Log.v("hackbyte ", ClassVerifier.class.toString());
            }
        }

        @Override
        public byte[] transmit(byte[] paramArray) throws IOException {
            // Reads nfc on every call, so a close() or reconnect between commands sends later
            // transmits to the new wrapper or makes them return null.
            return nfc == null ? null : nfc.transceive(paramArray);
        }

        @Override
        public String getSeid() {
            // No SEID is available through this channel; this always returns null.
            return null;
        }

        @Override
        public void endTransmit() {
            mTransmitLock.unlock();
            Log.v(TAG, "endTransmit");
        }

    };

    @Override
    public boolean isConnected() {
        boolean ret = false;
        if (nfc != null && nfc.isConnected()) {
            ret = true;
        }
        Log.i(TAG, "isConnected " + ret);
        return ret;
    }

    private String transit(Integer apdu_num, String apdu_list) throws IOException {
        String strResult = null;
        if (TextUtils.isEmpty(apdu_list)) {
            strResult = null;
        } else {
            int n = apdu_num;
            strResult = "";
            Log.e("nfc transit start", apdu_list);
            StringTokenizer st = new StringTokenizer(
                apdu_list, ",");
            do {
                String param = st.nextToken();
                Log.e("nfc transit", param);
                byte[] command = hexStringToBytes(param);
                byte[] result = nfc.transceive(command);
                Log.e("nfc transit", bytesToHexString(result));
                if (TextUtils.isEmpty(strResult))
                    strResult = bytesToHexString(result);
                else
                    strResult += ("," + bytesToHexString(result));

            } while (--n >= 1);

            Log.e("nfc transit  end", strResult);

        }
        return strResult;
    }


    /**
     * Convert hex string to byte[]
     * 
     * @param hexString the hex string
     * 
     * @return byte[]
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Uppercasing lets lowercase input match charToByte's table. Input needs an even number of
        // hex digits. For 1f, F becomes 15 and 1 shifted left four bits gives 16; OR-ing them
        // gives 31, the byte 0x1F.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Convert char to byte
     */
    private static byte charToByte(char c) {
        // A digit's position in the string is its value; for example, C is at index 12.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Convert bytes array to hex string
     * 
     * @param src byte array, such as new byte[]{ (byte) 0xE0, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0x1F }
     * @return converted string, such as "E00000021F"
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input gives null, not an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        char[] buffer = new char[2];
        for (int i = 0; i < src.length; i++) {
            // The byte is widened to int with its sign, so the mask keeps only the high nibble.
            // For example, (byte) 0xE0 becomes 0xFFFFFFE0, shifts to 0x0FFFFFFE and masks to 14,
            // the digit e.
            buffer[0] = Character.forDigit((src[i] >>> 4) & 0x0F, 16);
            buffer[1] = Character.forDigit(src[i] & 0x0F, 16);
            stringBuilder.append(buffer);
        }
        // forDigit yields lowercase letters, hence the final uppercasing.
        return stringBuilder.toString().toUpperCase();
    }

    /**
     * Convert part of a bytes array to hex string
     * 
     * @param src byte array
     * @param st start index
     * @param len number of bytes to convert
     * @return converted string
     */
    public static String bytesToHexString(byte[] src, int st, int len) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        char[] buffer = new char[2];
        // Converts src[st] through src[st + len - 1], which must lie within the array; a len of 0
        // gives an empty string.
        for (int i = st; i < (len + st); i++) {
            buffer[0] = Character.forDigit((src[i] >>> 4) & 0x0F, 16);
            buffer[1] = Character.forDigit(src[i] & 0x0F, 16);
            stringBuilder.append(buffer);
        }
        return stringBuilder.toString().toUpperCase();
    }

    

}
