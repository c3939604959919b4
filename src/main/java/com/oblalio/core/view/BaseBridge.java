/*
 * Connects JavaScript calls from a WebView page to native SDK actions. Most @JavascriptInterface
 * methods parse a JSON string msg from the page and put the current user's access token into the
 * server's public parameters. They sign the map through ServiceInfo and send it with requestPost.
 * The server's reply is then passed back by calling the JavaScript function named in the
 * "callback" field of msg. Four methods work locally instead: switchAccountWin, closePopupWin,
 * openAppWin and serviceInfoWin. Because bridge calls do not arrive on the UI thread, mWebView is
 * used both to post UI work and to deliver callbacks.
 */
package com.oblalio.core.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.DeviceInfo;
import com.oblalio.core.common.bean.FeedbackInfo;
import com.oblalio.core.common.bean.SdkInfo;
import com.oblalio.core.common.bean.ServiceInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.manager.SdkServiceInfoManager;
import com.oblalio.core.status.SDKMemberInfo;
import com.oblalio.core.status.SDKUserInfo;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.HttpUtil;
import com.oblalio.core.utils.LogUtil;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseBridge {

    /**
     * A page calls the methods as ZKNSDK.name(msg) when the bridge is exposed under this name.
     */
    public static final String INTERFACE_NAME = "ZKNSDK"; // Js接口调用方法

    /**
     * isApiUrl accepts only this host. The comparison ignores case, and the path, query and port
     * are not checked.
     */
    private static final String API_HOST = "api.gamesdk.example";

    /**
     * When mWebView is null, every posted action and every callback is skipped silently.
     */
    private WebView mWebView;
    private Activity mActivity;

    public BaseBridge(WebView webView, Activity activity) {
        mWebView = webView;
        mActivity = activity;
    }

    /**
     * 获取用户信息
     *
     * @param msg 页面回调时,需要的数据
     */
    @JavascriptInterface
    public void getUserInfo(String msg) {
        // Here extra is the device extra map from DeviceInfo plus usermenu = 1, not a new map. It
        // is attached to the map after putSign has run. msg is read only for its callback name,
        // and getCallback tolerates bad JSON.
        UnionUserInfo info = UserManager.getInstance().getUserInfo();
        Map<String, Object> request = ServiceInfo.getServerPublicParams();
        request.put("access_token", info.getAccess_token());
        Map<String, Object> signedRequest = ServiceInfo.putSign(request);
        HashMap<String, Object> extra = DeviceInfo.getInstance().getExtraData();
        extra.put("usermenu", 1);
        signedRequest.put("extra", extra);
        requestPost("https://api.gamesdk.example/userapi/v2/users?_action=get_info", signedRequest, getCallback(msg));
    }

    /**
     * 礼包列表
     *
     * @param msg 页面回调时,需要的数据
     */
    @JavascriptInterface
    public void giftListWin(String msg) {
        try {
            // The same pattern repeats in most methods below: public params, access token,
            // putSign, then extra or URL parameters, then requestPost.
            UnionUserInfo info = UserManager.getInstance().getUserInfo();
            Map<String, Object> request = ServiceInfo.getServerPublicParams();
            request.put("access_token", info.getAccess_token());
            Map<String, Object> signedRequest = ServiceInfo.putSign(request);
            HashMap<String, Object> extra = new HashMap<>();
            // msg is parsed here, so text that is not a JSON object throws JSONException at this
            // point. The catch only prints the stack trace, so no request is sent and the page's
            // callback never fires. The same holds in every method with this catch.
            JSONObject jsonObject = new JSONObject(msg);
            extra.put("os_type", 1);
            extra.put("game_id", SdkInfo.getInstance().getAppId());
            signedRequest.put("extra", extra);
            requestPost("https://api.gamesdk.example/userapi/gamebox?_action=gift_list", signedRequest, getCallback(msg));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 领取礼包
     *
     * @param msg 页面回调时,需要的数据
     */
    @JavascriptInterface
    public void getGiftWin(String msg) {
        try {
            UnionUserInfo info = UserManager.getInstance().getUserInfo();
            Map<String, Object> request = ServiceInfo.getServerPublicParams();
            request.put("access_token", info.getAccess_token());
            Map<String, Object> signedRequest = ServiceInfo.putSign(request);
            HashMap<String, Object> extra = new HashMap<>();
            JSONObject jsonObject = new JSONObject(msg);
            // optInt falls back to 1 when gift_id is missing or not a number. For example,
            // {"callback":"f"} claims gift 1.
            int giftId = jsonObject.optInt("gift_id", 1);
            extra.put("gift_id", giftId);
            signedRequest.put("extra", extra);
            requestPost("https://api.gamesdk.example/userapi/gamebox?_action=gift_get", signedRequest, getCallback(msg));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 资讯列表
     *
     * @param msg 页面回调时,需要的数据
     */
    @JavascriptInterface
    public void newsListWin(String msg) {
        try {
            UnionUserInfo info = UserManager.getInstance().getUserInfo();
            Map<String, Object> request = ServiceInfo.getServerPublicParams();
            request.put("access_token", info.getAccess_token());
            Map<String, Object> signedRequest = ServiceInfo.putSign(request);
            HashMap<String, Object> extra = new HashMap<>();
            JSONObject jsonObject = new JSONObject(msg);
            extra.put("game_id", SdkInfo.getInstance().getAppId());
            ArrayList<Integer> list = new ArrayList<>();
            // The category is sent as a one-element list, so {"news_category":3} becomes [3]. page
            // defaults to 1 and page_size to 10.
            int newsCategory = jsonObject.optInt("news_category", 1);
            list.add(newsCategory);
            extra.put("news_category", list);
            int page = jsonObject.optInt("page", 1);
            extra.put("page", page);
            int pageSize = jsonObject.optInt("page_size", 10);
            extra.put("page_size", pageSize);
            signedRequest.put("extra", extra);
            requestPost("https://api.gamesdk.example/userapi/gamebox?_action=news_list", signedRequest, getCallback(msg));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 资讯详情
     *
     * @param msg 页面回调时,需要的数据
     */
    @JavascriptInterface
    public void newsDetailWin(String msg) {
        try {
            UnionUserInfo info = UserManager.getInstance().getUserInfo();
            Map<String, Object> request = ServiceInfo.getServerPublicParams();
            request.put("access_token", info.getAccess_token());
            Map<String, Object> signedRequest = ServiceInfo.putSign(request);
            HashMap<String, Object> extra = new HashMap<>();
            JSONObject jsonObject = new JSONObject(msg);
            // A missing news_id defaults to 1.
            int newsId = jsonObject.optInt("news_id", 1);
            extra.put("news_id", newsId);
            signedRequest.put("extra", extra);
            requestPost("https://api.gamesdk.example/userapi/gamebox?_action=news_detail", signedRequest, getCallback(msg));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 实名认证
     *
     * @param msg 页面回调时,需要的数据
     */
    @JavascriptInterface
    public void identificateWin(String msg) {
        try {
            UnionUserInfo info = UserManager.getInstance().getUserInfo();
            Map<String, Object> request = ServiceInfo.getServerPublicParams();
            request.put("access_token", info.getAccess_token());
            JSONObject jsonObject = new JSONObject(msg);
            // realname and idcard are added before putSign, so they are part of the signed map.
            // Missing fields are sent as empty strings.
            String realname = jsonObject.optString("realname", "");
            request.put("realname", realname);
            String idCard = jsonObject.optString("idcard", "");
            request.put("idcard", idCard);
            String userId = jsonObject.optString("user_id", ""); // 填写登录用户的user_id
            Map<String, Object> requestData = ServiceInfo.putSign(request);
            // user_id from msg goes into the URL path and the SDK version into v, and neither is
            // in the signed map. An empty user_id gives a path of "/user/?_action=identity_bind".
            String url = String.format("https://api.gamesdk.example/userapi/user/%s?_action=identity_bind&v=%s", userId, SdkInfo.getInstance().getSdkVersion());
            requestPost(url, requestData, getCallback(msg));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改密码
     *
     * @param msg 页面回调时,需要的数据
     */
    @JavascriptInterface
    public void modifyPasswordWin(String msg) {
        try {
            UnionUserInfo info = UserManager.getInstance().getUserInfo();
            Map<String, Object> request = ServiceInfo.getServerPublicParams();
            request.put("access_token", info.getAccess_token());
            JSONObject jsonObject = new JSONObject(msg);
            // All three password fields default to empty strings. No local comparison of
            // new_password and repeat_password is made before the request is sent.
            String oldPassword = jsonObject.optString("raw_password", "");
            request.put("raw_password", oldPassword);
            String newPassword = jsonObject.optString("new_password", "");
            request.put("new_password", newPassword);
            String confirmPassword = jsonObject.optString("repeat_password", "");
            request.put("repeat_password", confirmPassword);
            Map<String, Object> requestData = ServiceInfo.putSign(request);
            String url = "https://api.gamesdk.example/userapi/users?_action=reset_password";
            requestPost(url, requestData, getCallback(msg));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证码
     *
     * @param msg 页面回调时,需要的数据
     */
    @JavascriptInterface
    public void verifycodeWin(String msg) {
        try {
            UnionUserInfo info = UserManager.getInstance().getUserInfo();
            Map<String, Object> request = ServiceInfo.getServerPublicParams();
            request.put("access_token", info.getAccess_token());
            JSONObject jsonObject = new JSONObject(msg);
            // type 1 selects phone_bind and type 2 selects phone_disbind. Any other value keeps
            // the default phone_bind, so type 7 also requests a bind code. The scene travels in
            // the query string, outside the signed map.
            int type = jsonObject.optInt("type", 1);
            // optString without a default gives "" when the key is missing.
            String phone = jsonObject.optString("phone");
            request.put("phone", phone);
            String scene = "phone_bind";
            switch (type) {
                case 1:
                    scene = "phone_bind";
                    break;
                case 2:
                    scene = "phone_disbind";
                    break;
                default:
                    break;
            }
            Map<String, Object> requestData = ServiceInfo.putSign(request);
            String url = String.format("https://api.gamesdk.example/userapi/v2/verifycode?_scene=%s", scene);
            requestPost(url, requestData, getCallback(msg));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解绑或更换手机
     *
     * @param msg 页面回调时,需要的数据
     */
    @JavascriptInterface
    public void modifyPhoneWin(String msg) {
        try {
            UnionUserInfo info = UserManager.getInstance().getUserInfo();
            Map<String, Object> request = ServiceInfo.getServerPublicParams();
            request.put("access_token", info.getAccess_token());
            JSONObject jsonObject = new JSONObject(msg);
            String code = jsonObject.optString("verifycode");
            request.put("verifycode", code);
            int type = jsonObject.optInt("type", 1);
            // type 1 unbinds, sending old_phone as phone. type 2 exchanges numbers, sending
            // ophone, code and the new phone. Any other type sends nothing and leaves the callback
            // uncalled.
            if (type == 1) {
                String oldPhone = jsonObject.optString("old_phone");
                request.put("phone", oldPhone);
                String url = "https://api.gamesdk.example/userapi/v2/users?_action=phone_disbind";
                Map<String, Object> requestData = ServiceInfo.putSign(request);
                requestPost(url, requestData, getCallback(msg));
            } else if (type == 2) {
                String oldPhone = jsonObject.optString("old_phone");
                request.put("ophone", oldPhone);
                String disbindCode = jsonObject.optString("disbind_code");
                request.put("code", disbindCode);
                String newPhone = jsonObject.optString("new_phone");
                request.put("phone", newPhone);
                String url = "https://api.gamesdk.example/userapi/v2/users?_action=phone_exbind";
                Map<String, Object> requestData = ServiceInfo.putSign(request);
                requestPost(url, requestData, getCallback(msg));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定手机
     *
     * @param msg 页面回调时,需要的数据
     */
    @JavascriptInterface
    public void bindPhoneWin(String msg) {
        try {
            UnionUserInfo info = UserManager.getInstance().getUserInfo();
            Map<String, Object> request = ServiceInfo.getServerPublicParams();
            JSONObject jsonObject = new JSONObject(msg);
            request.put("access_token", info.getAccess_token());
            String phone = jsonObject.optString("phone");
            request.put("phone", phone);
            String verifyCode = jsonObject.optString("verifycode");
            request.put("verifycode", verifyCode);
            // Only this method signs with putSignAndExtraData. The user id in the path comes from
            // local user info, not from msg.
            Map<String, Object> requestData = ServiceInfo.putSignAndExtraData(request);
            String url = String.format("https://api.gamesdk.example/userapi/user/%s?_action=phone_bind", info.getUnion_user_id());
            requestPost(url, requestData, getCallback(msg));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换账户
     *
     * @param msg 页面回调时,需要的数据
     */
    @JavascriptInterface
    public void switchAccountWin(final String msg) {
        if (mWebView != null) {
            // The posted Runnable runs on the UI thread, where finishing an Activity and the
            // logout can run. The WebView's context must be an Activity, otherwise the cast below
            // throws.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    Context context = mWebView.getContext();
                    if (context != null) {
                        // The static session fields are cleared before logout is called, so code
                        // reached from logout already sees no token, account, user id, or member
                        // id (-1).
                        SDKMemberInfo.accessToken = null;
                        SDKMemberInfo.account = null;
                        SDKUserInfo.userId = null;
                        SDKMemberInfo.memberId = -1;
                        UnionSDK.getInstance().logout(context);
                        Activity activity = (Activity) context;
                        activity.finish();
                    }
                }
            });
        }
    }

    /**
     * 关闭弹窗
     *
     * @param msg 页面回调时,需要的数据
     */
    @JavascriptInterface
    public void closePopupWin(final String msg) {
        if (mWebView != null) {
            // This closes the hosting Activity, with the same Activity requirement on the context.
            // msg is ignored and no callback is made.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    Context context = mWebView.getContext();
                    if (context != null) {
                        Activity activity = (Activity) context;
                        activity.finish();
                    }
                }
            });
        }
    }

    /**
     * 客服信息
     *
     * @param msg 页面回调时,需要的数据
     */
    @JavascriptInterface
    public void serviceInfoWin(String msg) {
        // No request is made. The feedback info is serialised with Gson and returned with state 1.
        // If the info is null, Gson writes "null", makeCallbackParams cannot parse it, and the
        // page receives {"state":1,"msg":"success"} without data.
        FeedbackInfo feedbackInfo = SdkServiceInfoManager.getInstance().getFeedbackInfo();
        Gson gson = new Gson();
        String data = gson.toJson(feedbackInfo);
        onCallback(getCallback(msg), makeCallbackParams(1, data));
    }

    /**
     * JS向服务器发送Post数据
     *
     * @param msg 页面回调时,需要的数据
     */
    @JavascriptInterface
    public void httpPostWin(String msg) {
        try {
            UnionUserInfo info = UserManager.getInstance().getUserInfo();
            Map<String, Object> request = ServiceInfo.getServerPublicParams();
            request.put("access_token", info.getAccess_token());
            JSONObject jsonObject = new JSONObject(msg);
            Map<String, Object> signedRequest = ServiceInfo.putSign(request);
            // extra arrives as a JSON string inside msg and is converted to a Map by Gson. It is
            // added to the map after putSign has run.
            String extra = jsonObject.optString("extra");
            Gson gson = new Gson();
            signedRequest.put("extra", gson.fromJson(extra, Map.class));
            String url = jsonObject.optString("url");
            // The URL is checked only after the map is built. A rejected URL logs a warning and
            // returns without calling back, so the page gets no answer.
            if (!isApiUrl(url)) {
                LogUtil.w("httpPostWin url not allowed : " + url);
                return;
            }
            requestPost(url, signedRequest, getCallback(msg));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开其他应用
     *
     * @param msg 页面回调时,需要的数据
     */
    @JavascriptInterface
    public void openAppWin(final String msg) {
        if (mWebView != null) {
            // Work is posted to the UI thread so that Toasts and startActivity run there.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    Context context = mWebView.getContext();
                    if (context != null) {
                        Intent intent = new Intent();
                        final String error = "参数传递错误";
                        String packageName;
                        String className;
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            packageName = jsonObject.optString("package");
                            className = jsonObject.optString("class");
                            // Both package and class must be non-empty. Otherwise a Toast is shown
                            // and no callback is made.
                            if (packageName.equals("") || className.equals("")) {
                                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The target is launched by explicit component as a launcher main
                            // activity. NEW_TASK is set because the context is taken from the
                            // WebView.
                            ComponentName componentName = new ComponentName(packageName, className);
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(componentName);
                            context.startActivity(intent);
                            // An empty data value becomes the string "{}", so the page receives
                            // {"state":1,"msg":"success","data":"{}"}.
                            onCallback(getCallback(msg), makeCallbackParams(1, ""));
                        } catch (JSONException e) {
                            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                            // The error text is not JSON, so makeCallbackParams leaves data out
                            // and the page receives {"state":0,"msg":"fail"}.
                            onCallback(getCallback(msg), makeCallbackParams(0, error));
                            e.printStackTrace();
                        } catch (ActivityNotFoundException e) {
                            String hintMsg = "检查到您手机没有安装微信，请安装后使用该功能";
                            Toast.makeText(context, hintMsg, Toast.LENGTH_SHORT).show();
                            onCallback(getCallback(msg), makeCallbackParams(0, hintMsg));
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * 优惠券列表
     *
     * @param msg 页面回调时,需要的数据
     */
    @JavascriptInterface
    public void couponListWin(String msg) {
        try {
            UnionUserInfo info = UserManager.getInstance().getUserInfo();
            Map<String, Object> request = ServiceInfo.getServerPublicParams();
            request.put("access_token", info.getAccess_token());
            Map<String, Object> signedRequest = ServiceInfo.putSign(request);
            HashMap<String, Object> extra = new HashMap<>();
            JSONObject jsonObject = new JSONObject(msg);
            extra.put("os_type", 1);
            extra.put("zw_media", 1);
            // status defaults to 0. os_type, zw_media and game_id are fixed by the SDK rather than
            // taken from msg.
            int status = jsonObject.optInt("status", 0);
            extra.put("status", status);
            extra.put("game_id", SdkInfo.getInstance().getAppId());
            signedRequest.put("extra", extra);
            requestPost("https://api.gamesdk.example/payapi/coupon?_action=coupon_list", signedRequest, getCallback(msg));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 领取优惠券
     *
     * @param msg 页面回调时,需要的数据
     */
    @JavascriptInterface
    public void getCouponWin(String msg) {
        try {
            UnionUserInfo info = UserManager.getInstance().getUserInfo();
            Map<String, Object> request = ServiceInfo.getServerPublicParams();
            request.put("access_token", info.getAccess_token());
            Map<String, Object> signedRequest = ServiceInfo.putSign(request);
            HashMap<String, Object> extra = new HashMap<>();
            JSONObject jsonObject = new JSONObject(msg);
            extra.put("os_type", 1);
            extra.put("zw_media", 1);
            extra.put("game_id", SdkInfo.getInstance().getAppId());
            // A missing coupon_id defaults to 1.
            int couponId = jsonObject.optInt("coupon_id", 1);
            extra.put("coupon_id", couponId);
            signedRequest.put("extra", extra);
            requestPost("https://api.gamesdk.example/payapi/coupon?_action=given_coupon", signedRequest, getCallback(msg));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static boolean isApiUrl(String url) {
        try {
            URI uri = new URI(url);
            return "https".equalsIgnoreCase(uri.getScheme()) && API_HOST.equalsIgnoreCase(uri.getHost());
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /**
     * Returns the "callback" string from msg, so {"callback":"onInfo"} gives "onInfo". getString
     * throws when the key is missing, so both a missing key and msg that is not JSON give null.
     */
    private String getCallback(String msg) {
        String callback;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            callback = jsonObject.getString("callback");
        } catch (JSONException e) {
            callback = null;
        }
        return callback;
    }

    /**
     * Runs the named page function on the UI thread by loading a javascript: URL. params is
     * inserted as is, so it must be a JavaScript expression, and JSON object text works as an
     * object literal. For example, onInfo with {"state":1} loads javascript:onInfo({"state":1}).
     */
    private void onCallback(final String method, final String params) {
        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:" + method + "(" + params + ")");
                }
            });
        }
    }

    /**
     * state 0 maps to "fail" and any other value to "success". Empty or null data becomes the
     * string "{}". Otherwise data must be JSON object text: anything else throws inside the try,
     * the exception is printed, and the result has no data key.
     */
    private String makeCallbackParams(int state, String data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("state", state);
            jsonObject.put("msg", state == 0 ? "fail" : "success");
            jsonObject.put("data", TextUtils.isEmpty(data) ? "{}" : new JSONObject(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * A network failure reports state 0 with data "{}" through onCallback.
     */
    public void requestPost(final String url, final Map<String, Object> map, final String callback) {
        HttpUtil.getInstance().post(url, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                onCallback(callback, makeCallbackParams(0, ""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                // The body is forwarded raw, not wrapped by makeCallbackParams. Replies reach the
                // page in the server's own shape, while failures use the state, msg and data
                // shape, so the page must handle both.
                String json = response.body().string();
                LogUtil.d("server response message : " + json);
                onCallback(callback, json);
            }
        });
    }
}
