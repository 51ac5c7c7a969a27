/*
 * Maps camel-case color names onto the color resource ids of the portal R class, so code in this
 * package can name colors without reaching into the portal package. Each field is an int copied
 * from the matching portal field when this class is first initialized. After that the alias and
 * the portal field are separate variables, and writing to one does not change the other. A field
 * holds only a resource id, not an ARGB value, so it must be resolved through the app's Resources
 * before use as a color.
 */
package com.ali.user.mobile.security.ui;

/**
 * The fields are static but not final, so they are not compile-time constants. They cannot serve
 * as switch case labels or annotation values. Any code in the process can also overwrite them, so
 * treat them as read-only.
 */
public final class R$color {
    /**
     * white and colorWhite are bound to two different portal resources, so changing one resource
     * leaves the other untouched.
     */
    public static int white = com.alipay.android.phone.inside.portal.R.color.alipay_C_white;
    public static int homePageTitlebarBg = com.alipay.android.phone.inside.portal.R.color.alipay_HOME_PAGE_TITLEBAR_BG;
    public static int accountmanagerTipColor333333 = com.alipay.android.phone.inside.portal.R.color.alipay_accountmanager_tip_color_333333;
    public static int alipayColor = com.alipay.android.phone.inside.portal.R.color.alipay_alipayColor;
    /**
     * The enabled, disabled and pressed variants of this color are three separate resources. A
     * state change has to pick the matching alias explicitly, because nothing here links them.
     */
    public static int alipayColorDisable = com.alipay.android.phone.inside.portal.R.color.alipay_alipayColor_disable;
    public static int alipayColorPress = com.alipay.android.phone.inside.portal.R.color.alipay_alipayColor_press;
    /**
     * The alpha-prefixed names are bound to three separate resources each. The numerals and colour
     * words belong to the resource names, and the colour drawn is whatever the resource defines.
     */
    public static int alpha40black = com.alipay.android.phone.inside.portal.R.color.alipay_alpha40black;
    public static int alpha40blue = com.alipay.android.phone.inside.portal.R.color.alipay_alpha40blue;
    public static int alpha40white = com.alipay.android.phone.inside.portal.R.color.alipay_alpha40white;
    public static int alpha90Color3A = com.alipay.android.phone.inside.portal.R.color.alipay_alpha90Color3A;
    public static int antBlue = com.alipay.android.phone.inside.portal.R.color.alipay_antBlue;
    public static int apFlowBackgroudColor = com.alipay.android.phone.inside.portal.R.color.alipay_ap_flow_backgroudColor;
    public static int bgColorGray = com.alipay.android.phone.inside.portal.R.color.alipay_bg_color_gray;
    /**
     * colorBlack, colorGray, colorLightGray and colorLightGrayV2 are bound to separate resources.
     * Updating the gray used in one place means editing the specific resource, not all four.
     */
    public static int colorBlack = com.alipay.android.phone.inside.portal.R.color.alipay_colorBlack;
    public static int colorGray = com.alipay.android.phone.inside.portal.R.color.alipay_colorGray;
    public static int colorLightGray = com.alipay.android.phone.inside.portal.R.color.alipay_colorLightGray;
    public static int colorLightGrayV2 = com.alipay.android.phone.inside.portal.R.color.alipay_colorLightGrayV2;
    public static int colorRed = com.alipay.android.phone.inside.portal.R.color.alipay_colorRed;
    public static int colorWhite = com.alipay.android.phone.inside.portal.R.color.alipay_colorWhite;
    /**
     * The suffixes of colorccc and colorff3e3e come from the resource names only. Edit the
     * resource if the colour must change, and keep the alias name as it is.
     */
    public static int colorccc = com.alipay.android.phone.inside.portal.R.color.alipay_colorccc;
    public static int colorff3e3e = com.alipay.android.phone.inside.portal.R.color.alipay_colorff3e3e;
    public static int defaultBackground = com.alipay.android.phone.inside.portal.R.color.alipay_default_background;
    public static int forgotPassowrd = com.alipay.android.phone.inside.portal.R.color.alipay_forgotPassowrd;
    public static int listSelectColor2 = com.alipay.android.phone.inside.portal.R.color.alipay_list_select_color2;
    public static int mainBtnEnableFalse = com.alipay.android.phone.inside.portal.R.color.alipay_mainBtnEnableFalse;
    public static int mainTextColor = com.alipay.android.phone.inside.portal.R.color.alipay_mainTextColor;
    /**
     * The alias and the resource it reads are spelled differently. To find where this colour is
     * used in XML layouts, search for the resource name, not the alias.
     */
    public static int passwordErrorTip0Color = com.alipay.android.phone.inside.portal.R.color.alipay_passwor_error_tip0_color;
    public static int passwordErrorTipColor = com.alipay.android.phone.inside.portal.R.color.alipay_passwor_error_tip_color;
    public static int regError = com.alipay.android.phone.inside.portal.R.color.alipay_reg_error;
    public static int regFloatBg = com.alipay.android.phone.inside.portal.R.color.alipay_reg_float_bg;
    public static int regTip = com.alipay.android.phone.inside.portal.R.color.alipay_reg_tip;
    public static int regionBackgroundColor = com.alipay.android.phone.inside.portal.R.color.alipay_regionBackgroundColor;
    public static int regionDividerColor = com.alipay.android.phone.inside.portal.R.color.alipay_regionDividerColor;
    public static int subBtnPressColor = com.alipay.android.phone.inside.portal.R.color.alipay_subBtnPressColor;
    public static int textLightGray = com.alipay.android.phone.inside.portal.R.color.alipay_text_light_gray;
    public static int tfDefaultClickColor = com.alipay.android.phone.inside.portal.R.color.alipay_tf_default_click_color;
    public static int tfDefaultItemColor = com.alipay.android.phone.inside.portal.R.color.alipay_tf_default_item_color;
    /**
     * titleBarTextButtonColor and its White variant are distinct ids. A title bar switched to a
     * light-on-dark look must swap to the White alias itself.
     */
    public static int titleBarTextButtonColor = com.alipay.android.phone.inside.portal.R.color.alipay_title_bar_text_button_color;
    public static int titleBarTextButtonColorWhite = com.alipay.android.phone.inside.portal.R.color.alipay_title_bar_text_button_color_white;
    /**
     * The titlebar group is bound to four independent resources: background blue, button press,
     * button transparent state and line background. Restyling the title bar can touch any of them.
     */
    public static int titlebarBlue = com.alipay.android.phone.inside.portal.R.color.alipay_titlebar_blue;
    public static int titlebarBtnPress = com.alipay.android.phone.inside.portal.R.color.alipay_titlebar_btn_press;
    public static int titlebarBtnTrans = com.alipay.android.phone.inside.portal.R.color.alipay_titlebar_btn_trans;
    public static int titlebarLineBg = com.alipay.android.phone.inside.portal.R.color.alipay_titlebar_line_bg;
    public static int transparent = com.alipay.android.phone.inside.portal.R.color.alipay_transparent;
    public static int whiteA20Line = com.alipay.android.phone.inside.portal.R.color.alipay_whiteA20_line;
}
