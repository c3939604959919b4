/*
 * Holds endpoint addresses as String constants, some built by joining a base address with path and
 * query text and others written out in full. The full literals repeat a base host rather than
 * deriving from it. Entries containing %s are templates that must pass through String.format with
 * one argument per %s before use. Many already carry a query string, so extra parameters must
 * start with & instead of ?.
 */
package com.oblalio.core.common.constants;

/**
 * 定义接口URL
 */

public class Url {
    /**
     * Used only in HEARTBEAT, which ends as "...authorize?_action=login_track&v=3".
     */
    private static final int VISION = 3;

    /**
     * Both H5 bases hold the same value, so H5_PAY resolves to the same host as the other H5
     * pages.
     */
    public static final String H5_MAIN_BASE_URL_HTTPS = "https://h5.platform.example";
    public static final String H5_PAY_BASE_URL_HTTPS = "https://h5.platform.example";

    public static final String OTHER_SDK = "https://api.platform.example/trackapi/othersdk";

    /**
     * Despite the _HTTP suffix, this base uses https. LOGIN_URL and most user endpoints below
     * derive from it.
     */
    public static final String OAUTH_BASE_URL_HTTP = "https://api.platform.example/userapi";
    public static final String BASE_ACTIVATE_URL = "https://api.platform.example/trackapi";
    public static final String BASE_GAMEAPI_URL = "https://api.platform.example/gameapi";

    public static final String ACTIVATE_URL = BASE_ACTIVATE_URL + "/v2/sdkinit";
    public static final String LOG = BASE_ACTIVATE_URL + "/log";
    public static final String ACTIVATE = BASE_ACTIVATE_URL + "/v2/active";
    public static final String SDK_EXIT = BASE_ACTIVATE_URL + "/sdkexit";
    public static final String PERMISSION_LOG = BASE_ACTIVATE_URL + "/initerr";
    public static final String UI_CONFIG = BASE_ACTIVATE_URL + "/start";
    public static final String HEARTBEAT = OAUTH_BASE_URL_HTTP + "/authorize?_action=login_track&v=" + VISION;
    /**
     * Spells out the pay base in full and sets v=3 itself. Changing PAY_BASE_URL_HTTPS or VISION
     * leaves this value as it is.
     */
    public static final String REQUEST_ORDER = "https://api.platform.example/payapi/payments?v=3";

    /**
     * These three addresses, like H5_CENTER, are literals and do not follow
     * H5_MAIN_BASE_URL_HTTPS.
     */
    public static final String FLOAT_VIEW = "https://h5.platform.example/v2/";
    public static final String SERVICE_UI = "https://h5.platform.example/customService/";
    public static final String SHOW_PAY_UI = "https://h5.platform.example/pay/";

    public static final String LOGIN_URL = OAUTH_BASE_URL_HTTP + "/authorize";
    public static final String REGISTER_BY_PHONE_URL = OAUTH_BASE_URL_HTTP + "/v2/users?_action=user_create_by_phone";
    public static final String REGISTER_URL = OAUTH_BASE_URL_HTTP + "/users";

    public static final String GET_USER_INFO_URL = OAUTH_BASE_URL_HTTP + "/v2/user/%s";
    public static final String BIND_TEL_URL = OAUTH_BASE_URL_HTTP + "/user/%s?_action=phone_bind";
    public static final String DIS_BIND_TEL_URL = OAUTH_BASE_URL_HTTP + "/v2/users?_action=phone_disbind";
    public static final String EXBIND_TEL_URL = OAUTH_BASE_URL_HTTP + "/v2/users?_action=phone_exbind";
    public static final String FIND_PASSWORD_URL = OAUTH_BASE_URL_HTTP + "/users?_action=find_password";
    public static final String RESET_PASSWORD_URL = OAUTH_BASE_URL_HTTP + "/user/%s?_action=reset_password";
    public static final String MODIFY_PASSWORD_URL = OAUTH_BASE_URL_HTTP + "/users?_action=reset_password";
    public static final String MORE_ACCOUNT_CHANGE_PASSWORD_URL = OAUTH_BASE_URL_HTTP + "/users?_action=forgot_password_byaccount";

    public static final String REQUEST_SMS_CODE_URL = OAUTH_BASE_URL_HTTP + "/verifycode";
    /**
     * Here %s fills the _scene query value, so the argument should be URL-safe or encoded before
     * formatting.
     */
    public static final String REQUEST_SMS_CODE_URL_V2 = OAUTH_BASE_URL_HTTP + "/v2/verifycode?_scene=%s";
    public static final String CHECK_BIND_TEL_URL = OAUTH_BASE_URL_HTTP + "/user/%s?_action=phone_is_existed";
    public static final String FORGET_PASSWORD_URL = OAUTH_BASE_URL_HTTP + "/users?_action=forgot_password";
    /**
     * Ends with "/?", so parameters are appended as "name=value&..." with no further question
     * mark.
     */
    public static final String CHECK_SMS_CODE_URL = OAUTH_BASE_URL_HTTP + "/?";
    public static final String LOGIN_BY_PHONE_URL = OAUTH_BASE_URL_HTTP + "/authorize?_action=login_by_phone";
    public static final String GET_USER_INFO = OAUTH_BASE_URL_HTTP + "/v2/users?_action=get_info";

    public static final String GET_REGISTER_INFO_URL = OAUTH_BASE_URL_HTTP + "/quickaccount";
    public static final String IDENTITY_CHECK_URL = OAUTH_BASE_URL_HTTP + "/user/%s?_action=has_identity";
    /**
     * Takes two arguments in order: the path segment, then the v value. Calling String.format with
     * only one throws MissingFormatArgumentException.
     */
    public static final String IDENTITY_BIND_URL = OAUTH_BASE_URL_HTTP + "/user/%s?_action=identity_bind&v=%s";

    /**
     * Also takes two arguments, the second filling total_charge. Apart from that parameter, it
     * matches IDENTITY_CHECK_URL.
     */
    public static final String IDENTITY_CHECK_PAY_URL = OAUTH_BASE_URL_HTTP + "/user/%s?_action=has_identity&total_charge=%s";
    public static final String PHONE_IS_ENROLLED_URL = OAUTH_BASE_URL_HTTP + "/v2/users?_action=phone_is_enrolled";

    /**
     * These pages route after a '#', so anything appended past it belongs to the fragment.
     * Browsers keep the fragment client-side and do not send it to the server.
     */
    public static final String H5_MY_GIFT = H5_MAIN_BASE_URL_HTTPS + "/v1/#/myGift";
    public static final String H5_GIFT = H5_MAIN_BASE_URL_HTTPS + "/v1/#/gift";
    public static final String H5_NEWS = H5_MAIN_BASE_URL_HTTPS + "/v1/#/news";
    public static final String H5_PLATFORM_SCORE = H5_MAIN_BASE_URL_HTTPS + "/v1/#/shop";
    public static final String H5_RECHARGE_RECORD = H5_MAIN_BASE_URL_HTTPS + "/v1/#/rechargeRecord";
    public static final String H5_CENTER = "https://h5.platform.example/v3";
    public static final String H5_ABOUT_VIP = H5_MAIN_BASE_URL_HTTPS + "/customService/aboutVip.html";
    public static final String H5_PAY = H5_PAY_BASE_URL_HTTPS + "/v4/#/Pay";
    public static final String H5_FAQ = H5_MAIN_BASE_URL_HTTPS + "/customService/help/";
    public static final String H5_VIP_SERVICE = H5_MAIN_BASE_URL_HTTPS + "/customService/vip.html";
    public static final String H5_SCORE_EXPLAIN = H5_MAIN_BASE_URL_HTTPS + "/customService/scoreExplain.html";
    public static final String H5_PROTOCOL = H5_MAIN_BASE_URL_HTTPS + "/page/agreement.html";
    public static final String MEMBER_HINT_URL = OAUTH_BASE_URL_HTTP + "/ui/gamebox";

    public static final String KEFU = "http://service.platform.example/";

    public static final String PAY_BASE_URL_HTTPS = "https://api.platform.example/payapi";

    /**
     * CHECK_PAY and the two coupon addresses derive from PAY_BASE_URL_HTTPS. The gift and news
     * addresses that follow use the user base instead.
     */
    public static final String CHECK_PAY = PAY_BASE_URL_HTTPS + "/check_order?v=3";
    public static final String COUPON_LIST_URL = PAY_BASE_URL_HTTPS + "/coupon?_action=coupon_list";
    public static final String GET_COUPON_URL = PAY_BASE_URL_HTTPS + "/coupon?_action=given_coupon";
    public static final String GIFT_LIST_URL = OAUTH_BASE_URL_HTTP + "/gamebox?_action=gift_list";
    public static final String GIFT_GET_URL = OAUTH_BASE_URL_HTTP + "/gamebox?_action=gift_get";
    public static final String NEWS_LIST_URL = OAUTH_BASE_URL_HTTP + "/gamebox?_action=news_list";
    public static final String NEWS_DETAIL_URL = OAUTH_BASE_URL_HTTP + "/gamebox?_action=news_detail";

    public static final String MEMBER_LIST_URL = OAUTH_BASE_URL_HTTP + "/members?_action=member_list";
    public static final String MEMBER_EDIT_URL = OAUTH_BASE_URL_HTTP + "/members?_action=member_edit";
    public static final String MEMBER_CREATE_URL = OAUTH_BASE_URL_HTTP + "/members?_action=member_create";
    public static final String MEMBER_LOGIN_URL = OAUTH_BASE_URL_HTTP + "/members?_action=member_login";

    /**
     * Matches the address and query of IDENTITY_CHECK_URL and also takes one %s. Because it is
     * written out in full, it does not follow a change to OAUTH_BASE_URL_HTTP.
     */
    public static final String ANTI_ADDICTION_FOR_PAY = "https://api.platform.example/userapi/user/%s?_action=has_identity";


    /**
     * The four user-role addresses equal OAUTH_BASE_URL_HTTP plus "/v2/users?_action=..." but are
     * literals. The three gameapi addresses likewise repeat BASE_GAMEAPI_URL, which no constant
     * here references.
     */
    public static final String ROLE_UPDATE = "https://api.platform.example/userapi/v2/users?_action=role_up";
    public static final String ROLE_CREATE = "https://api.platform.example/userapi/v2/users?_action=role_crate";
    public static final String ROLE_LOGIN = "https://api.platform.example/userapi/v2/users?_action=role_login";
    public static final String ROLE_LOGOUT = "https://api.platform.example/userapi/v2/users?_action=role_logout";
    public static final String ROLE_ROLE_CREATE = "https://api.platform.example/gameapi/v1.0/game/roles?_action=RoleCreate";
    public static final String ROLE_ROLE_LEVEL_UP = "https://api.platform.example/gameapi/v1.0/game/roles?_action=RoleLevelUp";
    public static final String ROLE_ENTRY_SERVER = "https://api.platform.example/gameapi/v1.0/game/servers?_action=EntryServer";
}
