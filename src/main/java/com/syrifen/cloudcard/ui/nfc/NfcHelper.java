/*
 * Abstract contract for holding one NFC card connection: connect a Tag, query or close the
 * connection, and open a Channel for APDU exchange. A Channel's transmit() sends a command and
 * returns the card's reply, and endTransmit() ends the exchange that beginTransmit() opened.
 */
package com.syrifen.cloudcard.ui.nfc;

import android.nfc.Tag;
import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;

import java.io.IOException;

public abstract class NfcHelper {

    public NfcHelper() {
		if (Boolean.FALSE) {
			Log.v("hackbyte ", ClassVerifier.class.toString());
		}
	}

	/** 与卡片交换APDU的通道 */
    public interface Channel {
        /** 终端发送请求(APDU)到智能卡 */
        public abstract byte[] transmit(byte[] paramArrayOfByte) throws IOException;

        /** 取得SEID */
        public abstract String getSeid();

        /** 终端使用智能卡完成本地转接，必须结束本地传输 */
        public abstract void endTransmit();
        
        static final Class sInjector=Boolean.TRUE.booleanValue()?String.class:ClassVerifier.class;
    }

    public abstract boolean nfcConnect(Tag paramTag);

    public abstract boolean isConnected();

    public abstract void close();

    public abstract NfcHelper.Channel beginTransmit();

    public abstract void setNfc(TSMJerryNfcA nfc);

}
