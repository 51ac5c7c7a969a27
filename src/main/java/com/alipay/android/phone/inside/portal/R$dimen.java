/*
 * Holds integer identifiers for dimension resources, which Android turns into sizes at runtime,
 * for example through Resources.getDimension or getDimensionPixelSize. The numbers are keys, not
 * sizes: alipay_dp_10 holds 2131230834, and using it directly as a pixel count would give an
 * absurdly large margin. The class carries only static final ints and a constructor, so it has no
 * state and needs no call order. Java inlines each constant into its readers, so they see a
 * changed value only after recompiling.
 */
package com.alipay.android.phone.inside.portal;

/**
 * Values run without a gap in the same order as the names, from alipay_announcement_height at
 * 2131230830 to msp_margin_top at 2131230901, 72 fields in all. The field on each line is one more
 * than the one above it.
 */
public final class R$dimen {
    public static final int alipay_announcement_height = 2131230830;
    public static final int alipay_big_font_size = 2131230831;
    public static final int alipay_defaultFontSize = 2131230832;
    public static final int alipay_default_margin = 2131230833;
    /**
     * The alipay_dp_ names carry numbers, but the size each resolves to is set by the resource,
     * not by the name. alipay_dp_10 is just the key 2131230834, four past
     * alipay_announcement_height.
     */
    public static final int alipay_dp_10 = 2131230834;
    public static final int alipay_dp_13 = 2131230835;
    public static final int alipay_dp_15 = 2131230836;
    public static final int alipay_dp_16 = 2131230837;
    public static final int alipay_dp_20 = 2131230838;
    public static final int alipay_dp_50 = 2131230839;
    public static final int alipay_dp_6 = 2131230840;
    public static final int alipay_dp_60 = 2131230841;
    public static final int alipay_dp_85 = 2131230842;
    public static final int alipay_letters_item_fontsize = 2131230843;
    public static final int alipay_letters_item_little_fontsize = 2131230844;
    public static final int alipay_list_dialog_max_height = 2131230845;
    public static final int alipay_notice_dialog_default_padding = 2131230846;
    public static final int alipay_notice_dialog_width_margin_window = 2131230847;
    public static final int alipay_redpoint_left_padding = 2131230848;
    public static final int alipay_redpoint_top_padding = 2131230849;
    public static final int alipay_second_title_back_button_height = 2131230850;
    public static final int alipay_selfdraw_line_width = 2131230851;
    public static final int alipay_title_bar_icon_height = 2131230852;
    public static final int alipay_title_bar_icon_margin_left_generic = 2131230853;
    public static final int alipay_title_bar_icon_margin_right = 2131230854;
    public static final int alipay_title_bar_icon_margin_right_generic = 2131230855;
    public static final int alipay_title_bar_icon_margin_seperator = 2131230856;
    public static final int alipay_title_bar_icon_touch_height = 2131230857;
    public static final int alipay_title_bar_icon_touch_width = 2131230858;
    public static final int alipay_title_bar_icon_width = 2131230859;
    public static final int alipay_title_bar_ll_padding_orginial = 2131230860;
    public static final int alipay_title_bar_ll_padding_top = 2131230861;
    public static final int alipay_title_bar_no_back_left_padding = 2131230862;
    public static final int alipay_title_bar_no_back_right_padding = 2131230863;
    public static final int alipay_title_bar_show_back_left_padding = 2131230864;
    public static final int alipay_title_bar_show_back_right_padding = 2131230865;
    public static final int alipay_toast_hover = 2131230866;
    public static final int keyboard_money_margin_start = 2131230867;
    public static final int keyboard_num_margin_start = 2131230868;
    /**
     * The mini_ fields follow directly after keyboard_num_margin_start, with
     * mini_add_card_margin_left at 2131230869, and leave no gap between prefix groups.
     */
    public static final int mini_add_card_margin_left = 2131230869;
    public static final int mini_element_default_height = 2131230870;
    public static final int mini_margin_10 = 2131230871;
    public static final int mini_margin_13 = 2131230872;
    public static final int mini_margin_14 = 2131230873;
    public static final int mini_margin_6 = 2131230874;
    public static final int mini_margin_bottom = 2131230875;
    public static final int mini_margin_default = 2131230876;
    public static final int mini_margin_left = 2131230877;
    public static final int mini_margin_right = 2131230878;
    public static final int mini_margin_top = 2131230879;
    /**
     * Text sizes and margins use the same kind of id as the other fields. The getter decides the
     * result: getDimension gives a float in pixels, getDimensionPixelSize a rounded pixel count
     * and getDimensionPixelOffset a truncated one.
     */
    public static final int mini_text_size_14 = 2131230880;
    public static final int mini_text_size_large = 2131230881;
    public static final int mini_text_size_link = 2131230882;
    public static final int mini_text_size_medium = 2131230883;
    public static final int mini_text_size_small = 2131230884;
    public static final int mini_text_size_x_large = 2131230885;
    public static final int mini_text_size_x_small = 2131230886;
    public static final int mini_text_size_xx_large = 2131230887;
    public static final int mini_title_height = 2131230888;
    public static final int mini_win_default_height = 2131230889;
    public static final int mini_win_default_width = 2131230890;
    public static final int mini_window_width = 2131230891;
    /**
     * msp_dimen_40 and msp_dimen_input_40 are separate keys, 2131230892 and 2131230894, so each
     * resolves through its own resource even though their names share a number.
     */
    public static final int msp_dimen_40 = 2131230892;
    public static final int msp_dimen_64 = 2131230893;
    public static final int msp_dimen_input_40 = 2131230894;
    public static final int msp_dimen_input_43 = 2131230895;
    public static final int msp_font_medium = 2131230896;
    public static final int msp_margin_bottom = 2131230897;
    public static final int msp_margin_default = 2131230898;
    public static final int msp_margin_left = 2131230899;
    public static final int msp_margin_right = 2131230900;
    public static final int msp_margin_top = 2131230901;
    
    /**
     * The public constructor yields an empty object; all fields are static and are read through
     * the class name.
     */
    public R$dimen() {
    }
}
