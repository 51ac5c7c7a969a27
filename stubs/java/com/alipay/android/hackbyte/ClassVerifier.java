// Stand-in (stubs/) for the framework's class-verifier marker: the code names only its class literal.
package com.alipay.android.hackbyte;

public class ClassVerifier {
}
