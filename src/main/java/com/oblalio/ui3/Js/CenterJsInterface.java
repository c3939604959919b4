/*
 * Connects a web page to native code. Most methods take the page's JSON string, add the current
 * user's access token to the public server params, pass the map through ServiceInfo signing, and
 * post it to an API endpoint with requestPost. The same JSON holds a callback name: getCallback
 * extracts it, and onCallback later calls that JavaScript function with either the raw server
 * reply or a state wrapper from makeCallbackParams. The other methods do UI work on the WebView's
 * thread: logging out, closing, opening an app, or opening the member screen. setWebView must be
 * called first.
 */
package com.oblalio.ui3.Js;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sdk.invoke.InvokeUi;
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
import com.oblalio.ui.base.BaseWebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js调用java方法的接口
 */
public class CenterJsInterface {

    /**
     * The WebView that receives callbacks and hosts the UI actions. It is null until setWebView is
     * called, and while it is null each callback and posted action does nothing.
     */
    private BaseWebView mWebView;
    private Activity mActivity;
    public static final String INTERFACE_NAME = "JSNATIVE";
    public void setWebView(BaseWebView webView, Activity activity) {
        this.mWebView = webView;
        this.mActivity = activity;
    }


    /*
     *  用户中心获取用户信息接口
     * */
    @JavascriptInterface
    public void getUserInfo(String data) {
        // The user returned by UserManager is dereferenced without a check, so a logged-in user
        // must be present.
        UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
        Map<String,Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token",userInfo.getAccess_token());
        // The extra map is attached after putSign has processed the params. identificateWin and
        // modifyPasswordWin differ: they add their body fields before signing.
        params = ServiceInfo.putSign(params);
        // 更新extra参数
        Map<String, Object> extras = DeviceInfo.getInstance().getExtraData();
        // The device extra map gets usermenu set to 1 before it is sent as extra.
        extras.put("usermenu",1);
        params.put("extra",extras);
        String url ="https://api.gamehub.example/userapi/v2/users?_action=get_info";
        // If data is not JSON or has no callback key, the callback name is null.
        requestPost(url,params,getCallback(data));
    }
    /*
     *  用户中心获取礼包列表接口
     * */
    @JavascriptInterface
    public void giftListWin(String data) {
        try {
            UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
            Map<String,Object> params = ServiceInfo.getServerPublicParams();
            params.put("access_token",userInfo.getAccess_token());
            params = ServiceInfo.putSign(params);
            // 请求必要的参数
            JSONObject jsonObject = new JSONObject(data);

            // 更新extra参数
            Map<String, Object> extras = new HashMap<>();


            // os_type is fixed at 1 and game_id comes from SdkInfo. Nothing from data goes into
            // extra here.
            extras.put("os_type",1);//设备类型
            extras.put("game_id", SdkInfo.getInstance().getAppId());
            params.put("extra",extras);
            String url ="https://api.gamehub.example/userapi/gamebox?_action=gift_list";
            requestPost(url,params,getCallback(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /*
    *  用户中心获取领取礼包信息接口
    * */
    @JavascriptInterface
    public void getGiftWin(String data) {
        try {
            UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
            Map<String,Object> params = ServiceInfo.getServerPublicParams();
            params.put("access_token",userInfo.getAccess_token());
            params = ServiceInfo.putSign(params);
            // 请求必要的参数
            JSONObject jsonObject = new JSONObject(data);
            // 更新extra参数
            Map<String, Object> extras = new HashMap<>();
            // A missing gift_id falls back to 1, e.g. {"callback":"cb"} requests gift 1.
            extras.put("gift_id",jsonObject.optInt("gift_id",1));
            params.put("extra",extras);
            String url ="https://api.gamehub.example/userapi/gamebox?_action=gift_get";
            requestPost(url,params,getCallback(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
    *  用户中心获取新闻列表接口
    * */
    @JavascriptInterface
    public void newsListWin(String data) {
        try {
            UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
            Map<String,Object> params = ServiceInfo.getServerPublicParams();
            params.put("access_token",userInfo.getAccess_token());
            params = ServiceInfo.putSign(params);
            // 请求必要的参数
            JSONObject jsonObject = new JSONObject(data);
            // 更新extra参数
            Map<String, Object> extras = new HashMap<>();
            extras.put("game_id",SdkInfo.getInstance().getAppId());
            // news_category is sent as a one-element list, e.g. {"news_category":3} gives [3].
            // page defaults to 1 and page_size to 10.
            ArrayList<Integer> newsCategory = new ArrayList<>();
            newsCategory.add(jsonObject.optInt("news_category",1));
            extras.put("news_category",newsCategory);
            extras.put("page",jsonObject.optInt("page",1));
            extras.put("page_size",jsonObject.optInt("page_size",10));

            params.put("extra",extras);
            String url ="https://api.gamehub.example/userapi/gamebox?_action=news_list";
            requestPost(url,params,getCallback(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /*
    *  用户中心获取新闻详情接口
    * */
    @JavascriptInterface
    public void newsDetailWin(String data) {
        try {
            UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
            Map<String,Object> params = ServiceInfo.getServerPublicParams();
            params.put("access_token",userInfo.getAccess_token());
            params = ServiceInfo.putSign(params);
            // 请求必要的参数
            JSONObject jsonObject = new JSONObject(data);
            // 更新extra参数
            Map<String, Object> extras = new HashMap<>();
            // A missing news_id falls back to 1.
            extras.put("news_id",jsonObject.optInt("news_id",1));
            params.put("extra",extras);
            String url ="https://api.gamehub.example/userapi/gamebox?_action=news_detail";
            requestPost(url,params,getCallback(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /*
    *  用户中心实名认证接口
    * */
    @JavascriptInterface
    public void identificateWin(String data) {
        try {
            UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
            Map<String,Object> params = ServiceInfo.getServerPublicParams();
            params.put("access_token",userInfo.getAccess_token());
            // 请求必要的参数
            JSONObject jsonObject = new JSONObject(data);
            // realname and idcard go into the top-level params before putSign runs, so they pass
            // through signing. Missing values become empty strings.
            params.put("realname",jsonObject.optString("realname",""));
            params.put("idcard",jsonObject.optString("idcard",""));
            String userId =jsonObject.optString("user_id","");
            params = ServiceInfo.putSign(params);
            // The user id from data fills the path segment and the SDK version fills the v query,
            // e.g. user_id 42 gives a path ending in user/42.
            String url ="https://api.gamehub.example/userapi/user/%s?_action=identity_bind&v=%s";
            url = String.format(url,userId,SdkInfo.getInstance().getSdkVersion());
            requestPost(url,params,getCallback(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
    *  用户中心修改密码接口
    * */
    @JavascriptInterface
    public void modifyPasswordWin(String data) {
        try {
            UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
            Map<String,Object> params = ServiceInfo.getServerPublicParams();
            params.put("access_token",userInfo.getAccess_token());

            // 请求必要的参数
            JSONObject jsonObject = new JSONObject(data);
            // The three password fields are copied as given, or as empty strings when absent.
            // Nothing here compares new_password with repeat_password.
            params.put("raw_password",jsonObject.optString("raw_password",""));
            params.put("new_password",jsonObject.optString("new_password",""));
            params.put("repeat_password",jsonObject.optString("repeat_password",""));

            params = ServiceInfo.putSign(params);
            String url ="https://api.gamehub.example/userapi/users?_action=reset_password";
            requestPost(url,params,getCallback(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     *  用户中心获取验证码接口
     * */
    @JavascriptInterface
    public void verifycodeWin(String data) {
        try {
            UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
            Map<String,Object> params = ServiceInfo.getServerPublicParams();
            params.put("access_token",userInfo.getAccess_token());

            // 请求必要的参数
            JSONObject jsonObject = new JSONObject(data);
            // type defaults to 1. phone uses optString, so a missing phone becomes an empty
            // string.
            int type = jsonObject.optInt("type",1);
            params.put("phone", jsonObject.optString("phone"));

            // 除解绑(2)外均按绑定场景处理
            String verifycodeType = "phone_bind";
            // Only type 2 selects the unbinding scene. Types 1, 3 or any other value keep
            // phone_bind, which String.format then places into the _scene query.
            switch (type){
                case 1:{
                    verifycodeType = "phone_bind";
                }break;
                case 2:{
                    verifycodeType = "phone_disbind";
                }break;

            }
            params = ServiceInfo.putSign(params);
            String url ="https://api.gamehub.example/userapi/v2/verifycode?_scene=%s";
            url = String.format(url,verifycodeType);
            requestPost(url,params,getCallback(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
    *  用户中心修改手机接口
    * */
    @JavascriptInterface
    public void modifyPhoneWin(String data) {
        try {
            UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
            Map<String,Object> params = ServiceInfo.getServerPublicParams();
            params.put("access_token",userInfo.getAccess_token());

            // 请求必要的参数
            JSONObject jsonObject = new JSONObject(data);
            params.put("verifycode", jsonObject.optString("verifycode"));
            // type selects both the endpoint and which phone fields are sent.
            int type = jsonObject.optInt("type",1);

            String url = "";
            switch (type){
                case 1:{
                    // Type 1 unbinds: old_phone is sent under the phone key, together with
                    // verifycode.
                    params.put("phone", jsonObject.optString("old_phone"));
                    url = "https://api.gamehub.example/userapi/v2/users?_action=phone_disbind";
                }break;
                case 2:{
                    // Type 2 swaps numbers: old_phone goes under ophone, disbind_code under code
                    // and new_phone under phone, alongside verifycode.
                    params.put("ophone", jsonObject.optString("old_phone"));
                    params.put("code", jsonObject.optString("disbind_code"));
                    params.put("phone", jsonObject.optString("new_phone"));
                    url = "https://api.gamehub.example/userapi/v2/users?_action=phone_exbind";
                }break;
                // Any other type returns before signing, so no request is made and the page gets
                // no callback.
                default:
                    // 未知类型不发请求
                    return;
            }

            params = ServiceInfo.putSign(params);
            requestPost(url,params,getCallback(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     *  用户中心绑定手机接口
     * */
    @JavascriptInterface
    public void bindPhoneWin(String data) {
        try {
            UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
            // 请求必要的参数
            Map<String,Object> params = ServiceInfo.getServerPublicParams();
            JSONObject jsonObject = new JSONObject(data);
            // This method uses putSignAndExtraData instead of putSign, so it builds no extra map
            // itself. The URL path is filled from the union user id, not from data.
            params.put("access_token",userInfo.getAccess_token());
            params.put("phone", jsonObject.optString("phone"));
            params.put("verifycode", jsonObject.optString("verifycode"));

            // 更新extra参数
            params = ServiceInfo.putSignAndExtraData(params);
            String url ="https://api.gamehub.example/userapi/user/%s?_action=phone_bind";
            url =String.format(url,userInfo.getUnion_user_id());

            requestPost(url,params,getCallback(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     *  切换账号对接游戏接口
     * */
    @JavascriptInterface
    public void switchAccountWin(String data) {
        // The work is posted to the WebView's thread because JavaScript interface methods are
        // called off the UI thread, and logout and finish are UI work.
        if(mWebView != null){
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // The context is cast to Activity below, so the page must be hosted in an
                    // Activity.
                    Context context = mWebView.getContext();
                    if (context != null) {
                        /*
                         清除个人登录相关信息
                        */
                        SDKMemberInfo.accessToken = null;
                        SDKMemberInfo.account = null;
                        SDKUserInfo.userId = null;
                        SDKMemberInfo.memberId = -1;
                        UnionSDK.getInstance().logout(context);
                        ((Activity)context).finish();
                    }
                }
            });
        }
    }
    /*
     *  子账号管理接口
     * */
    @JavascriptInterface
    public void subaccountManageWin(String data) {
        if(mWebView != null){
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    Context context = mWebView.getContext();
                    if (context != null) {
                        // Opens the member activity through InvokeUi, passing the static access
                        // token that switchAccountWin clears.
                        InvokeUi.invokeMemberActivity((Activity) context, 2, SDKMemberInfo.accessToken,2);

                    }
                }
            });
        }
    }
    /*
     *  关闭弹窗接口
     * */
    @JavascriptInterface
    public void closePopupWin(String data) {
        // Finishes the hosting activity. data is ignored.
        if(mWebView != null){
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    Context context = mWebView.getContext();
                    if (context != null) {
                        ((Activity)context).finish();

                    }
                }
            });
        }
    }

    /*
    *  获取客服信息接口
    * */
    @JavascriptInterface
    public void serviceInfoWin(String data) {
        // This makes no network request. The stored feedback info is serialized with Gson and
        // returned with state 1, so makeCallbackParams sets msg to success and parses the JSON
        // into data.
        FeedbackInfo info = SdkServiceInfoManager.getInstance().getFeedbackInfo();
        String jsonInfo = new Gson().toJson(info);
        onCallback(getCallback(data),makeCallbackParams(1,jsonInfo));
    }
    /*
     *  post请求接口
     * */
    @JavascriptInterface
    public void httpPostWin(String data) {
        try {

            UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
            Map<String,Object> param = ServiceInfo.getServerPublicParams();
            param.put("access_token",userInfo.getAccess_token());

            // 请求必要的参数
            JSONObject jsonObject = new JSONObject(data);
            // Signing happens before the page-supplied extra is attached.
            param = ServiceInfo.putSign(param);

            // extra arrives as a JSON string inside data, and Gson converts it into a Map.
            String extras = jsonObject.optString("extra");
            param.put("extra",new Gson().fromJson(extras, Map.class));
            String url =jsonObject.optString("url");
            // The URL comes from the page, so isApiUrl limits these token-bearing requests to the
            // API host. A rejected URL is only logged, and the page gets no callback.
            if (!isApiUrl(url)) {
                LogUtil.w("httpPostWin url not allowed : " + url);
                return;
            }
            requestPost(url,param,getCallback(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /*
    *  打开指定应用接口
    * */
    @JavascriptInterface
    public void openAppWin(final String data) {
        if(mWebView != null){
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    Context context = mWebView.getContext();
                    if (context != null) {
                        // status stays 0 unless startActivity returns normally. msg stays empty on
                        // success.
                        int status = 0;
                        String msg = "";
                        Intent intent = new Intent();
                        try {
                            JSONObject params  = new JSONObject(data);
                            String packageName = params.optString("package");
                            String className = params.optString("class");
                            // If package or class is missing, this shows a toast and returns
                            // without calling back.
                            if (packageName.equals("") || className.equals("")) {
                                Toast.makeText(context ,"参数传递错误",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The launch uses an explicit component with MAIN and LAUNCHER.
                            // NEW_TASK is added because the target is started in its own task.
                            ComponentName cn = new ComponentName(packageName, className);
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cn);
                            context.startActivity(intent);
                            status = 1;

                        }catch (JSONException e){
                            // Both failure paths show a toast and leave status at 0, so the
                            // callback reports fail.
                            msg = "参数传递错误";
                            Toast.makeText(context ,msg,Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                        catch (ActivityNotFoundException e) {
                            msg = "检查到您手机没有安装微信，请安装后使用该功能";
                            Toast.makeText(context ,msg,Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                        // On success, status 1 with an empty msg yields
                        // {"state":1,"msg":"success","data":"{}"}.
                        onCallback(getCallback(data),makeCallbackParams(status,msg));
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void couponListWin(String data) {
        try {
            UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
            Map<String,Object> params = ServiceInfo.getServerPublicParams();
            params.put("access_token",userInfo.getAccess_token());
            params = ServiceInfo.putSign(params);
            // 请求必要的参数
            JSONObject jsonObject = new JSONObject(data);
            // 更新extra参数
            Map<String, Object> extras = new HashMap<>();
            // os_type and zw_media are fixed at 1. status comes from data and defaults to 0.
            extras.put("os_type",1);
            extras.put("zw_media",1);
            extras.put("status",jsonObject.optInt("status",0));
            extras.put("game_id",SdkInfo.getInstance().getAppId());
            params.put("extra",extras);
            String url ="https://api.gamehub.example/payapi/coupon?_action=coupon_list";
            requestPost(url,params,getCallback(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getCouponWin(String data) {
        try {
            UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
            Map<String,Object> params = ServiceInfo.getServerPublicParams();
            params.put("access_token",userInfo.getAccess_token());
            params = ServiceInfo.putSign(params);
            // 请求必要的参数
            JSONObject jsonObject = new JSONObject(data);
            // 更新extra参数
            Map<String, Object> extras = new HashMap<>();
            extras.put("os_type",1);
            extras.put("zw_media",1);
            extras.put("game_id",SdkInfo.getInstance().getAppId());
            // A missing coupon_id falls back to 1.
            extras.put("coupon_id",jsonObject.optInt("coupon_id",1));
            params.put("extra",extras);
            String url ="https://api.gamehub.example/payapi/coupon?_action=given_coupon";
            requestPost(url,params,getCallback(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 仅允许向接口服务器发送带用户凭证的请求
     */
    private boolean isApiUrl(String url) {
        // Null or empty input returns false. Otherwise only an https URL whose host matches the
        // API host, ignoring case, and that has no user-info part passes. An http URL, another
        // host, or user@ before the host all fail.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme())
                && "api.gamehub.example".equalsIgnoreCase(uri.getHost())
                && uri.getUserInfo() == null;
    }

    /**
     * 从请求参数json中取出callback
     */
    private String getCallback(String paramsJsonString) {
        // This parses the same data string the caller already parsed. It returns null on malformed
        // JSON or when the callback key is absent.
        try {
            JSONObject jsonObject = new JSONObject(paramsJsonString);
            return jsonObject.getString("callback");
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * js回调
     */
    private void onCallback(final String callbackName, final String result) {
        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // The callback name and result are joined into a javascript: URL, so result
                    // must be valid JavaScript, e.g. cb and {"state":1} give
                    // javascript:cb({"state":1}). Posting keeps loadUrl on the WebView's thread,
                    // because network callbacks arrive on OkHttp threads.
                    mWebView.loadUrl("javascript:" + callbackName + "(" + result + ")");
                }
            });
        }
    }

    private String makeCallbackParams(int state, String data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("state", state);  //1 成功 0 失败
            // state 0 gives msg fail, and any other value gives success.
            jsonObject.put("msg", state == 0 ? "fail" : "success");
            // Empty data becomes the string "{}". Otherwise data must parse as a JSON object; if
            // it does not, the exception is caught and data is left out of the result.
            jsonObject.put("data", TextUtils.isEmpty(data) ? "{}" : new JSONObject(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    public void requestPost(String url, Map<String,Object> params, final String callback){
        // The call is asynchronous: it returns at once, and one of the two callbacks later answers
        // the page.
        HttpUtil.getInstance().post(url, params, new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                LogUtil.w(e.toString());
                // A transport failure answers with {"state":0,"msg":"fail","data":"{}"}.
                onCallback(callback, makeCallbackParams(0, ""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                // The body is passed to the page as it is, without the state wrapper and whatever
                // the HTTP status. body().string() can only read it once.
                final String result = response.body().string();
                LogUtil.d("server response message : " + result);
                onCallback(callback,result);
            }
        });
    }
}
