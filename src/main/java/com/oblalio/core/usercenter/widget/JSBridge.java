/*
 * Exposes methods that page JavaScript in the WebView can call: reading the OAID and device
 * extras, reading the user's access token only for URLs that HttpUtil.isH5Url accepts, and an
 * action(json) dispatcher for toasts, navigation, external URLs, process exit and toggling the
 * server float view. These calls arrive off the WebView's thread, so each step that touches the
 * WebView or the float view is posted there with webView.post.
 */
package com.oblalio.core.usercenter.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.DeviceInfo;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.HttpUtil;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class JSBridge {
    public static final String NAME = "js_bridge";

    private Context jsContext;
    private WebView webView;

    public JSBridge(Context ctx, WebView webView) {
        jsContext = ctx;
        this.webView = webView;
    }

    @JavascriptInterface
    public String getOaid() {
        return DeviceInfo.oaid;
    }

    /**
     * 只给 SDK 自己的 H5 页面；页面地址要在 webView 的线程上读。
     */
    @JavascriptInterface
    public String getToken() {
        // The call blocks on get() until the posted task has run on the WebView's thread; any
        // failure, including no logged-in user, yields null.
        FutureTask<String> pageUrl = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                return webView.getUrl();
            }
        });
        webView.post(pageUrl);
        try {
            return HttpUtil.isH5Url(pageUrl.get()) ? UserManager.getInstance().getUserInfo().getAccess_token() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @JavascriptInterface
    public String getInfo() {
        // Serializes the extras map with Gson into a JSON string for the page.
        return new Gson().toJson(DeviceInfo.getInstance().getExtraData());
    }

    @JavascriptInterface
    public void action(String json) {
        // Expects a JSON object with a string "action"; a value of another type fails the cast and
        // throws.
        Map data = new Gson().fromJson(json, Map.class);

        String action = (String) data.get("action");
        if (action == null) {
            return;
        }

        // Unknown actions are ignored.
        switch (action) {
            case "toast":
                String toastContent = (String) data.get("toastContent");
                if (toastContent != null) {
                    Toast.makeText(jsContext, toastContent, Toast.LENGTH_LONG).show();
                }
                break;
            case "load":
                final String url = (String) data.get("url");
                // Posted because WebView calls must run on its own thread.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(url);
                    }
                });
                break;
            case "skip_outer":
                // Failures, such as no activity able to open the URL, are printed and ignored.
                try {
                    String outerUrl = (String) data.get("url");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(outerUrl));
                    webView.getContext().startActivity(intent);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                break;
            case "goBack":
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.goBack();
                    }
                });
                break;
            case "exitApp":
                // Ends the whole process with status 0, not just this page.
                System.exit(0);
                break;
            case "closeServerView":
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Toggles the server float view on the WebView's thread.
                        UnionSDK.serverFloatViewBinder.showOrHide();
                    }
                });
                break;
            default:
                break;
        }
    }
}
