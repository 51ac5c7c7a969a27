/*
 * Groups the library's cryptographic helpers around one lazily created instance that owns a
 * KeyStoreManager. The instance methods all go through that store under the fixed alias "key":
 * hasKey asks it to create or find the key pair, getPublicKey and getCertificate read from it, and
 * decryptRsa gets a decrypting Cipher from it and applies it to Base64 input. The static methods
 * need no instance: 3DES in ECB mode with 16- or 24-byte keys, a key derivation built on it, EC
 * key conversion for SM2 or named curves, ECDSA signing and verification in DER or fixed-width
 * R||S form, and AES-CBC. getInstance(Context) must run once before getInstance() returns anything
 * but null.
 */
package com.syrifen.qrlib.crypto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.syrifen.qrcodesdk.LogUtil;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okio.ByteString;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

/**
 * 公钥加密管理器
 */
public class CryptoManager {

    /**
     * Log tag is the class name with the "com.syrifen." prefix removed, giving
     * "qrlib.crypto.CryptoManager".
     */
    private final String tag;

    /**
     * Created and initialized in the constructor; every instance method delegates to it.
     */
    private KeyStoreManager store;

    /**
     * Set by the first getInstance(Context) call and never cleared in this class.
     */
    private static CryptoManager instance;

    /**
     * Package-private, so code outside the package gets the object through getInstance; initialize
     * runs before any other call on the store.
     */
    CryptoManager(Context context) {
        tag = CryptoManager.class.getName().replace("com.syrifen.", "");
        store = new KeyStoreManager();
        store.initialize(context);
    }

    /**
     * Creates the instance on the first call only; later calls return that same object and ignore
     * their context argument.
     */
    public static CryptoManager getInstance(Context context) {
        if (null == instance) {
            instance = new CryptoManager(context);
        }
        return instance;
    }

    /**
     * Returns null until getInstance(Context) has run once.
     */
    public static CryptoManager getInstance() {
        return instance;
    }

    /**
     * One AES block (16 bytes), shared by encryptAes and decryptAes so both sides use the same IV.
     */
    private static final byte[] iv = new byte[16];

    /**
     * Result comes straight from the store's createKeyPair for alias "key", the same alias
     * getPublicKey and getCertificate read.
     */
    public boolean hasKey(Context context) {
        return store.createKeyPair(context, "key", false);
    }

    public PublicKey getPublicKey() {
        return store.getPublicKey("key");
    }

    public Certificate getCertificate() {
        return store.getCertificate("key");
    }


    /**
     * Returns null for empty input or when the store supplies no Cipher. It throws
     * DecryptException when data isn't valid Base64 or when the cipher rejects the block (bad
     * padding or wrong size). Otherwise it returns the plaintext bytes.
     */
    public byte[] decryptRsa(String data) throws DecryptException {
        byte[] result = null;

        if (TextUtils.isEmpty(data)) {
            Log.w("rsa", "decrypt input data is empty");
            return null;
        }

        try {
            String pwd = "";
            byte[] bytes = TextUtils.isEmpty(pwd) ? null : Base64.decode(pwd, Base64.URL_SAFE);
            Cipher cipher = store.createCipher(Cipher.DECRYPT_MODE, bytes);
            if (cipher == null) {
                Log.w(tag, "No Cipher");
                return null;
            }

            // okio returns null rather than throwing on malformed Base64, hence the explicit check
            // that turns it into DecryptException.
            ByteString decoded = ByteString.decodeBase64(data);
            if (decoded == null) {
                throw new DecryptException("Decrypt Fail");
            }
            byte[] cipherTxt = decoded.toByteArray();

            result = cipher.doFinal(cipherTxt);

            if (LogUtil.isEnable()) {
                Log.i(tag, "ret length = " + result.length);
            }
        } catch (BadPaddingException | IllegalBlockSizeException e) {

            Log.w(tag, "bad", e);

            throw new DecryptException("Decrypt Fail");

        }

        return result;
    }

    /**
     * 密钥派生函数
     * k1 = 3DES(mainKey, msg)
     * k2 = 3DES(mainKey, msg xor 0xFF..)
     * k  = k1 || k2
     * Note: msg is inverted in place.
     */
    public static byte[] deriveKeyBlock(byte[] msg, byte[] mainKey) {
        // Returns null unless msg is exactly one 8-byte DES block and mainKey has at least 16
        // bytes; bytes of mainKey past the 16th are ignored.
        if (null == msg || null == mainKey || msg.length != 8 || mainKey.length < 16) {
            return null;
        }
        byte[] temp = new byte[24];

        // These two copies build a 24-byte K1|K2|K1 key: the first 16 bytes of mainKey, then its
        // first 8 again.
        System.arraycopy(mainKey, 0, temp, 0, 16);

        System.arraycopy(mainKey, 0, temp, 16, 8);

        byte[] k1 = encryptTripleDesNoPadding(msg, temp);

        // k2: encrypt the inverted message
        for (int i = 0; i < msg.length; i++) {
            // For example, a byte 0x12 becomes 0xED.
            msg[i] = (byte) (msg[i] ^ 0xFF);
        }
        byte[] k2 = encryptTripleDesNoPadding(msg, temp);

        // k = k1 || k2
        byte[] ret = new byte[16];
        System.arraycopy(k1, 0, ret, 0, 8);
        System.arraycopy(k2, 0, ret, 8, 8);
        return ret;
    }

    /**
     * 3DES encryption
     */
    public static byte[] encryptTripleDes(byte[] dataSource, byte[] key, boolean isPadding) {
        try {
            // A 16-byte two-key value is widened to 24 bytes by copying its first 8 bytes to the
            // end (K1|K2|K1). Other lengths go to DESedeKeySpec unchanged, which needs at least 24
            // bytes and uses only the first 24.
            if (key.length == 16) {
                byte[] desKey = new byte[24];
                System.arraycopy(key, 0, desKey, 0, key.length);
                System.arraycopy(key, 0, desKey, 16, 24 - 16);
                key = desKey;
            }

            // Null input returns null. Without padding, the length must be a multiple of the
            // 8-byte block size: 12 bytes is rejected while 16 passes. With PKCS5 padding any
            // length works and the output rounds up to the next multiple of 8, so 8 bytes become
            // 16.
            if (dataSource == null || (!isPadding && dataSource.length % 8 != 0)) {
                Log.w("Exception", "decrypt3Des datasource.length  need aligned");
                return null;
            }

            DESedeKeySpec spec = new DESedeKeySpec(key);

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            SecretKey sDES = keyFactory.generateSecret(spec);
            String cipherPadding = isPadding ? "DESede/ECB/PKCS5Padding" : "DESede/ECB/NoPadding";
            Cipher c3Des = Cipher.getInstance(cipherPadding);
            c3Des.init(Cipher.ENCRYPT_MODE, sDES);

            byte[] cipherByte = c3Des.doFinal(dataSource);
            return cipherByte;
        } catch (Exception e) {
            Log.w("", String.valueOf(e.getLocalizedMessage()) + " " + (dataSource != null ? ByteString.of(dataSource).hex() : ""), e);
        }
        return null;
    }


    /**
     * 2TDes解密
     *
     * @param isPadding  在一些解密过程
     *                   需要进行部分解密，那么解密过程无需进行padding
     */
    public static byte[] decryptTripleDes(byte[] dataSource, byte[] key, boolean isPadding) {
        // Uses the same 16-to-24-byte key widening as encryptTripleDes.
        try {
            if (key.length == 16) {
                byte[] desKey = new byte[24];
                System.arraycopy(key, 0, desKey, 0, key.length);
                System.arraycopy(key, 0, desKey, 16, 24 - 16);
                key = desKey;
            }

            // Unpadded ciphertext must be 8-aligned; with padding, misaligned input fails later in
            // doFinal and is caught.
            if (dataSource == null || (!isPadding && dataSource.length % 8 != 0)) {
                Log.w("Exception", "decrypt3Des datasource.length  need aligned");
                return null;
            }

            DESedeKeySpec spec = new DESedeKeySpec(key);

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            SecretKey sDES = keyFactory.generateSecret(spec);
            // With padding, the PKCS5 bytes are checked and stripped, so a wrong key usually ends
            // in BadPaddingException and a null result. Without padding, a wrong key returns
            // output of the same length with no error.
            String cipherPadding = isPadding ? "DESede/ECB/PKCS5Padding" : "DESede/ECB/NoPadding";
            Cipher c3Des = Cipher.getInstance(cipherPadding);
            c3Des.init(Cipher.DECRYPT_MODE, sDES);

            byte[] cipherByte = c3Des.doFinal(dataSource);
            return cipherByte;
        } catch (Throwable e) {
            Log.w("Exception", String.valueOf(e.getLocalizedMessage()) + " " + (dataSource != null ? ByteString.of(dataSource).hex() : ""), e);
        }
        return null;
    }

    /**
     * 3DES encryption, no padding.
     */
    public static byte[] encryptTripleDesNoPadding(byte[] dataSource, byte[] key) {
        // Uses the same key widening as encryptTripleDes but has no alignment check: input whose
        // length isn't a multiple of 8 makes doFinal throw, and the catch turns that into null.
        try {
            if (key.length == 16) {
                byte[] desKey = new byte[24];
                System.arraycopy(key, 0, desKey, 0, key.length);
                System.arraycopy(key, 0, desKey, 16, 24 - 16);
                key = desKey;
            }
            DESedeKeySpec spec = new DESedeKeySpec(key);

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            SecretKey sDES = keyFactory.generateSecret(spec);

            Cipher c3Des = Cipher.getInstance("DESede/ECB/NoPadding");
            c3Des.init(Cipher.ENCRYPT_MODE, sDES);

            byte[] cipherByte = c3Des.doFinal(dataSource);
            return cipherByte;
        } catch (Exception e) {
            Log.w("", e.getLocalizedMessage(), e);
            return null;
        }
    }

    public static ECPrivateKeyParameters toEcPrivateKey(String curve, byte[] data) {
        ECDomainParameters ecDomainParameters = null;
        // The name "SM2" selects the domain parameters from Sm2Curve; any other name, e.g.
        // "secp256r1", is looked up in BouncyCastle's CustomNamedCurves.
        if (curve.equals("SM2")) {
            ecDomainParameters = com.syrifen.sm2.Sm2Curve.getInstance().getDomainParameters();
        } else {
            X9ECParameters x9ECParameters = CustomNamedCurves.getByName(curve);
            ecDomainParameters = new ECDomainParameters(x9ECParameters.getCurve(), x9ECParameters.getG(), x9ECParameters.getN());
        }

        // 高位为1时前补零，保证为正数
        int length = data.length;
        // data is read as an unsigned big-endian scalar. For example, 32 bytes starting 0x80
        // become 33 bytes starting 0x00 0x80; a first byte below 0x80 keeps the original length.
        if ((data[0] & 0x80) != 0) {
            length++;
        }
        byte[] positive = new byte[length];
        // Right-aligns data in the new array, so an added first byte stays zero.
        System.arraycopy(data, 0, positive, length - data.length, data.length);
        BigInteger d = new BigInteger(positive);
        ECPrivateKeyParameters ecPrivateKeyParameters = new ECPrivateKeyParameters(d, ecDomainParameters);
        return ecPrivateKeyParameters;
    }

    public static ECPublicKeyParameters toEcPublicKey(String curve, byte[] data) {
        ECDomainParameters ecDomainParameters = null;
        ECCurve ecCurve = null;
        if (curve.equals("SM2")) {
            ecDomainParameters = com.syrifen.sm2.Sm2Curve.getInstance().getDomainParameters();
            ecCurve = ecDomainParameters.getCurve();
        } else {
            X9ECParameters x9ECParameters = CustomNamedCurves.getByName(curve);
            ecCurve = x9ECParameters.getCurve();
            ecDomainParameters = new ECDomainParameters(x9ECParameters.getCurve(), x9ECParameters.getG(), x9ECParameters.getN());
        }
        // data must be a SEC1 point encoding on the chosen curve: 0x04||X||Y uncompressed or
        // 0x02/0x03||X compressed, i.e. 65 or 33 bytes for a 256-bit curve. An invalid encoding
        // makes decodePoint throw.
        ECPoint ecPoint = ecCurve.decodePoint(data);
        ECPublicKeyParameters ecPublicKeyParameters = new ECPublicKeyParameters(ecPoint, ecDomainParameters);
        return ecPublicKeyParameters;
    }


    /**
     * ECDSA sign by ecPrivateKeyParameters.
     */
    public static byte[] signEcdsa(byte[] sourceData, boolean signAsn1DerEncoding, ECKeyParameters ecPrivateKeyParameters) {

        ECDSASigner signer = new ECDSASigner();

        // true selects signing mode, which needs private key parameters even though the parameter
        // type also admits a public key.
        signer.init(true, ecPrivateKeyParameters);

        // sourceData is used as the hash value itself and is not hashed here. ECDSASigner picks a
        // fresh random k on each call, so signing the same data twice gives different {r, s}.
        BigInteger[] sign = signer.generateSignature(sourceData);

        try {
            byte[] signBytes = null;
            if (signAsn1DerEncoding) {

                signBytes = encodeDerSignature(sign[0], sign[1]);
            } else {
                // Concatenate sign of  R | S
                ECDomainParameters domainParameters = ecPrivateKeyParameters.getParameters();

                // R and S each take the byte length of the curve order
                int len = domainParameters.getN().bitLength() / 8;
                // For a 256-bit order, len is 32 and the output is 64 bytes, r then s.
                byte[] sb = new byte[len * sign.length];
                int sbIndex = 0;
                for (BigInteger i : sign) {

                    byte[] bytes = i.toByteArray();

                    // toByteArray can be one byte longer than len (a leading 0x00 sign byte) or
                    // shorter. A 33-byte r gives copyLen 32 and startInBytes 1, which drops the
                    // sign byte. A 31-byte r gives copyLen 31 placed at offset 1, leaving one zero
                    // pad byte in front.
                    int copyLen = Math.min(len, bytes.length);

                    int startInBytes = bytes.length - copyLen;

                    System.arraycopy(bytes, startInBytes, sb, sbIndex + len - copyLen, copyLen);
                    sbIndex += len;

                    Log.v("test", "" + startInBytes + " " + copyLen + " " + ByteString.of(bytes).hex() + "/" + i.toString(16));
                }
                signBytes = sb;
            }
            return signBytes;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses a DER SEQUENCE of two INTEGERs into {r, s}. Malformed DER throws IOException, and
     * other element types throw ClassCastException at the casts.
     */
    private static BigInteger[] decodeDerSignature(byte[] sign) throws IOException {

        ASN1Sequence asn1Sequence = (ASN1Sequence) ASN1Primitive.fromByteArray(sign);
        BigInteger r = ((ASN1Integer) asn1Sequence.getObjectAt(0)).getValue();
        BigInteger s = ((ASN1Integer) asn1Sequence.getObjectAt(1)).getValue();

        return new BigInteger[]{r, s};
    }

    /**
     * Builds SEQUENCE { INTEGER r, INTEGER s }, the form that decodeDerSignature reads back.
     */
    private static byte[] encodeDerSignature(BigInteger r, BigInteger s) throws IOException {
        ASN1Integer asn1R = new ASN1Integer(r);
        ASN1Integer asn1S = new ASN1Integer(s);
        ASN1Integer[] asn1SignatureElements = {asn1R, asn1S};
        ASN1Sequence asn1Signature = new DERSequence(asn1SignatureElements);
        return asn1Signature.getEncoded("DER");
    }

    /**
     * Returns true only when r and s verify for data under the given public key; a DER parse
     * IOException returns false. data must be the same hash value that was passed to signEcdsa.
     */
    public static boolean verifySignature(byte[] data, byte[] signData, boolean asn1DerEncoding,
                                          ECKeyParameters ecPublicKeyParameters) {
        ECDSASigner signer = new ECDSASigner();
        signer.init(false, ecPublicKeyParameters);

        ECDomainParameters domainParameters = ecPublicKeyParameters.getParameters();
        // Uses the same width as signEcdsa: bitLength / 8 bytes each for r and s.
        int len = domainParameters.getN().bitLength() / 8;
        BigInteger r = null, s = null;
        try {
            if (asn1DerEncoding) {
                BigInteger[] sarray = decodeDerSignature(signData);
                r = sarray[0];
                s = sarray[1];
            } else {

                // The raw form reads r from the first len bytes and s from the next len. Each is
                // copied behind a zero byte so BigInteger sees a positive value, e.g. 33-byte
                // arrays for len 32. Bytes past 2*len are ignored.
                byte[] sr = new byte[len + 1];
                byte[] ss = new byte[len + 1];
                System.arraycopy(signData, 0, sr, 1, len);
                System.arraycopy(signData, len, ss, 1, len);
                r = new BigInteger(sr);
                s = new BigInteger(ss);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        Log.v("test", "len =" + len + " " + r.toString(16) + " " + s.toString(16));
        boolean b = signer.verifySignature(data, r, s);
        return b;
    }

    /**
     * Reports whether the store's key store is enabled; isKeyStoreSupported returns the same
     * value.
     */
    public boolean hasCertificate() {
        return store.isKeyStoreEnabled();
    }

    public boolean isKeyStoreSupported() {
        return store.isKeyStoreEnabled();
    }

    /**
     * password is used directly as the AES key, so it must be 16, 24 or 32 bytes, or init throws
     * InvalidKeyException. Each listed failure is printed and gives null. PKCS7 padding rounds the
     * output up to the next full 16-byte block: 20 bytes give 32, and 16 bytes also give 32.
     */
    public static byte[] encryptAes(byte[] content, byte[] password) {
        try {
            SecretKeySpec key = new SecretKeySpec(password, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            return cipher.doFinal(content);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reverses encryptAes given the same key and the shared iv. content must be a nonzero multiple
     * of 16 bytes with valid padding; otherwise IllegalBlockSizeException or BadPaddingException
     * leads to null.
     */
    public static byte[] decryptAes(byte[] content, byte[] password) {
        try {
            SecretKeySpec key = new SecretKeySpec(password, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            return cipher.doFinal(content);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
