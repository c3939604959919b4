/*
 * Wraps the SDK's account-related server calls behind one shared instance: activation, start-up UI
 * configuration, login, registration, phone binding, real-name checks, password recovery,
 * heartbeat, member switching and role reporting. Each public method posts its params map through
 * HttpUtil with an okhttp3 Callback. That callback reads the body once, requires HTTP 200, and
 * parses a JSON envelope in which an integer state of 1 means success; it then either reports
 * through the caller's UnionCallBack or only logs. Many results are also written into shared
 * static state such as SDKUserInfo, SDKMoreAccountManager, FloatViewService, HongBaoFloatView,
 * SDKMemberInfo and DeviceInfo, so code that reads those fields depends on the matching call
 * having completed. Only activate repeats a request by itself.
 */
package com.oblalio.core.httpServer;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.DeviceInfo;
import com.oblalio.core.common.bean.FeedbackInfo;
import com.oblalio.core.common.bean.FloatData;
import com.oblalio.core.common.bean.HeartbeatBean;
import com.oblalio.core.common.bean.IconActivityParams;
import com.oblalio.core.common.bean.InitInfoBean;
import com.oblalio.core.common.bean.MoreAccountInfo;
import com.oblalio.core.common.bean.MoreAccountPasswordEdit;
import com.oblalio.core.common.bean.RealNameBean;
import com.oblalio.core.common.bean.SdkInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.common.bean.UserPrivacyConfig;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.manager.SdkServiceInfoManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.server.login.MemberBean;
import com.oblalio.core.server.login.MemberHintBean;
import com.oblalio.core.status.SDKMemberInfo;
import com.oblalio.core.status.SDKMoreAccountManager;
import com.oblalio.core.status.SDKParameterManager;
import com.oblalio.core.status.SDKUserInfo;
import com.oblalio.core.status.UploadRoleType;
import com.oblalio.core.usercenter.widget.FloatMenu;
import com.oblalio.core.usercenter.widget.FloatViewService;
import com.oblalio.core.usercenter.widget.HongBaoFloatView;
import com.oblalio.core.usercenter.widget.ServerFloatView;
import com.oblalio.core.utils.HttpUtil;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.log.JLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号系统相关的网络请求操作封装
 */
public class AccountHttpHelper {

    /**
     * Private so that instances come only from getInstance; the class holds no per-instance
     * fields, so any instance behaves the same.
     */
    private AccountHttpHelper() {

    }

    /**
     * Filled by getInstance on first use and never reset afterwards, so one object serves the rest
     * of the process.
     */
    private static AccountHttpHelper sInstance;

    /**
     * Creates the instance only while the field is still null and returns the stored object on
     * every later call.
     */
    public static AccountHttpHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AccountHttpHelper();
        }
        return sInstance;
    }

    /**
     * Posts the params to the tracking activation endpoint and only logs what comes back; there is
     * no callback parameter, so callers get no result and no shared state changes here.
     */
    public void oaidActivate(final Map<String, Object> params) {
        HttpUtil.getInstance().post("https://api.sample-games.example/trackapi/v2/active",
                params, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.w(e.toString());
                        LogUtil.d("activate 网络错误～");
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d("response = " + response.toString());
                        // The body is stored in a local and read only this once: an OkHttp
                        // response body can be consumed a single time, so calling string() again
                        // on it would fail.
                        final String body = response.body().string();
                        LogUtil.d("response body = " + body);
                    }
                });
    }

    /**
     * 激活
     *
     * @param params
     * @param unionCallBack
     */
    public void activate(final Map<String, Object> params, final UnionCallBack<InitInfoBean> unionCallBack) {
        // The callback is the only way the caller learns the outcome. Network errors, non-200
        // statuses and JSONException while parsing never reach onFailure: each waits one second
        // and calls activate again with the same params and callback, with no limit on attempts.
        // Only a well-formed reply whose state is not 1 is passed to onFailure, carrying the
        // server's msg.
        HttpUtil.getInstance().post("https://api.sample-games.example/trackapi/v2/sdkinit",
                params, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.w(e.toString());
                        LogUtil.d("activate 网络错误～");
                        try {
                            // The one-second pause blocks whichever thread is delivering this
                            // callback, so that thread is held before the next attempt is issued.
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                        // The retry reuses the very same params map object, so any change a caller
                        // makes to that map in the meantime is sent on the next attempt.
                        activate(params, unionCallBack);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The response and its body are logged on every attempt, so a run of
                        // retries leaves one pair of log lines per attempt.
                        LogUtil.d("response = " + response.toString());

                        final String body = response.body().string();
                        LogUtil.d("response body = " + body);

                        // Only status 200 goes on to JSON parsing; every other status takes the
                        // logged retry path in the else branch below.
                        if (response.code() == 200) {

                            try {
                                final JSONObject jsonObject = new JSONObject(body);
                                // getInt throws JSONException when state is missing or not
                                // numeric, which lands in the catch below and causes a retry
                                // rather than an onFailure call.
                                final int state = jsonObject.getInt("state");
                                if (state == 1) {
                                    LogUtil.d("activate success");
                                    final JSONObject dataObject = jsonObject.optJSONObject("data");
                                    // ctr_service is optional: when the key is absent,
                                    // optJSONObject yields null and the feedback info already
                                    // stored in SdkServiceInfoManager is left as it was.
                                    final JSONObject ctrService = dataObject.optJSONObject("ctr_service");
                                    if (ctrService != null) {
                                        FeedbackInfo feedbackInfo =
                                                new Gson().fromJson(ctrService.toString(), FeedbackInfo.class);
                                        SdkServiceInfoManager.getInstance().setFeedbackInfo(feedbackInfo);
                                    }

                                    // use_member falls back to false, so a reply that omits the
                                    // flag switches member mode off rather than leaving it as
                                    // before.
                                    SDKMemberInfo.useMember = dataObject.optBoolean("use_member", false);
                                    //充值链接参数
                                    SDKUserInfo.payUrl = dataObject.optString("pay_url", "https://h5.sample-games.example/pay/");
                                    if (TextUtils.isEmpty(SDKUserInfo.payUrl)) {
                                        SDKUserInfo.payUrl = "https://h5.sample-games.example/pay/";
                                    }

                                    // The bean returned to the caller carries only the app id, app
                                    // name, channel and the two game_right image values; the other
                                    // fields of data go into shared state instead.
                                    InitInfoBean initInfoBean = new InitInfoBean();
                                    initInfoBean.setTt_app_id(dataObject.optString("tt_app_id"));
                                    initInfoBean.setTt_app_name(dataObject.optString("tt_app_name"));
                                    initInfoBean.setTt_channel(dataObject.optString("tt_channel"));
                                    // horizontal and vertical are read from the nested game_right
                                    // object, and optString gives an empty string for either key
                                    // that is missing.
                                    JSONObject gameRightObject = dataObject.optJSONObject("game_right");
                                    initInfoBean.setHorizontalImg(gameRightObject.optString("horizontal"));
                                    initInfoBean.setVerticalImg(gameRightObject.optString("vertical"));

                                    // When up_status is true, the activation upload is triggered
                                    // before onSuccess runs, so the caller's success handler runs
                                    // after that upload has been started.
                                    final boolean upStatus = dataObject.optBoolean("up_status");
                                    Log.d("up_status", String.valueOf(upStatus));
                                    if (upStatus) {
                                        UnionSDK.getInstance().sdkUserInfo.uploadActivateInfo();
                                    }

                                    unionCallBack.onSuccess(initInfoBean);
                                } else {
                                    // A failure reply must still contain msg; when it does not,
                                    // getString throws, and the request is retried as if it were a
                                    // parse error.
                                    final String msg = jsonObject.getString("msg");
                                    unionCallBack.onFailure(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LogUtil.d("activate 数据解释错误～");
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                                activate(params, unionCallBack);
                            }
                        } else {
                            // A non-200 reply is logged with its reason phrase and then retried
                            // after the same one-second pause.
                            LogUtil.d("server response message : " + response.message());
                            LogUtil.d("activate 服务器出错了～");
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            activate(params, unionCallBack);
                        }
                    }
                });
    }

    /**
     * Fetches start-up configuration and spreads it over shared state: feedback and float data go
     * to SdkServiceInfoManager, the pay address to SDKUserInfo, an OAID key to SdkInfo, and the
     * privacy configuration to UnionSDK. It also starts a separate request for an IPv6 address. It
     * never repeats a request, and on network, non-200 and parse failures the caller's callback is
     * not invoked.
     */
    public void getUiConfig(final Map<String, Object> params, final UnionCallBack<String> unionCallBack) {
        HttpUtil.getInstance().post("https://api.sample-games.example/trackapi/start",
                params, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.w(e.toString());
                        LogUtil.d("activate 网络错误～");
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d("response = " + response.toString());

                        final String body = response.body().string();

                        if (response.code() == 200) {

                            try {
                                final JSONObject jsonObject = new JSONObject(body);
                                final int state = jsonObject.getInt("state");
                                if (state == 1) {
                                    LogUtil.d("getUiConfig success");

                                    final JSONObject dataObject = jsonObject.optJSONObject("data");
                                    final JSONObject ctrService = dataObject.optJSONObject("ctr_service");
                                    // float_data is optional in the same way as ctr_service. Gson
                                    // maps the object's fields onto FloatData by name, and a
                                    // missing object leaves the stored float data untouched.
                                    final JSONObject floatDataJson = dataObject.optJSONObject("float_data");

                                    if (ctrService != null) {
                                        FeedbackInfo feedbackInfo =
                                                new Gson().fromJson(ctrService.toString(), FeedbackInfo.class);
                                        SdkServiceInfoManager.getInstance().setFeedbackInfo(feedbackInfo);
                                    }

                                    if (floatDataJson != null) {
                                        FloatData floatData = new Gson().fromJson(floatDataJson.toString(), FloatData.class);
                                        SdkServiceInfoManager.getInstance().setFloatData(floatData);
                                    }

                                    //充值链接参数
                                    SDKUserInfo.payUrl = dataObject.optString("pay_url", "https://h5.sample-games.example/pay/");
                                    // ip6_url falls back to an empty string when the key is
                                    // missing, and the value is passed to HttpUtil's get exactly
                                    // as received.
                                    final String ipUrl = dataObject.optString("ip6_url", "");

                                    // This nested request runs on its own, and the outer code does
                                    // not wait for it. onSuccess below can therefore run while
                                    // DeviceInfo.ip6Addr still holds its earlier value, and a
                                    // failure of this lookup changes nothing.
                                    HttpUtil.getInstance().get(ipUrl, new Callback() {

                                        @Override
                                        public void onFailure(Call call, IOException e) {

                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {

                                            // The IPv6 reply must be an object whose data object
                                            // has an ip6 string. Any missing piece throws
                                            // JSONException, which is printed and leaves ip6Addr
                                            // unchanged.
                                            if (response.code() == 200) {
                                                final String ipBody = response.body().string();
                                                final JSONObject ipJson;
                                                try {
                                                    ipJson = new JSONObject(ipBody);
                                                    final JSONObject data = ipJson.getJSONObject("data");
                                                    DeviceInfo.ip6Addr = data.getString("ip6");
                                                    LogUtil.d("get ip6 url ->", DeviceInfo.ip6Addr);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                // On a non-200 status the body is never read, so the
                                                // response is closed here to release it; the 200
                                                // branch reads the body with string(), which has the
                                                // same effect.
                                                response.close();
                                            }
                                        }
                                    });

                                    // This check catches a pay_url that is present but blank,
                                    // which optString's default does not cover. Its place after
                                    // the IPv6 request is free to move, because neither step reads
                                    // what the other writes.
                                    if (TextUtils.isEmpty(SDKUserInfo.payUrl)) {
                                        SDKUserInfo.payUrl = "https://h5.sample-games.example/pay/";
                                    }

                                    // The stored OAID key is replaced only by a non-empty value,
                                    // so a blank or missing oaid_key keeps whatever key SdkInfo
                                    // already held.
                                    final String oaidKey = dataObject.optString("oaid_key", "");
                                    if (!TextUtils.isEmpty(oaidKey)) {
                                        LogUtil.d("oaidKey", "received");
                                        SdkInfo.getInstance().oaidKey = oaidKey;
                                    }

                                    // dialog_text_tips falls back to an empty string and is not
                                    // stored on its own; it is attached to the parsed privacy
                                    // configuration just below.
                                    final String dialogTextTips = dataObject.optString("dialog_text_tips", "");
                                    final JSONObject userPrivacyConfig = dataObject.optJSONObject("user_privacy_config");

                                    // Any exception in this block, including the
                                    // NullPointerException raised when user_privacy_config is
                                    // absent and toString is called on null, switches to the
                                    // built-in configuration in the catch.
                                    try {
                                        UnionSDK.getInstance().userPrivacyConfig = new Gson().fromJson(userPrivacyConfig.toString(), UserPrivacyConfig.class);
                                        UnionSDK.getInstance().userPrivacyConfig.setDialogTextTips(dialogTextTips);
                                    } catch (Exception e) {
                                        // The built-in configuration is made from two false flags,
                                        // two privacy page addresses and a title that names the
                                        // user agreement, privacy policy, children's privacy and
                                        // third-party sharing list; UserPrivacyConfig defines what
                                        // each constructor position means.
                                        final UserPrivacyConfig privacyConfig = new UserPrivacyConfig(
                                                false,
                                                "https://www.sample-play.example/sdkh5/privacy/?type=0",
                                                "用户协议、隐私政策、儿童隐私、第三方共享清单",
                                                false,
                                                "https://www.sample-play.example/sdkh5/privacy/?type=1");
                                        UnionSDK.getInstance().userPrivacyConfig = privacyConfig;
                                        unionCallBack.onFailure("");
                                        e.printStackTrace();
                                    }
                                    // This size log runs after either branch, so whichever
                                    // configuration was stored must return a list from
                                    // getPrivacyList.
                                    Log.d("userPrivacyConfig", String.valueOf(UnionSDK.getInstance().userPrivacyConfig.getPrivacyList().size()));

                                    unionCallBack.onSuccess("");
                                } else {
                                    final String msg = jsonObject.getString("msg");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LogUtil.d("activate 数据解释错误～");
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            LogUtil.d("server response message : " + response.message());
                            LogUtil.d("activate 服务器出错了～");
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Account-and-password login with two outcomes on success. When more_account_login is set, the
     * account list is stored in SDKMoreAccountManager and an empty LoginResponse is passed on.
     * Otherwise the response is filled with the account name from params and the returned codes,
     * and float-menu, user id and upload state are updated. Network, HTTP and parse problems each
     * become a fixed message through onFailure.
     */
    public void login(final Map<String, Object> params, final UnionCallBack<LoginResponse> unionCallBack) {
        HttpUtil.getInstance().post("https://api.sample-games.example/userapi/authorize", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                // A network failure gives the caller a fixed message; the exception text itself
                // goes only to the log.
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());

                final String body = response.body().string();

                // Statuses other than 200 skip parsing entirely and report the server-error
                // message; by that point the body has already been read.
                if (response.code() == 200) {

                    try {
                        final JSONObject jsonObject = new JSONObject(body);
                        final int state = jsonObject.getInt("state");
                        if (state == 1) {
                            final LoginResponse loginResponse = new LoginResponse();
                            final JSONObject dataObject = jsonObject.getJSONObject("data");
                            // The flag is stored in shared state before the branch, so other code
                            // can tell which kind of login last succeeded; a reply without the
                            // flag counts as false.
                            SDKMoreAccountManager.moreAccountLogin = dataObject.optBoolean("more_account_login", false);
                            if (SDKMoreAccountManager.moreAccountLogin) {
                                // account_list is required when the flag is set. Each element is
                                // cast to JSONObject, so every element must be an object, and Gson
                                // maps it onto MoreAccountInfo by field name. For example, three
                                // entries give a list of three infos in the server's order.
                                JSONArray accountList = dataObject.getJSONArray("account_list");

                                // The list is presized to the array length so the loop never grows
                                // it, and it replaces the stored list as a whole rather than being
                                // merged into it.
                                ArrayList<MoreAccountInfo> moreAccountInfoList = new ArrayList<>(accountList.length());
                                Gson gson = new Gson();
                                for (int i = 0; i < accountList.length(); i++) {
                                    MoreAccountInfo info = gson.fromJson(((JSONObject) accountList.get(i)).toString(), MoreAccountInfo.class);
                                    moreAccountInfoList.add(info);
                                }
                                SDKMoreAccountManager.moreAccountInfoList = moreAccountInfoList;
                            } else {
                                // The account name comes from the request params, not from the
                                // reply. The cast requires login_username to be a String, or
                                // absent, in which case null is stored.
                                loginResponse.setUnionUserAccount((String) params.get("login_username"));
                                loginResponse.setAuthorizeCode(dataObject.getString("authorize_code"));
                                loginResponse.setAccessToken(dataObject.getString("access_token"));
                                //浮标控制
                                FloatViewService.floatType = dataObject.getInt("float_menu_type");

                                // isNull is true both for a missing key and for a JSON null, so in
                                // either case FloatViewService.iconPosition keeps its previous
                                // value.
                                if (!dataObject.isNull("iconPosition")) {
                                    FloatViewService.iconPosition = dataObject.getInt("iconPosition");
                                }

                                // h5_activity is only logged, but getString makes it required: a
                                // reply without it throws and the whole login ends on the
                                // parse-error path.
                                LogUtil.d("h5Activity", dataObject.getString("h5_activity"));
                                SDKUserInfo.userId = dataObject.getString("user_id");
                                //1：原有浮标  其他：红包浮标
                                if (FloatViewService.floatType != 1) {
                                    // All five float_menu fields are required, and the built menu
                                    // replaces HongBaoFloatView.floatMenu. When floatType is 1
                                    // this block is skipped, and that field keeps whatever menu it
                                    // held before.
                                    final JSONObject floatMenuJson = dataObject.getJSONObject("float_menu");
                                    final FloatMenu floatMenu = new FloatMenu();
                                    floatMenu.setAuto_slide(floatMenuJson.getBoolean("auto_slide"));
                                    floatMenu.setH5_url(floatMenuJson.getString("h5_url"));
                                    floatMenu.setIcon(floatMenuJson.getString("icon"));
                                    floatMenu.setIcon_right(floatMenuJson.getString("icon_right"));
                                    floatMenu.setIcon_left(floatMenuJson.getString("icon_left"));
                                    HongBaoFloatView.floatMenu = floatMenu;
                                }
                                LogUtil.d("UnionSDK login onSuccess");

                                // A register upload happens only when is_register and
                                // register_upstatus are both true; a missing flag counts as false.
                                final boolean isRegister = dataObject.optBoolean("is_register", false);
                                final boolean isUpload = dataObject.optBoolean("register_upstatus", false);
                                if (isRegister && isUpload) {
                                    UnionSDK.getInstance().sdkUserInfo.uploadRegisterInfo("ZW");
                                }

                                final boolean upStatus = dataObject.optBoolean("up_status");
                                // The float view action is set to AFTER on every single-account
                                // login that reaches this point, whether or not a login upload
                                // follows.
                                ServerFloatView.action = ServerFloatView.ACTION.AFTER;
                                if (upStatus) {
                                    UnionSDK.getInstance().sdkUserInfo.uploadLoginInfo("ZW");
                                }

                                // Clearing acts in place on the list already stored in
                                // SDKMoreAccountManager, so a finished single-account login leaves
                                // no stale account choices behind.
                                SDKMoreAccountManager.moreAccountInfoList.clear();
                            }

                            // Both branches reach this call, so a multi-account reply also calls
                            // onSuccess, with a LoginResponse whose fields this method never set.
                            unionCallBack.onSuccess(loginResponse);
                        } else {
                            // A state other than 1 passes the server's msg to onFailure; if msg is
                            // missing, getString throws and the caller gets the parse-error
                            // message instead.
                            final String msg = jsonObject.getString("msg");
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * Phone-and-code login. Unlike login, a successful reply always fills the LoginResponse with
     * the user id, both codes and the float menu, and only afterwards decides whether to store or
     * clear the multi-account list. The account name reported back is the phone value from params
     * converted with String.valueOf, so an absent phone becomes the text null.
     */
    public void loginByPhone(final Map<String, Object> params, final UnionCallBack<LoginResponse> unionCallBack) {
        HttpUtil.getInstance().post("https://api.sample-games.example/userapi/authorize?_action=login_by_phone",
                params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.w(e.toString());
                        unionCallBack.onFailure("网络错误～");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d("response = " + response.toString());

                        final String body = response.body().string();

                        if (response.code() == 200) {
                            try {
                                final JSONObject jsonObject = new JSONObject(body);
                                final int state = jsonObject.getInt("state");
                                if (state == 1) {
                                    final JSONObject dataObject = jsonObject.getJSONObject("data");
                                    final LoginResponse loginResponse = new LoginResponse();
                                    // user_id is stored before the codes are read, so a reply that
                                    // is missing a later required field still leaves
                                    // SDKUserInfo.userId updated while the call ends on the
                                    // parse-error path.
                                    SDKUserInfo.userId = dataObject.getString("user_id");
                                    loginResponse.setUnionUserAccount(String.valueOf(params.get("phone")));
                                    loginResponse.setAuthorizeCode(dataObject.getString("authorize_code"));
                                    loginResponse.setAccessToken(dataObject.getString("access_token"));
                                    //浮标控制
                                    FloatViewService.floatType = dataObject.getInt("float_menu_type");
                                    //1：原有浮标  其他：红包浮标
                                    if (FloatViewService.floatType != 1) {
                                        // Same float-menu rules as in login: all five fields are
                                        // required, and the menu is replaced only when floatType
                                        // is not 1.
                                        final JSONObject floatMenuJson = dataObject.getJSONObject("float_menu");
                                        final FloatMenu floatMenu = new FloatMenu();
                                        floatMenu.setAuto_slide(floatMenuJson.getBoolean("auto_slide"));
                                        floatMenu.setH5_url(floatMenuJson.getString("h5_url"));
                                        floatMenu.setIcon(floatMenuJson.getString("icon"));
                                        floatMenu.setIcon_right(floatMenuJson.getString("icon_right"));
                                        floatMenu.setIcon_left(floatMenuJson.getString("icon_left"));
                                        HongBaoFloatView.floatMenu = floatMenu;
                                    }

                                    final boolean upStatus = dataObject.optBoolean("up_status");
                                    // Here the multi-account flag is read after the float menu and
                                    // does not change what the LoginResponse holds; it only
                                    // chooses below between storing a new account list and
                                    // clearing the old one.
                                    SDKMoreAccountManager.moreAccountLogin = dataObject.optBoolean("more_account_login", false);

                                    final boolean isRegister = dataObject.optBoolean("is_register", false);
                                    final boolean isUpload = dataObject.optBoolean("register_upstatus", false);
                                    if (isRegister && isUpload) {
                                        UnionSDK.getInstance().sdkUserInfo.uploadRegisterInfo("ZW");
                                    }

                                    if (upStatus) {
                                        // This login upload is tagged Moblie, while the register
                                        // upload just above keeps the ZW tag that password login
                                        // also uses.
                                        UnionSDK.getInstance().sdkUserInfo.uploadLoginInfo("Moblie");
                                    }
                                    LogUtil.d("UnionSDK login onSuccess");

                                    // The account list is built as in login, with each element
                                    // cast to JSONObject and mapped to MoreAccountInfo; when the
                                    // flag is false, the stored list is emptied in place.
                                    if (SDKMoreAccountManager.moreAccountLogin) {
                                        JSONArray accountList = dataObject.getJSONArray("account_list");
                                        ArrayList<MoreAccountInfo> moreAccountInfoList = new ArrayList<>(accountList.length());
                                        Gson gson = new Gson();
                                        for (int i = 0; i < accountList.length(); i++) {
                                            MoreAccountInfo info = gson.fromJson(((JSONObject) accountList.get(i)).toString(), MoreAccountInfo.class);
                                            moreAccountInfoList.add(info);
                                        }
                                        SDKMoreAccountManager.moreAccountInfoList = moreAccountInfoList;
                                    } else {
                                        SDKMoreAccountManager.moreAccountInfoList.clear();
                                    }


                                    unionCallBack.onSuccess(loginResponse);
                                } else {
                                    final String msg = jsonObject.getString("msg");
                                    unionCallBack.onFailure(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                unionCallBack.onFailure("数据解释错误");
                            }
                        } else {
                            LogUtil.d("server response message : " + response.message());
                            unionCallBack.onFailure("服务器出错了～");
                        }
                    }
                });
    }

    /**
     * 注册
     *
     * @param params
     * @param unionCallBack
     */
    public void register(Map<String, Object> params, final UnionCallBack unionCallBack) {
        // Creates an account from params. On success it sets SDKUserInfo.userId and passes null to
        // onSuccess, so callers learn only that registration worked. The callback is a raw
        // UnionCallBack, so its result type is not checked.
        HttpUtil.getInstance().post("https://api.sample-games.example/userapi/users", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());

                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());

                // The body is logged twice, once under a separate tag; both log lines use the
                // single string() read above.
                final String body = response.body().string();
                LogUtil.d("注册", body);
                LogUtil.d("response body = " + body);

                if (response.code() == 200) {

                    try {
                        final JSONObject jsonObject = new JSONObject(body);
                        final int state = jsonObject.getInt("state");
                        if (state == 1) {
                            final JSONObject dataObject = jsonObject.getJSONObject("data");
                            SDKUserInfo.userId = dataObject.getString("user_id");

                            final boolean upStatus = dataObject.optBoolean("up_status");
                            // Here up_status alone decides the register upload, tagged ZW;
                            // is_register and register_upstatus are not read.
                            if (upStatus) {
                                UnionSDK.getInstance().sdkUserInfo.uploadRegisterInfo("ZW");
                            }

                            unionCallBack.onSuccess(null);
                        } else {
                            final String msg = jsonObject.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * 手机快速注册
     *
     * @param params
     * @param unionCallBack
     */
    public void registerByPhone(Map<String, Object> params, final UnionCallBack unionCallBack) {
        // Phone-based quick registration with the same flow as register: user_id is stored, then
        // the register upload is triggered when up_status is true, tagged Moblie.
        HttpUtil.getInstance().post("https://api.sample-games.example/userapi/v2/users?_action=user_create_by_phone",
                params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.w(e.toString());

                        unionCallBack.onFailure("网络错误～");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d("response = " + response.toString());

                        final String body = response.body().string();
                        LogUtil.d("response body = " + body);

                        if (response.code() == 200) {

                            try {
                                final JSONObject jsonObject = new JSONObject(body);
                                final int state = jsonObject.getInt("state");
                                if (state == 1) {
                                    final JSONObject dataObject = jsonObject.getJSONObject("data");
                                    // user_id is written to SDKUserInfo before the upload flag is
                                    // checked, so the id is already set when any upload starts.
                                    SDKUserInfo.userId = dataObject.getString("user_id");

                                    final boolean upStatus = dataObject.optBoolean("up_status");
                                    if (upStatus) {
                                        UnionSDK.getInstance().sdkUserInfo.uploadRegisterInfo("Moblie");
                                    }

                                    unionCallBack.onSuccess(null);
                                } else {
                                    final String msg = jsonObject.getString("msg");
                                    LogUtil.d("server response msg : " + msg);
                                    unionCallBack.onFailure(msg);
                                }

                            } catch (JSONException e) {

                                e.printStackTrace();
                                unionCallBack.onFailure("数据解释错误");
                            }
                        } else {
                            LogUtil.d("server response message : " + response.message());
                            unionCallBack.onFailure("服务器出错了～");
                        }
                    }
                });
    }

    /**
     * 试玩转正，获取试玩账户信息
     *
     * @param params
     * @param unionCallBack
     */
    public void getRegisterInfo(Map<String, Object> params, final UnionCallBack<UserInfo> unionCallBack) {
        // Posts params and, on success, returns the quick account's credentials in a new UserInfo;
        // no shared field is set.
        HttpUtil.getInstance().post("https://api.sample-games.example/userapi/quickaccount", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());

                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());

                final String body = response.body().string();

                if (response.code() == 200) {

                    try {
                        final JSONObject jsonObject = new JSONObject(body);
                        final int state = jsonObject.getInt("state");
                        if (state == 1) {
                            final JSONObject dataObject = jsonObject.getJSONObject("data");
                            final UserInfo userInfo = new UserInfo();
                            // login_username and login_password are both required in data; if
                            // either one is missing, the call ends with the parse-error message.
                            userInfo.setUserAccount(dataObject.getString("login_username"));
                            userInfo.setPassword(dataObject.getString("login_password"));

                            unionCallBack.onSuccess(userInfo);
                        } else {
                            final String msg = jsonObject.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * 查询用户是否绑定手机号
     *
     * @param params
     * @param uid
     * @param unionCallBack
     */
    public void checkBindTel(Map<String, Object> params, String uid, final UnionCallBack<Boolean> unionCallBack) {

        // uid is placed into the path by String.format exactly as given, without escaping, so it
        // must already be usable as a path segment.
        final String uri = String.format("https://api.sample-games.example/userapi/user/%s?_action=phone_is_existed",
                uid);
        HttpUtil.getInstance().post(uri, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());

                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());

                final String body = response.body().string();
                LogUtil.d("response body = " + body);

                if (response.code() == 200) {

                    try {
                        final JSONObject jsonObject = new JSONObject(body);
                        final int state = jsonObject.getInt("state");
                        // can_cancel is read before the state check and inside its own catch, so
                        // the UI flag is updated on every reply that parses. Any problem, such as
                        // a missing data object or key, sets the flag to true.
                        try {
                            SDKParameterManager.isCanCancelBindPhoneUi = jsonObject.getJSONObject("data").getBoolean("can_cancel");
                        } catch (Exception e) {
                            SDKParameterManager.isCanCancelBindPhoneUi = true;
                        }
                        if (state == 1) {
                            final JSONObject dataObject = jsonObject.getJSONObject("data");
                            // is_bind is required, and its boolean becomes the success value: true
                            // means the server reports a bound phone.
                            final boolean isBinded = dataObject.getBoolean("is_bind");
                            unionCallBack.onSuccess(isBinded);
                        } else {
                            final String msg = jsonObject.getString("msg");
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * Binds a phone to the user given by uid, which is formatted into the path unescaped; on
     * success, null is passed to onSuccess.
     */
    public void bindTel(Map<String, Object> params, String uid, final UnionCallBack unionCallBack) {

        final String uri = String.format("https://api.sample-games.example/userapi/user/%s?_action=phone_bind", uid);
        HttpUtil.getInstance().post(uri, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());

                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());

                final String body = response.body().string();
                LogUtil.d("response body = " + body);

                if (response.code() == 200) {

                    try {
                        final JSONObject jsonObject = new JSONObject(body);
                        final int state = jsonObject.getInt("state");
                        // data is read with getJSONObject before the state check, so every reply,
                        // failures included, must carry a data object; without one, the
                        // parse-error message replaces the server's msg.
                        final JSONObject dataObject = jsonObject.getJSONObject("data");
                        final boolean isRegister = dataObject.optBoolean("is_register", false);
                        final boolean isUpload = dataObject.optBoolean("register_upstatus", false);
                        // The register upload is decided before state is examined, so a reply with
                        // both flags true triggers it even when state is not 1.
                        if (isRegister && isUpload) {
                            UnionSDK.getInstance().sdkUserInfo.uploadRegisterInfo("ZW");
                        }
                        if (state == 1) {
                            unionCallBack.onSuccess(null);
                        } else {
                            final String msg = jsonObject.getString("msg");
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * Posts a phone rebind request. Success passes null and failure passes msg; no shared state
     * changes.
     */
    public void exBindTel(Map<String, Object> params, final UnionCallBack unionCallBack) {

        HttpUtil.getInstance().post("https://api.sample-games.example/userapi/v2/users?_action=phone_exbind",
                params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.w(e.toString());

                        unionCallBack.onFailure("网络错误～");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d("response = " + response.toString());

                        final String body = response.body().string();
                        LogUtil.d("response body = " + body);

                        if (response.code() == 200) {

                            try {
                                final JSONObject jsonObject = new JSONObject(body);
                                final int state = jsonObject.getInt("state");
                                if (state == 1) {
                                    unionCallBack.onSuccess(null);
                                } else {
                                    final String msg = jsonObject.getString("msg");
                                    unionCallBack.onFailure(msg);
                                }

                            } catch (JSONException e) {

                                e.printStackTrace();
                                unionCallBack.onFailure("数据解释错误");
                            }
                        } else {
                            LogUtil.d("server response message : " + response.message());
                            unionCallBack.onFailure("服务器出错了～");
                        }
                    }
                });
    }

    /**
     * Phone unbinding. On success the value of phone_disbind_code is returned, or an empty string
     * when the key is missing, because optString is used.
     */
    public void disBindTel(Map<String, Object> params, final UnionCallBack<String> unionCallBack) {

        HttpUtil.getInstance().post("https://api.sample-games.example/userapi/v2/users?_action=phone_disbind",
                params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.w(e.toString());

                        unionCallBack.onFailure("网络错误～");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d("response = " + response.toString());

                        final String body = response.body().string();
                        LogUtil.d("response body = " + body);

                        if (response.code() == 200) {

                            try {
                                final JSONObject jsonObject = new JSONObject(body);
                                final int state = jsonObject.getInt("state");
                                if (state == 1) {
                                    JSONObject dataObject = jsonObject.getJSONObject("data");
                                    // data is required here even though only one optional key is
                                    // read from it; a missing data object becomes the parse-error
                                    // message.
                                    unionCallBack.onSuccess(dataObject.optString("phone_disbind_code"));
                                } else {
                                    final String msg = jsonObject.getString("msg");
                                    unionCallBack.onFailure(msg);
                                }

                            } catch (JSONException e) {

                                e.printStackTrace();
                                unionCallBack.onFailure("数据解释错误");
                            }
                        } else {
                            LogUtil.d("server response message : " + response.message());
                            unionCallBack.onFailure("服务器出错了～");
                        }
                    }
                });
    }

    /**
     * 检查支付的实名状态【以及限制】
     *
     * @param params
     * @param uid
     * @param unionCallBack
     */
    public void checkRealName(Map<String, Object> params, String uid, final String money, final UnionCallBack<RealNameBean> unionCallBack) {

        // Without money, the query asks only about identity; a non-empty money adds a total_charge
        // parameter, so money "6" sends total_charge with the value 6. money must not be null,
        // because isEmpty is called on it.
        String uri = String.format("https://api.sample-games.example/userapi/user/%s?_action=has_identity", uid);
        if (!money.isEmpty()) {
            uri = String.format("https://api.sample-games.example/userapi/user/%s?_action=has_identity&total_charge=%s", uid, money);// 多传了一个“有效充值”
        }
        HttpUtil.getInstance().post(uri, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body().string();

                JLog.init(true);
                JLog.v("实名", response);
                JLog.v("实名", body);

                if (response.code() == 200) {
                    try {
                        final JSONObject jsonObject = new JSONObject(body);
                        // optInt defaults state to 0, so a reply without state takes the msg
                        // failure branch instead of the exception path.
                        final int state = jsonObject.optInt("state", 0);
                        if (state == 1) {
                            final JSONObject dataObject = jsonObject.getJSONObject("data");
                            // optString gives an empty string for a missing identity_tip, and a
                            // JSON null comes back as the text null; that is why the check below
                            // treats that text, in any letter case, the same as empty.
                            final String identityTip = dataObject.optString("identity_tip");
                            final int canPay = dataObject.optInt("can_pay", 0);
                            final int hasIdentity = dataObject.optInt("has_identity", 0);
                            // 如果有实名信息，说明有限制
                            if (identityTip != null && !identityTip.toLowerCase().equals("null") && !identityTip.equals("") && identityTip.length() > 0) {
                                JLog.v("实名");
                                final boolean showCancel = dataObject.optBoolean("show_cancel", false);
                                JLog.v("实名", showCancel);

                                // A non-empty tip means a restriction applies. The bean carries
                                // the tip as its message, show_cancel (false when absent) as
                                // canCancel, and has_identity equal to 1 as the real-name flag;
                                // canPay is then set from can_pay in the branch below.
                                final RealNameBean realNameBean = new RealNameBean();
                                realNameBean.setMsg(identityTip);
                                realNameBean.setCanCancel(showCancel);
                                realNameBean.setCanPay(false);
                                realNameBean.setRealName(hasIdentity == 1);
                                if (canPay == 0) {
                                    realNameBean.setCanPay(true);
                                } else {
                                    realNameBean.setCanPay(false);
                                }

                                JLog.v(realNameBean);
                                unionCallBack.onSuccess(realNameBean);
                            } else {
                                JLog.v("实名");
                                // With no usable tip, the caller gets onFailure with that tip
                                // itself, which is an empty string or the text null, rather than a
                                // bean.
                                unionCallBack.onFailure(identityTip);
                            }

                        } else {
                            JLog.v("实名");
                            final String msg = jsonObject.optString("msg", "");
                            unionCallBack.onFailure(msg);
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                        JLog.v("实名");
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    JLog.v("实名");
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * 用户实名认证
     *
     * @param params
     * @param uid
     * @param unionCallBack
     */
    public void identityBind(Map<String, Object> params, String uid, final UnionCallBack<Boolean> unionCallBack) {

        JLog.v();
        // The SDK version from SdkInfo is sent in the query next to the action, and uid goes into
        // the path unescaped.
        final String uri = String.format("https://api.sample-games.example/userapi/user/%s?_action=identity_bind&v=%s",
                uid,
                SdkInfo.getInstance().getSdkVersion());
        HttpUtil.getInstance().post(uri, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());

                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JLog.d("response = " + response.toString());

                final String body = response.body().string();
                JLog.d("response body = " + body);

                if (response.code() == 200) {

                    try {
                        final JSONObject jsonObject = new JSONObject(body);
                        final int state = jsonObject.getInt("state");
                        if (state == 1) {
                            // Every flag read from data defaults to false, so a missing
                            // is_register, register_upstatus, has_identity or relogin counts as
                            // false.
                            final JSONObject dataObject = jsonObject.optJSONObject("data");
                            final boolean isRegister = dataObject.optBoolean("is_register", false);
                            final boolean isUpload = dataObject.optBoolean("register_upstatus", false);
                            if (isRegister && isUpload) {
                                UnionSDK.getInstance().sdkUserInfo.uploadRegisterInfo("ZW");
                            }

                            final boolean hasIdentity = dataObject.optBoolean("has_identity", false);
                            if (hasIdentity) {
                                // relogin, false when absent, becomes the success value; when
                                // has_identity is false, a fixed authentication-failed message
                                // goes to onFailure instead.
                                final boolean relogin = dataObject.optBoolean("relogin");
                                unionCallBack.onSuccess(relogin);
                            } else {
                                unionCallBack.onFailure("认证失败");
                            }
                        } else {
                            final String msg = jsonObject.getString("msg");
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * Requests an SMS verification code. Success carries null; the server's msg is passed on when
     * state is not 1.
     */
    public void requestSMSCode(Map<String, Object> params, final UnionCallBack unionCallBack) {
        HttpUtil.getInstance().post("https://api.sample-games.example/userapi/verifycode", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());

                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());

                final String body = response.body().string();
                LogUtil.d("response body = " + body);

                if (response.code() == 200) {

                    try {
                        final JSONObject jsonObject = new JSONObject(body);
                        final int state = jsonObject.getInt("state");
                        if (state == 1) {

                            unionCallBack.onSuccess(null);
                        } else {
                            final String msg = jsonObject.getString("msg");
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器错误～");
                }
            }
        });
    }

    /**
     * Variant that names the scene in the query string; scene is inserted by String.format without
     * escaping, so callers must pass a value that needs none.
     */
    public void requestSMSCode(String scene, Map<String, Object> params, final UnionCallBack unionCallBack) {
        HttpUtil.getInstance().post(String.format("https://api.sample-games.example/userapi/v2/verifycode?_scene=%s", scene), params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());

                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());

                final String body = response.body().string();
                LogUtil.d("response body = " + body);

                if (response.code() == 200) {

                    try {
                        final JSONObject jsonObject = new JSONObject(body);
                        final int state = jsonObject.getInt("state");
                        if (state == 1) {

                            unionCallBack.onSuccess(null);
                        } else {
                            final String msg = jsonObject.getString("msg");
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器错误～");
                }
            }
        });
    }

    /**
     * There is no callback parameter, so the outcome of this post is only logged and the caller
     * cannot learn the result.
     */
    public void checkSMSCode(Map<String, Object> params) {
        HttpUtil.getInstance().post("https://api.sample-games.example/userapi/?", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());

                // Reading the body's text also closes it.
                LogUtil.d("response body = " + response.body().string());

            }
        });
    }

    /**
     * Resets the password of the user given by uid, which is formatted into the path; success
     * passes null and no shared state changes.
     */
    public void resetPassword(Map<String, Object> params, String uid, final UnionCallBack unionCallBack) {
        final String uri = String.format("https://api.sample-games.example/userapi/user/%s?_action=reset_password",
                uid);
        HttpUtil.getInstance().post(uri, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());

                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());

                final String body = response.body().string();
                LogUtil.d("response body = " + body);

                if (response.code() == 200) {

                    try {
                        final JSONObject jsonObject = new JSONObject(body);
                        final int state = jsonObject.getInt("state");
                        if (state == 1) {
                            unionCallBack.onSuccess(null);
                        } else {
                            final String msg = jsonObject.getString("msg");
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * Password recovery that may cover several accounts. When more_account is true, each
     * account_list element is cast to JSONObject and mapped to MoreAccountPasswordEdit. Otherwise
     * the list stays empty, so a successful reply always reaches onSuccess with a list, never with
     * null.
     */
    public void forgetPassword(Map<String, Object> params, final UnionCallBack<List<MoreAccountPasswordEdit>> unionCallBack) {

        HttpUtil.getInstance().post("https://api.sample-games.example/userapi/users?_action=forgot_password",
                params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.w(e.toString());

                        unionCallBack.onFailure("网络错误～");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d("response = " + response.toString());

                        final String body = response.body().string();
                        LogUtil.d("response body = " + body);

                        if (response.code() == 200) {

                            try {
                                final JSONObject jsonObject = new JSONObject(body);
                                final int state = jsonObject.getInt("state");
                                if (state == 1) {
                                    final ArrayList<MoreAccountPasswordEdit> list = new ArrayList<>();
                                    JSONObject dataObject = jsonObject.getJSONObject("data");
                                    // A missing more_account counts as false; a true flag makes
                                    // account_list required, and a missing array ends with the
                                    // parse-error message.
                                    if (dataObject.optBoolean("more_account", false)) {
                                        JSONArray accountList = dataObject.getJSONArray("account_list");
                                        Gson gson = new Gson();
                                        for (int i = 0; i < accountList.length(); i++) {
                                            MoreAccountPasswordEdit info = gson.fromJson(((JSONObject) accountList.get(i)).toString(), MoreAccountPasswordEdit.class);
                                            list.add(info);
                                        }
                                    }
                                    unionCallBack.onSuccess(list);
                                } else {
                                    final String msg = jsonObject.getString("msg");
                                    LogUtil.d("server response msg : " + msg);
                                    unionCallBack.onFailure(msg);
                                }

                            } catch (JSONException e) {

                                e.printStackTrace();
                                unionCallBack.onFailure("数据解释错误");
                            }
                        } else {
                            LogUtil.d("server response message : " + response.message());
                            unionCallBack.onFailure("服务器出错了～");
                        }
                    }
                });
    }

    /**
     * Changes the password of one account chosen from the recovery list; success is reported as
     * true and failure carries msg.
     */
    public void moreAccountChangePassword(Map<String, Object> params, final UnionCallBack<Boolean> unionCallBack) {

        HttpUtil.getInstance().post("https://api.sample-games.example/userapi/users?_action=forgot_password_byaccount"
                , params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.w(e.toString());

                        unionCallBack.onFailure("网络错误～");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d("response = " + response.toString());

                        final String body = response.body().string();
                        LogUtil.d("response body = " + body);

                        if (response.code() == 200) {

                            try {
                                final JSONObject jsonObject = new JSONObject(body);
                                final int state = jsonObject.getInt("state");
                                if (state == 1) {
                                    unionCallBack.onSuccess(true);
                                } else {
                                    final String msg = jsonObject.getString("msg");
                                    LogUtil.d("server response msg : " + msg);
                                    unionCallBack.onFailure(msg);
                                }

                            } catch (JSONException e) {

                                e.printStackTrace();
                                unionCallBack.onFailure("数据解释错误");
                            }
                        } else {
                            LogUtil.d("server response message : " + response.message());
                            unionCallBack.onFailure("服务器出错了～");
                        }
                    }
                });
    }

    /**
     * Another recovery request; only a state of 1 counts as success, which is passed on as null.
     */
    public void findPassword(Map<String, Object> params, final UnionCallBack unionCallBack) {

        HttpUtil.getInstance().post("https://api.sample-games.example/userapi/users?_action=find_password",
                params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.w(e.toString());

                        unionCallBack.onFailure("网络错误～");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d("response = " + response.toString());

                        final String body = response.body().string();
                        LogUtil.d("response body = " + body);

                        if (response.code() == 200) {

                            try {
                                final JSONObject jsonObject = new JSONObject(body);
                                final int state = jsonObject.getInt("state");
                                if (state == 1) {
                                    unionCallBack.onSuccess(null);
                                } else {
                                    final String msg = jsonObject.getString("msg");
                                    LogUtil.d("server response msg : " + msg);
                                    unionCallBack.onFailure(msg);
                                }

                            } catch (JSONException e) {

                                e.printStackTrace();
                                unionCallBack.onFailure("数据解释错误");
                            }
                        } else {
                            LogUtil.d("server response message : " + response.message());
                            unionCallBack.onFailure("服务器出错了～");
                        }
                    }
                });
    }

    /**
     * 获取用户中心数据
     *
     * @param uid
     * @param params
     * @param unionCallBack
     */
    public void getUserCenterInfo(String uid, Map<String, Object> params, final UnionCallBack unionCallBack) {
        // The uid is logged first and then formatted into the path unescaped, like the other
        // per-user calls.
        JLog.d("uid", uid);
        final String uri = String.format("https://api.sample-games.example/userapi/v2/user/%s", uid);
        HttpUtil.getInstance().post(uri, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());

                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());

                final String body = response.body().string();
                LogUtil.d("response body = " + body);

                if (response.code() == 200) {

                    try {
                        final JSONObject jsonObject = new JSONObject(body);
                        final int state = jsonObject.getInt("state");
                        if (state == 1) {
                            final JSONObject dataObject = jsonObject.getJSONObject("data");
                            // The data JSONObject is handed over without parsing, so callers read
                            // its keys themselves; the raw UnionCallBack does not check that type.
                            unionCallBack.onSuccess(dataObject);
                        } else {
                            final String msg = jsonObject.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * 登录心跳上报
     *
     * @param params
     * @param unionCallBack
     */
    public void getHeartbeat(Map<String, Object> params, final UnionCallBack unionCallBack) {
        // The whole params map is logged before the heartbeat is posted.
        JLog.d(params);
        HttpUtil.getInstance().post("https://api.sample-games.example/userapi/authorize?_action=login_track&v=3", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                JLog.e(e.getMessage());

                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JLog.v("response = " + response.toString());

                final String body = response.body().string();
                JLog.v("response body = " + body);

                if (response.code() == 200) {

                    try {
                        final JSONObject jsonObject = new JSONObject(body);
                        final int state = jsonObject.getInt("state");
                        if (state == 1) {
                            // data is taken as text and then given to Gson. getString turns an
                            // object value into its JSON text, so data may be either an object or
                            // a string that holds one.
                            final String dataText = jsonObject.getString("data");
                            final HeartbeatBean heartbeatBean = new Gson().fromJson(dataText, HeartbeatBean.class);
                            unionCallBack.onSuccess(heartbeatBean);
                        } else {
                            // optString here means a failure reply without msg passes an empty
                            // string to onFailure instead of the parse-error message.
                            final String msg = jsonObject.optString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }

                // After the callback has already run, the body is parsed a second time just to log
                // msg; any exception is only printed, so a non-JSON body does not change the
                // result already delivered.
                try {
                    JLog.v(new JSONObject(body).optString("msg", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the member list. data must be an array whose elements each have an int member_id and
     * a member_name; a single bad element fails the whole call with the parse-error message, and
     * an empty array gives an empty list through onSuccess.
     */
    public void getMemberList(final Map<String, Object> params, final UnionCallBack<ArrayList<MemberBean>> unionCallBack) {
        HttpUtil.getInstance().post("https://api.sample-games.example/userapi/members?_action=member_list", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());

                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());

                final String body = response.body().string();
                LogUtil.d("response body = " + body);

                if (response.code() == 200) {

                    try {
                        final JSONObject jsonObject = new JSONObject(body);
                        final int state = jsonObject.getInt("state");
                        if (state == 1) {
                            final ArrayList<MemberBean> result = new ArrayList<>();
                            final JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // getJSONObject(i) requires each element to be an object; a wrong
                                // element type throws JSONException here instead of failing on a
                                // cast.
                                final JSONObject dataObject = jsonArray.getJSONObject(i);
                                final MemberBean memberBean = new MemberBean();
                                memberBean.setMemberId(dataObject.getInt("member_id"));
                                memberBean.setMemberName(dataObject.getString("member_name"));
                                result.add(memberBean);
                            }
                            LogUtil.d("UnionSDK member onSuccess");
                            unionCallBack.onSuccess(result);
                        } else {
                            final String msg = jsonObject.getString("msg");
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * Logs in as a chosen member and returns both codes. game_rate, pay_coin and member_name are
     * written into static fields before onSuccess, so the caller's handler already sees them. All
     * five fields are required.
     */
    public void memberLogin(final Map<String, Object> params, final UnionCallBack<LoginResponse> unionCallBack) {
        HttpUtil.getInstance().post("https://api.sample-games.example/userapi/members?_action=member_login", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());

                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());

                final String body = response.body().string();

                if (response.code() == 200) {

                    try {
                        final JSONObject jsonObject = new JSONObject(body);
                        final int state = jsonObject.getInt("state");
                        if (state == 1) {
                            final JSONObject dataObject = jsonObject.getJSONObject("data");
                            final LoginResponse loginResponse = new LoginResponse();
                            loginResponse.setAuthorizeCode(dataObject.getString("authorize_code"));
                            loginResponse.setAccessToken(dataObject.getString("access_token"));
                            // The static fields are written one at a time in this order, so a
                            // reply missing member_name leaves gameRate and payCoin already
                            // changed while the call ends on the parse-error path.
                            SDKUserInfo.gameRate = dataObject.getDouble("game_rate");
                            SDKUserInfo.payCoin = dataObject.getInt("pay_coin");
                            SDKMemberInfo.memberName = dataObject.getString("member_name");
                            LogUtil.d("UnionSDK login onSuccess");
                            unionCallBack.onSuccess(loginResponse);
                        } else {
                            final String msg = jsonObject.getString("msg");
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * Fetches the member hint shown by the caller. The hint sits two levels down in the reply, and
     * the call reports msg on failure, or an empty string when msg is absent.
     */
    public void getMemberHint(Map<String, Object> params, final UnionCallBack<MemberHintBean> unionCallBack) {
        HttpUtil.getInstance().post("https://api.sample-games.example/userapi/ui/gamebox", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                JLog.e(e.getMessage());

                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JLog.v("response = " + response.toString());

                final String body = response.body().string();
                JLog.v("response body = " + body);

                if (response.code() == 200) {

                    try {
                        final JSONObject jsonObject = new JSONObject(body);
                        final int state = jsonObject.getInt("state");
                        if (state == 1) {
                            final String dataText = jsonObject.getString("data");
                            // data is re-read as text and parsed again, and member_tip is then
                            // passed to Gson as text, so member_tip may be an object, given to
                            // Gson as its JSON text, or a string that holds JSON.
                            final String memberTip = new JSONObject(dataText).getString("member_tip");
                            final MemberHintBean memberHintBean = new Gson().fromJson(memberTip, MemberHintBean.class);
                            unionCallBack.onSuccess(memberHintBean);
                        } else {
                            final String msg = jsonObject.optString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }

                try {
                    JLog.v(new JSONObject(body).optString("msg", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The full request address comes from the caller in uriStr, so this method only reads the
     * reply: data must hold member_id and member_name, which make up the returned MemberBean.
     */
    public void changeMember(String uriStr, Map<String, Object> params, final UnionCallBack<MemberBean> unionCallBack) {

        HttpUtil.getInstance().post(uriStr, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                JLog.e(e.getMessage());

                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JLog.v("response = " + response.toString());

                final String body = response.body().string();
                JLog.v("response body = " + body);

                if (response.code() == 200) {

                    try {
                        final JSONObject jsonObject = new JSONObject(body);
                        final int state = jsonObject.getInt("state");
                        if (state == 1) {
                            final String dataText = jsonObject.getString("data");
                            // Parsing data from its text form accepts either an object or a string
                            // containing one, as in the other member calls.
                            final JSONObject jsonData = new JSONObject(dataText);
                            MemberBean memberBean = new MemberBean();
                            memberBean.setMemberId(jsonData.getInt("member_id"));
                            memberBean.setMemberName(jsonData.getString("member_name"));
                            unionCallBack.onSuccess(memberBean);
                        } else {
                            final String msg = jsonObject.optString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }

                try {
                    JLog.v(new JSONObject(body).optString("msg", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Role creation is reported twice: first through sdkUserInfo.uploadRoleInfo with type CREATE,
     * before the post is issued, and then to the server, whose reply is only logged.
     */
    public void roleCreate(final Map<String, Object> params) {
        UnionSDK.getInstance().sdkUserInfo.uploadRoleInfo(params, UploadRoleType.CREATE);
        HttpUtil.getInstance().post("https://api.sample-games.example/userapi/v2/users?_action=role_crate", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                JLog.e(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JLog.v("response = " + response.toString());

                final String body = response.body().string();

                JLog.v("response body = " + body);

            }
        });
    }

    /**
     * Posts a role login. The reply is either the exact text YES, in which case nothing is parsed,
     * or JSON whose data describes an icon activity. In the JSON case all six data fields are
     * required; their values fill a new IconActivityParams, which is handed to
     * UnionSDK.floatViewServiceBinder.
     */
    public void roleLogin(Map<String, Object> params) {
        HttpUtil.getInstance().post("https://api.sample-games.example/userapi/v2/users?_action=role_login", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                JLog.e(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JLog.v("response = " + response.toString());

                final String body = response.body().string();
                // The comparison is exact, so YES with surrounding spaces or in another letter
                // case goes to the JSON path, where a non-JSON body only prints a JSONException.
                if (!body.equals("YES")) {
                    try {
                        final JSONObject jsonObject = new JSONObject(body);
                        // data is read as text and parsed again, so it works whether the server
                        // sends an object or a string containing one.
                        final JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
                        final int showType = jsonData.getInt("show_type");
                        final int type = jsonData.getInt("type");
                        final int sNum = jsonData.getInt("s_num");
                        final boolean isButIconClose = jsonData.getBoolean("is_buticon_close");
                        final String icon = jsonData.getString("icon");
                        final String url = jsonData.getString("url");
                        IconActivityParams iconActivityParams = new IconActivityParams();
                        iconActivityParams.setShowType(showType);
                        iconActivityParams.setType(type);
                        iconActivityParams.setSum(sNum);
                        iconActivityParams.setButIconClose(!isButIconClose);
                        iconActivityParams.setIcon(icon);
                        iconActivityParams.setUrl(url);
                        // The binder is reached through a static field on UnionSDK, so it must
                        // already be set when this reply arrives.
                        UnionSDK.floatViewServiceBinder.setIconActivityParams(iconActivityParams);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // This log line comes after parsing, so it appears whether or not the body was
                // YES.
                JLog.v("response body = role login" + body);
            }
        });
    }

    /**
     * Role level change: the role is first reported to uploadRoleInfo with type LEVEL, then
     * posted. The reply is handled like roleLogin's, with YES meaning nothing to parse and any
     * other body filling IconActivityParams for the float view binder.
     */
    public void roleUpdate(Map<String, Object> params) {

        UnionSDK.getInstance().sdkUserInfo.uploadRoleInfo(params, UploadRoleType.LEVEL);
        HttpUtil.getInstance().post("https://api.sample-games.example/userapi/v2/users?_action=role_up", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                JLog.e(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JLog.v("response = " + response.toString());

                final String body = response.body().string();
                // Unlike roleLogin, the body is logged before any parsing, so the log shows it
                // even if parsing then fails.
                JLog.v("response body = role " + body);
                if (!body.equals("YES")) {
                    try {
                        final JSONObject jsonObject = new JSONObject(body);
                        final JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
                        final int showType = jsonData.getInt("show_type");
                        final int type = jsonData.getInt("type");
                        final int sNum = jsonData.getInt("s_num");
                        final boolean isButIconClose = jsonData.getBoolean("is_buticon_close");
                        final String icon = jsonData.getString("icon");
                        final String url = jsonData.getString("url");
                        IconActivityParams iconActivityParams = new IconActivityParams();
                        iconActivityParams.setShowType(showType);
                        iconActivityParams.setType(type);
                        iconActivityParams.setSum(sNum);
                        iconActivityParams.setButIconClose(!isButIconClose);
                        iconActivityParams.setIcon(icon);
                        iconActivityParams.setUrl(url);
                        UnionSDK.floatViewServiceBinder.setIconActivityParams(iconActivityParams);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Role logout is only posted and its reply logged; unlike create and update, it makes no
     * uploadRoleInfo call.
     */
    public void roleLogout(Map<String, Object> params) {
        HttpUtil.getInstance().post("https://api.sample-games.example/userapi/v2/users?_action=role_logout", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                JLog.e(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JLog.v("response = " + response.toString());

                final String body = response.body().string();
                JLog.v("response body = " + body);
            }
        });
    }

}
