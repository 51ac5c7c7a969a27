/*
 * Wraps one tag's IsoDep or, failing that, its NfcA technology, and forwards connect, close,
 * isConnected and transceive to whichever one was found. open is the factory and also stores the
 * tag's ATQA and SAK in static fields, so they describe the last tag opened. Since at most one
 * technology is set, the differing order of checks between methods still picks the same one.
 */
package com.syrifen.jsbridge.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;

public final class NfcTagConnection {
  private IsoDep isoDep = null;
  private NfcA nfcA = null;
  private String tagName = null;
  private static short sak;
  private static byte[] atqa;

  private byte[] terminator = new byte[] { 0x0a };

  /**
   * 获取Tag的技术类型
   *
   * @param tag
   *          android.nfc.Tag
   */
  public NfcTagConnection(Tag tag) throws RemoteException {
    // 获取Tag的技术类型
    isoDep = IsoDep.get(tag);
    // NfcA is used only when IsoDep is absent; a tag with neither leaves both null, so connect
    // does nothing and transceive returns null.
    if (isoDep == null)
      nfcA = NfcA.get(tag);
  }

  /**
   * 关闭连接
   */
  public void close() throws IOException {
    if (nfcA != null)
      nfcA.close();
    else if (isoDep != null)
      isoDep.close();
  }

  /**
   * 连接
   */
  public void connect() throws IOException {
    if (isoDep != null) {
      isoDep.connect();
    } else if (nfcA != null) {
      nfcA.connect();
    }

  }

  /**
   * 开启数据连接通道
   */
  public static NfcTagConnection open(Tag tag) {
    NfcA nfca = NfcA.get(tag);
    // tags without NfcA (e.g. ISO-DEP over NfcB) carry no ATQA/SAK
    if (nfca != null) {
      atqa = nfca.getAtqa();
      sak = nfca.getSak();
    }
    NfcTagConnection c = null;
    try {
      c = new NfcTagConnection(tag);
    } catch (RemoteException ex) {
      android.util.Log.w("Exception", ex.getLocalizedMessage(), ex);
    }
    return c;
  }

  public boolean isConnected() {
    if (nfcA != null) {
      return nfcA.isConnected();
    } else if (isoDep != null) {
      return isoDep.isConnected();
    }
    return false;
  }

  /**
   * 标签读写的核心方法
   *
   * @param out
   *          向Tag写的数据
   * @return Tag返回的数据
   */
  public byte[] transceive(byte[] out) throws IOException {
    if (nfcA != null) {
      return nfcA.transceive(out);
    } else if (isoDep != null) {
      return isoDep.transceive(out);
    }
    return null;
  }

}
