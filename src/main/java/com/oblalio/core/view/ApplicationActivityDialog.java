/*
 * Shows a URL in a WebView placed in its own full-screen application window over the given
 * context, added straight to the WindowManager instead of going through an Activity. The static
 * dialog method reads the display size, builds window parameters from it, wraps a configured
 * WebView in a FrameLayout and adds that layout as a new window. Pages whose URL passes
 * HttpUtil.isH5Url also get an ActivityDialogJSInterface, which holds the context, WebView and
 * layout, and links on those pages that lead elsewhere open in an external activity.
 */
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
    public static void dialog(Context context,String url) {



        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        final int width = wm.getDefaultDisplay().getWidth();
        final int height = wm.getDefaultDisplay().getHeight();
        // isRotate is true only when width exceeds height: a 1920 by 1080 display gives true, 1080
        // by 1920 gives false. It is only logged.
        boolean isRotate = width > height;
        LogUtil.d("ApplicationActivityDialog height",height+"");
        LogUtil.d("ApplicationActivityDialog width",width+"");
        LogUtil.d("ApplicationActivityDialog isRotate",isRotate+"");
        WindowManager.LayoutParams layoutParams;
            // Both branches size the window to the whole display and use a translucent pixel
            // format, so transparent parts of the page show what lies below. Only API 16 and above
            // add FLAG_BLUR_BEHIND.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                layoutParams = new WindowManager.LayoutParams(wm.getDefaultDisplay().getWidth(),wm.getDefaultDisplay().getHeight(), WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_BLUR_BEHIND, PixelFormat.TRANSLUCENT);
            }else{
                layoutParams = new WindowManager.LayoutParams(wm.getDefaultDisplay().getWidth(),wm.getDefaultDisplay().getHeight(), WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
            }
        layoutParams.gravity = Gravity.CENTER;

        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(layoutParams);

        //设置框架布局
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(1024, 1024);
        layout.setLayoutParams(frameLayoutParams);

        // These settings apply to every URL passed in, whether or not it is an H5 URL.
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        // ZKNSDK 只给 SDK 自己的 H5 页面
        final boolean h5Page = HttpUtil.isH5Url(url);
        // The interface is registered before loadUrl so that the page about to load can see it.
        if (h5Page) {
            webView.addJavascriptInterface(new ActivityDialogJSInterface(context, webView, layout), ActivityDialogJSInterface.NAME);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        webView.loadUrl(url);

        // shouldOverrideUrlLoading returns false to let this WebView load the link itself. That
        // covers every link when the starting URL was not an H5 URL, and H5 links when it was. Any
        // other link is sent to ACTION_VIEW.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // 带 ZKNSDK 的页面里，别的站点的链接交给外部浏览器，不在这个 webView 里打开
                if (!h5Page || HttpUtil.isH5Url(link)) {
                    return false;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    // NEW_TASK is set because the WebView's context need not be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // The result stays true even when startActivity fails, for example when no app
                // handles the link, so the WebView never navigates to that link.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
//载人透明背景
        webView.setBackgroundColor(Color.TRANSPARENT);
        //使用软件渲染
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);


        layout.addView(webView);
        // The window is added with the full-display layoutParams. The layout reference was also
        // given to the JS interface above.
        wm.addView(layout, layoutParams);
    }
}
