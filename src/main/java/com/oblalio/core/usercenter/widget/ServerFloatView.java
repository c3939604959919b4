/*
 * Shows an online customer-service web page as a panel laid over the host Activity's window, run
 * as an Android Service. onCreate builds a FrameLayout holding a WebView, a title bar, a back
 * image and a text view, and adds it hidden through the WindowManager, sized by screen
 * orientation. hideOrShow toggles the panel with slide animations and reports the new visibility
 * to the static listener; bound clients reach it through the Binder from onBind. A global-layout
 * listener on the Activity's decor view measures the visible frame and, in landscape, shrinks the
 * panel by the soft keyboard height. The static mContext must hold an Activity before the service
 * is created, because several calls cast it to Activity.
 */
package com.oblalio.core.usercenter.widget;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.core.action.UiAction;
import com.oblalio.core.manager.SdkServiceInfoManager;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.utils.LogUtil;

public class ServerFloatView extends Service {
    private WindowManager windowManager = null;
    /**
     * Window layout shared by onCreate, resetParams, setParams and the layout listener;
     * resetParams replaces it with a new object when the orientation changes.
     */
    private WindowManager.LayoutParams params;
    private WebView webView = null;
    private ImageView closeImageView = null;
    private FrameLayout frameLayout = null;
    private LinearLayout linearLayout = null;
    /**
     * Last params.height seen by the layout listener; it is the baseline the listener compares the
     * visible frame height against.
     */
    private int mWindowHeight = 0;
    /**
     * Orientation (true means width greater than height) that params were last built for; null
     * until isRotate first runs, after which resetParams rebuilds only when the orientation
     * differs from it.
     */
    Boolean oldRotateParams = null;
    /**
     * When BEFORE, hiding the panel also opens the login UI through UiAction.
     */
    public static ACTION action = ACTION.AFTER;

    /**
     * Pending file-chooser callback from the page; if a new chooser starts while one is pending,
     * the old one first receives null.
     */
    public static ValueCallback<Uri[]> mUploadMessage;
    /**
     * Request code passed to startActivityForResult for the image picker.
     */
    public static int IMG_PICK = 12;


    /**
     * Must be an Activity: onCreate, the chooser and the show animation all cast it.
     */
    public static Context mContext;

    /**
     * Lets resetParams rebuild params on an orientation change first, then, in landscape only,
     * subtracts the keyboard height. Example: landscape height 1080 and keyboard 400 gives 680; in
     * portrait the height is left unchanged.
     */
    private void setParams(int softKeyboardHeight) {
        resetParams();
        if (isRotate()) {
            LogUtil.d("setParams=" + softKeyboardHeight);
            params.height = params.height - softKeyboardHeight;
            windowManager.updateViewLayout(frameLayout, params);
        }
    }

    /**
     * Rebuilds params only when the orientation has flipped. In landscape the window is half the
     * display width and the full display height; in portrait it is full width and 65% of the
     * height. Example: portrait 1080x1920 gives 1080x1248.
     */
    private void resetParams() {
        boolean rotate = isRotate();
        if (rotate == oldRotateParams) {
            return;
        }
        oldRotateParams = rotate;
        // The blur-behind flag is only added on Jelly Bean and newer; the params are otherwise the
        // same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            params = new WindowManager.LayoutParams(
                    rotate ? windowManager.getDefaultDisplay().getWidth() / 2 : windowManager.getDefaultDisplay().getWidth(),
                    rotate ? 1024 : (int) (windowManager.getDefaultDisplay().getHeight() * 0.65),
                    WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                    PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(
                    rotate ? windowManager.getDefaultDisplay().getWidth() / 2 : windowManager.getDefaultDisplay().getWidth(),
                    rotate ? 1024 : (int) (windowManager.getDefaultDisplay().getHeight() * 0.65),
                    WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        }

        params.gravity = Gravity.END | Gravity.TOP;
        // Overrides the constructor height, so the 1024 passed for landscape never survives this
        // method.
        params.height = rotate ? windowManager.getDefaultDisplay().getHeight() : (int) (windowManager.getDefaultDisplay().getHeight() * 0.65);
        windowManager.updateViewLayout(frameLayout, params);
    }

    /**
     * The frame's current visibility picks the direction. The listener is told GONE or VISIBLE,
     * and hiding while action is BEFORE also launches the login UI.
     */
    public void hideOrShow() {
        if (frameLayout.getVisibility() == View.VISIBLE) {
            hideWithAnimation();
            if (listener != null) {
                listener.listener(View.GONE);
            }
            if (action == ACTION.BEFORE) {
                LogUtil.d("ServerFloatView-action name",action.name());
                new UiAction().invokeLoginUI(mContext);
            }
        } else {
            showWithAnimation();
            if (listener != null) {
                listener.listener(View.VISIBLE);
            }
        }
    }

    /**
     * Landscape means display width greater than height. The first call also seeds
     * oldRotateParams, so the first resetParams after onCreate returns early instead of
     * rebuilding.
     */
    private boolean isRotate() {
        boolean rotate = windowManager.getDefaultDisplay().getWidth() > windowManager.getDefaultDisplay().getHeight();
        if (oldRotateParams == null) {
            oldRotateParams = rotate;
        }
        return rotate;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("ServerFloatView onCreate");
        // Uses the window service of mContext rather than the service's own context, so the panel
        // is added to the Activity's window manager.
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        LogUtil.d("isRotate -> " + isRotate());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Same sizing rule as resetParams, except that in landscape the height stays 1024
            // because nothing overrides it here. Example: landscape 1920x1080 gives 960x1024.
            params = new WindowManager.LayoutParams(
                    isRotate() ? windowManager.getDefaultDisplay().getWidth() / 2 : windowManager.getDefaultDisplay().getWidth(),
                    isRotate() ? 1024 : (int) (windowManager.getDefaultDisplay().getHeight() * 0.65),
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                    PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(
                    isRotate() ? windowManager.getDefaultDisplay().getWidth() / 2 : windowManager.getDefaultDisplay().getWidth(),
                    isRotate() ? 1024 : (int) (windowManager.getDefaultDisplay().getHeight() * 0.65),
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        }

        ((Activity) mContext).getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(mGlobalLayoutListener);
        // The panel is anchored at the top right. The layout listener registered just above starts
        // adjusting it once params is set.
        params.gravity = Gravity.END | Gravity.TOP;


        frameLayout = new FrameLayout(mContext);
        webView = new WebView(mContext);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Exposes a JSBridge object to page scripts under JSBridge.NAME; this needs the JavaScript
        // setting enabled above.
        webView.addJavascriptInterface(new JSBridge(mContext, webView), JSBridge.NAME);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            //Input形式の<input type="file">で呼び出される
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Completes the previous request with null so the earlier chooser is not left
                // waiting forever.
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = filePathCallback;

                // Opens a picker limited to images. The result goes to the Activity's
                // onActivityResult with IMG_PICK, and returning true tells the WebView the
                // callback will be answered.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                ((Activity) mContext).startActivityForResult(Intent.createChooser(intent, "Select Picture"), IMG_PICK);

                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                LogUtil.d("ServerFloatView-shouldInterceptRequest", url);

                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("shouldOverrideUrlLoading ->", url);
                // .apk links are handed to the system viewer and are not loaded in the panel.
                if (url.endsWith(".apk")) {
                    LogUtil.d("ServerFloatView", url);
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else if (url.contains("mqqwpa")) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return false;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });

        // The panel starts hidden and is only shown through hideOrShow.
        frameLayout.setVisibility(View.GONE);

        // The page loads two seconds after creation. It uses the configured service link when
        // feedback info exists and the fixed fallback URL otherwise.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(SdkServiceInfoManager.getInstance().getFeedbackInfo() != null){
                    webView.loadUrl(SdkServiceInfoManager.getInstance().getFeedbackInfo().getMenu_service_weblink());
                }else{
                    webView.loadUrl("https://wpa1.qq.com/8iRFiTUg?_type=wpa&qidian=true");
                }
            }
        }, 2000);
        // The FrameLayout stacks later children on top: the WebView at the bottom, then the title
        // bar, the back image and inputTextView.
        frameLayout.addView(webView);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeImageView = new ImageView(mContext);

        // The icon is set only on Lollipop and newer, where Context.getDrawable(int) exists; older
        // devices get an empty image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            closeImageView.setImageDrawable(mContext.getDrawable(UIManager.getDrawable(mContext, "ic_return")));
        }

        closeImageView.setLayoutParams(layoutParams);
        // Padding scales with the window width. Example: width 1080 gives 10, 21, 10, 10 pixels.
        closeImageView.setPadding((int) (params.width * 0.01), (int) (params.width * 0.02), (int) (params.width * 0.01), (int) (params.width * 0.01));
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through the WebView history first and hides the panel only when no
                // earlier page remains.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    hideOrShow();
                }
            }
        });

        //在线客服
        linearLayout = new LinearLayout(mContext);
        // The title bar is 7.7% of the display height, for example 147 pixels on a 1920-pixel-tall
        // display.
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (windowManager.getDefaultDisplay().getHeight() * 0.077)));
        linearLayout.setBackgroundColor(Color.parseColor("#fafafa"));
        TextView textView = new TextView(mContext);
        textView.setText("在线客服");
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.addView(textView);
        frameLayout.addView(linearLayout);


        frameLayout.addView(closeImageView);

        frameLayout.addView(inputTextView);


        // The panel is added while GONE, so nothing shows until the first hideOrShow call.
        windowManager.addView(frameLayout, params);
    }

    /**
     * Also puts the Activity in full screen and hides its action bar; nothing in hideWithAnimation
     * restores them. The one-second slide comes in from the right.
     */
    private void showWithAnimation() {
        ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (((Activity) mContext).getActionBar() != null)
            ((Activity) mContext).getActionBar().hide();
        Animation animation = AnimationUtils.makeInAnimation(mContext, false);
        animation.setDuration(1000);
        closeImageView.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
        closeImageView.setAnimation(animation);
        webView.setAnimation(animation);
    }

    /**
     * Children hide at once while sliding out to the right. The frame itself goes GONE only after
     * 1000 ms, matching the animation length.
     */
    private void hideWithAnimation() {
        Animation animation = AnimationUtils.makeOutAnimation(mContext, true);
        animation.setDuration(1000);
        closeImageView.setAnimation(animation);
        frameLayout.setAnimation(animation);
        linearLayout.setAnimation(animation);
        linearLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        closeImageView.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                frameLayout.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * Derives the keyboard height as mWindowHeight minus the visible frame height. Example: panel
     * height 1080 and visible 680 give setParams(400); when the heights match, setParams(0) still
     * lets resetParams react to rotation.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    int visibleHeight = r.height();

                    LogUtil.d("ServerFloatView", String.valueOf(r.height()));
                    // Skips adjustment until onCreate has created params.
                    if (params != null) {
                        if (mWindowHeight != params.height) {
                            mWindowHeight = params.height;
                            System.out.println("SoftKeyboard height mWindowHeight= " + mWindowHeight);
                        }
                        if (mWindowHeight != r.height()) {
                            System.out.println("SoftKeyboard height softKeyboardHeight= " + visibleHeight);
                            int softKeyboardHeight = mWindowHeight - visibleHeight;
                            setParams(softKeyboardHeight);
                            System.out.println("SoftKeyboard height = " + softKeyboardHeight);
                        } else {
                            setParams(0);
                        }
                    }
                }
            };

    /**
     * Built during field initialization, before onCreate runs, from the static mContext; it ends
     * up as the topmost child of the frame.
     */
    private TextView inputTextView = new TextView(mContext);


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static callback receiving View.VISIBLE or View.GONE on each toggle.
     */
    public static ServerFloatViewCloseListener listener;

    public interface ServerFloatViewCloseListener {
        void listener(int visibility);
    }

    public boolean isChangeTitleIng = false;


    /**
     * Each bind returns a new Binder wrapping this same service instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new ServerFloatViewBinder();
    }


    /**
     * Gives bound clients direct access to the service and to the show/hide toggle.
     */
    public class ServerFloatViewBinder extends Binder {
        public ServerFloatView getServer() {
            return ServerFloatView.this;
        }

        public void showOrHide() {
            hideOrShow();
        }

    }

    /**
     * Chooses whether hiding the panel is followed by the login UI (BEFORE) or not (AFTER).
     */
    public enum ACTION {
        BEFORE,AFTER
    }
}
