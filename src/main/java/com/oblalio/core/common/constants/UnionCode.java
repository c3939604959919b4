/*
 * Groups string keys and integer codes into nested static holder classes: bundle and intent keys,
 * preference names, event, login, pay, fragment and list-view codes, SMS scene names and the
 * parameter names used in server requests and replies. Every member is a static final primitive or
 * String set from a literal or from a sum of constants. The compiler therefore inlines each value
 * into the classes that read it, and a changed value reaches a caller only once that caller is
 * recompiled. The holders carry no state and impose no call order.
 */
package com.oblalio.core.common.constants;

public class UnionCode {

    /**
     * Holds one key string and two int codes, 1 and 2. Any switch or equality check over these
     * codes depends on them staying distinct.
     */
    public static final class ListViewType {
        public static final String TYPE = "ListViewType";

        public static final int LISTVIEW_RES_ACCOUNT_LOGIN = 1;
        public static final int LISTVIEW_RES_ACCOUNT_MANAGE = 2;
    }

    /**
     * String keys with mixed case styles ("UnionUserInfo", "real_name_MSG", "is_real_name").
     * String key matching is case-sensitive, so writer and reader should both use these constants
     * rather than retyping the literals.
     */
    public static final class BundleCode {
        public static final String UNION_USER_INFO = "UnionUserInfo";
        public static final String IS_REAL_NAME = "is_real_name";
        public static final String REAL_NAME_MSG = "real_name_MSG";
        public static final String REAL_NAME_END = "real_name_end";
        public static final String REAL_NAME_PAY = "real_name_pay";
        public static final String REAL_NAME_BEAN = "real_name_bean";
        public static final String REAL_NAME_CANCEL = "real_name_cancel";
        public static final String PAY_INFO = "PayInfo";
    }

    public static final class ObserverEvent {
        /**
         * Each code is an offset from BASE, so ON_CREATE through ON_LOGIN_SUCCESS evaluate to 501
         * through 505. Changing BASE shifts all five together and keeps their order.
         */
        public static final int BASE = 500;
        public static final int ON_CREATE = BASE + 1;
        public static final int ON_PAUSE = BASE + 2;
        public static final int ON_RESUME = BASE + 3;
        public static final int ON_PAY_SUCCESS = BASE + 4;
        public static final int ON_LOGIN_SUCCESS = BASE + 5;
    }

    //登录方式类型
    public static final class LoginType {
        /**
         * UNION evaluates to 1 and BASE stays 0, so an int field left at its default of 0 never
         * compares equal to UNION.
         */
        public static final int BASE = 0;
        public static final int UNION = BASE + 1;
    }

    //SP存储字段标识符
    public static final class SPCode {
        /**
         * Each value names one stored entry. Two constants with equal values would read and write
         * the same entry in the same store, so a new key needs a value not used here.
         */
        public static final String IS_EMULATOR1 = "is_emulator1";
        public static final String IS_EMULATOR2 = "is_emulator2";
        public static final String IS_EMULATOR3 = "is_emulator3";
        /**
         * The value is plain "password", the same string as ServerParams.PASSWORD. The two collide
         * only if both are used as keys in one store or map.
         */
        public static final String OLD_PASSWORD = "password";
        public static final String IS_LOGIN = "is_login";
        public static final String HIDE_GUIDE = "hide_guide";
        public static final String IS_INVOKE_LOGIN = "is_invoke_login";
        public static final String IS_REMIND_BIND_PHONE = "is_remind_bind_phone";
        public static final String OLD_USER_INFO_FILE = "jh_user_info";
        public static final String OLD_USER_NAME = "user_name";
        public static final String IS_SHOW_LOGIN_TAB = "is_show_login_tab";
        public static final String SHOW_PAY_CANCEL = "show_pay_cancel";
    }

    //Fragment类型
    public static final class FragmentType {
        public static final String TYPE = "FragmentType";

        /**
         * FRAGMENT_DEFAULT is 0 and the remaining codes run from 1 to 18 with no gaps or repeats.
         * A new code should take 19 so that existing switch cases and any stored codes keep their
         * meaning.
         */
        public static final int FRAGMENT_DEFAULT = 0;

        public static final int FRAGMENT_ONE_KEY_LOGIN = 1;
        public static final int FRAGMENT_ONE_KEY_REGISTER = 2;
        public static final int FRAGMENT_REGISTER = 3;
        public static final int FRAGMENT_LOGIN = 4;
        public static final int FRAGMENT_SERVICE = 5;

        /**
         * The RES2 codes continue the same number space at 6 to 17 instead of restarting. A switch
         * can therefore tell them apart from codes 1 to 5 without a separate type flag.
         */
        public static final int FRAGMENT_RES2_ONE_KEY_LOGIN = 6;
        public static final int FRAGMENT_RES2_ONE_KEY_REGISTER = 7;
        public static final int FRAGMENT_RES2_ACCOUNT_LOGIN = 8;
        public static final int FRAGMENT_RES2_PHONE_LOGIN = 9;
        public static final int FRAGMENT_RES2_ACCOUNT_REGISTER = 10;
        public static final int FRAGMENT_RES2_PHONE_REGISTER = 11;
        public static final int FRAGMENT_RES2_PROTOCOL = 12;
        public static final int FRAGMENT_RES2_FEEDBACK = 13;
        public static final int FRAGMENT_RES2_BIND_PHONE = 14;
        public static final int FRAGMENT_RES2_LOGIN = 15;
        public static final int FRAGMENT_RES2_FORGET_PWD = 16;
        public static final int FRAGMENT_RES2_REAL_NAME = 17;
        public static final int PRIVATE_PROTOCOL = 18;

    }

    //支付方式类型
    public static final class PayType {
        public static final int BASE = 0;
        /**
         * ALI is BASE + 1 = 1 and WX is BASE + 6 = 6, with 2 to 5 unassigned. These codes are not
         * contiguous indexes.
         */
        public static final int ALI = BASE + 1;
        public static final int WX = BASE + 6;
    }

    public static final class ActivityType {
        public static final String TYPE = "ActivityType";

        /**
         * TYPE_URL and OPEN_EXTERNAL_BROWSER are snake_case keys, whereas the TYPE_RECHARGE_*
         * values below are Chinese text.
         */
        public static final String TYPE_URL = "type_url";
        public static final String OPEN_EXTERNAL_BROWSER = "open_external_browser";
        /**
         * Two of these values contain a space ("VIP 服务", "VIP 专属客服"). An equals check must match
         * every character, including that space.
         */
        public static final String TYPE_RECHARGE_FAQ = "常见问题";
        public static final String TYPE_RECHARGE_GAME_GIFT = "游戏礼包";
        public static final String TYPE_RECHARGE_VIP_INTRO = "VIP 服务";
        public static final String TYPE_RECHARGE_NEWS = "最新资讯";
        public static final String TYPE_RECHARGE_MY_GIFT = "我的礼包";
        public static final String TYPE_RECHARGE_RECORD = "充值记录";
        public static final String TYPE_RECHARGE_VIP_SERVICE = "VIP 专属客服";
        public static final String TYPE_RECHARGE_SCORE_EXCHANGE = "积分兑换";
        public static final String TYPE_RECHARGE_SCORE_EXPLAIN = "积分说明";

    }

    public static final class IntentParam {
        public static final String EXTRA_TARGET_TAB = "target_tab";

        public static final String EXTRA_ACCOUNT = "account";

        /**
         * The five actions share one prefix and differ only in the suffix. Intent actions match by
         * exact string, so sender and receiver must use the same constant for a broadcast to
         * arrive.
         */
        public static final String ACTION_ON_RESUME = "com.dalan.onResume";
        public static final String ACTION_ON_PAUSE = "com.dalan.onPause";
        public static final String ACTION_ON_STOP = "com.dalan.onStop";
        public static final String ACTION_ON_EXIT = "com.dalan.onExit";
        public static final String ACTION_USER_CENTER_TARGET = "com.dalan.userCenter.target";
    }

    public static final class SmsType {
        /**
         * PHONE_BIND has the same value as ServerParams.UNION_EVENT_BIND_TEL ("phone_bind"). The
         * unbind values differ, "phone_disbind" here and "phone_unbunding" there, so the two
         * groups are not interchangeable for unbinding.
         */
        public static final String USER_LOGIN = "user_login";
        public static final String USER_REGISTER = "user_register";
        public static final String PHONE_BIND = "phone_bind";
        public static final String PHONE_DISBIND = "phone_disbind";
    }

    public static final class ServerParams {
        /**
         * These are field names as they appear in requests and replies, and constant names often
         * differ from their values. For example, TEL_NUM is "phone", UNION_CHANNEL is "ad_id" and
         * EXTRA_DATA is "extra", so match server fields by value.
         */
        public static final String STATUS = "status";
        public static final String MSG = "msg";
        public static final String CODE = "code";
        public static final String ACTION_TYPE = "action_type";

        public static final String TIME = "time";
        public static final String GET_UUID = "get_uuid";
        public static final String D_TYPE = "dtype";
        public static final String TEL_NUM = "phone";
        public static final String ID_CARD = "idcard";
        public static final String REAL_NAME = "realname";
        public static final String USER_MENU = "usermenu";
        public static final String VERIFY_CODE = "verifycode";
        public static final String SCOPE = "scope";
        public static final String EXTEND = "extend";

        public static final String UNION_EXTEND = "union_extend";
        public static final String UNION_CHANNEL = "ad_id";
        /**
         * This value equals LOGIN_USER_NAME further down ("login_username"). Putting both into one
         * parameter map leaves a single entry holding whichever value was written last.
         */
        public static final String UNION_USER_ACCOUNT = "login_username";
        public static final String UNION_USER_ID = "user_id";
        public static final String UNION_PASSWORD = "login_password";
        public static final String UNION_REPEAT_PASSWORD = "repeat_password";
        public static final String UNION_NEW_PASSWORD = "new_password";
        /**
         * UNION_EVENT is the field name "scene", and the three UNION_EVENT_* constants after it
         * are values for that field rather than field names.
         */
        public static final String UNION_EVENT = "scene";
        public static final String UNION_EVENT_UNBIND_TEL = "phone_unbunding";
        public static final String UNION_EVENT_BIND_TEL = "phone_bind";
        public static final String UNION_EVENT_FORGET_PASSWORD = "forgot_password";
        public static final String UNION_APP_ID = "app_id";


        public static final String VIEW_TYPE = "view_type";
        public static final String UNION_RAW_PASSWORD = "raw_password";

        public static final String PASSWORD_TOKEN = "password_token";
        public static final String ACCESS_TOKEN = "access_token";

        public static final String SDK_VERSION = "sdk_version";
        public static final String OS_TYPE = "os_type";
        public static final String DEVICE_ID = "device_id";
        public static final String DEVICE_NAME = "device_name";
        public static final String PRODUCT_NAME = "product_name";
        public static final String PRODUCT_DESC = "product_desc";
        public static final String OUT_TRADE_NO = "out_trade_no";
        public static final String SIGN = "sign";
        public static final String NEWS_CATEGORY = "news_category";
        public static final String PAGE = "page";
        public static final String PAGE_SIZE = "page_size";

        public static final String NEWS_ID = "news_id";
        public static final String ACTION = "action";
        public static final String GAME_ID = "game_id";
        public static final String COUPON_ID = "coupon_id";
        public static final String APP_DATA = "app_data";

        public static final String LOGIN_USER_NAME = "login_username";
        /**
         * PASSWORD is "password" while UNION_PASSWORD is "login_password", so the two write
         * different fields.
         */
        public static final String PASSWORD = "password";
        public static final String FROM = "from";
        public static final String ASYNC_CALLBACK_URL = "callback_url";
        public static final String APP_NAME = "application_name";
        public static final String APP_VERSION = "app_version";
        public static final String PACKAGE_NAME = "package_name";
        public static final String PRODUCT_AMOUNT = "product_amount";
        public static final String HUAWEI_AD_IS_OPEN = "huawei_ad_isOpen";
        public static final String EXTRA_DATA = "extra";
        public static final String MEMBER_TIP = "member_tip";
        public static final String SERVER_ID = "server_id";
        public static final String MEMBER_ID = "member_id";
        public static final String TOTAL_CHARGE = "total_charge";
        public static final String OPHONE = "ophone";
        public static final String GIFT_ID = "gift_id";
        public static final String MEMBER_NAME = "member_name";
        public static final String SDK_MODEL = "sdk_model";
        public static final String AUTO_CREATE = "auto_create";
        public static final String APPLICATION_VERSION = "application_version";
        public static final String MAC = "mac";
        public static final String IMEI = "imei";
        public static final String MEID = "meid";
        public static final String IMSI = "imsi";
        /**
         * IMEI2 and IMSI2 are keys separate from IMEI and IMSI, so a second identifier goes under
         * its own name instead of replacing the first.
         */
        public static final String IMEI2 = "imei2";
        public static final String IMSI2 = "imsi2";
        public static final String ANDROID_ID = "android_id";
        public static final String OS = "os";
        public static final String BRAND = "brand";
        public static final String MODEL = "model";
        public static final String SCREEN_SIZE = "screen_size";
        public static final String IP6 = "ip6";
        public static final String RATE = "rate";

        public static final String UA = "ua";
        public static final String SDK_APP_ID = "sdk_app_id";
        public static final String OAID = "oaid";
        public static final String OAID_STATUS = "oaid_status";
        public static final String OTHER_SDK_VERSION = "other_sdk_version";
        public static final String OTHER_SDK_OAID = "other_sdk_oaid";
        public static final String ROLE_ID = "role_id";
        public static final String ROLE_NAME = "role_name";
        public static final String ROLE_JSON = "role_json";
        public static final String ZW_MEDIA = "zw_media";

        public static final String CURRENCY_CODE = "currency_code";
        public static final String SDK = "sdk";
        public static final String SYSTEM_VERSION = "system_version";
        public static final String ORDER = "order";
        public static final String ORDER_NO = "order_no";
        public static final String USER_INFO = "user_info";
        public static final String PRODUCT_ID = "product_id";
        public static final String PAY_TYPE = "pay_type";

    }

}
