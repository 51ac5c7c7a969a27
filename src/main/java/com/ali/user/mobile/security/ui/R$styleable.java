/*
 * Maps camel-case names onto the styleable attribute arrays and attribute indices of the portal R
 * class, for custom views that read their XML attributes. Each int[] field copies a reference to
 * the portal's array, so it is the same array object, not a copy. Each int field copies an index
 * into the array of its own group. A view passes the array to obtainStyledAttributes, reads values
 * from the returned TypedArray at these indices, and then recycles it.
 */
package com.ali.user.mobile.security.ui;

/**
 * Non-final statics: they cannot be switch labels and can be reassigned by any code. Writing into
 * elements of an array field also changes the portal's array, which it shares.
 */
public final class R$styleable {

    /**
     * The BoxInput group holds four attributes: box count, box size, highlight background and
     * normal background. Read them from a TypedArray obtained with boxInput.
     */
    public static int[] boxInput = com.alipay.android.phone.inside.portal.R.styleable.alipay_BoxInput;

    /**
     * Each index below is valid only in a TypedArray built from boxInput. Using it with another
     * group's array reads an unrelated attribute.
     */
    public static int boxCount = com.alipay.android.phone.inside.portal.R.styleable.alipay_BoxInput_alipay_boxCount;

    public static int boxSize = com.alipay.android.phone.inside.portal.R.styleable.alipay_BoxInput_alipay_boxSize;

    public static int highlightBg = com.alipay.android.phone.inside.portal.R.styleable.alipay_BoxInput_alipay_highlightBg;

    public static int normalBg = com.alipay.android.phone.inside.portal.R.styleable.alipay_BoxInput_alipay_normalBg;

    /**
     * The FlowTipView group: obtain the TypedArray with flowTipView and read flowTipViewType and
     * isSimpleMode at the indices below.
     */
    public static int[] flowTipView = com.alipay.android.phone.inside.portal.R.styleable.alipay_FlowTipView;

    public static int flowTipViewType = com.alipay.android.phone.inside.portal.R.styleable.alipay_FlowTipView_alipay_flow_tip_view_type;

    public static int isSimpleMode = com.alipay.android.phone.inside.portal.R.styleable.alipay_FlowTipView_alipay_isSimpleMode;

    /**
     * The RoundAngleImageView group holds five attributes: circle background, circle padding,
     * round height, round width and show-round. Read them with indices from this group only.
     */
    public static int[] roundAngleImageView = com.alipay.android.phone.inside.portal.R.styleable.alipay_RoundAngleImageView;

    public static int circleBackground = com.alipay.android.phone.inside.portal.R.styleable.alipay_RoundAngleImageView_alipay_circleBackground;

    public static int circlePadding = com.alipay.android.phone.inside.portal.R.styleable.alipay_RoundAngleImageView_alipay_circlePadding;

    public static int roundHeight = com.alipay.android.phone.inside.portal.R.styleable.alipay_RoundAngleImageView_alipay_roundHeight;

    public static int roundWidth = com.alipay.android.phone.inside.portal.R.styleable.alipay_RoundAngleImageView_alipay_roundWidth;

    public static int showRound = com.alipay.android.phone.inside.portal.R.styleable.alipay_RoundAngleImageView_alipay_showRound;

    /**
     * The checkbox-with-link-text group holds the checkbox text, checked, enabled and link text.
     * linkText here is an index, while R$id.linkText with the same name is a view id.
     */
    public static int[] checkboxWithLinkText = com.alipay.android.phone.inside.portal.R.styleable.alipay_checkboxWithLinkText;

    public static int checkBoxText = com.alipay.android.phone.inside.portal.R.styleable.alipay_checkboxWithLinkText_alipay_checkBoxText;

    public static int checked = com.alipay.android.phone.inside.portal.R.styleable.alipay_checkboxWithLinkText_alipay_checked;

    public static int enabled = com.alipay.android.phone.inside.portal.R.styleable.alipay_checkboxWithLinkText_alipay_enabled;

    public static int linkText = com.alipay.android.phone.inside.portal.R.styleable.alipay_checkboxWithLinkText_alipay_linkText;

    /**
     * The emoji attribute group holds five indices: dynamic text size, emoji render length limit,
     * emoji size and the two support flags.
     */
    public static int[] emojiAttr = com.alipay.android.phone.inside.portal.R.styleable.alipay_emojiAttr;

    public static int dynamicTextSize = com.alipay.android.phone.inside.portal.R.styleable.alipay_emojiAttr_alipay_dynamicTextSize;

    public static int emojiMaxRenderLength = com.alipay.android.phone.inside.portal.R.styleable.alipay_emojiAttr_alipay_emojiMaxRenderLength;

    public static int emojiSize = com.alipay.android.phone.inside.portal.R.styleable.alipay_emojiAttr_alipay_emojiSize;

    public static int supportEmoji = com.alipay.android.phone.inside.portal.R.styleable.alipay_emojiAttr_alipay_supportEmoji;

    public static int supportEmotion = com.alipay.android.phone.inside.portal.R.styleable.alipay_emojiAttr_alipay_supportEmotion;

    /**
     * The generic input box group carries the most attributes here, 17 indices from bgGroup
     * through specialFuncImg. All must be read from a TypedArray obtained with genericInputBox.
     */
    public static int[] genericInputBox = com.alipay.android.phone.inside.portal.R.styleable.alipay_genericInputBox;

    /**
     * bgGroup is the generic input box's index. The attribute with the same name in the six-char
     * box has its own index, sixBgGroup, and the two are not interchangeable.
     */
    public static int bgGroup = com.alipay.android.phone.inside.portal.R.styleable.alipay_genericInputBox_alipay_bgGroup;

    public static int bgType = com.alipay.android.phone.inside.portal.R.styleable.alipay_genericInputBox_alipay_bgType;

    public static int inputHint = com.alipay.android.phone.inside.portal.R.styleable.alipay_genericInputBox_alipay_inputHint;

    public static int inputHintSize = com.alipay.android.phone.inside.portal.R.styleable.alipay_genericInputBox_alipay_inputHintSize;

    public static int inputHintTextColor = com.alipay.android.phone.inside.portal.R.styleable.alipay_genericInputBox_alipay_inputHintTextColor;

    public static int inputName = com.alipay.android.phone.inside.portal.R.styleable.alipay_genericInputBox_alipay_inputName;

    public static int inputNameImage = com.alipay.android.phone.inside.portal.R.styleable.alipay_genericInputBox_alipay_inputNameImage;

    public static int inputNameTextSize = com.alipay.android.phone.inside.portal.R.styleable.alipay_genericInputBox_alipay_inputNameTextSize;

    public static int inputTextColor = com.alipay.android.phone.inside.portal.R.styleable.alipay_genericInputBox_alipay_inputTextColor;

    public static int inputTextSize = com.alipay.android.phone.inside.portal.R.styleable.alipay_genericInputBox_alipay_inputTextSize;

    /**
     * inputType here is an attribute index within genericInputBox, not an Android input type flag.
     */
    public static int inputType = com.alipay.android.phone.inside.portal.R.styleable.alipay_genericInputBox_alipay_inputType;

    public static int inputUnit = com.alipay.android.phone.inside.portal.R.styleable.alipay_genericInputBox_alipay_inputUnit;

    public static int isAlipayMoney = com.alipay.android.phone.inside.portal.R.styleable.alipay_genericInputBox_alipay_isAlipayMoney;

    public static int isBold = com.alipay.android.phone.inside.portal.R.styleable.alipay_genericInputBox_alipay_isBold;

    public static int maxLength = com.alipay.android.phone.inside.portal.R.styleable.alipay_genericInputBox_alipay_maxLength;

    public static int separateList = com.alipay.android.phone.inside.portal.R.styleable.alipay_genericInputBox_alipay_separateList;

    public static int specialFuncImg = com.alipay.android.phone.inside.portal.R.styleable.alipay_genericInputBox_alipay_specialFuncImg;

    /**
     * The six-char input box group holds two attributes: its own bgGroup, aliased as sixBgGroup,
     * and withKeyboard.
     */
    public static int[] sixCharInputBox = com.alipay.android.phone.inside.portal.R.styleable.alipay_sixCharInputBox;

    /**
     * This index reads bgGroup from a TypedArray obtained with sixCharInputBox only.
     */
    public static int sixBgGroup = com.alipay.android.phone.inside.portal.R.styleable.alipay_sixCharInputBox_alipay_bgGroup;

    public static int withKeyboard = com.alipay.android.phone.inside.portal.R.styleable.alipay_sixCharInputBox_alipay_withKeyboard;

    /**
     * The titleBar group is an int array of attribute ids, unlike R$id.titleBar, which is a single
     * view id. It covers 13 attributes for button icons and texts, visibility flags and the title
     * text, colour and type.
     */
    public static int[] titleBar = com.alipay.android.phone.inside.portal.R.styleable.alipay_titleBar;

    public static int backButtonIcon = com.alipay.android.phone.inside.portal.R.styleable.alipay_titleBar_alipay_backButtonIcon;

    public static int genericButtonIcon = com.alipay.android.phone.inside.portal.R.styleable.alipay_titleBar_alipay_genericButtonIcon;

    public static int genericButtonText = com.alipay.android.phone.inside.portal.R.styleable.alipay_titleBar_alipay_genericButtonText;

    public static int leftButtonIcon = com.alipay.android.phone.inside.portal.R.styleable.alipay_titleBar_alipay_leftButtonIcon;

    public static int leftText = com.alipay.android.phone.inside.portal.R.styleable.alipay_titleBar_alipay_leftText;

    public static int rightButtonIcon = com.alipay.android.phone.inside.portal.R.styleable.alipay_titleBar_alipay_rightButtonIcon;

    public static int rightText = com.alipay.android.phone.inside.portal.R.styleable.alipay_titleBar_alipay_rightText;

    /**
     * showBackButton, showGenericButton and showSwitch are boolean-style attribute indices. A
     * title bar reads each one to decide which controls to display.
     */
    public static int showBackButton = com.alipay.android.phone.inside.portal.R.styleable.alipay_titleBar_alipay_showBackButton;

    public static int showGenericButton = com.alipay.android.phone.inside.portal.R.styleable.alipay_titleBar_alipay_showGenericButton;

    public static int showSwitch = com.alipay.android.phone.inside.portal.R.styleable.alipay_titleBar_alipay_showSwitch;

    /**
     * titleText, titleTextColor and titleType are read from the same TypedArray as the button
     * attributes, which is the one obtained with titleBar.
     */
    public static int titleText = com.alipay.android.phone.inside.portal.R.styleable.alipay_titleBar_alipay_titleText;

    public static int titleTextColor = com.alipay.android.phone.inside.portal.R.styleable.alipay_titleBar_alipay_titleTextColor;

    public static int titleType = com.alipay.android.phone.inside.portal.R.styleable.alipay_titleBar_alipay_titleType;
}
