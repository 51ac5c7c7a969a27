/*
 * Gives the portal's choice-enter animation resource id a camel-case alias.
 */
package com.ali.user.mobile.security.ui;

public final class R$anim {
    public static int choiceEnter = com.alipay.android.phone.inside.portal.R.anim.alipay_anim_choice_enter;
}
