/*
 * Checked exception decryptRsa throws for bad Base64 or failed decryption.
 */
package com.syrifen.qrlib.crypto;

public class DecryptException extends Exception {
    public DecryptException(String detailMessage) {
        super(detailMessage);
    }


}
