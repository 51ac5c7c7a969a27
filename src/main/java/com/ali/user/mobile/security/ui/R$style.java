/*
 * Maps camel-case style names onto the style resource ids of the portal R class. Each field copies
 * an int id from the portal field when this class is first initialized. The ids are used as themes
 * (setTheme, or a dialog theme argument) or as view styles. A theme must be applied before content
 * views are inflated for its attributes to take effect.
 */
package com.ali.user.mobile.security.ui;

/**
 * Non-final statics: they are not constant expressions and can be reassigned by any code, so use
 * them read-only.
 */
public final class R$style {
    /**
     * AppThemeNew, TranslucentTheme and TransparentNoAnimationTheme are activity-level themes and
     * must be set before setContentView.
     */
    public static int AppThemeNew = com.alipay.android.phone.inside.portal.R.style.alipay_AppThemeNew;
    public static int TranslucentTheme = com.alipay.android.phone.inside.portal.R.style.alipay_TranslucentTheme;
    public static int TransparentNoAnimationTheme = com.alipay.android.phone.inside.portal.R.style.alipay_TransparentNoAnimationTheme;
    /**
     * The button styles (blue, main, simple, sub and titlebar) are separate resources, and
     * regMainButton and regSubButton are further variants for registration screens.
     */
    public static int blueButtonStyle = com.alipay.android.phone.inside.portal.R.style.alipay_blueButtonStyle;
    /**
     * The two client application background styles differ only in their resources. Switching a
     * screen to the gray variant means using the GrayBg alias.
     */
    public static int clientApplicationBg = com.alipay.android.phone.inside.portal.R.style.alipay_client_application_bg;
    public static int clientApplicationGrayBg = com.alipay.android.phone.inside.portal.R.style.alipay_client_application_gray_bg;
    /**
     * The dialog styles without a title come in a normal and a transparent-background variant.
     * Dialogs that draw their own rounded background need the TransBg one.
     */
    public static int dialogWithNoTitleStyle = com.alipay.android.phone.inside.portal.R.style.alipay_dialog_with_no_title_style;
    public static int dialogWithNoTitleStyleTransBg = com.alipay.android.phone.inside.portal.R.style.alipay_dialog_with_no_title_style_trans_bg;
    public static int mainButtonStyle = com.alipay.android.phone.inside.portal.R.style.alipay_mainButtonStyle;
    public static int phoneRegionText = com.alipay.android.phone.inside.portal.R.style.alipay_phone_region_text;
    public static int regMainButton = com.alipay.android.phone.inside.portal.R.style.alipay_reg_main_button;
    public static int regSubButton = com.alipay.android.phone.inside.portal.R.style.alipay_reg_sub_button;
    public static int regTitleText = com.alipay.android.phone.inside.portal.R.style.alipay_reg_title_text;
    public static int seperator = com.alipay.android.phone.inside.portal.R.style.alipay_seperator;
    public static int simpleButtonStyle = com.alipay.android.phone.inside.portal.R.style.alipay_simple_button_style;
    public static int subButtonStyle = com.alipay.android.phone.inside.portal.R.style.alipay_subButtonStyle;
    /**
     * The numerals in the text-prefixed style names are part of the resource names. The size
     * applied is whatever each style defines.
     */
    public static int text20 = com.alipay.android.phone.inside.portal.R.style.alipay_text_20;
    public static int text24 = com.alipay.android.phone.inside.portal.R.style.alipay_text_24;
    public static int text26 = com.alipay.android.phone.inside.portal.R.style.alipay_text_26;
    public static int textLightGray24 = com.alipay.android.phone.inside.portal.R.style.alipay_text_light_gray_24;
    public static int titlebarButtonStyle = com.alipay.android.phone.inside.portal.R.style.alipay_titlebar_button_style;
}
