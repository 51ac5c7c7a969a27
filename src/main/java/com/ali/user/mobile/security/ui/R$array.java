/*
 * Gives the portal's country-code array resource id a camel-case alias.
 */
package com.ali.user.mobile.security.ui;

public final class R$array {
    public static int countryCodes = com.alipay.android.phone.inside.portal.R.array.alipay_CountryCodes;
}
