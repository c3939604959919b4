/*
 * Exposes SDK and login data to H5 pages through methods callable from JavaScript under the name
 * ZKNSDK. It also lets those pages sign request parameters, log out, open phone binding and copy
 * text. getSdkInfo and getUserInfo return JSON strings built from the SdkInfo and UserManager
 * singletons. getSign turns a JSON object into a key=value string, appends the app key and hashes
 * the result. logout, bindPhone and copy reach the host through mWebView, which only setWebView
 * assigns, so it must be called before the page uses logout or bindPhone; copy returns 0 instead
 * while it is unset.
 */
package com.oblalio.ui.Js;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.SdkInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.EncryptUtil;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.MapUtil;
import com.oblalio.ui.base.BaseWebView;
import com.oblalio.ui.floatview.CommonFragmentContainerActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 页面通用的 JavaScript 接口
 *
 */
public class AccountJsInterface implements JsInterface {
  /** 本地对象注入到js的名字 */
  public static final String INTERFACE_NAME = "ZKNSDK";

  /**
   * Host view whose Context is used to start activities, log out and reach the clipboard; it stays
   * null until setWebView is called.
   */
  private BaseWebView mWebView;

  public AccountJsInterface() { }

  /** 获取 SDK 初始化信息 */
  @JavascriptInterface
  public String getSdkInfo() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("ad_id", SdkInfo.getInstance().getUnionChannel());
      jsonObject.put("app_id", SdkInfo.getInstance().getAppId());
      jsonObject.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject.toString();
  }

  /** 获取用户登录信息 */
  @JavascriptInterface
  public String getUserInfo() {
    JSONObject jsonObject = new JSONObject();
    try {
      UnionUserInfo unionUserInfo = UserManager.getInstance().getUserInfo();
      // With no logged-in user the method logs an error and returns "{}", so the page has to
      // handle missing keys rather than a null result.
      if (unionUserInfo != null) {
        jsonObject.put("user_id", unionUserInfo.getUnion_user_id());
        jsonObject.put("user_account", unionUserInfo.getUnion_user_account());
        jsonObject.put("access_token", unionUserInfo.getAccess_token());
        jsonObject.put("is_vip", unionUserInfo.isVip());
      } else {
        LogUtil.e("CommonJsInterface getUserInfo unionUserInfo is null");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject.toString();
  }

  /** 获取签名 */
  @JavascriptInterface
  public String getSign(String params) {
    LogUtil.d("h5 getSign");
    Map<String, Object> map = new HashMap<>();
    try {
      // Every value is read with getString, so numbers and booleans arrive as their text form; a
      // params string that is not a JSON object is logged and yields an empty string instead of a
      // signature.
      JSONObject jsonObject = new JSONObject(params);
      Iterator<String> it = jsonObject.keys();
      String key;
      while (it.hasNext()) {
        key = it.next();
        map.put(key, jsonObject.getString(key));
      }
    } catch (JSONException e) {
      LogUtil.e("h5 getSign is error" + e.getMessage());
      e.printStackTrace();
      return "";
    }
    Map<String, Object> paramsMap = MapUtil.sortMapByKey(map);
    StringBuilder paramsStringBuilder = new StringBuilder();
    Set<Map.Entry<String, Object>> entrySet = paramsMap.entrySet();
    for (Map.Entry<String, Object> entry : entrySet) {
      // For example, if the sorted map holds a=1 then b=2, the builder ends as "a=1&b=2&" before
      // the trailing separator is removed.
      paramsStringBuilder.append(entry.getKey() + "=" + entry.getValue() + "&");
    }
    // 去掉末尾的 "&"
    if (paramsStringBuilder.length() > 0) {
      // An empty object leaves the builder empty, so the check skips deletion and the hash covers
      // the app key alone; otherwise "a=1&b=2" plus app key K gives md5 of "a=1&b=2K".
      paramsStringBuilder.deleteCharAt(paramsStringBuilder.length() - 1);
    }
    return EncryptUtil.md5(paramsStringBuilder.append(SdkInfo.getInstance().getUnionAppKey()).toString());
  }

  @JavascriptInterface
  public void logout() {
    UnionSDK.getInstance().logout(mWebView.getContext());
  }

  @JavascriptInterface
  public void bindPhone() {
    // Starts CommonFragmentContainerActivity from the web view's Context, passing the
    // phone-binding type text and isUserCenter=false as extras.
    Intent intent = new Intent(mWebView.getContext(), CommonFragmentContainerActivity.class);
    intent.putExtra("type", "手机绑定");
    intent.putExtra("isUserCenter", false);
    mWebView.getContext().startActivity(intent);
  }

  @JavascriptInterface
  public int copy(String content) {
    // Returns 1 when the text was put on the clipboard and 0 when no web view has been set, giving
    // the page a numeric success flag.
    if (mWebView != null) {
      ClipboardManager clipboard = (ClipboardManager) mWebView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
      clipboard.setText(content);
      return 1;
    }
    return 0;
  }

  /**
   * Must run after construction and before the page calls any method that uses mWebView.
   */
  public void setWebView(BaseWebView webView) {
    this.mWebView = webView;
  }
}
