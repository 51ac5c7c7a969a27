/*
 * Wraps one Tag behind a single interface that uses IsoDep when the tag offers it and NfcA
 * otherwise. Each operation goes to whichever of the two was set, and returns -1, false or null
 * when the tag offers neither. get() builds instances and records the tag's ATQA and SAK in static
 * fields. TSM_ExecuteApdu() takes a hex command, sends it through transceive() and returns the
 * reply as hex.
 */
package com.syrifen.cloudcard.ui.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.os.RemoteException;
import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;

import java.io.IOException;

/** Nfc类，包装NFCA 和IsoDep的通用方法的类. */
public final class TSMJerryNfcA {
    /**
     * After construction at most one of isodep and nfca is non-null.
     */
    private IsoDep isodep = null;
    private NfcA nfca = null;
    private String ats = null; // 历史字节

    /**
     * These are static, so they hold the values from the most recent get() call rather than from
     * this instance; getAtqa() and getSak() return them.
     */
    private static byte[] atqa;
    private static short sak;

    private byte[] head = new byte[] {
        0x0A
    };

    public TSMJerryNfcA(Tag paramTag) throws RemoteException {
        // IsoDep.get() returns null for tags without that technology, and only then is NfcA tried.
        this.isodep = IsoDep.get(paramTag);
        if (this.isodep == null) {
            this.nfca = NfcA.get(paramTag);
        }
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    public void close() throws IOException {
        if (this.nfca != null) {
            this.nfca.close();
        } else {
            if (this.isodep != null) {
                this.isodep.close();
            }
        }
    }

    public void connect() throws IOException {
        // Only one of the two objects is ever set, so the check order just selects the live one.
        if (this.isodep != null) {
            this.isodep.connect();
        } else {
            if (this.nfca != null) {
                this.nfca.connect();
            }
        }
    }

    public static TSMJerryNfcA get(Tag paramTag) {
        TSMJerryNfcA tsmNfc = null;

        final NfcA mynfca = NfcA.get(paramTag);
        if (mynfca != null) {
            // Read through a separate NfcA view even when the wrapper will use IsoDep. For tags
            // without NfcA both values are reset, so values from an earlier tag are not kept.
            atqa = mynfca.getAtqa();
            sak = mynfca.getSak();
        } else {
            atqa = null;
            sak = 0;
        }

        // On RemoteException the error is logged and null is returned, which callers must check.
        try {
            tsmNfc = new TSMJerryNfcA(paramTag);
        } catch (RemoteException e) {
            Log.w("Exception", e.getLocalizedMessage(), e);
        }
        return tsmNfc;
    }

    public byte[] getAtqa() {
        return atqa;
    }

    public int getMaxTransceiveLength() {
        if (nfca != null) {
            return nfca.getMaxTransceiveLength();
        } else if (isodep != null) {
            return isodep.getMaxTransceiveLength();
        } else {
            return -1;
        }
    }

    public short getSak() {
        return sak;
    }

    /**
     * Returns the NfcA object when set, else the IsoDep object, which is null for a tag that has
     * neither.
     */
    public Object getTag() {
        if (nfca != null) {
            return nfca;
        } else {
            return isodep;
        }
    }

    public int getTimeout() {
        if (nfca != null) {
            return nfca.getTimeout();
        } else if (isodep != null) {
            return isodep.getTimeout();
        } else {
            return -1;

        }
    }

    public boolean isConnected() {
        if (nfca != null) {
            return nfca.isConnected();
        } else if (isodep != null) {
            return isodep.isConnected();
        } else {
            return false;

        }
    }

    /**
     * Does nothing when neither technology is present.
     */
    public void setTimeout(int paramInt) {

        if (nfca != null) {
            nfca.setTimeout(paramInt);
        } else if (isodep != null) {
            isodep.setTimeout(paramInt);
        }
    }

    /**
     * An IOException from the tag, such as from a lost connection, reaches the caller; null is
     * returned only when neither technology is present.
     */
    public byte[] transceive(byte[] paramArray) throws IOException {
        if (nfca != null) {
            return nfca.transceive(paramArray);
        } else if (isodep != null) {
            return isodep.transceive(paramArray);
        } else {
            return null;

        }
    }

    public String TSM_ExecuteApdu(String apduStr) {
        String resultStr = null;
        // Goes through transceive, which uses NfcA or falls back to IsoDep.
        byte[] apdu = hexStringToBytes(apduStr);
        // For example, 00A4 becomes {0x00, (byte) 0xA4}. A failed exchange is logged and gives
        // null, and so does an empty or null reply.
        try {
            byte[] response = transceive(apdu);
            resultStr = bytesToHexString(response);
        } catch (IOException e) {
            Log.w("Exception", e.getLocalizedMessage(), e);
        }
        return resultStr;
    }

    public String getAts() {
        return ats;
    }

    private void setAts(final String ats) {
        this.ats = ats;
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
        // Same conversion as NfcHelperImpl.hexStringToBytes(): two hex digits per byte in either
        // case, so a0 gives (byte) 0xA0.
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
        // Null or empty input yields null, which TSM_ExecuteApdu passes on as its result.
        if (src == null || src.length <= 0) {
            return null;
        }
        char[] buffer = new char[2];
        for (int i = 0; i < src.length; i++) {
            buffer[0] = Character.forDigit((src[i] >>> 4) & 0x0F, 16);
            buffer[1] = Character.forDigit(src[i] & 0x0F, 16);
            stringBuilder.append(buffer);
        }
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
        // Reads src[st] to src[st + len - 1], which must be within bounds.
        for (int i = st; i < (len + st); i++) {
            buffer[0] = Character.forDigit((src[i] >>> 4) & 0x0F, 16);
            buffer[1] = Character.forDigit(src[i] & 0x0F, 16);
            stringBuilder.append(buffer);
        }
        return stringBuilder.toString().toUpperCase();
    }
}
