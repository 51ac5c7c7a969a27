/*
 * Maps camel-case drawable names onto the drawable resource ids of the portal R class for use
 * inside this package. Each field copies an int id from the portal field when this class is first
 * initialized, with no link to the source afterwards. Most aliases read an alipay-prefixed
 * resource, but the input-delete icon and the table-square group read unprefixed names. Searches
 * across layouts must use the exact resource name shown on the right-hand side. The ids must be
 * resolved through Resources or used where a drawable resource id is expected, such as
 * setImageResource or setBackgroundResource.
 */
package com.ali.user.mobile.security.ui;

/**
 * Non-final statics are not constant expressions: they cannot be switch labels or annotation
 * values, and any code can reassign them, so use them read-only.
 */
public final class R$drawable {
    public static int aliuserContactListItemSelector = com.alipay.android.phone.inside.portal.R.drawable.alipay_aliuser_contact_list_item_selector;
    public static int androidLogo = com.alipay.android.phone.inside.portal.R.drawable.alipay_android_logo;
    public static int arrowDown = com.alipay.android.phone.inside.portal.R.drawable.alipay_arrow_down;
    public static int arrowRight = com.alipay.android.phone.inside.portal.R.drawable.alipay_arrow_right;
    public static int arrowUp = com.alipay.android.phone.inside.portal.R.drawable.alipay_arrow_up;
    /**
     * bgInputFocus and bgInputUnfocus are separate drawables. A view that swaps backgrounds on
     * focus change must set each one itself, unless it uses a selector resource instead.
     */
    public static int bgInputFocus = com.alipay.android.phone.inside.portal.R.drawable.alipay_bg_input_focus;
    public static int bgInputUnfocus = com.alipay.android.phone.inside.portal.R.drawable.alipay_bg_input_unfocus;
    public static int bgWhiteCorner = com.alipay.android.phone.inside.portal.R.drawable.alipay_bg_white_corner;
    /**
     * blackPointInPwdview and pwdInputBg are separate drawables read by the password input code.
     * Changing one does not restyle the other.
     */
    public static int blackPointInPwdview = com.alipay.android.phone.inside.portal.R.drawable.alipay_black_point_in_pwdview;
    public static int blueButtonTextColor = com.alipay.android.phone.inside.portal.R.drawable.alipay_blue_button_text_color;
    /**
     * Main and sub buttons each have a normal and a pressed background resource. Manual press
     * handling must swap between the two, while the mainButton and subButtonSub aliases further
     * down read separate resources.
     */
    public static int btnMainBackground = com.alipay.android.phone.inside.portal.R.drawable.alipay_btn_main_background;
    public static int btnMainPressBackground = com.alipay.android.phone.inside.portal.R.drawable.alipay_btn_main_press_background;
    public static int btnSubBackground = com.alipay.android.phone.inside.portal.R.drawable.alipay_btn_sub_background;
    public static int btnSubPressBackground = com.alipay.android.phone.inside.portal.R.drawable.alipay_btn_sub_press_background;
    public static int btnSubTipBackground = com.alipay.android.phone.inside.portal.R.drawable.alipay_btn_sub_tip_background;
    /**
     * The checkbox set holds disabled, normal-new and press images, plus checkboxStyle as its own
     * resource. Editing one image does not update checkboxStyle.
     */
    public static int checkboxDisable = com.alipay.android.phone.inside.portal.R.drawable.alipay_checkbox_disable;
    public static int checkboxNormalNew = com.alipay.android.phone.inside.portal.R.drawable.alipay_checkbox_normal_new;
    public static int checkboxPress = com.alipay.android.phone.inside.portal.R.drawable.alipay_checkbox_press;
    public static int checkboxStyle = com.alipay.android.phone.inside.portal.R.drawable.alipay_checkbox_style;
    public static int dialogBtnPressRadiusShape = com.alipay.android.phone.inside.portal.R.drawable.alipay_dialog_btn_press_radius_shape;
    public static int drawableRegReadProgress = com.alipay.android.phone.inside.portal.R.drawable.alipay_drawable_reg_read_progress;
    /**
     * eye1 and eye2 are two distinct drawables. Code that toggles between them must keep its own
     * record of which one is shown.
     */
    public static int eye1 = com.alipay.android.phone.inside.portal.R.drawable.alipay_eye_1;
    public static int eye2 = com.alipay.android.phone.inside.portal.R.drawable.alipay_eye_2;
    public static int flowNetworkSignals = com.alipay.android.phone.inside.portal.R.drawable.alipay_flow_network_signals;
    public static int flowTipTextSelector = com.alipay.android.phone.inside.portal.R.drawable.alipay_flow_tip_text_selector;
    public static int head = com.alipay.android.phone.inside.portal.R.drawable.alipay_head;
    public static int iconResultOk = com.alipay.android.phone.inside.portal.R.drawable.alipay_icon_result_ok;
    /**
     * The list dialog uses a selected marker plus item and bottom-item background selectors. A
     * dialog whose last row needs a different shape must use the bottom selector for that row.
     */
    public static int listDialogIsSelected = com.alipay.android.phone.inside.portal.R.drawable.alipay_list_dialog_is_selected;
    public static int listDialogItemBgSelector = com.alipay.android.phone.inside.portal.R.drawable.alipay_list_dialog_item_bg_selector;
    public static int listDialogItemBottomBgSelector = com.alipay.android.phone.inside.portal.R.drawable.alipay_list_dialog_item_bottom_bg_selector;
    public static int mainButton = com.alipay.android.phone.inside.portal.R.drawable.alipay_main_button;
    /**
     * Text-colour-like names such as mainButtonTextcolor and subButtonTextcolor are still read
     * from the drawable type here. They must be used wherever a drawable resource id is accepted,
     * not with colour-only APIs that expect a color resource.
     */
    public static int mainButtonTextcolor = com.alipay.android.phone.inside.portal.R.drawable.alipay_main_button_textcolor;
    public static int menuArrowNormal = com.alipay.android.phone.inside.portal.R.drawable.alipay_menu_arrow_normal;
    public static int menuArrowPress = com.alipay.android.phone.inside.portal.R.drawable.alipay_menu_arrow_press;
    public static int noticeDialogBtnSelector = com.alipay.android.phone.inside.portal.R.drawable.alipay_notice_dialog_btn_selector;
    public static int pullrefreshProgress = com.alipay.android.phone.inside.portal.R.drawable.alipay_pullrefresh_progress;
    public static int pwdInputBg = com.alipay.android.phone.inside.portal.R.drawable.alipay_pwd_input_bg;
    public static int registerInputBackground = com.alipay.android.phone.inside.portal.R.drawable.alipay_register_input_background;
    /**
     * selectorTitlebarClose and titleBarCloseBtnSelector read different resources, even though
     * both sit beside close-button images.
     */
    public static int selectorTitlebarClose = com.alipay.android.phone.inside.portal.R.drawable.alipay_selector_titlebar_close;
    public static int shapeBoxHightlight = com.alipay.android.phone.inside.portal.R.drawable.alipay_shape_box_hightlight;
    public static int shapeBoxNormal = com.alipay.android.phone.inside.portal.R.drawable.alipay_shape_box_normal;
    public static int shapeListDialogScroll = com.alipay.android.phone.inside.portal.R.drawable.alipay_shape_list_dialog_scroll;
    public static int shapeRoundRect = com.alipay.android.phone.inside.portal.R.drawable.alipay_shape_round_rect;
    public static int simpleToastBg = com.alipay.android.phone.inside.portal.R.drawable.alipay_simple_toast_bg;
    public static int simpleToastOk = com.alipay.android.phone.inside.portal.R.drawable.alipay_simple_toast_ok;
    /**
     * The six-number input backgrounds come as left, middle and right pieces, each with a Dark
     * variant. A row of boxes uses left for the first cell, middle for the inner ones and right
     * for the last, and the dark set must be chosen as a whole.
     */
    public static int sixNoBgLeft = com.alipay.android.phone.inside.portal.R.drawable.alipay_six_no_bg_left;
    public static int sixNoBgLeftDark = com.alipay.android.phone.inside.portal.R.drawable.alipay_six_no_bg_left_dark;
    public static int sixNoBgMidle = com.alipay.android.phone.inside.portal.R.drawable.alipay_six_no_bg_midle;
    public static int sixNoBgMidleDark = com.alipay.android.phone.inside.portal.R.drawable.alipay_six_no_bg_midle_dark;
    public static int sixNoBgRight = com.alipay.android.phone.inside.portal.R.drawable.alipay_six_no_bg_right;
    public static int sixNoBgRightDark = com.alipay.android.phone.inside.portal.R.drawable.alipay_six_no_bg_right_dark;
    public static int subButtonSub = com.alipay.android.phone.inside.portal.R.drawable.alipay_sub_button_sub;
    public static int subButtonTextcolor = com.alipay.android.phone.inside.portal.R.drawable.alipay_sub_button_textcolor;
    public static int textColorSelector = com.alipay.android.phone.inside.portal.R.drawable.alipay_text_color_selector;
    /**
     * For the title bar back and close buttons, each normal image has its own pressed image and
     * selector. Swapping to the White back set means changing the button, its selector and its
     * pressed image together.
     */
    public static int titleBarBackBtn = com.alipay.android.phone.inside.portal.R.drawable.alipay_title_bar_back_btn;
    public static int titleBarBackBtnPress = com.alipay.android.phone.inside.portal.R.drawable.alipay_title_bar_back_btn_press;
    public static int titleBarBackBtnSelector = com.alipay.android.phone.inside.portal.R.drawable.alipay_title_bar_back_btn_selector;
    public static int titleBarBackBtnWhite = com.alipay.android.phone.inside.portal.R.drawable.alipay_title_bar_back_btn_white;
    public static int titleBarBackBtnWhiteSelector = com.alipay.android.phone.inside.portal.R.drawable.alipay_title_bar_back_btn_white_selector;
    public static int titleBarBackPressWhite = com.alipay.android.phone.inside.portal.R.drawable.alipay_title_bar_back_press_white;
    /**
     * titleBarBtnBgSelector, titleBarMenuIconSelector and titleBarTitleSelector are independent
     * state resources for the button background, menu icon and title.
     */
    public static int titleBarBtnBgSelector = com.alipay.android.phone.inside.portal.R.drawable.alipay_title_bar_btn_bg_selector;
    public static int titleBarCloseBtn = com.alipay.android.phone.inside.portal.R.drawable.alipay_title_bar_close_btn;
    public static int titleBarCloseBtnPress = com.alipay.android.phone.inside.portal.R.drawable.alipay_title_bar_close_btn_press;
    public static int titleBarCloseBtnSelector = com.alipay.android.phone.inside.portal.R.drawable.alipay_title_bar_close_btn_selector;
    public static int titleBarMenuIconSelector = com.alipay.android.phone.inside.portal.R.drawable.alipay_title_bar_menu_icon_selector;
    public static int titleBarTitleSelector = com.alipay.android.phone.inside.portal.R.drawable.alipay_title_bar_title_selector;
    /**
     * titleProgreeBar, titleProgreeBarBg and titleProgressBar read three different resources.
     * Check the right-hand name before reusing one, because the two similar aliases do not point
     * to the same drawable.
     */
    public static int titleProgreeBar = com.alipay.android.phone.inside.portal.R.drawable.alipay_title_progree_bar;
    public static int titleProgreeBarBg = com.alipay.android.phone.inside.portal.R.drawable.alipay_title_progree_bar_bg;
    public static int titleProgressBar = com.alipay.android.phone.inside.portal.R.drawable.alipay_title_progress_bar;
    public static int titlebarBg = com.alipay.android.phone.inside.portal.R.drawable.alipay_titlebar_bg;
    /**
     * The titlebarClose normal and pressed images are separate from the titleBarClose set above.
     */
    public static int titlebarCloseNormal = com.alipay.android.phone.inside.portal.R.drawable.alipay_titlebar_close_normal;
    public static int titlebarClosePressed = com.alipay.android.phone.inside.portal.R.drawable.alipay_titlebar_close_pressed;
    /**
     * whiteCornerBg and whiteCornerBottomBg differ from bgWhiteCorner and shapeRoundRect, which
     * sit above. Each alias is its own drawable.
     */
    public static int whiteCornerBg = com.alipay.android.phone.inside.portal.R.drawable.alipay_white_corner_bg;
    public static int whiteCornerBottomBg = com.alipay.android.phone.inside.portal.R.drawable.alipay_white_corner_bottom_bg;
    public static int wifi = com.alipay.android.phone.inside.portal.R.drawable.alipay_wifi;
    /**
     * Unlike most entries, this alias reads a resource without the alipay prefix, so XML
     * references use the unprefixed name.
     */
    public static int aliuserInputDelete = com.alipay.android.phone.inside.portal.R.drawable.aliuser_input_delete;
    /**
     * The table-square group is also unprefixed. Top, middle, bottom and normal positions each
     * have a base image, a pressed image and a selector. A stacked list uses top for the first
     * row, middle for inner rows, bottom for the last row and normal for a single stand-alone row.
     */
    public static int tableSquareBottom = com.alipay.android.phone.inside.portal.R.drawable.table_square_bottom;
    public static int tableSquareBottomPress = com.alipay.android.phone.inside.portal.R.drawable.table_square_bottom_press;
    public static int tableSquareBottomSelector = com.alipay.android.phone.inside.portal.R.drawable.table_square_bottom_selector;
    public static int tableSquareMiddle = com.alipay.android.phone.inside.portal.R.drawable.table_square_middle;
    public static int tableSquareMiddlePress = com.alipay.android.phone.inside.portal.R.drawable.table_square_middle_press;
    public static int tableSquareMiddleSelector = com.alipay.android.phone.inside.portal.R.drawable.table_square_middle_selector;
    public static int tableSquareNormal = com.alipay.android.phone.inside.portal.R.drawable.table_square_normal;
    public static int tableSquareNormalPress = com.alipay.android.phone.inside.portal.R.drawable.table_square_normal_press;
    /**
     * The selector for a position should be the one set as a row background, so that the pressed
     * image appears on touch without extra code.
     */
    public static int tableSquareNormalSelector = com.alipay.android.phone.inside.portal.R.drawable.table_square_normal_selector;
    public static int tableSquareTop = com.alipay.android.phone.inside.portal.R.drawable.table_square_top;
    public static int tableSquareTopPress = com.alipay.android.phone.inside.portal.R.drawable.table_square_top_press;
    public static int tableSquareTopSelector = com.alipay.android.phone.inside.portal.R.drawable.table_square_top_selector;
}
