/*
 * Builds the SM2 domain parameters once, when the class loads, and hands the same
 * ECDomainParameters object to every caller of getInstance, so no caller rebuilds the curve.
 */
package com.syrifen.sm2;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;

/**
 * The SM2 curve (sm2p256v1) that CryptoManager names "SM2".
 */
public class Sm2Curve {
    private static final Sm2Curve instance = new Sm2Curve();

    private final ECDomainParameters domainParameters;

    private Sm2Curve() {
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        // Takes the curve, base point G, order N and cofactor H; this constructor leaves out the
        // curve's seed.
        domainParameters = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN(), x9.getH());
    }

    public static Sm2Curve getInstance() {
        return instance;
    }

    public ECDomainParameters getDomainParameters() {
        return domainParameters;
    }
}
