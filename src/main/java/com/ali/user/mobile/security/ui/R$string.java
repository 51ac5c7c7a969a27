/*
 * Maps camel-case string names onto the string resource ids of the portal R class for use inside
 * this package. Each field copies an int id from the portal field when this class is first
 * initialized and is not linked to it afterwards. The ids are resolved with getString or passed to
 * APIs that accept a string resource id, so the text returned follows the device locale and the
 * portal's string resources. Renaming an alias does not change any text; editing the text means
 * editing the portal resource named on the right.
 */
package com.ali.user.mobile.security.ui;

/**
 * Non-final statics: they cannot be used as switch case labels or annotation values, and any code
 * can reassign them, so use them read-only.
 */
public final class R$string {
    /**
     * LoginPassword starts with a capital letter, unlike the other aliases. References must use it
     * exactly as written.
     */
    public static int LoginPassword = com.alipay.android.phone.inside.portal.R.string.alipay_LoginPassword;
    public static int account = com.alipay.android.phone.inside.portal.R.string.alipay_account;
    /**
     * The accountmanager strings are the screen label plus the tips for having auth info, having
     * none, and the not-logged-in top tip. Show the tip that matches the current state.
     */
    public static int accountmanager = com.alipay.android.phone.inside.portal.R.string.alipay_accountmanager;
    public static int accountmanagerHasAuthinfoTip = com.alipay.android.phone.inside.portal.R.string.alipay_accountmanager_has_authinfo_tip;
    public static int accountmanagerHasNoAuthinfoTip = com.alipay.android.phone.inside.portal.R.string.alipay_accountmanager_has_no_authinfo_tip;
    public static int accountmanagerNotloginTopTip = com.alipay.android.phone.inside.portal.R.string.alipay_accountmanager_notlogin_top_tip;
    /**
     * agree and agreeInsurance are separate texts, and disagree further down is their counterpart.
     */
    public static int agree = com.alipay.android.phone.inside.portal.R.string.alipay_agree;
    public static int agreeInsurance = com.alipay.android.phone.inside.portal.R.string.alipay_agree_insurance;
    public static int alipayAccountHint = com.alipay.android.phone.inside.portal.R.string.alipay_alipayAccountHint;
    /**
     * The am-prefixed strings cover cancel, confirm, download, the download guide tip and the
     * logout tip. They are separate from the general confirm and cancel strings below.
     */
    public static int amCancel = com.alipay.android.phone.inside.portal.R.string.alipay_am_cancel;
    public static int amConfirm = com.alipay.android.phone.inside.portal.R.string.alipay_am_confirm;
    public static int amDownload = com.alipay.android.phone.inside.portal.R.string.alipay_am_download;
    public static int amGuideDownloadTip = com.alipay.android.phone.inside.portal.R.string.alipay_am_guide_download_tip;
    public static int amLogoutTip = com.alipay.android.phone.inside.portal.R.string.alipay_am_logout_tip;
    /**
     * antGroupBrand and applicationName are display strings, read through getString like any
     * other.
     */
    public static int antGroupBrand = com.alipay.android.phone.inside.portal.R.string.alipay_ant_group_brand;
    public static int applicationName = com.alipay.android.phone.inside.portal.R.string.alipay_application_name;
    /**
     * authStateOpen and authStateNotOpen form a pair. A status label must pick one based on the
     * actual auth state.
     */
    public static int authStateNotOpen = com.alipay.android.phone.inside.portal.R.string.alipay_auth_state_not_open;
    public static int authStateOpen = com.alipay.android.phone.inside.portal.R.string.alipay_auth_state_open;
    /**
     * backButton and titleBack are different resources, even though both relate to going back.
     */
    public static int backButton = com.alipay.android.phone.inside.portal.R.string.alipay_back_button;
    /**
     * The bind strings cover the acknowledge text, the account binding prompt, the bind-now
     * action, success and the success tip. bindIKnow and iknow are separate resources.
     */
    public static int bindIKnow = com.alipay.android.phone.inside.portal.R.string.alipay_bindIKnow;
    public static int bindAlipayaccount = com.alipay.android.phone.inside.portal.R.string.alipay_bind_alipayaccount;
    public static int bindNow = com.alipay.android.phone.inside.portal.R.string.alipay_bind_now;
    public static int bindSuccess = com.alipay.android.phone.inside.portal.R.string.alipay_bind_success;
    public static int bindSuccessTip = com.alipay.android.phone.inside.portal.R.string.alipay_bind_success_tip;
    /**
     * cancelSel, confirmCancel, loginCancel and preRouterCancel are all distinct cancel texts.
     * Each screen should use its own.
     */
    public static int cancelSel = com.alipay.android.phone.inside.portal.R.string.alipay_cancel_sel;
    /**
     * changeAccountRegister, changeAccount and changeAccountLogin are three texts for switching
     * accounts in different flows.
     */
    public static int changeAccountRegister = com.alipay.android.phone.inside.portal.R.string.alipay_changeAccountRegister;
    public static int changeAccount = com.alipay.android.phone.inside.portal.R.string.alipay_change_account;
    public static int changeAccountLogin = com.alipay.android.phone.inside.portal.R.string.alipay_change_account_login;
    /**
     * china, choiceRegionShortcut and choiceregion relate to region choice, and each is its own
     * resource.
     */
    public static int china = com.alipay.android.phone.inside.portal.R.string.alipay_china;
    public static int choiceRegionShortcut = com.alipay.android.phone.inside.portal.R.string.alipay_choice_region_shortcut;
    public static int choiceregion = com.alipay.android.phone.inside.portal.R.string.alipay_choiceregion;
    public static int clearInput = com.alipay.android.phone.inside.portal.R.string.alipay_clearInput;
    /**
     * comfirm and confirm are two different resources. Choose the one used by the screen being
     * changed, because they may hold different text.
     */
    public static int comfirm = com.alipay.android.phone.inside.portal.R.string.alipay_comfirm;
    public static int confirm = com.alipay.android.phone.inside.portal.R.string.alipay_confirm;
    public static int confirmCancel = com.alipay.android.phone.inside.portal.R.string.alipay_confirm_cancel;
    /**
     * The conn-prefixed strings are the network error message, the check hints and the reopen
     * text. They pair with the subTip view ids, and each hint goes into its own view.
     */
    public static int connCheck3g = com.alipay.android.phone.inside.portal.R.string.alipay_conn_check_3g;
    public static int connCheckAlipay = com.alipay.android.phone.inside.portal.R.string.alipay_conn_check_alipay;
    public static int connCheckWifi = com.alipay.android.phone.inside.portal.R.string.alipay_conn_check_wifi;
    public static int connErrAndCheck = com.alipay.android.phone.inside.portal.R.string.alipay_conn_err_and_check;
    public static int connReopen = com.alipay.android.phone.inside.portal.R.string.alipay_conn_reopen;
    /**
     * continueRegister is separate from registNow and wantToRegister below.
     */
    public static int continueRegister = com.alipay.android.phone.inside.portal.R.string.alipay_continue_register;
    /**
     * The country aliases carry the numeric suffix of their resource names, and their order here
     * is not numeric. Adding an entry needs both a portal string resource and a field with the
     * same suffix. Code that builds names from numbers must map each number to its field
     * explicitly, because these are non-final fields, not a lookup table.
     */
    public static int country1 = com.alipay.android.phone.inside.portal.R.string.alipay_country_1;
    public static int country1242 = com.alipay.android.phone.inside.portal.R.string.alipay_country_1242;
    public static int country1284 = com.alipay.android.phone.inside.portal.R.string.alipay_country_1284;
    public static int country20 = com.alipay.android.phone.inside.portal.R.string.alipay_country_20;
    public static int country212 = com.alipay.android.phone.inside.portal.R.string.alipay_country_212;
    public static int country216 = com.alipay.android.phone.inside.portal.R.string.alipay_country_216;
    public static int country234 = com.alipay.android.phone.inside.portal.R.string.alipay_country_234;
    public static int country248 = com.alipay.android.phone.inside.portal.R.string.alipay_country_248;
    public static int country27 = com.alipay.android.phone.inside.portal.R.string.alipay_country_27;
    public static int country30 = com.alipay.android.phone.inside.portal.R.string.alipay_country_30;
    public static int country31 = com.alipay.android.phone.inside.portal.R.string.alipay_country_31;
    public static int country32 = com.alipay.android.phone.inside.portal.R.string.alipay_country_32;
    public static int country33 = com.alipay.android.phone.inside.portal.R.string.alipay_country_33;
    public static int country34 = com.alipay.android.phone.inside.portal.R.string.alipay_country_34;
    public static int country351 = com.alipay.android.phone.inside.portal.R.string.alipay_country_351;
    public static int country352 = com.alipay.android.phone.inside.portal.R.string.alipay_country_352;
    public static int country353 = com.alipay.android.phone.inside.portal.R.string.alipay_country_353;
    public static int country358 = com.alipay.android.phone.inside.portal.R.string.alipay_country_358;
    public static int country359 = com.alipay.android.phone.inside.portal.R.string.alipay_country_359;
    public static int country36 = com.alipay.android.phone.inside.portal.R.string.alipay_country_36;
    public static int country370 = com.alipay.android.phone.inside.portal.R.string.alipay_country_370;
    public static int country372 = com.alipay.android.phone.inside.portal.R.string.alipay_country_372;
    public static int country375 = com.alipay.android.phone.inside.portal.R.string.alipay_country_375;
    public static int country380 = com.alipay.android.phone.inside.portal.R.string.alipay_country_380;
    public static int country381 = com.alipay.android.phone.inside.portal.R.string.alipay_country_381;
    public static int country39 = com.alipay.android.phone.inside.portal.R.string.alipay_country_39;
    public static int country40 = com.alipay.android.phone.inside.portal.R.string.alipay_country_40;
    public static int country41 = com.alipay.android.phone.inside.portal.R.string.alipay_country_41;
    public static int country43 = com.alipay.android.phone.inside.portal.R.string.alipay_country_43;
    public static int country44 = com.alipay.android.phone.inside.portal.R.string.alipay_country_44;
    public static int country45 = com.alipay.android.phone.inside.portal.R.string.alipay_country_45;
    public static int country46 = com.alipay.android.phone.inside.portal.R.string.alipay_country_46;
    public static int country47 = com.alipay.android.phone.inside.portal.R.string.alipay_country_47;
    public static int country48 = com.alipay.android.phone.inside.portal.R.string.alipay_country_48;
    public static int country49 = com.alipay.android.phone.inside.portal.R.string.alipay_country_49;
    public static int country501 = com.alipay.android.phone.inside.portal.R.string.alipay_country_501;
    public static int country507 = com.alipay.android.phone.inside.portal.R.string.alipay_country_507;
    public static int country51 = com.alipay.android.phone.inside.portal.R.string.alipay_country_51;
    public static int country52 = com.alipay.android.phone.inside.portal.R.string.alipay_country_52;
    public static int country54 = com.alipay.android.phone.inside.portal.R.string.alipay_country_54;
    public static int country55 = com.alipay.android.phone.inside.portal.R.string.alipay_country_55;
    public static int country56 = com.alipay.android.phone.inside.portal.R.string.alipay_country_56;
    public static int country57 = com.alipay.android.phone.inside.portal.R.string.alipay_country_57;
    public static int country58 = com.alipay.android.phone.inside.portal.R.string.alipay_country_58;
    public static int country60 = com.alipay.android.phone.inside.portal.R.string.alipay_country_60;
    public static int country61 = com.alipay.android.phone.inside.portal.R.string.alipay_country_61;
    public static int country62 = com.alipay.android.phone.inside.portal.R.string.alipay_country_62;
    public static int country63 = com.alipay.android.phone.inside.portal.R.string.alipay_country_63;
    public static int country64 = com.alipay.android.phone.inside.portal.R.string.alipay_country_64;
    public static int country65 = com.alipay.android.phone.inside.portal.R.string.alipay_country_65;
    public static int country66 = com.alipay.android.phone.inside.portal.R.string.alipay_country_66;
    public static int country7 = com.alipay.android.phone.inside.portal.R.string.alipay_country_7;
    public static int country81 = com.alipay.android.phone.inside.portal.R.string.alipay_country_81;
    public static int country82 = com.alipay.android.phone.inside.portal.R.string.alipay_country_82;
    public static int country84 = com.alipay.android.phone.inside.portal.R.string.alipay_country_84;
    public static int country852 = com.alipay.android.phone.inside.portal.R.string.alipay_country_852;
    public static int country853 = com.alipay.android.phone.inside.portal.R.string.alipay_country_853;
    public static int country855 = com.alipay.android.phone.inside.portal.R.string.alipay_country_855;
    /**
     * Each country field is independent, so removing one from the portal resources breaks only
     * code that refers to that field.
     */
    public static int country86 = com.alipay.android.phone.inside.portal.R.string.alipay_country_86;
    public static int country886 = com.alipay.android.phone.inside.portal.R.string.alipay_country_886;
    public static int country90 = com.alipay.android.phone.inside.portal.R.string.alipay_country_90;
    public static int country91 = com.alipay.android.phone.inside.portal.R.string.alipay_country_91;
    public static int country94 = com.alipay.android.phone.inside.portal.R.string.alipay_country_94;
    public static int country960 = com.alipay.android.phone.inside.portal.R.string.alipay_country_960;
    public static int country962 = com.alipay.android.phone.inside.portal.R.string.alipay_country_962;
    public static int country966 = com.alipay.android.phone.inside.portal.R.string.alipay_country_966;
    public static int country971 = com.alipay.android.phone.inside.portal.R.string.alipay_country_971;
    public static int country972 = com.alipay.android.phone.inside.portal.R.string.alipay_country_972;
    public static int country974 = com.alipay.android.phone.inside.portal.R.string.alipay_country_974;
    public static int country976 = com.alipay.android.phone.inside.portal.R.string.alipay_country_976;
    public static int country996 = com.alipay.android.phone.inside.portal.R.string.alipay_country_996;
    /**
     * enter and enterWallet are separate texts.
     */
    public static int disagree = com.alipay.android.phone.inside.portal.R.string.alipay_disagree;
    public static int enter = com.alipay.android.phone.inside.portal.R.string.alipay_enter;
    public static int enterWallet = com.alipay.android.phone.inside.portal.R.string.alipay_enterWallet;
    /**
     * errorHighlight is a display string, separate from the colours used for error text.
     */
    public static int errorHighlight = com.alipay.android.phone.inside.portal.R.string.alipay_error_highlight;
    /**
     * faceLogin, passwordLogin and smsLogin are the texts for three login methods.
     */
    public static int faceLogin = com.alipay.android.phone.inside.portal.R.string.alipay_face_login;
    public static int feedback = com.alipay.android.phone.inside.portal.R.string.alipay_feedback;
    /**
     * findLoginPassword, forgetPassword and loginQueryPwdTip are different resources. The one
     * shown depends on the screen's own layout.
     */
    public static int findLoginPassword = com.alipay.android.phone.inside.portal.R.string.alipay_find_login_password;
    /**
     * flowNetworkCheck and flowNetworkError are texts for the flow tip view's network state.
     */
    public static int flowNetworkCheck = com.alipay.android.phone.inside.portal.R.string.alipay_flow_network_check;
    public static int flowNetworkError = com.alipay.android.phone.inside.portal.R.string.alipay_flow_network_error;
    public static int forgetPassword = com.alipay.android.phone.inside.portal.R.string.alipay_forget_password;
    public static int iknow = com.alipay.android.phone.inside.portal.R.string.alipay_iknow;
    /**
     * insuranceName and agreeInsurance belong to the insurance confirmation area.
     */
    public static int insuranceName = com.alipay.android.phone.inside.portal.R.string.alipay_insurance_name;
    public static int isMineLoginImmediate = com.alipay.android.phone.inside.portal.R.string.alipay_isMineLoginImmediate;
    /**
     * languageSwitch labels the language control and is separate from the switchLanguage view id.
     */
    public static int languageSwitch = com.alipay.android.phone.inside.portal.R.string.alipay_language_switch;
    /**
     * loggining and logoutting are progress texts, spelled as their resource names, shown while a
     * login or logout request runs.
     */
    public static int loggining = com.alipay.android.phone.inside.portal.R.string.alipay_loggining;
    /**
     * login, loginImmediate, isMineLoginImmediate and loginProblems are separate texts for
     * different login buttons and links.
     */
    public static int login = com.alipay.android.phone.inside.portal.R.string.alipay_login;
    public static int loginImmediate = com.alipay.android.phone.inside.portal.R.string.alipay_loginImmediate;
    public static int loginProblems = com.alipay.android.phone.inside.portal.R.string.alipay_loginProblems;
    public static int loginCancel = com.alipay.android.phone.inside.portal.R.string.alipay_login_cancel;
    /**
     * loginError, loginRdsSuspect, registRdsSuspect and smsRdsSuspect are separate messages for
     * login, registration and SMS. Use the one for the flow that failed.
     */
    public static int loginError = com.alipay.android.phone.inside.portal.R.string.alipay_login_error;
    public static int loginQueryPwdTip = com.alipay.android.phone.inside.portal.R.string.alipay_login_query_pwd_tip;
    public static int loginRdsSuspect = com.alipay.android.phone.inside.portal.R.string.alipay_login_rds_suspect;
    /**
     * logoutCurrentAccount is the label of the logout action, and amLogoutTip is its confirmation
     * text.
     */
    public static int logoutCurrentAccount = com.alipay.android.phone.inside.portal.R.string.alipay_logout_current_account;
    public static int logoutting = com.alipay.android.phone.inside.portal.R.string.alipay_logoutting;
    /**
     * miniStrNull is an ordinary string id. It is not a null marker.
     */
    public static int miniStrNull = com.alipay.android.phone.inside.portal.R.string.alipay_mini_str_null;
    public static int more = com.alipay.android.phone.inside.portal.R.string.alipay_more;
    /**
     * newUserRegister, registNew, registNewAccount, registNow and textPhoneRegister are five
     * distinct registration texts.
     */
    public static int newUserRegister = com.alipay.android.phone.inside.portal.R.string.alipay_newUserRegister;
    public static int password = com.alipay.android.phone.inside.portal.R.string.alipay_password;
    public static int passwordLogin = com.alipay.android.phone.inside.portal.R.string.alipay_password_login;
    /**
     * phoneNumber, password and account are field labels, separate from the hint strings such as
     * alipayAccountHint and regPhoneHint.
     */
    public static int phoneNumber = com.alipay.android.phone.inside.portal.R.string.alipay_phoneNumber;
    /**
     * The pre-router strings are the account label, cancel and the has-auth-account text, shared
     * by the pre-router screen.
     */
    public static int preRouterAlipayAccount = com.alipay.android.phone.inside.portal.R.string.alipay_pre_router_alipay_account;
    public static int preRouterCancel = com.alipay.android.phone.inside.portal.R.string.alipay_pre_router_cancel;
    public static int preRouterHasAuthAccount = com.alipay.android.phone.inside.portal.R.string.alipay_pre_router_has_auth_account;
    /**
     * protocol, serviceProtocol, regPhoneProtocol and taobaoProtocol are different agreement
     * texts. The right one depends on the screen.
     */
    public static int protocol = com.alipay.android.phone.inside.portal.R.string.alipay_protocol;
    /**
     * pwdInputDialogDisc and pwdInputDialogTitile are the body and title of the password input
     * dialog, spelled as their resource names.
     */
    public static int pwdInputDialogDisc = com.alipay.android.phone.inside.portal.R.string.alipay_pwd_input_dialog_disc;
    public static int pwdInputDialogTitile = com.alipay.android.phone.inside.portal.R.string.alipay_pwd_input_dialog_titile;
    /**
     * regExistTitle as a string shares its name with an R$id alias. Qualify by class when both are
     * in use.
     */
    public static int regExistTitle = com.alipay.android.phone.inside.portal.R.string.alipay_reg_exist_title;
    public static int regGetLuckyMoney = com.alipay.android.phone.inside.portal.R.string.alipay_reg_get_lucky_money;
    /**
     * The reg-manual-sms strings are error, missed, resend, time, tip and title. They are set into
     * the reg manual SMS views, each in its matching view.
     */
    public static int regManualSmsError = com.alipay.android.phone.inside.portal.R.string.alipay_reg_manual_sms_error;
    public static int regManualSmsMissed = com.alipay.android.phone.inside.portal.R.string.alipay_reg_manual_sms_missed;
    public static int regManualSmsResend = com.alipay.android.phone.inside.portal.R.string.alipay_reg_manual_sms_resend;
    public static int regManualSmsTime = com.alipay.android.phone.inside.portal.R.string.alipay_reg_manual_sms_time;
    public static int regManualSmsTip = com.alipay.android.phone.inside.portal.R.string.alipay_reg_manual_sms_tip;
    public static int regManualSmsTitle = com.alipay.android.phone.inside.portal.R.string.alipay_reg_manual_sms_title;
    /**
     * The reg-pwd strings are the hint, sub title, supply text and title for the registration
     * password screen. registerPasswordError is its error text.
     */
    public static int regPhoneHint = com.alipay.android.phone.inside.portal.R.string.alipay_reg_phone_hint;
    public static int regPhoneProtocol = com.alipay.android.phone.inside.portal.R.string.alipay_reg_phone_protocol;
    public static int regPwdHint = com.alipay.android.phone.inside.portal.R.string.alipay_reg_pwd_hint;
    public static int regPwdSubTitle = com.alipay.android.phone.inside.portal.R.string.alipay_reg_pwd_sub_title;
    public static int regPwdSupply = com.alipay.android.phone.inside.portal.R.string.alipay_reg_pwd_supply;
    public static int regPwdTitle = com.alipay.android.phone.inside.portal.R.string.alipay_reg_pwd_title;
    /**
     * regReadSmsDoing and regReadSmsTitle belong to the read-SMS screen.
     */
    public static int regReadSmsDoing = com.alipay.android.phone.inside.portal.R.string.alipay_reg_read_sms_doing;
    public static int regReadSmsTitle = com.alipay.android.phone.inside.portal.R.string.alipay_reg_read_sms_title;
    public static int registNew = com.alipay.android.phone.inside.portal.R.string.alipay_registNew;
    public static int registNewAccount = com.alipay.android.phone.inside.portal.R.string.alipay_registNewAccount;
    public static int registNow = com.alipay.android.phone.inside.portal.R.string.alipay_regist_now;
    public static int registRdsSuspect = com.alipay.android.phone.inside.portal.R.string.alipay_regist_rds_suspect;
    public static int registerPasswordError = com.alipay.android.phone.inside.portal.R.string.alipay_register_password_error;
    /**
     * reigsterSuccess is spelled as its resource name and is separate from the reigsterSuccessTip
     * view id.
     */
    public static int reigsterSuccess = com.alipay.android.phone.inside.portal.R.string.alipay_reigsterSuccess;
    /**
     * reinput and tryAgain are separate retry texts.
     */
    public static int reinput = com.alipay.android.phone.inside.portal.R.string.alipay_reinput;
    /**
     * The risk-process strings are the dialog tip and three choices: cancel, change account and
     * verify. A risk dialog offers them together.
     */
    public static int riskAccountDialogTip = com.alipay.android.phone.inside.portal.R.string.alipay_risk_account_dialog_tip;
    public static int riskProcessCancel = com.alipay.android.phone.inside.portal.R.string.alipay_risk_process_cancel;
    public static int riskProcessChangeAccount = com.alipay.android.phone.inside.portal.R.string.alipay_risk_process_change_account;
    public static int riskProcessVerifyByAlipay = com.alipay.android.phone.inside.portal.R.string.alipay_risk_process_verify_by_alipay;
    /**
     * securityAuthloginFailed and securityConnectNetworkFail are failure messages, separate from
     * systemError and systemErrorTryLater.
     */
    public static int securityAuthloginFailed = com.alipay.android.phone.inside.portal.R.string.alipay_security_authlogin_failed;
    public static int securityConnectNetworkFail = com.alipay.android.phone.inside.portal.R.string.alipay_security_connect_network_fail;
    public static int serviceProtocol = com.alipay.android.phone.inside.portal.R.string.alipay_service_protocol;
    /**
     * settingPayPassword and sixPasswordTip belong to the six-digit password screen.
     */
    public static int settingPayPassword = com.alipay.android.phone.inside.portal.R.string.alipay_setting_pay_password;
    /**
     * showInput and clearInput are texts for input controls.
     */
    public static int showInput = com.alipay.android.phone.inside.portal.R.string.alipay_showInput;
    public static int sixPasswordTip = com.alipay.android.phone.inside.portal.R.string.alipay_six_password_tip;
    public static int smsLogin = com.alipay.android.phone.inside.portal.R.string.alipay_sms_login;
    public static int smsRdsSuspect = com.alipay.android.phone.inside.portal.R.string.alipay_sms_rds_suspect;
    /**
     * smsSend and smsVerifyAlert belong to the SMS verification flow.
     */
    public static int smsSend = com.alipay.android.phone.inside.portal.R.string.alipay_sms_send;
    public static int smsVerifyAlert = com.alipay.android.phone.inside.portal.R.string.alipay_sms_verify_alert;
    public static int systemError = com.alipay.android.phone.inside.portal.R.string.alipay_system_error;
    public static int systemErrorTryLater = com.alipay.android.phone.inside.portal.R.string.alipay_system_error_try_later;
    public static int textPhoneRegister = com.alipay.android.phone.inside.portal.R.string.alipay_text_phone_register;
    public static int titleBack = com.alipay.android.phone.inside.portal.R.string.alipay_title_back;
    public static int tryAgain = com.alipay.android.phone.inside.portal.R.string.alipay_tryAgain;
    /**
     * useFollowService, usedOtherAccount, verifyFailedInstallTip and verifyIdentityFail are
     * independent messages.
     */
    public static int useFollowService = com.alipay.android.phone.inside.portal.R.string.alipay_use_follow_service;
    public static int usedOtherAccount = com.alipay.android.phone.inside.portal.R.string.alipay_used_other_account;
    public static int verifyFailedInstallTip = com.alipay.android.phone.inside.portal.R.string.alipay_verify_failed_install_tip;
    public static int verifyIdentityFail = com.alipay.android.phone.inside.portal.R.string.alipay_verify_identity_fail;
    /**
     * wait is a general waiting text, separate from loggining and logoutting.
     */
    public static int wait = com.alipay.android.phone.inside.portal.R.string.alipay_wait;
    public static int wantToRegister = com.alipay.android.phone.inside.portal.R.string.alipay_want_to_register;
    /**
     * The two taobao aliases read resources without the alipay prefix, so XML references use those
     * unprefixed names.
     */
    public static int taobaoAuthLogin = com.alipay.android.phone.inside.portal.R.string.taobao_auth_login;
    public static int taobaoProtocol = com.alipay.android.phone.inside.portal.R.string.taobao_protocol;
}
