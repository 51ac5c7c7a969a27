/*
 * Maps camel-case dimension names onto the dimen resource ids of the portal R class for use inside
 * this package. Each field copies an int id from the portal field once, when this class is first
 * initialized, and the copy is not linked to the source afterwards. The values are resource ids,
 * not lengths. Code must pass them to Resources, for example getDimensionPixelSize or
 * getDimension, to get a size that matches the current screen density.
 */
package com.ali.user.mobile.security.ui;

/**
 * Non-final statics: they cannot be case labels or annotation arguments, and any code can reassign
 * them, so reading them is the only intended use.
 */
public final class R$dimen {
    public static int announcementHeight = com.alipay.android.phone.inside.portal.R.dimen.alipay_announcement_height;
    /**
     * bigFontSize and defaultFontSize are separate resources. Resolving one for text size gives a
     * pixel or scaled value that depends on how the resource is declared, not on this alias.
     */
    public static int bigFontSize = com.alipay.android.phone.inside.portal.R.dimen.alipay_big_font_size;
    public static int defaultFontSize = com.alipay.android.phone.inside.portal.R.dimen.alipay_defaultFontSize;
    public static int defaultMargin = com.alipay.android.phone.inside.portal.R.dimen.alipay_default_margin;
    /**
     * The numerals in the dp-prefixed aliases are part of the resource names. The length actually
     * returned is whatever the portal dimen resource declares, so change the resource, never the
     * alias name, to alter a size.
     */
    public static int dp10 = com.alipay.android.phone.inside.portal.R.dimen.alipay_dp_10;
    public static int dp13 = com.alipay.android.phone.inside.portal.R.dimen.alipay_dp_13;
    public static int dp15 = com.alipay.android.phone.inside.portal.R.dimen.alipay_dp_15;
    public static int dp16 = com.alipay.android.phone.inside.portal.R.dimen.alipay_dp_16;
    public static int dp20 = com.alipay.android.phone.inside.portal.R.dimen.alipay_dp_20;
    public static int dp50 = com.alipay.android.phone.inside.portal.R.dimen.alipay_dp_50;
    public static int dp6 = com.alipay.android.phone.inside.portal.R.dimen.alipay_dp_6;
    public static int dp60 = com.alipay.android.phone.inside.portal.R.dimen.alipay_dp_60;
    public static int dp85 = com.alipay.android.phone.inside.portal.R.dimen.alipay_dp_85;
    /**
     * lettersItemFontsize and lettersItemLittleFontsize are two independent resources. A letter
     * index list that uses both must keep the pair consistent by editing each resource.
     */
    public static int lettersItemFontsize = com.alipay.android.phone.inside.portal.R.dimen.alipay_letters_item_fontsize;
    public static int lettersItemLittleFontsize = com.alipay.android.phone.inside.portal.R.dimen.alipay_letters_item_little_fontsize;
    public static int listDialogMaxHeight = com.alipay.android.phone.inside.portal.R.dimen.alipay_list_dialog_max_height;
    /**
     * Both notice-dialog dimensions are ids. Code sizing a dialog against the window must resolve
     * them to pixels first, then combine them with the window width.
     */
    public static int noticeDialogDefaultPadding = com.alipay.android.phone.inside.portal.R.dimen.alipay_notice_dialog_default_padding;
    public static int noticeDialogWidthMarginWindow = com.alipay.android.phone.inside.portal.R.dimen.alipay_notice_dialog_width_margin_window;
    /**
     * The red-point paddings are two separate resources, one for the left offset and one for the
     * top offset.
     */
    public static int redpointLeftPadding = com.alipay.android.phone.inside.portal.R.dimen.alipay_redpoint_left_padding;
    public static int redpointTopPadding = com.alipay.android.phone.inside.portal.R.dimen.alipay_redpoint_top_padding;
    public static int secondTitleBackButtonHeight = com.alipay.android.phone.inside.portal.R.dimen.alipay_second_title_back_button_height;
    public static int selfdrawLineWidth = com.alipay.android.phone.inside.portal.R.dimen.alipay_selfdraw_line_width;
    /**
     * The title bar aliases below cover icon size, touch area, margins and the paddings used with
     * and without a back button. They are independent resources, so a layout change has to update
     * each one it depends on.
     */
    public static int titleBarIconHeight = com.alipay.android.phone.inside.portal.R.dimen.alipay_title_bar_icon_height;
    public static int titleBarIconMarginLeftGeneric = com.alipay.android.phone.inside.portal.R.dimen.alipay_title_bar_icon_margin_left_generic;
    public static int titleBarIconMarginRight = com.alipay.android.phone.inside.portal.R.dimen.alipay_title_bar_icon_margin_right;
    public static int titleBarIconMarginRightGeneric = com.alipay.android.phone.inside.portal.R.dimen.alipay_title_bar_icon_margin_right_generic;
    public static int titleBarIconMarginSeperator = com.alipay.android.phone.inside.portal.R.dimen.alipay_title_bar_icon_margin_seperator;
    /**
     * The touch width and height differ from the icon width and height resources. A larger touch
     * target comes from these ids, not from enlarging the icon.
     */
    public static int titleBarIconTouchHeight = com.alipay.android.phone.inside.portal.R.dimen.alipay_title_bar_icon_touch_height;
    public static int titleBarIconTouchWidth = com.alipay.android.phone.inside.portal.R.dimen.alipay_title_bar_icon_touch_width;
    public static int titleBarIconWidth = com.alipay.android.phone.inside.portal.R.dimen.alipay_title_bar_icon_width;
    public static int titleBarLlPaddingOrginial = com.alipay.android.phone.inside.portal.R.dimen.alipay_title_bar_ll_padding_orginial;
    public static int titleBarLlPaddingTop = com.alipay.android.phone.inside.portal.R.dimen.alipay_title_bar_ll_padding_top;
    /**
     * The with-back and without-back paddings come as left/right pairs. Code that toggles the back
     * button must switch both sides of the pair together.
     */
    public static int titleBarNoBackLeftPadding = com.alipay.android.phone.inside.portal.R.dimen.alipay_title_bar_no_back_left_padding;
    public static int titleBarNoBackRightPadding = com.alipay.android.phone.inside.portal.R.dimen.alipay_title_bar_no_back_right_padding;
    public static int titleBarShowBackLeftPadding = com.alipay.android.phone.inside.portal.R.dimen.alipay_title_bar_show_back_left_padding;
    public static int titleBarShowBackRightPadding = com.alipay.android.phone.inside.portal.R.dimen.alipay_title_bar_show_back_right_padding;
    /**
     * toastHover is a dimen id like the rest. Resolve it through Resources before using it as a
     * toast offset.
     */
    public static int toastHover = com.alipay.android.phone.inside.portal.R.dimen.alipay_toast_hover;
}
