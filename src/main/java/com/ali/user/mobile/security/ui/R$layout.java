/*
 * Maps camel-case layout names onto the layout resource ids of the portal R class for use inside
 * this package. Each field copies an int id from the portal field when this class is first
 * initialized, with no link afterwards. The ids are passed to setContentView or
 * LayoutInflater.inflate. The views inside each layout are then found through the matching R$id
 * aliases, which must be declared in that layout for findViewById to return non-null.
 */
package com.ali.user.mobile.security.ui;

/**
 * Non-final statics: they are not constant expressions, cannot be switch labels, and any code can
 * overwrite them, so treat them as read-only.
 */
public final class R$layout {
    /**
     * Has-login and not-login are two separate layouts. A screen that switches state must inflate
     * or show the one for the current state.
     */
    public static int accountManagerHasLogin = com.alipay.android.phone.inside.portal.R.layout.alipay_account_manager_has_login;
    public static int accountManagerNotLogin = com.alipay.android.phone.inside.portal.R.layout.alipay_account_manager_not_login;
    /**
     * accountmanagerListitem is a row layout, inflated once per list entry by an adapter, not set
     * as an activity content view.
     */
    public static int accountmanagerListitem = com.alipay.android.phone.inside.portal.R.layout.alipay_accountmanager_listitem;
    /**
     * The activity-prefixed layouts are full-screen content views, one for each screen of the
     * login, registration, SMS, password and region flows. Each screen sets its own layout and
     * reads only ids declared there.
     */
    public static int activityAccountManager = com.alipay.android.phone.inside.portal.R.layout.alipay_activity_account_manager;
    public static int activityExistUser = com.alipay.android.phone.inside.portal.R.layout.alipay_activity_exist_user;
    public static int activityGuide = com.alipay.android.phone.inside.portal.R.layout.alipay_activity_guide;
    public static int activityInsidePreRouter = com.alipay.android.phone.inside.portal.R.layout.alipay_activity_inside_pre_router;
    public static int activityLogin = com.alipay.android.phone.inside.portal.R.layout.alipay_activity_login;
    public static int activityManualSms = com.alipay.android.phone.inside.portal.R.layout.alipay_activity_manual_sms;
    public static int activityPurePhone = com.alipay.android.phone.inside.portal.R.layout.alipay_activity_pure_phone;
    public static int activityReadSms = com.alipay.android.phone.inside.portal.R.layout.alipay_activity_read_sms;
    public static int activityRegPwd = com.alipay.android.phone.inside.portal.R.layout.alipay_activity_reg_pwd;
    public static int activityRegisterRegion = com.alipay.android.phone.inside.portal.R.layout.alipay_activity_register_region;
    public static int activityRegisterSuccess = com.alipay.android.phone.inside.portal.R.layout.alipay_activity_register_success;
    public static int activitySixPassword = com.alipay.android.phone.inside.portal.R.layout.alipay_activity_six_password;
    /**
     * The ap-prefixed layouts are reusable pieces: a flow tip view, a six-number password input
     * and a title bar. They are inflated into a parent, not used as activity content.
     */
    public static int apFlowTipView = com.alipay.android.phone.inside.portal.R.layout.alipay_ap_flow_tip_view;
    public static int apSixNumberPwdInput = com.alipay.android.phone.inside.portal.R.layout.alipay_ap_six_number_pwd_input;
    public static int apTitleBar = com.alipay.android.phone.inside.portal.R.layout.alipay_ap_title_bar;
    /**
     * auInputbox and checkboxWithLinkText are layouts for compound widgets, usually inflated by
     * the widget's own constructor.
     */
    public static int auInputbox = com.alipay.android.phone.inside.portal.R.layout.alipay_au_inputbox;
    public static int checkboxWithLinkText = com.alipay.android.phone.inside.portal.R.layout.alipay_checkbox_with_link_text;
    /**
     * dialogNetwork and dialogNormalPop are dialog bodies. genericProgressDialog is a separate
     * progress dialog layout.
     */
    public static int dialogNetwork = com.alipay.android.phone.inside.portal.R.layout.alipay_dialog_network;
    public static int dialogNormalPop = com.alipay.android.phone.inside.portal.R.layout.alipay_dialog_normal_pop;
    public static int genericProgressDialog = com.alipay.android.phone.inside.portal.R.layout.alipay_generic_progress_dialog;
    /**
     * The layout-prefixed entries are sections of the login screen: language, head, input, phone
     * input box, SMS login and used-account login. They can be included or inflated separately.
     */
    public static int layoutLanguage = com.alipay.android.phone.inside.portal.R.layout.alipay_layout_language;
    public static int layoutLoginHead = com.alipay.android.phone.inside.portal.R.layout.alipay_layout_login_head;
    public static int layoutLoginInput = com.alipay.android.phone.inside.portal.R.layout.alipay_layout_login_input;
    public static int layoutPhoneInputBox = com.alipay.android.phone.inside.portal.R.layout.alipay_layout_phone_input_box;
    public static int layoutSmsLogin = com.alipay.android.phone.inside.portal.R.layout.alipay_layout_sms_login;
    public static int layoutUsedLogin = com.alipay.android.phone.inside.portal.R.layout.alipay_layout_used_login;
    /**
     * The list dialog has a container layout and a per-row layout. The container is inflated once
     * and the row once per item.
     */
    public static int listDialogPop = com.alipay.android.phone.inside.portal.R.layout.alipay_list_dialog_pop;
    public static int listItemDialog = com.alipay.android.phone.inside.portal.R.layout.alipay_list_item_dialog;
    /**
     * noticeDialogPop is another dialog body, separate from dialogNormalPop.
     */
    public static int noticeDialogPop = com.alipay.android.phone.inside.portal.R.layout.alipay_notice_dialog_pop;
    /**
     * region is a row layout for region lists, matching the region name, number and divider ids.
     */
    public static int region = com.alipay.android.phone.inside.portal.R.layout.alipay_region;
    /**
     * securityRecentFilterItem is a row layout, inflated per item.
     */
    public static int securityRecentFilterItem = com.alipay.android.phone.inside.portal.R.layout.alipay_security_recent_filter_item;
    /**
     * simpleToast and simpleToastWithImg are two toast layouts. Code that shows an image has to
     * choose the WithImg one.
     */
    public static int simpleToast = com.alipay.android.phone.inside.portal.R.layout.alipay_simple_toast;
    public static int simpleToastWithImg = com.alipay.android.phone.inside.portal.R.layout.alipay_simple_toast_with_img;
    /**
     * viewBox and viewBoxInput are the box-input layouts, and viewExistUserTag is the tag shown on
     * the existing-user screen.
     */
    public static int viewBox = com.alipay.android.phone.inside.portal.R.layout.alipay_view_box;
    public static int viewBoxInput = com.alipay.android.phone.inside.portal.R.layout.alipay_view_box_input;
    public static int viewExistUserTag = com.alipay.android.phone.inside.portal.R.layout.alipay_view_exist_user_tag;
    /**
     * webviewNavLogin is the layout for login inside a web view, holding the insideAliuserWebview
     * id.
     */
    public static int webviewNavLogin = com.alipay.android.phone.inside.portal.R.layout.alipay_webview_nav_login;
}
