/*
 * Keeps one process-wide tag connection and serialises raw exchanges on it. connect reuses a live
 * NfcTagConnection or replaces a stale one, and close drops it. getChannel hands out a Channel
 * that holds transmitLock until release, so exchanges from different threads do not interleave.
 * The static helpers convert between bytes and uppercase hex.
 */
package com.syrifen.jsbridge.nfc;

import android.content.Context;
import android.nfc.Tag;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NfcHelperImpl2 extends NfcHelper{

    private static NfcHelper instance;
    private Lock transmitLock = new ReentrantLock();

    /**
     * Created on first use; the context argument is not used.
     */
    public static NfcHelper getInstance(Context context) {
        if(instance==null) {
            instance = new NfcHelperImpl2();
        }
        return instance;
    }

    private class ChannelImpl implements Channel{
        @Override
        public byte[] transceive(byte[] cmd) throws IOException {
            // Returns null instead of failing once the connection has been closed.
            return tagConnection==null?null:tagConnection.transceive(cmd);
        }

        @Override
        public void release() {
            // Call exactly once per getChannel, on the thread that took the channel, since a
            // ReentrantLock can only be unlocked by its owner.
            transmitLock.unlock();
            Log.v("NFC","endTransmit");
        }
    }

    @Override
    public Channel getChannel() {
        // Blocks while another caller holds a channel it has not released.
        transmitLock.lock();
        Log.v("NFC","beginTransmit");
        return new ChannelImpl();
    }


    private NfcTagConnection tagConnection = null;

    @Override
    public boolean connect(Tag tag) {
        Log.i("NFC", "nfcConnect  = " + tag);

        boolean connected = false;

        // A live connection is kept and counted as success even when the given tag is a different
        // one; a dead one is closed before reopening.
        if (tagConnection != null) {
            if (tagConnection.isConnected()) {
                Log.i("NFC", "nfc has connected");
                connected = true;
            } else {
                close();
            }
        }

        if (!connected) {
            // 使用NfcTagConnection连接nfc标签
            tagConnection = NfcTagConnection.open(tag);
        }

        boolean success = false;

        try {
            if (!connected && tagConnection != null) {
                // 进行连接操作。
                tagConnection.connect();
            }
            // False when open gave null, when the tag has neither IsoDep nor NfcA, or when connect
            // threw.
            success = connected || (tagConnection != null && tagConnection.isConnected());
        } catch (Exception e) {
            Log.w("Exception", e.getLocalizedMessage(), e);
        }

        return success;
    }


    @Override
    public boolean isConnected() {
        boolean isConnected = tagConnection!=null && tagConnection.isConnected();
        Log.i("NFC", "isConnected " + isConnected);
        return isConnected;
    }


    // 关闭nfc
    @Override
    public void close() {
        try {
            if (tagConnection != null) {
                Log.i("NFC", "closeNfc");
                tagConnection.close();
                // Cleared only after close returns; if close throws, the old connection stays in
                // place.
                tagConnection = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static byte[] hexToBytes(String s) {
        if (s == null || s.equals("")) {
            return null;
        }
        // Upper-casing accepts lower-case digits, and len rounds down, so an odd last character is
        // dropped: "0a1" becomes {0x0A}.
        s = s.toUpperCase();
        int len = s.length() / 2;
        char[] chs = s.toCharArray();
        byte[] b = new byte[len];
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            b[i] = (byte) (hexDigitValue(chs[pos]) << 4 | hexDigitValue(chs[pos + 1]));
        }
        return b;
    }

    private static byte hexDigitValue(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static String bytesToHex(byte[] b) {
        StringBuilder hexStringBuffer = new StringBuilder("");
        if (b != null && b.length > 0) {
            char[] temp = new char[2];
            for (int i = 0; i < b.length; i++) {
                // Masking after the shift handles negative bytes: 0xF1 gives 'f' and '1', which
                // become "F1" after upper-casing.
                temp[0] = Character.forDigit((b[i] >>> 4) & 0x0F, 16);
                temp[1] = Character.forDigit(b[i] & 0x0F, 16);
                hexStringBuffer.append(temp);
            }
            return hexStringBuffer.toString().toUpperCase();
        }
        // Null or empty input gives null, not an empty string.
        return null;
    }
}
