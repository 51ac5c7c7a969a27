/*
 * Holds one integer identifier for an array resource, resolved through Resources.
 */
package com.alipay.android.phone.inside.portal;

public final class R$array {
    public static final int alipay_CountryCodes = 2131689472;
    
    public R$array() {
    }
}
