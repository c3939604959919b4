/*
 * Shows a web page with a title bar and a back button, or hands the URL to an external viewer
 * through ACTION_VIEW and finishes at once. onCreate reads the intent extras first because the
 * choice between the two paths depends on them. initView and initListener run only on the in-app
 * path. Both the back key and the back icon walk the page history before closing.
 */
package com.oblalio.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.core.common.constants.Url;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.view.BaseBridge;
import com.oblalio.ui.Js.ServiceJsInterface;
import com.oblalio.ui.base.BaseActivity;
import com.oblalio.ui.base.BaseWebView;

/**
 * 通用网页界面：标题取 "ActivityType"，网址取 "type_url"；
 * "open_external_browser" 为 true 时交给外部浏览器打开并关闭本界面。
 */
public class CommonWebviewActivity extends BaseActivity {

  private String mTitle;
  private String mUrl;
  private boolean mOpenExternalBrowser;

  private TextView mTitleTv;
  private ImageView mBackIv;
  private BaseWebView mWebView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initVariable();
    // Returning here skips initView, so no layout is set and mWebView is never assigned.
    if (mOpenExternalBrowser) {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
      finish();
      return;
    }
    initView();
    initListener();
  }

  @Override
  protected void initVariable() {
    Intent intent = getIntent();
    mTitle = intent.getStringExtra("ActivityType");
    mUrl = intent.getStringExtra("type_url");
    mOpenExternalBrowser = intent.getBooleanExtra("open_external_browser", false);
    // 只传标题时（常见问题、积分说明、VIP 专属客服），打开固定的页面
    if (TextUtils.isEmpty(mUrl)) {
      if ("常见问题".equals(mTitle)) {
        mUrl = Url.H5_FAQ;
      } else if ("积分说明".equals(mTitle)) {
        mUrl = Url.H5_SCORE_EXPLAIN;
      } else if ("VIP 专属客服".equals(mTitle)) {
        mUrl = Url.H5_VIP_SERVICE;
      }
    }
  }

  @Override
  protected void initView() {
    // The layout and view IDs are looked up by resource name through UIManager.
    setContentView(UIManager.getLayout(this, "zw_activity_common_webview"));
    mTitleTv = findViewById(UIManager.getID(this, "zw_float_btn_account_title"));
    mBackIv = findViewById(UIManager.getID(this, "zw_float_btn_account_back"));
    mWebView = findViewById(UIManager.getID(this, "zw_common_webview"));

    mTitleTv.setText(mTitle);
    // Both bridges are added before loadUrl because WebView injects interface objects only into
    // pages loaded after the call.
    mWebView.addJavascriptInterface(new BaseBridge(mWebView, this), BaseBridge.INTERFACE_NAME);
    mWebView.addJavascriptInterface(new ServiceJsInterface(this), ServiceJsInterface.INTERFACE_NAME);
    mWebView.loadUrl(mUrl);
  }

  @Override
  protected void initListener() {
    mBackIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Routes the icon through onBackPressed so it steps back through page history like the
        // system back key.
        onBackPressed();
      }
    });
  }

  /** 有网页历史时先后退，否则关闭界面 */
  @Override
  public void onBackPressed() {
    // The null check covers the external-browser path, where initView never ran.
    if (mWebView != null && mWebView.canGoBack()) {
      mWebView.goBack();
    } else {
      finish();
    }
  }
}
