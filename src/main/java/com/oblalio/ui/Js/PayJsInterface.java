/*
 * Bridges the online payment H5 page, exposed to JavaScript as UnionSDK, to PayActivity and the
 * payment singletons. Query methods serialise device, payment, customer-service and user objects
 * with Gson, log the JSON and return it as text. Action methods cast the web view's Context to
 * PayActivity to start a payment, show the quit dialog or finish. Because of those casts, the web
 * view passed to setWebView must be hosted by a PayActivity and must be set before the page calls
 * them.
 */
package com.oblalio.ui.Js;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.oblalio.core.common.bean.DeviceInfo;
import com.oblalio.core.common.bean.FeedbackInfo;
import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.manager.SdkServiceInfoManager;
import com.oblalio.core.server.pay.PayManager;
import com.oblalio.core.status.SDKUserInfo;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.ui.base.BaseWebView;
import com.oblalio.ui.pay.PayActivity;

/**
 * 线上支付页面的JS接口
 */
public class PayJsInterface implements JsInterface {
  /** 本地对象注入到js的名字 */
  public static final String INTERFACE_NAME = "UnionSDK";

  private BaseWebView mWebView;

  /** 调起支付方式id */
  @JavascriptInterface
  public void invokePayType(final int type, final String extra) {
    // type picks the payment method and extra is passed on unchanged; both go straight to
    // PayActivity.pay.
    LogUtil.i("PayJsInterface JS 调起  invokePayType  type: " + type + ", extra: " + extra);
    ((PayActivity)mWebView.getContext()).pay(type, extra);
  }

  @JavascriptInterface
  public void showPayQuitDialog() {
    LogUtil.i("PayJsInterface JS 调起 showPayQuitDialog");
    ((PayActivity)mWebView.getContext()).showDialog();
  }

  /** 获取设备信息 */
  @JavascriptInterface
  public String getDeviceInfo() {
    LogUtil.i("PayJsInterface JS 调起 getDeviceInfo");
    String result = new Gson().toJson(DeviceInfo.getInstance().getExtraData());
    LogUtil.i("getDeviceInfo =  " + result);
    return result;
  }

  /** 获取支付信息 */
  @JavascriptInterface
  public String getPaymentInfo() {
    LogUtil.i("PayJsInterface JS 调起 getPaymentInfo");
    PayInfo payInfo = PayManager.getInstance().getPaymentInfo();
    // Game rate and pay coin are copied from SDKUserInfo into the PayInfo just before serialising,
    // so the page sees the current values.
    payInfo.setGame_rate(SDKUserInfo.gameRate);
    payInfo.setPay_coin(SDKUserInfo.payCoin);
    String result = new Gson().toJson(payInfo);
    LogUtil.i("getPaymentInfo =  " + result);
    return result;
  }

  /** 获取官方客服信息 */
  @JavascriptInterface
  public String getServiceInfo() {
    LogUtil.i("PayJsInterface JS 调起 getServiceInfo");
    FeedbackInfo feedbackInfo = SdkServiceInfoManager.getInstance().getFeedbackInfo();
    String result = new Gson().toJson(feedbackInfo);
    LogUtil.i("getServiceInfo =  " + result);
    return result;
  }

  /** 获取登录用户信息 */
  @JavascriptInterface
  public String getUserInfo() {
    LogUtil.i("PayJsInterface JS 调起 getUserInfo");
    String result = new Gson().toJson(PayManager.getInstance().getUnionUserInfo());
    LogUtil.i("getUserInfo =  " + result);
    return result;
  }

  /** 返回游戏 */
  @JavascriptInterface
  public void backToGame() {
    // Finishing PayActivity closes the payment page.
    LogUtil.i("PayJsInterface JS 调起 backToGame");
    ((PayActivity)mWebView.getContext()).finish();
  }

  @JavascriptInterface
  public void uploadData(String event) {
    LogUtil.i("PayJsInterface JS 调起 uploadData");
  }

  /**
   * The web view's Context must be a PayActivity, because invokePayType, showPayQuitDialog and
   * backToGame cast it.
   */
  @Override
  public void setWebView(BaseWebView webView) {
    this.mWebView = webView;
  }
}
