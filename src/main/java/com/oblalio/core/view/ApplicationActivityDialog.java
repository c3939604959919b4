package com.oblalio.core.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.oblalio.core.utils.HttpUtil;
import com.oblalio.core.utils.LogUtil;

public class ApplicationActivityDialog {
    public static void dialog(Context mContext,String url) {



        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        final int width = wm.getDefaultDisplay().getWidth();
        final int height = wm.getDefaultDisplay().getHeight();
        boolean isRotate = width > height;
        LogUtil.d("ApplicationActivityDialog height",height+"");
        LogUtil.d("ApplicationActivityDialog width",width+"");
        LogUtil.d("ApplicationActivityDialog isRotate",isRotate+"");
        WindowManager.LayoutParams layoutParams;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                layoutParams = new WindowManager.LayoutParams(wm.getDefaultDisplay().getWidth(),wm.getDefaultDisplay().getHeight(), WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_BLUR_BEHIND, PixelFormat.TRANSLUCENT);
            }else{
                layoutParams = new WindowManager.LayoutParams(wm.getDefaultDisplay().getWidth(),wm.getDefaultDisplay().getHeight(), WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
            }
        layoutParams.gravity = Gravity.CENTER;

        FrameLayout mLayout = new FrameLayout(mContext);
        mLayout.setLayoutParams(layoutParams);

        //设置框架布局
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(1024, 1024);
        mLayout.setLayoutParams(frameLayoutParams);

        WebView mWebView = new WebView(mContext);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // ZKNSDK 只给 SDK 自己的 H5 页面
        final boolean h5Page = HttpUtil.isH5Url(url);
        if (h5Page) {
            mWebView.addJavascriptInterface(new ActivityDialogJSInterface(mContext, mWebView, mLayout), "ZKNSDK");
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        mWebView.loadUrl(url);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // 带 ZKNSDK 的页面里，别的站点的链接交给外部浏览器，不在这个 webView 里打开
                if (!h5Page || HttpUtil.isH5Url(link)) {
                    return false;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
//载人透明背景
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        //使用软件渲染
        mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);


        mLayout.addView(mWebView);
        wm.addView(mLayout, layoutParams);
    }
}
