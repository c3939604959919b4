/*
 * Lets a web page fetch the current user's info. getUserInfo signs the public params together with
 * the access token, posts them, and returns the server's raw reply to the JavaScript function
 * named by the callback key in the page's JSON. Replies go through onCallback on the WebView's
 * thread, so setWebView must be called first or replies are dropped.
 */
package com.oblalio.ui3.Js;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.oblalio.core.common.bean.DeviceInfo;
import com.oblalio.core.common.bean.ServiceInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.HttpUtil;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.ui.base.BaseWebView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js取服务端信息的接口
 */
public class ServiceJsInterface {

    /**
     * Null until setWebView is called. onCallback does nothing while it is null.
     */
    private BaseWebView mWebView;
    private Activity mActivity;
    public static final String INTERFACE_NAME = "service";
    public void setWebView(BaseWebView webView, Activity activity) {
        this.mWebView = webView;
        this.mActivity = activity;
    }

    @JavascriptInterface
    public void getUserInfo(String data) {
        UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
        Map<String,Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token",userInfo.getAccess_token());
        // The extra map from DeviceInfo, with usermenu set to 1, is attached after putSign has
        // run.
        params = ServiceInfo.putSign(params);
        // 更新extra参数
        HashMap<String, Object> extras = DeviceInfo.getInstance().getExtraData();
        extras.put("usermenu",1);
        params.put("extra",extras);
        String url ="https://api.gamehub.example/userapi/v2/users?_action=get_info";
        // There is no try block here: if data is not JSON or lacks callback, getCallback returns
        // null.
        requestPost(url,params,getCallback(data));
    }

    private String getCallback(String paramsJsonString) {
        try {
            JSONObject jsonObject = new JSONObject(paramsJsonString);
            return jsonObject.getString("callback");
        } catch (JSONException e) {
            return null;
        }
    }

    private void onCallback(final String callbackName, final String result) {
        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // Runs javascript:name(result) on the WebView's thread, because the HTTP
                    // callbacks arrive on OkHttp threads.
                    mWebView.loadUrl("javascript:" + callbackName + "(" + result + ")");
                }
            });
        }
    }

    /**
     * requestPost uses this only on failure, which gives state 0, msg fail and data "{}".
     */
    private String makeCallbackParams(int state, String data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("state", state);  //1 成功 0 失败
            jsonObject.put("msg", state == 0 ? "fail" : "success");
            jsonObject.put("data", TextUtils.isEmpty(data) ? "{}" : new JSONObject(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    public void requestPost(String url, Map<String,Object> params, final String callback){
        HttpUtil.getInstance().post(url, params, new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                LogUtil.w(e.toString());
                onCallback(callback, makeCallbackParams(0, ""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                // The raw body goes back unwrapped, whatever the HTTP status.
                final String result = response.body().string();
                LogUtil.d("server response message : " + result);
                onCallback(callback,result);
            }
        });
    }
}
