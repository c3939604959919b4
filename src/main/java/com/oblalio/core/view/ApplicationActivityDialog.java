package com.oblalio.core.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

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
        mWebView.addJavascriptInterface(new ActivityDialogJSInterface(mContext, mWebView, mLayout), "ZKNSDK");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        }
        mWebView.loadUrl(url);

        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
//载人透明背景
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        //使用软件渲染
        mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);


        mLayout.addView(mWebView);
        wm.addView(mLayout, layoutParams);
    }
}
