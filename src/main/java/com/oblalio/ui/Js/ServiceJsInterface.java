/*
 * Lets the customer-service H5 page, through the JavaScript name UnionSDK_Service, open a chat
 * link in an external app by firing an ACTION_VIEW intent for the given URL with the Context given
 * to the constructor.
 */
package com.oblalio.ui.Js;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.oblalio.core.utils.LogUtil;

/**
 * 客服页面的 JavaScript 接口
 *
 */
public class ServiceJsInterface {
  /** 本地对象注入到js的名字 */
  public static final String INTERFACE_NAME = "UnionSDK_Service";

  private Context mContext;

  public ServiceJsInterface(Context context) {
    mContext = context;
  }

  /**
   * 调起 qq 聊天
   * @param url 聊天的 url
   */
  @JavascriptInterface
  public void invokeQQChat(String url) {
    LogUtil.i("ServiceJsInterface JS 调起  invokeQQChat  url: " + url);
    // With a null Context the call only logs and returns.
    if (mContext == null) {
      LogUtil.e("invokeQQChat : mContext is null");
      return;
    }
    // Any failure to parse the URL or start the intent, such as no app handling the link, is
    // caught and shown as a toast instead of reaching the page.
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      mContext.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(mContext, "请确认已安装QQ", Toast.LENGTH_SHORT).show();
    }
  }
}
