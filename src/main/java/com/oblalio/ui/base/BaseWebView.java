/*
 * WebView subclass whose constructors all configure it the same way through init: JavaScript on,
 * loads bypass the cache, cookies accepted, pages fitted to the screen, and a BaseWebChromeClient
 * attached. Its WebViewClient keeps http and https links in the view and hands any other scheme to
 * an app through ACTION_VIEW, then closes the host Activity. When an Alipay link has no handler,
 * it shows a dialog offering to install the app instead. SSL errors stop the load, mixed content
 * is blocked from Lollipop on, and content debugging is enabled only in debuggable builds. The
 * Context must be an Activity, because the client casts it in order to finish it.
 */
package com.oblalio.ui.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.UiUtil;

public class BaseWebView extends WebView {

  /**
   * Constructor Context, used by init to read the application's debuggable flag.
   */
  private Context mContext;

  public BaseWebView(Context context) {
    super(context);
    mContext = context;
    init();
  }

  public BaseWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    init();
  }

  public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContext = context;
    init();
  }

  /**
   * This four-argument WebView constructor exists only from Lollipop.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    mContext = context;
    init();
  }

  @SuppressLint("SetJavaScriptEnabled")
  private void init() {
    WebSettings webSetting = getSettings();
    webSetting.setAppCacheEnabled(true);
    // LOAD_NO_CACHE makes each load fetch from the network instead of any cached copy, even though
    // the app cache is enabled.
    webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE); // 保证每次都是最新的

    CookieManager.getInstance().setAcceptCookie(true);

    // 启用 Javascript
    webSetting.setJavaScriptEnabled(true);

    // 允许执行js窗口
    webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

    // 将图片调整到适合webview的大小
    webSetting.setUseWideViewPort(true);
    // 缩放至屏幕的大小
    webSetting.setLoadWithOverviewMode(true);

    setWebViewClient(new WebViewClient() {

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 重写此方法来处理一个新的链接

        LogUtil.d("shouldOverrideUrlLoading = " + url);
        // 若网页无问题则直接load
        if (!(url.startsWith("http:") || url.startsWith("https:"))) {
          // 处理非http(s):开头的链接
          LogUtil.d("url = " + url);
          // needToFinish starts true, so the finally block closes the Activity on any path that
          // does not clear it. For example, a failed non-Alipay link shows the toast and returns
          // true, and the finally block still finishes the Activity.
          boolean needToFinish = true;
          try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getContext().startActivity(intent);
            needToFinish = false; // 启动成功，由下方统一关闭Activity
          } catch (Exception e) {
            // 防止没有安装的情况
            if (!url.startsWith("alipays:") && !url.startsWith("alipay")) {
              // 处理非支付界面的链接
              UiUtil.showLongToastOnUiThread(getContext(), "请确认已安装微信");
              return true; // 要返回结束，否则下方dialog 开启后界面就关闭了。
            }

            // 处理支付界面的链接，由对话框按钮关闭Activity
            needToFinish = false;
            // 使用请确认已安装支付宝客户端
            new AlertDialog.Builder(getContext()).setMessage("未检测到支付宝客户端，请安装后重试。")
                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    // 跳转到支付宝下载页
                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                    // Both dialog buttons finish the Activity themselves, because this path
                    // cleared needToFinish and the finally block leaves the Activity open.
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                    ((Activity)getContext()).finish();
                  }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                ((Activity)getContext()).finish();
              }
            }).show();
            return true; // 要返回结束，否则会继续运行下行代码关闭Activity。
          } finally {
            // Runs before either return above completes, so it decides whether the Activity closes
            // on the failure paths.
            if (needToFinish) {
              ((Activity)getContext()).finish();
            }
          }
          // 启动成功后关闭Activity。
          ((Activity)getContext()).finish();
          // Returning true tells the WebView the link was handled here and must not load; the
          // false below lets http and https links load in this view.
          return true;
        }
        return false;
      }

      // Cancelling drops the page on any certificate problem instead of proceeding over an
      // unverified connection.
      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书无效时不继续加载
        handler.cancel();
      }
    });

    // 设置 webChromeClient
    setWebChromeClient(new BaseWebChromeClient());
    //开启可调试模式, 仅当 APP debug 开关为 true 时，才设置 webView 为可调试模式
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // FLAG_DEBUGGABLE is a bit in flags, so a non-zero AND means the app was built debuggable;
      // only then can remote tools inspect the page.
      ApplicationInfo appInfo = mContext.getApplicationInfo();
      if (0 != (ApplicationInfo.FLAG_DEBUGGABLE & appInfo.flags)) {
        WebView.setWebContentsDebuggingEnabled(true);
      }
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // MIXED_CONTENT_NEVER_ALLOW blocks http resources inside https pages; the setting exists
      // only from Lollipop, hence the version check.
      webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }
  }

}
