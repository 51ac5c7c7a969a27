/*
 * Holds an int id for each named drawable, and every value starts with 0x7f04. There are two kinds
 * of field side by side. Fields with an initializer are compile-time constants that javac copies
 * into any class that reads them. Blank finals get their values only from the static block at the
 * end, during class initialization. Reading a constant never initializes this class, but the first
 * read of any blank final runs the static block, after which all blank finals hold their ids. Both
 * kinds share one numbering, so check each new value against both.
 */
package com.alipay.android.phone.inside.portal;

/**
 * The class is final and has only static fields, so it holds no per-object state, and any instance
 * the implicit constructor could create carries nothing. Every field is public static final int,
 * so callers can read ids but can never reassign them.
 */
public final class R$drawable {
	/**
	 * This is a blank final. Java's definite-assignment rule requires the static block below to
	 * assign it exactly once, so deleting its assignment there or adding a second one stops
	 * compilation. The same holds for every field here declared without a value, so adding such a
	 * field means adding its line to that block.
	 */
	public static final int alipay_aliuser_contact_list_item_selector;
	public static final int alipay_android_logo;
	public static final int alipay_arrow_down;
	public static final int alipay_arrow_right;
	public static final int alipay_arrow_up;
	/**
	 * This is an initialized constant, so javac inlines 0x7f040058 into each class that reads it.
	 * Changing the number here without recompiling those classes leaves them on the old value.
	 * Constants like this one can also serve as switch case labels, which the blank finals cannot.
	 */
	public static final int alipay_baoxian_close = 0x7f040058;
	public static final int alipay_baoxian_open = 0x7f040059;
	public static final int alipay_bg_input_focus;
	public static final int alipay_bg_input_unfocus;
	public static final int alipay_bg_white_corner;
	public static final int alipay_black_point_in_pwdview;
	public static final int alipay_blue_button_text_color;
	public static final int alipay_btn_main_background;
	public static final int alipay_btn_main_press_background;
	public static final int alipay_btn_sub_background;
	public static final int alipay_btn_sub_press_background;
	public static final int alipay_btn_sub_tip_background;
	public static final int alipay_checkbox_disable;
	public static final int alipay_checkbox_normal_new;
	public static final int alipay_checkbox_press;
	public static final int alipay_checkbox_style;
	public static final int alipay_dialog_btn_press_radius_shape;
	/**
	 * This constant, 0x7f040069, falls between alipay_dialog_btn_press_radius_shape at 0x7f040068
	 * and alipay_drawable_reg_read_progress at 0x7f04006a, both set in the static block. A number
	 * missing from one kind of field may therefore be taken by the other, so search both before
	 * picking a new id.
	 */
	public static final int alipay_dialog_progress_bg = 0x7f040069;
	public static final int alipay_drawable_reg_read_progress;
	public static final int alipay_eye_1;
	public static final int alipay_eye_2;
	public static final int alipay_flow_network_signals;
	public static final int alipay_flow_tip_text_selector;
	public static final int alipay_head;
	/**
	 * 0x7f040070 sits between alipay_head (0x7f04006f) and alipay_icon_result_ok (0x7f040071),
	 * both blank finals. Reading this field alone does not trigger the static block that sets
	 * those neighbours.
	 */
	public static final int alipay_icon = 0x7f040070;
	public static final int alipay_icon_result_ok;
	/**
	 * The eight alipay_ins_ ids run consecutively from 0x7f040072 to 0x7f040079, all as constants,
	 * so callers holding any of them keep inlined copies.
	 */
	public static final int alipay_ins_account_uniformity_button_bg = 0x7f040072;
	public static final int alipay_ins_account_uniformity_button_text = 0x7f040073;
	public static final int alipay_ins_account_uniformity_dialog_bg = 0x7f040074;
	public static final int alipay_ins_account_uniformity_pressed_bg = 0x7f040075;
	public static final int alipay_ins_login_expire_button_bg = 0x7f040076;
	public static final int alipay_ins_login_expire_button_text = 0x7f040077;
	public static final int alipay_ins_login_expire_dialog_bg = 0x7f040078;
	public static final int alipay_ins_login_expire_pressed_bg = 0x7f040079;
	public static final int alipay_list_dialog_is_selected;
	public static final int alipay_list_dialog_item_bg_selector;
	public static final int alipay_list_dialog_item_bottom_bg_selector;
	/**
	 * 0x7f04007d lies between the three alipay_list_dialog_ ids (0x7f04007a to 0x7f04007c) and
	 * alipay_main_button at 0x7f04007e, again mixing constant and static-block values.
	 */
	public static final int alipay_logo = 0x7f04007d;
	public static final int alipay_main_button;
	public static final int alipay_main_button_textcolor;
	public static final int alipay_menu_arrow_normal;
	public static final int alipay_menu_arrow_press;
	/**
	 * From here the alipay_msp_ fields form an unbroken run of constants, 0x7f040082 through
	 * 0x7f0400f2, one id per field in declaration order. Inserting a field in the middle would
	 * collide with an existing id unless it takes a number above the highest in use, 0x7f0401b4.
	 */
	public static final int alipay_msp_aa = 0x7f040082;
	public static final int alipay_msp_add_card = 0x7f040083;
	public static final int alipay_msp_arrow = 0x7f040084;
	public static final int alipay_msp_arrow_left = 0x7f040085;
	public static final int alipay_msp_arrow_right = 0x7f040086;
	public static final int alipay_msp_auth_bg = 0x7f040087;
	public static final int alipay_msp_back = 0x7f040088;
	public static final int alipay_msp_back_close = 0x7f040089;
	public static final int alipay_msp_back_down = 0x7f04008a;
	public static final int alipay_msp_back_layout = 0x7f04008b;
	public static final int alipay_msp_back_normal = 0x7f04008c;
	public static final int alipay_msp_balance_logo = 0x7f04008d;
	public static final int alipay_msp_bank_logo = 0x7f04008e;
	public static final int alipay_msp_black_point = 0x7f04008f;
	public static final int alipay_msp_busy = 0x7f040090;
	public static final int alipay_msp_check = 0x7f040091;
	public static final int alipay_msp_check_disable = 0x7f040092;
	public static final int alipay_msp_checked = 0x7f040093;
	public static final int alipay_msp_close = 0x7f040094;
	public static final int alipay_msp_close_down = 0x7f040095;
	public static final int alipay_msp_close_normal = 0x7f040096;
	public static final int alipay_msp_comment = 0x7f040097;
	public static final int alipay_msp_cvv = 0x7f040098;
	public static final int alipay_msp_diagonal_line = 0x7f040099;
	public static final int alipay_msp_discount_bg = 0x7f04009a;
	public static final int alipay_msp_drag_down = 0x7f04009b;
	public static final int alipay_msp_drag_down_disabled = 0x7f04009c;
	public static final int alipay_msp_drag_up = 0x7f04009d;
	public static final int alipay_msp_drag_up_disabled = 0x7f04009e;
	public static final int alipay_msp_exit = 0x7f04009f;
	public static final int alipay_msp_fail = 0x7f0400a0;
	public static final int alipay_msp_fail_large = 0x7f0400a1;
	public static final int alipay_msp_fan = 0x7f0400a2;
	public static final int alipay_msp_finger = 0x7f0400a3;
	public static final int alipay_msp_flybird_bg = 0x7f0400a4;
	public static final int alipay_msp_fpauthlogo = 0x7f0400a5;
	public static final int alipay_msp_free = 0x7f0400a6;
	public static final int alipay_msp_gnhk_logo = 0x7f0400a7;
	public static final int alipay_msp_gou = 0x7f0400a8;
	public static final int alipay_msp_help = 0x7f0400a9;
	public static final int alipay_msp_help_white = 0x7f0400aa;
	public static final int alipay_msp_honeypay_logo = 0x7f0400ab;
	public static final int alipay_msp_hui = 0x7f0400ac;
	public static final int alipay_msp_i_logo = 0x7f0400ad;
	public static final int alipay_msp_icon_camera = 0x7f0400ae;
	public static final int alipay_msp_indicatior = 0x7f0400af;
	public static final int alipay_msp_indicatior_loading = 0x7f0400b0;
	public static final int alipay_msp_indicator_white = 0x7f0400b1;
	public static final int alipay_msp_indicator_white_loading = 0x7f0400b2;
	public static final int alipay_msp_info = 0x7f0400b3;
	public static final int alipay_msp_info_gray = 0x7f0400b4;
	public static final int alipay_msp_info_orange = 0x7f0400b5;
	public static final int alipay_msp_intermediate_dark = 0x7f0400b6;
	public static final int alipay_msp_intermediate_light = 0x7f0400b7;
	public static final int alipay_msp_item = 0x7f0400b8;
	public static final int alipay_msp_key_info = 0x7f0400b9;
	public static final int alipay_msp_loan_logo = 0x7f0400ba;
	public static final int alipay_msp_logo = 0x7f0400bb;
	public static final int alipay_msp_logo_login = 0x7f0400bc;
	public static final int alipay_msp_mini_finger = 0x7f0400bd;
	public static final int alipay_msp_mini_three_point = 0x7f0400be;
	public static final int alipay_msp_moneyfund_logo = 0x7f0400bf;
	public static final int alipay_msp_nopwd = 0x7f0400c0;
	public static final int alipay_msp_op_success = 0x7f0400c1;
	public static final int alipay_msp_op_success_dark = 0x7f0400c2;
	public static final int alipay_msp_op_success_light = 0x7f0400c3;
	public static final int alipay_msp_pay_success_dark = 0x7f0400c4;
	public static final int alipay_msp_pay_success_light = 0x7f0400c5;
	public static final int alipay_msp_pcredit = 0x7f0400c6;
	public static final int alipay_msp_pcredit_logo = 0x7f0400c7;
	public static final int alipay_msp_phone_info = 0x7f0400c8;
	public static final int alipay_msp_rec_default = 0x7f0400c9;
	public static final int alipay_msp_recommend = 0x7f0400ca;
	public static final int alipay_msp_refresh = 0x7f0400cb;
	public static final int alipay_msp_rmb = 0x7f0400cc;
	public static final int alipay_msp_share = 0x7f0400cd;
	public static final int alipay_msp_sla = 0x7f0400ce;
	public static final int alipay_msp_sla11 = 0x7f0400cf;
	public static final int alipay_msp_success = 0x7f0400d0;
	/**
	 * Numbered names are sorted as text, not by number, and the ids follow that order. For
	 * example, alipay_msp_success1 is 0x7f0400d1, success10 is 0x7f0400d2, and success2 is only
	 * 0x7f0400dc. Code that builds a frame id as a base plus an index would therefore pick the
	 * wrong drawable, so map each frame to its named field instead.
	 */
	public static final int alipay_msp_success1 = 0x7f0400d1;
	public static final int alipay_msp_success10 = 0x7f0400d2;
	public static final int alipay_msp_success11 = 0x7f0400d3;
	public static final int alipay_msp_success12 = 0x7f0400d4;
	public static final int alipay_msp_success13 = 0x7f0400d5;
	public static final int alipay_msp_success14 = 0x7f0400d6;
	public static final int alipay_msp_success15 = 0x7f0400d7;
	public static final int alipay_msp_success16 = 0x7f0400d8;
	public static final int alipay_msp_success17 = 0x7f0400d9;
	public static final int alipay_msp_success18 = 0x7f0400da;
	public static final int alipay_msp_success19 = 0x7f0400db;
	public static final int alipay_msp_success2 = 0x7f0400dc;
	public static final int alipay_msp_success20 = 0x7f0400dd;
	public static final int alipay_msp_success21 = 0x7f0400de;
	public static final int alipay_msp_success3 = 0x7f0400df;
	public static final int alipay_msp_success4 = 0x7f0400e0;
	public static final int alipay_msp_success5 = 0x7f0400e1;
	public static final int alipay_msp_success6 = 0x7f0400e2;
	public static final int alipay_msp_success7 = 0x7f0400e3;
	public static final int alipay_msp_success8 = 0x7f0400e4;
	public static final int alipay_msp_success9 = 0x7f0400e5;
	/**
	 * The alipay_msp_success_blue run shows the same text ordering. blue10 to blue13 take
	 * 0x7f0400e7 to 0x7f0400ea, and blue7 to blue9 follow at 0x7f0400eb to 0x7f0400ed.
	 */
	public static final int alipay_msp_success_blue = 0x7f0400e6;
	public static final int alipay_msp_success_blue10 = 0x7f0400e7;
	public static final int alipay_msp_success_blue11 = 0x7f0400e8;
	public static final int alipay_msp_success_blue12 = 0x7f0400e9;
	public static final int alipay_msp_success_blue13 = 0x7f0400ea;
	public static final int alipay_msp_success_blue7 = 0x7f0400eb;
	public static final int alipay_msp_success_blue8 = 0x7f0400ec;
	public static final int alipay_msp_success_blue9 = 0x7f0400ed;
	public static final int alipay_msp_switch_off = 0x7f0400ee;
	public static final int alipay_msp_switch_on = 0x7f0400ef;
	public static final int alipay_msp_user = 0x7f0400f0;
	public static final int alipay_msp_validate = 0x7f0400f1;
	public static final int alipay_msp_webbank = 0x7f0400f2;
	/**
	 * Blank finals resume here. The static block gives this one 0x7f0400f3, the number right after
	 * alipay_msp_webbank's 0x7f0400f2, so the msp constants and these fields together fill one
	 * contiguous stretch.
	 */
	public static final int alipay_notice_dialog_btn_selector;
	public static final int alipay_pullrefresh_progress;
	public static final int alipay_pwd_input_bg;
	public static final int alipay_register_input_background;
	public static final int alipay_selector_titlebar_close;
	public static final int alipay_shape_box_hightlight;
	public static final int alipay_shape_box_normal;
	public static final int alipay_shape_list_dialog_scroll;
	public static final int alipay_shape_round_rect;
	public static final int alipay_simple_toast_bg;
	public static final int alipay_simple_toast_ok;
	public static final int alipay_six_no_bg_left;
	public static final int alipay_six_no_bg_left_dark;
	public static final int alipay_six_no_bg_midle;
	public static final int alipay_six_no_bg_midle_dark;
	public static final int alipay_six_no_bg_right;
	public static final int alipay_six_no_bg_right_dark;
	public static final int alipay_sub_button_sub;
	public static final int alipay_sub_button_textcolor;
	/**
	 * alipay_tag (0x7f040106) is a constant placed between alipay_sub_button_textcolor at
	 * 0x7f040105 and alipay_template_year_month_picker_button at 0x7f040107.
	 */
	public static final int alipay_tag = 0x7f040106;
	/**
	 * Field order does not imply numeric order: this id is 0x7f0401ab, while the next field holds
	 * 0x7f040107. The ten largest ids, 0x7f0401ab through 0x7f0401b4, are spread over fields
	 * declared in different places, such as flybird_back_layout_color, mini_keyboard_bg and
	 * mini_win_background_draw.
	 */
	public static final int alipay_template_channel_bg = 0x7f0401ab;
	public static final int alipay_template_year_month_picker_button = 0x7f040107;
	public static final int alipay_template_year_month_picker_down = 0x7f040108;
	public static final int alipay_template_year_month_picker_up = 0x7f040109;
	public static final int alipay_text_color_selector;
	public static final int alipay_title_bar_back_btn;
	public static final int alipay_title_bar_back_btn_press;
	public static final int alipay_title_bar_back_btn_selector;
	public static final int alipay_title_bar_back_btn_white;
	public static final int alipay_title_bar_back_btn_white_selector;
	public static final int alipay_title_bar_back_press_white;
	public static final int alipay_title_bar_btn_bg_selector;
	public static final int alipay_title_bar_close_btn;
	public static final int alipay_title_bar_close_btn_press;
	public static final int alipay_title_bar_close_btn_selector;
	public static final int alipay_title_bar_menu_icon_selector;
	public static final int alipay_title_bar_title_selector;
	public static final int alipay_title_progree_bar;
	public static final int alipay_title_progree_bar_bg;
	public static final int alipay_title_progress_bar;
	public static final int alipay_titlebar_bg;
	public static final int alipay_titlebar_close_normal;
	public static final int alipay_titlebar_close_pressed;
	public static final int alipay_white_corner_bg;
	public static final int alipay_white_corner_bottom_bg;
	public static final int alipay_wifi;
	public static final int aliuser_input_delete;
	/**
	 * From blue_button (0x7f040121) onward, nearly all fields are constants again. blue_button
	 * follows directly on aliuser_input_delete, which the static block sets to 0x7f040120.
	 */
	public static final int blue_button = 0x7f040121;
	public static final int check = 0x7f040122;
	public static final int check_disable = 0x7f040123;
	public static final int check_selected = 0x7f040124;
	/**
	 * This id is 0x7f0401ac, the next after alipay_template_channel_bg's 0x7f0401ab. The
	 * surrounding flybird_dialog_ ids, by contrast, run from 0x7f040125 to 0x7f040128.
	 */
	public static final int flybird_back_layout_color = 0x7f0401ac;
	public static final int flybird_dialog_bg = 0x7f040125;
	public static final int flybird_dialog_button_bg = 0x7f040126;
	public static final int flybird_dialog_button_normal = 0x7f040127;
	public static final int flybird_dialog_button_pressed = 0x7f040128;
	public static final int flybird_hdpay_btn_txt = 0x7f040129;
	/**
	 * gou (0x7f04012b) and hui (0x7f04012d) are separate ids from alipay_msp_gou (0x7f0400a8),
	 * alipay_msp_hui (0x7f0400ac) and mini_channel_gou (0x7f040173). These similar names hold
	 * different values, so each must be picked by its full name.
	 */
	public static final int gou = 0x7f04012b;
	public static final int hui = 0x7f04012d;
	public static final int input_clean_icon = 0x7f04012f;
	/**
	 * The keyboard_ fields take consecutive ids from 0x7f040130 through keyborad_show at
	 * 0x7f040149, and every one is a constant.
	 */
	public static final int keyboard_item_bg = 0x7f040130;
	public static final int keyboard_item_bg_down = 0x7f040131;
	public static final int keyboard_key_123_bg = 0x7f040132;
	public static final int keyboard_key_bg = 0x7f040133;
	public static final int keyboard_key_bg_down = 0x7f040134;
	public static final int keyboard_key_bg_normal = 0x7f040135;
	public static final int keyboard_key_bg_pressed = 0x7f040136;
	public static final int keyboard_key_delete = 0x7f040137;
	public static final int keyboard_key_delete_bg = 0x7f040138;
	public static final int keyboard_key_delete_down = 0x7f040139;
	public static final int keyboard_key_item_bg_press = 0x7f04013a;
	public static final int keyboard_key_num_bg = 0x7f04013b;
	public static final int keyboard_key_num_bg_normal = 0x7f04013c;
	public static final int keyboard_key_num_bg_pressed = 0x7f04013d;
	public static final int keyboard_key_ok_bg = 0x7f04013e;
	public static final int keyboard_key_ok_bg_normal = 0x7f04013f;
	public static final int keyboard_key_ok_bg_pressed = 0x7f040140;
	public static final int keyboard_key_shift_down = 0x7f040141;
	public static final int keyboard_key_shift_up = 0x7f040142;
	public static final int keyboard_keyback = 0x7f040143;
	public static final int keyboard_safe_icon = 0x7f040144;
	public static final int keyboard_shape = 0x7f040145;
	public static final int keyboard_space = 0x7f040146;
	public static final int keyboard_space_down = 0x7f040147;
	public static final int keyboard_space_src = 0x7f040148;
	public static final int keyborad_show = 0x7f040149;
	public static final int mini_arrow = 0x7f04014b;
	public static final int mini_back = 0x7f04014c;
	public static final int mini_back_bg = 0x7f04014d;
	public static final int mini_back_normal = 0x7f04014e;
	public static final int mini_bg = 0x7f04014f;
	public static final int mini_bg_gray = 0x7f040150;
	public static final int mini_bg_white = 0x7f040151;
	public static final int mini_bindcard = 0x7f040152;
	public static final int mini_black_back = 0x7f040153;
	public static final int mini_black_point = 0x7f040154;
	public static final int mini_block_item = 0x7f040155;
	public static final int mini_block_item_normal = 0x7f040156;
	public static final int mini_block_item_normal_bg = 0x7f040157;
	public static final int mini_block_item_normal_press = 0x7f040158;
	public static final int mini_block_item_press = 0x7f040159;
	public static final int mini_block_item_single_bg = 0x7f04015a;
	public static final int mini_block_item_top = 0x7f04015b;
	public static final int mini_block_not_margin_bottom = 0x7f04015c;
	public static final int mini_block_not_margin_bottom_press = 0x7f04015d;
	public static final int mini_block_not_margin_middle = 0x7f04015e;
	public static final int mini_block_not_margin_middle_press = 0x7f04015f;
	public static final int mini_block_not_margin_top_press = 0x7f040160;
	public static final int mini_block_single_item = 0x7f040161;
	public static final int mini_bluetooth_signal_high = 0x7f040162;
	public static final int mini_bluetooth_signal_low = 0x7f040163;
	public static final int mini_bluetooth_signal_middle = 0x7f040164;
	public static final int mini_bracelet = 0x7f040165;
	public static final int mini_btn_cancel_bg = 0x7f040166;
	public static final int mini_btn_cancel_bg_selector = 0x7f040167;
	public static final int mini_btn_cancel_hover = 0x7f040168;
	public static final int mini_btn_confirm_bg = 0x7f040169;
	public static final int mini_btn_confirm_bg_selector = 0x7f04016a;
	public static final int mini_btn_confirm_hover = 0x7f04016b;
	public static final int mini_btn_confirm_text_color_selector = 0x7f04016c;
	public static final int mini_btn_disable = 0x7f04016d;
	public static final int mini_btn_normal = 0x7f04016e;
	public static final int mini_btn_push = 0x7f04016f;
	public static final int mini_btn_switch = 0x7f040170;
	public static final int mini_btn_text_color_selector = 0x7f040171;
	public static final int mini_card_title_bg = 0x7f040172;
	public static final int mini_channel_gou = 0x7f040173;
	public static final int mini_check_channal = 0x7f040174;
	public static final int mini_default_back = 0x7f040175;
	public static final int mini_default_head = 0x7f040176;
	public static final int mini_footer_line = 0x7f040177;
	public static final int mini_fullscreen_switch_normal = 0x7f040178;
	public static final int mini_fullscreen_switch_press = 0x7f040179;
	public static final int mini_fullscreen_switch_selector = 0x7f04017a;
	/**
	 * mini_hdpay_btn_press (0x7f0401ad) and mini_hdpay_dialog_bg (0x7f0401ae) break the ascending
	 * run of mini_ ids around them. That run goes straight from 0x7f04017a on
	 * mini_fullscreen_switch_selector to 0x7f04017b on mini_header_line.
	 */
	public static final int mini_hdpay_btn_press = 0x7f0401ad;
	public static final int mini_hdpay_dialog_bg = 0x7f0401ae;
	public static final int mini_header_line = 0x7f04017b;
	public static final int mini_help_icon = 0x7f04017c;
	public static final int mini_icon_clean = 0x7f04017d;
	public static final int mini_icon_fail = 0x7f04017e;
	public static final int mini_icon_ok = 0x7f04017f;
	public static final int mini_icon_sure = 0x7f040180;
	public static final int mini_index_list_label_bg = 0x7f040181;
	public static final int mini_input_bg = 0x7f040182;
	public static final int mini_input_bg_corner = 0x7f040183;
	public static final int mini_input_delete = 0x7f040184;
	public static final int mini_insurance = 0x7f040185;
	/**
	 * mini_keyboard_bg takes 0x7f0401af, while its neighbours mini_insurance and
	 * mini_list_bottom_mask hold 0x7f040185 and 0x7f040186.
	 */
	public static final int mini_keyboard_bg = 0x7f0401af;
	public static final int mini_list_bottom_mask = 0x7f040186;
	public static final int mini_list_coner_bg = 0x7f040187;
	public static final int mini_list_devider = 0x7f0401b0;
	public static final int mini_logo = 0x7f040188;
	public static final int mini_page_bg_color = 0x7f0401b1;
	public static final int mini_pwd_tips = 0x7f040189;
	public static final int mini_setpwd_logo = 0x7f04018a;
	public static final int mini_setting_split = 0x7f04018b;
	public static final int mini_simple_pwd_center = 0x7f04018c;
	public static final int mini_simple_pwd_left = 0x7f04018d;
	public static final int mini_simple_pwd_right = 0x7f04018e;
	public static final int mini_small_close = 0x7f04018f;
	public static final int mini_small_logo = 0x7f040190;
	public static final int mini_table_off = 0x7f040191;
	public static final int mini_table_on = 0x7f040192;
	public static final int mini_ui_input_bg = 0x7f040193;
	public static final int mini_ui_switch = 0x7f040194;
	public static final int mini_uncheck_channal = 0x7f040195;
	public static final int mini_vertical_line = 0x7f040196;
	public static final int mini_web_back_text_default = 0x7f0401b2;
	public static final int mini_web_back_text_press = 0x7f0401b3;
	public static final int mini_webview_close_text_selector = 0x7f040197;
	public static final int mini_widget_toast_bg = 0x7f040198;
	public static final int mini_win_background_draw = 0x7f0401b4;
	public static final int msp_input_delete = 0x7f040199;
	/**
	 * The twelve table_square_ fields are blank finals, so they are among the ids not inlined into
	 * callers. The static block gives them 0x7f04019a to 0x7f0401a5, continuing from
	 * msp_input_delete at 0x7f040199.
	 */
	public static final int table_square_bottom;
	public static final int table_square_bottom_press;
	public static final int table_square_bottom_selector;
	public static final int table_square_middle;
	public static final int table_square_middle_press;
	public static final int table_square_middle_selector;
	public static final int table_square_normal;
	public static final int table_square_normal_press;
	public static final int table_square_normal_selector;
	public static final int table_square_top;
	public static final int table_square_top_press;
	public static final int table_square_top_selector;
	/**
	 * Constants resume at 0x7f0401a6, the number right after table_square_top_selector's
	 * 0x7f0401a5.
	 */
	public static final int template_channel_item_selector = 0x7f0401a6;
	public static final int template_clean_icon = 0x7f0401a7;
	/**
	 * This is the last declared field, 0x7f0401a8, but not the largest id. The largest is
	 * mini_win_background_draw at 0x7f0401b4.
	 */
	public static final int template_show_info_bg = 0x7f0401a8;

	// Assigned here, so these ids are not compile-time constants
	static {
		// Runs once, when the class is first initialized, for example on the first read of
		// alipay_head but not of alipay_icon. Each statement stores a literal, so the order of
		// assignments has no effect on the results. What matters is that each blank final appears
		// exactly once.
		alipay_aliuser_contact_list_item_selector = 0x7f04004e;
		alipay_android_logo = 0x7f040054;
		alipay_arrow_down = 0x7f040055;
		alipay_arrow_right = 0x7f040056;
		alipay_arrow_up = 0x7f040057;
		alipay_bg_input_focus = 0x7f04005a;
		alipay_bg_input_unfocus = 0x7f04005b;
		alipay_bg_white_corner = 0x7f04005c;
		alipay_black_point_in_pwdview = 0x7f04005d;
		alipay_blue_button_text_color = 0x7f04005e;
		alipay_btn_main_background = 0x7f04005f;
		alipay_btn_main_press_background = 0x7f040060;
		alipay_btn_sub_background = 0x7f040061;
		alipay_btn_sub_press_background = 0x7f040062;
		alipay_btn_sub_tip_background = 0x7f040063;
		alipay_checkbox_disable = 0x7f040064;
		alipay_checkbox_normal_new = 0x7f040065;
		alipay_checkbox_press = 0x7f040066;
		alipay_checkbox_style = 0x7f040067;
		alipay_dialog_btn_press_radius_shape = 0x7f040068;
		// 0x7f04006a follows 0x7f040068 two lines up because 0x7f040069 belongs to the constant
		// alipay_dialog_progress_bg. Reusing that number here would give two names one id.
		alipay_drawable_reg_read_progress = 0x7f04006a;
		alipay_eye_1 = 0x7f04006b;
		alipay_eye_2 = 0x7f04006c;
		alipay_flow_network_signals = 0x7f04006d;
		alipay_flow_tip_text_selector = 0x7f04006e;
		alipay_head = 0x7f04006f;
		// alipay_icon_result_ok skips to 0x7f040071, the slot after the constant alipay_icon at
		// 0x7f040070. The next assignment then jumps to 0x7f04007a, past the eight alipay_ins_
		// constants.
		alipay_icon_result_ok = 0x7f040071;
		alipay_list_dialog_is_selected = 0x7f04007a;
		alipay_list_dialog_item_bg_selector = 0x7f04007b;
		alipay_list_dialog_item_bottom_bg_selector = 0x7f04007c;
		alipay_main_button = 0x7f04007e;
		alipay_main_button_textcolor = 0x7f04007f;
		alipay_menu_arrow_normal = 0x7f040080;
		alipay_menu_arrow_press = 0x7f040081;
		// After the alipay_msp_ constants end at 0x7f0400f2, assignments resume at 0x7f0400f3 and
		// climb one by one to 0x7f040105 for alipay_sub_button_textcolor.
		alipay_notice_dialog_btn_selector = 0x7f0400f3;
		alipay_pullrefresh_progress = 0x7f0400f4;
		alipay_pwd_input_bg = 0x7f0400f5;
		alipay_register_input_background = 0x7f0400f6;
		alipay_selector_titlebar_close = 0x7f0400f7;
		alipay_shape_box_hightlight = 0x7f0400f8;
		alipay_shape_box_normal = 0x7f0400f9;
		alipay_shape_list_dialog_scroll = 0x7f0400fa;
		alipay_shape_round_rect = 0x7f0400fb;
		alipay_simple_toast_bg = 0x7f0400fc;
		alipay_simple_toast_ok = 0x7f0400fd;
		alipay_six_no_bg_left = 0x7f0400fe;
		alipay_six_no_bg_left_dark = 0x7f0400ff;
		alipay_six_no_bg_midle = 0x7f040100;
		alipay_six_no_bg_midle_dark = 0x7f040101;
		alipay_six_no_bg_right = 0x7f040102;
		alipay_six_no_bg_right_dark = 0x7f040103;
		alipay_sub_button_sub = 0x7f040104;
		alipay_sub_button_textcolor = 0x7f040105;
		// 0x7f04010a follows the three picker constants at 0x7f040107 to 0x7f040109. This stretch
		// then runs without gaps up to aliuser_input_delete at 0x7f040120.
		alipay_text_color_selector = 0x7f04010a;
		alipay_title_bar_back_btn = 0x7f04010b;
		alipay_title_bar_back_btn_press = 0x7f04010c;
		alipay_title_bar_back_btn_selector = 0x7f04010d;
		alipay_title_bar_back_btn_white = 0x7f04010e;
		alipay_title_bar_back_btn_white_selector = 0x7f04010f;
		alipay_title_bar_back_press_white = 0x7f040110;
		alipay_title_bar_btn_bg_selector = 0x7f040111;
		alipay_title_bar_close_btn = 0x7f040112;
		alipay_title_bar_close_btn_press = 0x7f040113;
		alipay_title_bar_close_btn_selector = 0x7f040114;
		alipay_title_bar_menu_icon_selector = 0x7f040115;
		alipay_title_bar_title_selector = 0x7f040116;
		alipay_title_progree_bar = 0x7f040117;
		alipay_title_progree_bar_bg = 0x7f040118;
		alipay_title_progress_bar = 0x7f040119;
		alipay_titlebar_bg = 0x7f04011a;
		alipay_titlebar_close_normal = 0x7f04011b;
		alipay_titlebar_close_pressed = 0x7f04011c;
		alipay_white_corner_bg = 0x7f04011d;
		alipay_white_corner_bottom_bg = 0x7f04011e;
		alipay_wifi = 0x7f04011f;
		aliuser_input_delete = 0x7f040120;
		// These twelve assignments cover every table_square_ field. A new table_square_ drawable
		// declared without a value must be added here too, or the class will not compile.
		table_square_bottom = 0x7f04019a;
		table_square_bottom_press = 0x7f04019b;
		table_square_bottom_selector = 0x7f04019c;
		table_square_middle = 0x7f04019d;
		table_square_middle_press = 0x7f04019e;
		table_square_middle_selector = 0x7f04019f;
		table_square_normal = 0x7f0401a0;
		table_square_normal_press = 0x7f0401a1;
		table_square_normal_selector = 0x7f0401a2;
		table_square_top = 0x7f0401a3;
		table_square_top_press = 0x7f0401a4;
		table_square_top_selector = 0x7f0401a5;
	}
}
