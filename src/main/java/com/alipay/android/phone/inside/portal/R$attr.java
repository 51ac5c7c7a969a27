/*
 * Holds integer identifiers for custom view attributes, each a key that Android resolves against a
 * layout's AttributeSet or the current theme. Code reads them through
 * Context.obtainStyledAttributes or by comparing them with the ids an AttributeSet reports, so the
 * class carries no behaviour and no mutable state. Every field is a static final int, so Java
 * copies its value into each class that reads it at compile time. If a value here changes and
 * those readers are not recompiled, they keep using the old one.
 */
package com.alipay.android.phone.inside.portal;

/**
 * Fields are listed by name, not by value, so the ids jump around: alipay_backButtonIcon is
 * 2130772348, while the next field, alipay_bgGroup, is 2130772334.
 */
public final class R$attr {
    /**
     * An attribute id names the attribute, not its content. The icon, flag or size it refers to is
     * read from the styled attributes at runtime, so code must fetch it with the TypedArray getter
     * that matches the attribute's format.
     */
    public static final int alipay_backButtonIcon = 2130772348;
    public static final int alipay_bgGroup = 2130772334;
    public static final int alipay_bgType = 2130772333;
    public static final int alipay_boxCount = 2130772300;
    public static final int alipay_boxSize = 2130772301;
    public static final int alipay_checkBoxText = 2130772309;
    public static final int alipay_checked = 2130772311;
    public static final int alipay_circleBackground = 2130772308;
    public static final int alipay_circlePadding = 2130772307;
    public static final int alipay_dynamicTextSize = 2130772316;
    public static final int alipay_emojiMaxRenderLength = 2130772317;
    public static final int alipay_emojiSize = 2130772315;
    public static final int alipay_enabled = 2130772312;
    public static final int alipay_flow_tip_view_type = 2130772302;
    public static final int alipay_genericButtonIcon = 2130772339;
    public static final int alipay_genericButtonText = 2130772338;
    public static final int alipay_highlightBg = 2130772298;
    public static final int alipay_inputHint = 2130772324;
    public static final int alipay_inputHintSize = 2130772322;
    public static final int alipay_inputHintTextColor = 2130772325;
    public static final int alipay_inputName = 2130772319;
    public static final int alipay_inputNameImage = 2130772318;
    public static final int alipay_inputNameTextSize = 2130772320;
    public static final int alipay_inputTextColor = 2130772323;
    public static final int alipay_inputTextSize = 2130772321;
    public static final int alipay_inputType = 2130772329;
    public static final int alipay_inputUnit = 2130772330;
    public static final int alipay_isAlipayMoney = 2130772327;
    public static final int alipay_isBold = 2130772332;
    public static final int alipay_isSimpleMode = 2130772303;
    public static final int alipay_leftButtonIcon = 2130772341;
    public static final int alipay_leftText = 2130772340;
    public static final int alipay_linkText = 2130772310;
    public static final int alipay_maxLength = 2130772326;
    public static final int alipay_normalBg = 2130772299;
    public static final int alipay_rightButtonIcon = 2130772343;
    public static final int alipay_rightText = 2130772342;
    public static final int alipay_roundHeight = 2130772305;
    public static final int alipay_roundWidth = 2130772304;
    public static final int alipay_separateList = 2130772331;
    public static final int alipay_showBackButton = 2130772346;
    public static final int alipay_showGenericButton = 2130772345;
    public static final int alipay_showRound = 2130772306;
    public static final int alipay_showSwitch = 2130772344;
    public static final int alipay_specialFuncImg = 2130772328;
    public static final int alipay_supportEmoji = 2130772313;
    public static final int alipay_supportEmotion = 2130772314;
    public static final int alipay_titleText = 2130772336;
    public static final int alipay_titleTextColor = 2130772337;
    public static final int alipay_titleType = 2130772347;
    public static final int alipay_withKeyboard = 2130772335;
    /**
     * collapsed_height, at 2130772261, is the smallest value in the class. The unprefixed fields
     * from here down, apart from the five listed below, stay under 2130772279, well below
     * alipay_highlightBg at 2130772298, the smallest alipay_ value.
     */
    public static final int click_remove_id = 2130772277;
    public static final int collapsed_height = 2130772261;
    public static final int drag_enabled = 2130772271;
    public static final int drag_handle_id = 2130772275;
    public static final int drag_scroll_start = 2130772262;
    public static final int drag_start_mode = 2130772274;
    public static final int drop_animation_duration = 2130772270;
    public static final int fling_handle_id = 2130772276;
    public static final int float_alpha = 2130772267;
    public static final int float_background_color = 2130772264;
    /**
     * isPassword, labelName, maxInputLength, miniInputHint and rightIcon take 2130772349 to
     * 2130772353, directly above alipay_backButtonIcon at 2130772348, the largest alipay_ value.
     */
    public static final int isPassword = 2130772352;
    public static final int labelName = 2130772349;
    public static final int maxInputLength = 2130772353;
    public static final int max_drag_scroll_speed = 2130772263;
    public static final int miniInputHint = 2130772351;
    public static final int remove_animation_duration = 2130772269;
    public static final int remove_enabled = 2130772273;
    public static final int remove_mode = 2130772265;
    public static final int rightIcon = 2130772350;
    public static final int slide_shuffle_speed = 2130772268;
    public static final int sort_enabled = 2130772272;
    public static final int track_drag_sort = 2130772266;
    public static final int use_default_controller = 2130772278;
    
    /**
     * The constructor is public, yet every member is static, so an instance adds nothing; read the
     * fields through the class name.
     */
    public R$attr() {
    }
}
