/*
 * Hosts the H5 personal centre page from the url extra in a WebView taken from the layout, and
 * exposes three JavaScript bridges to it. initView creates each bridge, binds it to the WebView,
 * and registers all three before loading the page; the Center and Service bridges also get this
 * Activity. The back key walks the page history before finishing.
 */
package com.oblalio.ui3.activity;

import android.os.Bundle;

import com.oblalio.core.res.UIManager;
import com.oblalio.ui.Js.AccountJsInterface;
import com.oblalio.ui.base.BaseActivity;
import com.oblalio.ui.base.BaseWebView;
import com.oblalio.ui3.Js.CenterJsInterface;
import com.oblalio.ui3.Js.ServiceJsInterface;

/**
 * H5 个人中心：打开 "url"，页面通过 JSNATIVE、service、ZKNSDK 三个接口调用 SDK，
 * 由页面的 closePopupWin 或返回键关闭。
 */
public class H5CenterActivity extends BaseActivity {

  private String mUrl;
  private BaseWebView mWebView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initVariable();
    initView();
    initListener();
  }

  @Override
  protected void initVariable() {
    mUrl = getIntent().getStringExtra("url");
  }

  @Override
  protected void initView() {
    setContentView(UIManager.getLayout(this, "zw_res3_activity_center"));
    mWebView = findViewById(UIManager.getID(this, "zw_res3_common_webview"));

    // This ServiceJsInterface comes from ui3.Js, not the ui.Js class used by
    // CommonWebviewActivity, and its setWebView also takes the Activity.
    CenterJsInterface centerJsInterface = new CenterJsInterface();
    centerJsInterface.setWebView(mWebView, this);
    ServiceJsInterface serviceJsInterface = new ServiceJsInterface();
    serviceJsInterface.setWebView(mWebView, this);
    AccountJsInterface accountJsInterface = new AccountJsInterface();
    accountJsInterface.setWebView(mWebView);
    // The bridges are registered before loadUrl because WebView injects interface objects only
    // into pages loaded after registration.
    mWebView.addJavascriptInterface(centerJsInterface, CenterJsInterface.INTERFACE_NAME);
    mWebView.addJavascriptInterface(serviceJsInterface, ServiceJsInterface.INTERFACE_NAME);
    mWebView.addJavascriptInterface(accountJsInterface, AccountJsInterface.INTERFACE_NAME);
    mWebView.loadUrl(mUrl);
  }

  @Override
  protected void initListener() {

  }

  /** 有网页历史时先后退，否则关闭界面 */
  @Override
  public void onBackPressed() {
    // mWebView comes from the layout in initView, which onCreate always runs first.
    if (mWebView.canGoBack()) {
      mWebView.goBack();
    } else {
      finish();
    }
  }
}
