/*
 * Holds integer identifiers for color resources, which Android turns into actual colors at runtime
 * through Resources or ContextCompat.getColor. A field's value is a lookup key, never a packed
 * ARGB color: passing C_white's 2131361876 straight to a setter that expects a color would paint
 * whatever that bit pattern encodes. The class has no methods beyond its constructor and no
 * mutable state. Each field is a compile-time constant, so Java inlines it into the classes that
 * use it, and a changed value only takes effect once they are recompiled.
 */
package com.alipay.android.phone.inside.portal;

/**
 * Values climb by one down the list, from C_white at 2131361876 to alipay_tf_default_item_color at
 * 2131361928. The run then breaks for the two title bar text button entries.
 */
public final class R$color {
    /**
     * C_white and alipay_C_white are distinct identifiers, 2131361876 and 2131361877. Code must
     * pick the one whose resource it means, because the two keys are not interchangeable.
     */
    public static final int C_white = 2131361876;
    public static final int alipay_C_white = 2131361877;
    public static final int alipay_HOME_PAGE_TITLEBAR_BG = 2131361878;
    public static final int alipay_accountmanager_tip_color_333333 = 2131361879;
    public static final int alipay_alipayColor = 2131361880;
    public static final int alipay_alipayColor_disable = 2131361881;
    public static final int alipay_alipayColor_press = 2131361882;
    public static final int alipay_alpha40black = 2131361883;
    public static final int alipay_alpha40blue = 2131361884;
    public static final int alipay_alpha40white = 2131361885;
    public static final int alipay_alpha90Color3A = 2131361886;
    public static final int alipay_antBlue = 2131361887;
    public static final int alipay_ap_flow_backgroudColor = 2131361888;
    public static final int alipay_bg_color_gray = 2131361889;
    public static final int alipay_colorBlack = 2131361890;
    public static final int alipay_colorGray = 2131361891;
    public static final int alipay_colorLightGray = 2131361892;
    public static final int alipay_colorLightGrayV2 = 2131361893;
    public static final int alipay_colorRed = 2131361894;
    public static final int alipay_colorWhite = 2131361895;
    public static final int alipay_colorccc = 2131361896;
    public static final int alipay_colorff3e3e = 2131361897;
    public static final int alipay_default_background = 2131361898;
    public static final int alipay_forgotPassowrd = 2131361899;
    public static final int alipay_ins_account_bg = 2131361900;
    public static final int alipay_ins_login_bg = 2131361901;
    public static final int alipay_list_select_color2 = 2131361902;
    public static final int alipay_mainBtnEnableFalse = 2131361903;
    public static final int alipay_mainTextColor = 2131361904;
    public static final int alipay_passwor_error_tip0_color = 2131361905;
    public static final int alipay_passwor_error_tip_color = 2131361906;
    public static final int alipay_reg_error = 2131361907;
    public static final int alipay_reg_float_bg = 2131361908;
    public static final int alipay_reg_tip = 2131361909;
    public static final int alipay_regionBackgroundColor = 2131361910;
    public static final int alipay_regionDividerColor = 2131361911;
    public static final int alipay_subBtnPressColor = 2131361912;
    public static final int alipay_template_activity_background = 2131361913;
    public static final int alipay_template_black = 2131361914;
    public static final int alipay_template_blue = 2131361915;
    public static final int alipay_template_dark_gary = 2131361916;
    public static final int alipay_template_divider = 2131361917;
    public static final int alipay_template_gary = 2131361918;
    public static final int alipay_template_green = 2131361919;
    public static final int alipay_template_light_black = 2131361920;
    public static final int alipay_template_light_gary = 2131361921;
    public static final int alipay_template_light_green = 2131361922;
    public static final int alipay_template_red = 2131361923;
    public static final int alipay_template_tip = 2131361924;
    public static final int alipay_template_white = 2131361925;
    public static final int alipay_text_light_gray = 2131361926;
    public static final int alipay_tf_default_click_color = 2131361927;
    public static final int alipay_tf_default_item_color = 2131361928;
    /**
     * alipay_title_bar_text_button_color and the _white field below it hold 2131361983 and
     * 2131361984, above every other field here. The sequence resumes on the next line at
     * 2131361929, one past alipay_tf_default_item_color.
     */
    public static final int alipay_title_bar_text_button_color = 2131361983;
    public static final int alipay_title_bar_text_button_color_white = 2131361984;
    /**
     * From alipay_titlebar_blue at 2131361929 to msp_unenable_color at 2131361981, the values
     * again step by one, 53 fields in all. That leaves 2131361982 as the only number between that
     * run and the title bar entries that no field here uses.
     */
    public static final int alipay_titlebar_blue = 2131361929;
    public static final int alipay_titlebar_btn_press = 2131361930;
    public static final int alipay_titlebar_btn_trans = 2131361931;
    public static final int alipay_titlebar_line_bg = 2131361932;
    public static final int alipay_transparent = 2131361933;
    public static final int alipay_whiteA20_line = 2131361934;
    /**
     * The flybird_, keyboard_, mini_ and msp_ groups continue the same consecutive run as the
     * alipay_ fields, starting at 2131361935 just after alipay_whiteA20_line. Their ids follow
     * name order with no gap between prefixes.
     */
    public static final int flybird_dark_transparent = 2131361935;
    public static final int flybird_dialog_color_confirm_text = 2131361936;
    public static final int flybird_dialog_color_line = 2131361937;
    public static final int flybird_dialog_color_message = 2131361938;
    public static final int flybird_fullscreen_bg = 2131361939;
    public static final int flybird_half_screen_bg = 2131361940;
    public static final int flybird_mask_dialog_bg = 2131361941;
    public static final int flybird_out_trade_bg = 2131361942;
    /**
     * keyboard_bg through keyboard_key_pressed_bg, 2131361943 to 2131361945, are plain color ids.
     * Whether a pressed color is shown is decided by the code or drawable that reads them, not
     * here.
     */
    public static final int keyboard_bg = 2131361943;
    public static final int keyboard_key_normal_bg = 2131361944;
    public static final int keyboard_key_pressed_bg = 2131361945;
    public static final int mini_account_color = 2131361946;
    public static final int mini_back_color_normal = 2131361947;
    public static final int mini_back_color_pressed = 2131361948;
    public static final int mini_button_text_disable = 2131361949;
    public static final int mini_button_text_normal = 2131361950;
    public static final int mini_error_hint_color = 2131361951;
    public static final int mini_error_input = 2131361952;
    public static final int mini_hint_color = 2131361953;
    public static final int mini_input_hint_color = 2131361954;
    public static final int mini_list_bg_color = 2131361955;
    public static final int mini_page_bg_color = 2131361956;
    public static final int mini_text_black = 2131361957;
    public static final int mini_text_color_desc = 2131361958;
    public static final int mini_text_color_gray = 2131361959;
    public static final int mini_text_link = 2131361960;
    public static final int mini_text_shadow = 2131361961;
    public static final int mini_text_white = 2131361962;
    public static final int mini_title_bg_color = 2131361963;
    public static final int mini_title_bottom_line = 2131361964;
    public static final int mini_title_spline_color = 2131361965;
    public static final int mini_title_text_color = 2131361966;
    public static final int mini_translucent_bg = 2131361967;
    public static final int msp_combox_list_devider_color = 2131361968;
    public static final int msp_debug_layout_column_frame = 2131361969;
    public static final int msp_debug_layout_row_frame = 2131361970;
    public static final int msp_dialog_tiltle_blue = 2131361971;
    public static final int msp_error_hint_color = 2131361972;
    public static final int msp_hint_color = 2131361973;
    public static final int msp_line_color = 2131361974;
    public static final int msp_link_click_color = 2131361975;
    public static final int msp_setting_bg_color = 2131361976;
    public static final int msp_setting_button_bg_color = 2131361977;
    public static final int msp_setting_tips_color = 2131361978;
    public static final int msp_text_color_gray = 2131361979;
    public static final int msp_transparent_white = 2131361980;
    public static final int msp_unenable_color = 2131361981;
    
    /**
     * Instantiating the class serves no purpose, because every field is static and is read through
     * the class name.
     */
    public R$color() {
    }
}
