package com.oblalio.ui.Js;

import com.oblalio.ui.base.BaseWebView;

/**
 * 注入到 BaseWebView 的 JavaScript 接口
 */
public interface JsInterface {

  /** 设置接口所在的 WebView */
  void setWebView(BaseWebView webView);
}
