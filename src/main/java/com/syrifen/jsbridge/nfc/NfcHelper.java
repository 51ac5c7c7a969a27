/*
 * Abstract tag connection: connect a Tag, check or close it, and take a Channel for raw command
 * exchange, releasing it after use.
 */
package com.syrifen.jsbridge.nfc;

import android.nfc.Tag;

import java.io.IOException;

public abstract class NfcHelper {
    public interface Channel {
        void release();
        byte[] transceive(byte[] cmd) throws IOException;
    }
    public abstract boolean connect(Tag tag);
    public abstract void close();
    public abstract Channel getChannel();
    public abstract boolean isConnected();
}
