/*
 * Turns DER bytes into PEM text: the Base64 of the encoding, cut into lines of at most 64
 * characters, between BEGIN and END lines that carry the given type.
 */
package com.syrifen.qrlib.crypto;

import java.security.PublicKey;
import java.security.cert.Certificate;

import okio.ByteString;

/**
 * PEM text of the device's certificate or public key, as the backend receives it.
 */
public class PemKeys {

    public static String certificateToPem(Certificate certificate) {
        try {
            return pem("CERTIFICATE", certificate.getEncoded());
        } catch (Exception e) {
            return null;
        }
    }

    public static String publicKeyToPem(PublicKey publicKey) {
        return pem("PUBLIC KEY", publicKey.getEncoded());
    }

    private static String pem(String type, byte[] der) {
        String base64 = ByteString.of(der).base64();
        StringBuilder sb = new StringBuilder("-----BEGIN ").append(type).append("-----\n");
        // For 1,294 DER bytes the Base64 is 1,728 characters, which makes 27 full lines of 64.
        for (int i = 0; i < base64.length(); i += 64) {
            sb.append(base64, i, Math.min(base64.length(), i + 64)).append('\n');
        }
        return sb.append("-----END ").append(type).append("-----\n").toString();
    }
}
