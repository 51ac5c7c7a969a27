/*
 * Maps camel-case view-id names onto the id resources of the portal R class. Code in this package
 * uses these aliases to look up views in inflated layouts. Each field copies an int id from the
 * portal field when this class is first initialized, and the copy is not linked to the source
 * afterwards. An id is only a key: findViewById returns null when the current view hierarchy holds
 * no view with it, so callers must look up ids that belong to the layout they inflated.
 */
package com.ali.user.mobile.security.ui;

/**
 * Non-final statics: these ids cannot be used as switch case labels. Click handlers that branch on
 * view id have to use if/else comparisons against these fields, and no code should assign to them.
 */
public final class R$id {
    public static int accountManagerTitle = com.alipay.android.phone.inside.portal.R.id.account_manager_title;
    /**
     * Generic names such as action, body, content, empty and message read the portal's own ids,
     * not android.R.id entries. For example, content here is not the window's content frame id.
     */
    public static int action = com.alipay.android.phone.inside.portal.R.id.action;
    /**
     * The alipay-prefixed position ids (bottom, center, left, normal, top) are separate values, as
     * are the expandable item name, the image download callback id and the popup root layout id.
     * The callback id is an ordinary id value and can also serve as a view tag key.
     */
    public static int alipayBottom = com.alipay.android.phone.inside.portal.R.id.alipay_bottom;
    public static int alipayCenter = com.alipay.android.phone.inside.portal.R.id.alipay_center;
    public static int alipayExpandableItemName = com.alipay.android.phone.inside.portal.R.id.alipay_expandableItemName;
    public static int alipayImageDownloadCallback = com.alipay.android.phone.inside.portal.R.id.alipay_imageDownloadCallback;
    public static int alipayLeft = com.alipay.android.phone.inside.portal.R.id.alipay_left;
    public static int alipayNormal = com.alipay.android.phone.inside.portal.R.id.alipay_normal;
    public static int alipayPopupWinRootLayout = com.alipay.android.phone.inside.portal.R.id.alipay_popupWinRootLayout;
    public static int alipayTop = com.alipay.android.phone.inside.portal.R.id.alipay_top;
    /**
     * aliuserFlowTipview and the simple action container and title ids belong to different views.
     * Looking up one does not find the others.
     */
    public static int aliuserFlowTipview = com.alipay.android.phone.inside.portal.R.id.aliuser_flow_tipview;
    public static int aliuserSimpleActionContainer = com.alipay.android.phone.inside.portal.R.id.aliuser_simple_action_container;
    public static int aliuserSimpleActionTitle = com.alipay.android.phone.inside.portal.R.id.aliuser_simple_action_title;
    /**
     * The am-prefixed ids cover the auth area, the brand area, the logged-in and not-logged-in
     * views, the login and logout buttons, the login id and the user info layout. Code that
     * switches between login states must find views inside whichever of the two state views is
     * present.
     */
    public static int amAuthLayout = com.alipay.android.phone.inside.portal.R.id.am_auth_Layout;
    public static int amAuthList = com.alipay.android.phone.inside.portal.R.id.am_auth_list;
    public static int amAuthTip = com.alipay.android.phone.inside.portal.R.id.am_auth_tip;
    public static int amBrandLayout = com.alipay.android.phone.inside.portal.R.id.am_brandLayout;
    public static int amHasLoginView = com.alipay.android.phone.inside.portal.R.id.am_has_login_view;
    public static int amLoginButton = com.alipay.android.phone.inside.portal.R.id.am_loginButton;
    public static int amLoginId = com.alipay.android.phone.inside.portal.R.id.am_loginId;
    public static int amLogoutButton = com.alipay.android.phone.inside.portal.R.id.am_logoutButton;
    public static int amNotLoginView = com.alipay.android.phone.inside.portal.R.id.am_not_login_view;
    public static int amUserinfoLayout = com.alipay.android.phone.inside.portal.R.id.am_userinfo_Layout;
    /**
     * avatar, brand, brandLayout and amBrandLayout are distinct ids. A brand view found by one
     * will not be returned for another.
     */
    public static int avatar = com.alipay.android.phone.inside.portal.R.id.avatar;
    public static int bindConfirm = com.alipay.android.phone.inside.portal.R.id.bindConfirm;
    public static int body = com.alipay.android.phone.inside.portal.R.id.body;
    /**
     * The box input wrapper and its real input are separate views: text is read from the real
     * input, and the wrapper carries the boxes.
     */
    public static int boxInputRealInput = com.alipay.android.phone.inside.portal.R.id.box_input_real_input;
    public static int boxInputWrapper = com.alipay.android.phone.inside.portal.R.id.box_input_wrapper;
    public static int brand = com.alipay.android.phone.inside.portal.R.id.brand;
    public static int brandLayout = com.alipay.android.phone.inside.portal.R.id.brandLayout;
    /**
     * btnContainer and btnContainerSplit read two different portal ids, named btnContainer and
     * btn_container. Use the one declared in the layout being searched.
     */
    public static int btnContainer = com.alipay.android.phone.inside.portal.R.id.btnContainer;
    public static int btnContainerSplit = com.alipay.android.phone.inside.portal.R.id.btn_container;
    public static int buttonLl = com.alipay.android.phone.inside.portal.R.id.button_ll;
    public static int cancel = com.alipay.android.phone.inside.portal.R.id.cancel;
    public static int clearButton = com.alipay.android.phone.inside.portal.R.id.clearButton;
    public static int closeIcon = com.alipay.android.phone.inside.portal.R.id.closeIcon;
    public static int comfirmSetting = com.alipay.android.phone.inside.portal.R.id.comfirmSetting;
    /**
     * The contact item head, header text and letters list ids are separate. An index list
     * combining them must look up each id in its own row or container.
     */
    public static int contactItemHead = com.alipay.android.phone.inside.portal.R.id.contact_item_head;
    public static int contactItemHeaderText = com.alipay.android.phone.inside.portal.R.id.contact_item_header_text;
    public static int contactsLettersList = com.alipay.android.phone.inside.portal.R.id.contacts_letters_list;
    public static int content = com.alipay.android.phone.inside.portal.R.id.content;
    public static int contentContainer = com.alipay.android.phone.inside.portal.R.id.contentContainer;
    public static int contentImage = com.alipay.android.phone.inside.portal.R.id.contentImage;
    public static int contentName = com.alipay.android.phone.inside.portal.R.id.contentName;
    /**
     * customCheckBox, dialogBg and dialogListView belong to dialog and checkbox layouts. They
     * resolve to null in unrelated views.
     */
    public static int customCheckBox = com.alipay.android.phone.inside.portal.R.id.custom_check_box;
    public static int dialogBg = com.alipay.android.phone.inside.portal.R.id.dialog_bg;
    public static int dialogListView = com.alipay.android.phone.inside.portal.R.id.dialog_listView;
    public static int empty = com.alipay.android.phone.inside.portal.R.id.empty;
    public static int ensure = com.alipay.android.phone.inside.portal.R.id.ensure;
    /**
     * forgetPasswordCenter and forgetPasswordRight are two placements of the same kind of control.
     * Only the one present in the inflated layout will be found.
     */
    public static int forgetPasswordCenter = com.alipay.android.phone.inside.portal.R.id.forgetPasswordCenter;
    public static int forgetPasswordRight = com.alipay.android.phone.inside.portal.R.id.forgetPasswordRight;
    public static int guideTag = com.alipay.android.phone.inside.portal.R.id.guide_tag;
    /**
     * historyList, icon, imageTip and imageInfo are independent ids.
     */
    public static int historyList = com.alipay.android.phone.inside.portal.R.id.historyList;
    public static int icon = com.alipay.android.phone.inside.portal.R.id.icon;
    public static int imageTip = com.alipay.android.phone.inside.portal.R.id.imageTip;
    public static int imageInfo = com.alipay.android.phone.inside.portal.R.id.image_info;
    public static int indexDrawable = com.alipay.android.phone.inside.portal.R.id.index_drawable;
    /**
     * insideAliuserWebview is the id to look up when a screen embeds the web view.
     */
    public static int insideAliuserWebview = com.alipay.android.phone.inside.portal.R.id.inside_aliuser_webview;
    /**
     * insurance and insuranceSure are separate views, one for the content and one for its confirm
     * control.
     */
    public static int insurance = com.alipay.android.phone.inside.portal.R.id.insurance;
    public static int insuranceSure = com.alipay.android.phone.inside.portal.R.id.insurance_sure;
    /**
     * The item-prefixed ids are row-level ids. Look them up on each inflated row, not on the
     * activity, when several rows coexist.
     */
    public static int itemBg = com.alipay.android.phone.inside.portal.R.id.item_bg;
    public static int itemCancel = com.alipay.android.phone.inside.portal.R.id.item_cancel;
    public static int itemChangeAccount = com.alipay.android.phone.inside.portal.R.id.item_change_account;
    public static int itemConfirmCurrentAccount = com.alipay.android.phone.inside.portal.R.id.item_confirm_current_account;
    public static int itemIcon = com.alipay.android.phone.inside.portal.R.id.item_icon;
    public static int itemName = com.alipay.android.phone.inside.portal.R.id.item_name;
    public static int itemState = com.alipay.android.phone.inside.portal.R.id.item_state;
    /**
     * leftSwitchContainer and switchContainer are different ids. The left one sits on its own,
     * separate from the general switch container.
     */
    public static int leftSwitchContainer = com.alipay.android.phone.inside.portal.R.id.left_switch_container;
    /**
     * linkImage and linkText are view ids. R$styleable.linkText with the same name is an attribute
     * index, and the two must not be swapped.
     */
    public static int linkImage = com.alipay.android.phone.inside.portal.R.id.link_image;
    public static int linkText = com.alipay.android.phone.inside.portal.R.id.link_text;
    public static int listTitle = com.alipay.android.phone.inside.portal.R.id.list_title;
    public static int listTitleDivider = com.alipay.android.phone.inside.portal.R.id.list_title_divider;
    /**
     * The ll-prefixed ids name the cancel, change-account and confirm containers. The itemCancel,
     * itemChangeAccount and itemConfirmCurrentAccount ids above are separate views.
     */
    public static int llCancel = com.alipay.android.phone.inside.portal.R.id.ll_cancel;
    public static int llChangeAccount = com.alipay.android.phone.inside.portal.R.id.ll_change_account;
    public static int llConfirm = com.alipay.android.phone.inside.portal.R.id.ll_confirm;
    /**
     * loginButton and amLoginButton are distinct ids, so code shared between screens must choose
     * by layout.
     */
    public static int loginButton = com.alipay.android.phone.inside.portal.R.id.loginButton;
    public static int loginAdapterLayout = com.alipay.android.phone.inside.portal.R.id.login_adapter_layout;
    public static int mainIcon = com.alipay.android.phone.inside.portal.R.id.mainIcon;
    public static int mainTip = com.alipay.android.phone.inside.portal.R.id.mainTip;
    public static int menuClickIcon = com.alipay.android.phone.inside.portal.R.id.menu_click_icon;
    public static int message = com.alipay.android.phone.inside.portal.R.id.message;
    /**
     * The mini-spwd group holds one component id, one input id and six numbered image/container
     * pairs. Suffix n in miniSpwdIvN pairs with the same suffix in miniSpwdRlN, and code filling
     * the boxes in order walks suffixes 1 to 6.
     */
    public static int miniLinSimplePwdComponent = com.alipay.android.phone.inside.portal.R.id.mini_linSimplePwdComponent;
    public static int miniSpwdInput = com.alipay.android.phone.inside.portal.R.id.mini_spwd_input;
    public static int miniSpwdIv1 = com.alipay.android.phone.inside.portal.R.id.mini_spwd_iv_1;
    public static int miniSpwdIv2 = com.alipay.android.phone.inside.portal.R.id.mini_spwd_iv_2;
    public static int miniSpwdIv3 = com.alipay.android.phone.inside.portal.R.id.mini_spwd_iv_3;
    public static int miniSpwdIv4 = com.alipay.android.phone.inside.portal.R.id.mini_spwd_iv_4;
    public static int miniSpwdIv5 = com.alipay.android.phone.inside.portal.R.id.mini_spwd_iv_5;
    public static int miniSpwdIv6 = com.alipay.android.phone.inside.portal.R.id.mini_spwd_iv_6;
    public static int miniSpwdRl1 = com.alipay.android.phone.inside.portal.R.id.mini_spwd_rl_1;
    public static int miniSpwdRl2 = com.alipay.android.phone.inside.portal.R.id.mini_spwd_rl_2;
    public static int miniSpwdRl3 = com.alipay.android.phone.inside.portal.R.id.mini_spwd_rl_3;
    public static int miniSpwdRl4 = com.alipay.android.phone.inside.portal.R.id.mini_spwd_rl_4;
    public static int miniSpwdRl5 = com.alipay.android.phone.inside.portal.R.id.mini_spwd_rl_5;
    public static int miniSpwdRl6 = com.alipay.android.phone.inside.portal.R.id.mini_spwd_rl_6;
    /**
     * moreView, name, networkError and overflow are independent view ids.
     */
    public static int moreView = com.alipay.android.phone.inside.portal.R.id.moreView;
    public static int name = com.alipay.android.phone.inside.portal.R.id.name;
    public static int networkError = com.alipay.android.phone.inside.portal.R.id.network_error;
    public static int overflow = com.alipay.android.phone.inside.portal.R.id.overflow;
    /**
     * phoneInput, phoneNum and regPhoneNum are three distinct ids. Code reading a phone number
     * must use the id of the screen it runs on.
     */
    public static int phoneInput = com.alipay.android.phone.inside.portal.R.id.phoneInput;
    public static int phoneNum = com.alipay.android.phone.inside.portal.R.id.phone_num;
    /**
     * The pwd-reg entry and splitter ids belong to the same area but are separate views. Hiding
     * the entry does not hide the splitter.
     */
    public static int pwdRegEntery = com.alipay.android.phone.inside.portal.R.id.pwd_reg_entery;
    public static int pwdRegSplitter = com.alipay.android.phone.inside.portal.R.id.pwd_reg_splitter;
    /**
     * The reg-prefixed ids cover confirm, the existing-user view (avatar, its-me, not-me, title
     * and wrappers), the manual SMS view (count, error, input and tip), the password view (error
     * and input), the read-phone and read-progress views, and region selection. Each screen's code
     * should only look up ids from its own layout.
     */
    public static int regConfirm = com.alipay.android.phone.inside.portal.R.id.reg_confirm;
    public static int regExistAvatar = com.alipay.android.phone.inside.portal.R.id.reg_exist_avatar;
    public static int regExistItsMe = com.alipay.android.phone.inside.portal.R.id.reg_exist_its_me;
    public static int regExistNameWrapper = com.alipay.android.phone.inside.portal.R.id.reg_exist_name_wrapper;
    public static int regExistNotMe = com.alipay.android.phone.inside.portal.R.id.reg_exist_not_me;
    public static int regExistTitle = com.alipay.android.phone.inside.portal.R.id.reg_exist_title;
    public static int regExistValueWrapper = com.alipay.android.phone.inside.portal.R.id.reg_exist_value_wrapper;
    public static int regManualSmsCount = com.alipay.android.phone.inside.portal.R.id.reg_manual_sms_count;
    public static int regManualSmsError = com.alipay.android.phone.inside.portal.R.id.reg_manual_sms_error;
    public static int regManualSmsInput = com.alipay.android.phone.inside.portal.R.id.reg_manual_sms_input;
    public static int regManualSmsTip = com.alipay.android.phone.inside.portal.R.id.reg_manual_sms_tip;
    public static int regPhoneNum = com.alipay.android.phone.inside.portal.R.id.reg_phone_num;
    public static int regPwdError = com.alipay.android.phone.inside.portal.R.id.reg_pwd_error;
    public static int regPwdInput = com.alipay.android.phone.inside.portal.R.id.reg_pwd_input;
    public static int regReadPhone = com.alipay.android.phone.inside.portal.R.id.reg_read_phone;
    public static int regReadProgress = com.alipay.android.phone.inside.portal.R.id.reg_read_progress;
    public static int regRegion = com.alipay.android.phone.inside.portal.R.id.reg_region;
    public static int regRegionName = com.alipay.android.phone.inside.portal.R.id.reg_region_name;
    public static int regRegionPick = com.alipay.android.phone.inside.portal.R.id.reg_region_pick;
    public static int regRegionTitle = com.alipay.android.phone.inside.portal.R.id.reg_region_title;
    public static int regUserDetail = com.alipay.android.phone.inside.portal.R.id.reg_user_detail;
    /**
     * regionDivider, regionName and regionNumber are row ids for region lists. registerRegionTitle
     * and regRegionTitle are two different ids.
     */
    public static int regionDivider = com.alipay.android.phone.inside.portal.R.id.region_divider;
    public static int regionName = com.alipay.android.phone.inside.portal.R.id.region_name;
    public static int regionNumber = com.alipay.android.phone.inside.portal.R.id.region_number;
    /**
     * registerButton, registerList and reigsterSuccessTip are separate ids. The last one is
     * spelled exactly as its resource name and must be referenced that way.
     */
    public static int registerButton = com.alipay.android.phone.inside.portal.R.id.registerButton;
    public static int registerList = com.alipay.android.phone.inside.portal.R.id.register_list;
    public static int registerRegionTitle = com.alipay.android.phone.inside.portal.R.id.register_region_title;
    public static int reigsterSuccessTip = com.alipay.android.phone.inside.portal.R.id.reigsterSuccessTip;
    /**
     * scrollview and setLayout are container ids.
     */
    public static int scrollview = com.alipay.android.phone.inside.portal.R.id.scrollview;
    public static int setLayout = com.alipay.android.phone.inside.portal.R.id.set_layout;
    /**
     * sixNumberPasswordInput and sixPasswordTip are view ids. The R$string field with the same
     * name sixPasswordTip is a string id of another type and is not interchangeable.
     */
    public static int sixNumberPasswordInput = com.alipay.android.phone.inside.portal.R.id.sixNumberPasswordInput;
    public static int sixPasswordTip = com.alipay.android.phone.inside.portal.R.id.sixPasswordTip;
    /**
     * smsAndForgetPassword, smsLoginView and smsRegView name three different containers.
     */
    public static int smsAndForgetPassword = com.alipay.android.phone.inside.portal.R.id.smsAndForgetPassword;
    public static int smsLoginView = com.alipay.android.phone.inside.portal.R.id.smsLoginView;
    public static int smsRegView = com.alipay.android.phone.inside.portal.R.id.smsRegView;
    /**
     * specialFuncImgButton is a view id. R$styleable.specialFuncImg is the attribute index that
     * configures it from XML.
     */
    public static int specialFuncImgButton = com.alipay.android.phone.inside.portal.R.id.specialFuncImgButton;
    /**
     * The subTip ids for 3g, Alipay, reopen and wifi are four separate text views. subTitleTip and
     * subTips are two further, different ids.
     */
    public static int subTip3g = com.alipay.android.phone.inside.portal.R.id.subTip3g;
    public static int subTipAlipay = com.alipay.android.phone.inside.portal.R.id.subTipAlipay;
    public static int subTipReopen = com.alipay.android.phone.inside.portal.R.id.subTipReopen;
    public static int subTipWifi = com.alipay.android.phone.inside.portal.R.id.subTipWifi;
    public static int subTitleTip = com.alipay.android.phone.inside.portal.R.id.subTitleTip;
    public static int subTips = com.alipay.android.phone.inside.portal.R.id.sub_tips;
    /**
     * switchLanguage is the view id of the language control, separate from the switch container
     * ids.
     */
    public static int switchLanguage = com.alipay.android.phone.inside.portal.R.id.switchLanguage;
    public static int switchContainer = com.alipay.android.phone.inside.portal.R.id.switch_container;
    /**
     * tableLeftText and tableRightText are the two text views of one table row, each looked up on
     * its own.
     */
    public static int tableLeftText = com.alipay.android.phone.inside.portal.R.id.table_left_text;
    public static int tableRightText = com.alipay.android.phone.inside.portal.R.id.table_right_text;
    /**
     * taobaoProtocol as a view id shares its name with a string alias in R$string. Keep the class
     * prefix when referring to either.
     */
    public static int taobaoProtocol = com.alipay.android.phone.inside.portal.R.id.taobao_protocol;
    /**
     * The text-prefixed ids (Decimal, Normal, Number, Password, Tip, Uri) are six distinct values,
     * not input-type flags. They can only be compared with view ids.
     */
    public static int textDecimal = com.alipay.android.phone.inside.portal.R.id.textDecimal;
    public static int textNormal = com.alipay.android.phone.inside.portal.R.id.textNormal;
    public static int textNumber = com.alipay.android.phone.inside.portal.R.id.textNumber;
    public static int textPassword = com.alipay.android.phone.inside.portal.R.id.textPassword;
    public static int textTip = com.alipay.android.phone.inside.portal.R.id.textTip;
    public static int textUri = com.alipay.android.phone.inside.portal.R.id.textUri;
    /**
     * tipContent, tips, titleTip and warning are independent ids.
     */
    public static int tipContent = com.alipay.android.phone.inside.portal.R.id.tip_content;
    public static int tips = com.alipay.android.phone.inside.portal.R.id.tips;
    /**
     * titleBar, titlebar and titlebarKenel are three different ids, and titleBar here is an int
     * while R$styleable.titleBar is an int array. A case slip selects a different view or a
     * different type.
     */
    public static int titleBar = com.alipay.android.phone.inside.portal.R.id.titleBar;
    public static int titleLayout = com.alipay.android.phone.inside.portal.R.id.titleLayout;
    public static int titleTip = com.alipay.android.phone.inside.portal.R.id.titleTip;
    /**
     * The title-bar ids name the back, feedback, generic, left, left-generic, right and third
     * buttons. Each comes with parent containers and divider lines, alongside the progress, status
     * bar, title and container views. Showing or hiding a button usually means toggling its parent
     * and its adjacent line as well as the button.
     */
    public static int titleBarBackButton = com.alipay.android.phone.inside.portal.R.id.title_bar_back_button;
    public static int titleBarBlankMid = com.alipay.android.phone.inside.portal.R.id.title_bar_blank_mid;
    public static int titleBarFeedbackButton = com.alipay.android.phone.inside.portal.R.id.title_bar_feedback_button;
    public static int titleBarFeedbackButtonLeftLine = com.alipay.android.phone.inside.portal.R.id.title_bar_feedback_button_left_line;
    public static int titleBarFeedbackButtonParent = com.alipay.android.phone.inside.portal.R.id.title_bar_feedback_button_parent;
    public static int titleBarGenericButton = com.alipay.android.phone.inside.portal.R.id.title_bar_generic_button;
    public static int titleBarGenericButtonLeftLine = com.alipay.android.phone.inside.portal.R.id.title_bar_generic_button_left_line;
    public static int titleBarGenericButtonParent = com.alipay.android.phone.inside.portal.R.id.title_bar_generic_button_parent;
    public static int titleBarLeftButton = com.alipay.android.phone.inside.portal.R.id.title_bar_left_button;
    public static int titleBarLeftButtonParent = com.alipay.android.phone.inside.portal.R.id.title_bar_left_button_parent;
    public static int titleBarLeftGenericButton = com.alipay.android.phone.inside.portal.R.id.title_bar_left_generic_button;
    public static int titleBarLeftGenericButtonParent = com.alipay.android.phone.inside.portal.R.id.title_bar_left_generic_button_parent;
    public static int titleBarLeftLine = com.alipay.android.phone.inside.portal.R.id.title_bar_left_line;
    public static int titleBarProgress = com.alipay.android.phone.inside.portal.R.id.title_bar_progress;
    public static int titleBarRelContainer = com.alipay.android.phone.inside.portal.R.id.title_bar_rel_container;
    public static int titleBarRightButton = com.alipay.android.phone.inside.portal.R.id.title_bar_right_button;
    public static int titleBarRightButtonLeftLine = com.alipay.android.phone.inside.portal.R.id.title_bar_right_button_left_line;
    public static int titleBarRightButtonParent = com.alipay.android.phone.inside.portal.R.id.title_bar_right_button_parent;
    /**
     * titleBarStatusBar is a separate view from the top layout ids titleBarTopLl and
     * titleBarTopRl.
     */
    public static int titleBarStatusBar = com.alipay.android.phone.inside.portal.R.id.title_bar_status_bar;
    public static int titleBarThirdButton = com.alipay.android.phone.inside.portal.R.id.title_bar_third_button;
    public static int titleBarThirdButtonParent = com.alipay.android.phone.inside.portal.R.id.title_bar_third_button_parent;
    public static int titleBarThirdButtonRightLine = com.alipay.android.phone.inside.portal.R.id.title_bar_third_button_right_line;
    /**
     * titleBarTitle and titleBarTitleSecond are two text views, and titleBarTitleRl is their
     * container.
     */
    public static int titleBarTitle = com.alipay.android.phone.inside.portal.R.id.title_bar_title;
    public static int titleBarTitleRl = com.alipay.android.phone.inside.portal.R.id.title_bar_title_rl;
    public static int titleBarTitleSecond = com.alipay.android.phone.inside.portal.R.id.title_bar_title_second;
    public static int titleBarTopLl = com.alipay.android.phone.inside.portal.R.id.title_bar_top_ll;
    public static int titleBarTopRl = com.alipay.android.phone.inside.portal.R.id.title_bar_top_rl;
    public static int titlebar = com.alipay.android.phone.inside.portal.R.id.titlebar;
    public static int titlebarKenel = com.alipay.android.phone.inside.portal.R.id.titlebar_kenel;
    /**
     * The user account image, account input and password input ids are the lookups for reading
     * login credentials from the login layout.
     */
    public static int userAccountImage = com.alipay.android.phone.inside.portal.R.id.userAccountImage;
    public static int userAccountInput = com.alipay.android.phone.inside.portal.R.id.userAccountInput;
    public static int userPasswordInput = com.alipay.android.phone.inside.portal.R.id.userPasswordInput;
    /**
     * viewContainers, webTip and wrapper are generic container ids, and each resolves only in the
     * layout that declares it.
     */
    public static int viewContainers = com.alipay.android.phone.inside.portal.R.id.viewContainers;
    public static int warning = com.alipay.android.phone.inside.portal.R.id.warning;
    public static int webTip = com.alipay.android.phone.inside.portal.R.id.webTip;
    public static int wrapper = com.alipay.android.phone.inside.portal.R.id.wrapper;
}
