/*
 * Holds integer identifiers for animation resources; each is a lookup key passed to Android calls
 * such as AnimationUtils.loadAnimation, not animation data.
 */
package com.alipay.android.phone.inside.portal;

public final class R$anim {
    public static final int alipay_alpha_out = 2131034130;
    public static final int alipay_anim_choice_enter = 2131034131;
    public static final int alipay_left_in = 2131034132;
    public static final int alipay_left_out = 2131034133;
    public static final int alipay_right_in = 2131034134;
    public static final int alipay_right_out = 2131034135;
    
    public R$anim() {
    }
}
