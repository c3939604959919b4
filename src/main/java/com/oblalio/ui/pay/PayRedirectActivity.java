/*
 * Loads the payment page from the h5_pay_url extra into a WebView built in code that fills the
 * whole screen. onCreate runs variable, view and listener setup in that order because initView
 * needs the URL. The back key walks the page history before finishing.
 */
package com.oblalio.ui.pay;

import android.graphics.Color;
import android.os.Bundle;

import com.oblalio.core.utils.LogUtil;
import com.oblalio.ui.base.BaseActivity;
import com.oblalio.ui.base.BaseWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * H5 支付跳转界面：打开下单返回的 "h5_pay_url"，
 * 页面跳到支付宝/微信等非 http 链接时由 BaseWebView 调起应用并关闭本界面。
 */
public class PayRedirectActivity extends BaseActivity {

  private String mUrl;
  private BaseWebView webView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initVariable();
    initView();
    initListener();
  }

  @Override
  protected void initVariable() {
    mUrl = getIntent().getStringExtra("h5_pay_url");
  }

  @Override
  protected void initView() {
    webView = new BaseWebView(this);
    // The transparent background stops the WebView's default white background from being drawn
    // behind the page.
    webView.setBackgroundColor(Color.TRANSPARENT);
    LogUtil.d("h5_pay_url = " + mUrl);
    // 与 PayActivity 相同：非支付宝页面带上 Referer
    if (mUrl.contains("alipay")) {
      webView.loadUrl(mUrl);
    } else {
      Map<String, String> extraHeaders = new HashMap<String, String>();
      extraHeaders.put("Referer", "https://api.sample-play.example");
      webView.loadUrl(mUrl, extraHeaders);
    }
    setContentView(webView);
  }

  @Override
  protected void initListener() {

  }

  /** 有网页历史时先后退，否则关闭界面 */
  @Override
  public void onBackPressed() {
    // webView is set here because onCreate always runs initView before any back press.
    if (webView.canGoBack()) {
      webView.goBack();
    } else {
      finish();
    }
  }
}
