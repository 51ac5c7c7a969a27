/*
 * Keeps one RSA key pair for the device and hands out its public key, its certificate and a cipher
 * over its private key. initialize must run first: it sets the directory for the software key
 * files and tries to open the Android KeyStore, and whether that succeeded decides, for every
 * later call, which of the two stores is used. createKeyPair, getPublicKey and getCertificate each
 * record the alias they are given, and createCipher opens the private key of whichever alias was
 * recorded last.
 */
package com.syrifen.qrlib.crypto;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import java.io.File;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * The device's RSA key pair. In the Android KeyStore where the device has one (the public key then
 * comes with a certificate); otherwise a software pair in the app's private files, whose public key
 * has no certificate.
 */
public class KeyStoreManager {
    private static final String TAG = "KeyStoreManager";
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    /**
     * Every cipher uses PKCS#1 v1.5 padding, the same padding the KeyStore key is generated with.
     */
    private static final String RSA = "RSA/ECB/PKCS1Padding";

    private KeyStore keyStore;
    private File dir;
    /**
     * Read only by createCipher; starts as "key" and is overwritten by each call that takes an
     * alias.
     */
    private String alias = "key";

    public void initialize(Context context) {
        dir = context.getFilesDir();
        try {
            keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            // The Android KeyStore is opened with load(null): it takes no stream and no password.
            keyStore.load(null);
        } catch (Exception e) {
            Log.i(TAG, "no Android KeyStore: " + e);
            // A null keyStore sends every later method to the file-based branch.
            keyStore = null;
        }
    }

    public boolean isKeyStoreEnabled() {
        return keyStore != null;
    }

    /**
     * Makes a new key pair under the alias, in place of the old one.
     */
    public boolean createKeyPair(Context context, String alias, boolean userAuthentication) {
        this.alias = alias;
        try {
            if (keyStore != null) {
                // The KeyStore keeps the private key itself, and the pair is later found by its
                // alias. The key may only decrypt, and with userAuthentication true the user must
                // authenticate before it can be used.
                KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, ANDROID_KEY_STORE);
                generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_DECRYPT)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .setUserAuthenticationRequired(userAuthentication)
                        .build());
                generator.generateKeyPair();
            } else {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                // 2048-bit modulus. The public key is saved X.509-encoded and the private key
                // PKCS#8-encoded, the two formats that getPublicKey and createCipher parse back.
                generator.initialize(2048);
                KeyPair pair = generator.generateKeyPair();
                write(alias + ".pub", pair.getPublic().getEncoded());
                write(alias + ".key", pair.getPrivate().getEncoded());
            }
            // Any failure, in the KeyStore or in writing a file, gives false instead.
            return true;
        } catch (Exception e) {
            Log.w(TAG, "createKeyPair", e);
            return false;
        }
    }

    public PublicKey getPublicKey(String alias) {
        this.alias = alias;
        try {
            if (keyStore != null) {
                // A KeyStore entry yields its public key only through its certificate; an alias
                // with no entry gives null.
                Certificate certificate = keyStore.getCertificate(alias);
                return certificate == null ? null : certificate.getPublicKey();
            }
            // Null when <alias>.pub is absent, as before any pair has been created.
            byte[] encoded = read(alias + ".pub");
            return encoded == null ? null : KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (Exception e) {
            Log.w(TAG, "getPublicKey", e);
            return null;
        }
    }

    public Certificate getCertificate(String alias) {
        this.alias = alias;
        try {
            // Only KeyStore pairs have a certificate, so the software branch always gives null.
            return keyStore == null ? null : keyStore.getCertificate(alias);
        } catch (Exception e) {
            Log.w(TAG, "getCertificate", e);
            return null;
        }
    }

    /**
     * An RSA cipher over the private key of the last alias used; pwd is the KeyStore entry's password, if any.
     */
    public Cipher createCipher(int mode, byte[] pwd) {
        try {
            Key key;
            if (keyStore != null) {
                // The password bytes are read as UTF-8; a null pwd asks for the entry with no
                // password.
                key = keyStore.getKey(alias, pwd == null ? null : new String(pwd, "UTF-8").toCharArray());
            } else {
                byte[] encoded = read(alias + ".key");
                key = encoded == null ? null : KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
            }
            // With no key under the alias the caller gets null, not an exception.
            if (key == null) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(RSA);
            cipher.init(mode, key);
            return cipher;
        } catch (Exception e) {
            Log.w(TAG, "createCipher", e);
            return null;
        }
    }

    /**
     * 1 when an su binary is found, else 0.
     */
    public static int getRootState() {
        // Checks four fixed su locations and returns 1 at the first one that exists.
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"}) {
            if (new File(path).exists()) {
                return 1;
            }
        }
        return 0;
    }

    private void write(String name, byte[] data) throws Exception {
        // Creates or overwrites the named file in the app's files directory.
        BufferedSink sink = Okio.buffer(Okio.sink(new File(dir, name)));
        sink.write(data);
        sink.close();
    }

    private byte[] read(String name) throws Exception {
        File file = new File(dir, name);
        if (!file.exists()) {
            // An absent file gives null, which the callers read as no key.
            return null;
        }
        BufferedSource source = Okio.buffer(Okio.source(file));
        byte[] data = source.readByteArray();
        source.close();
        return data;
    }
}
