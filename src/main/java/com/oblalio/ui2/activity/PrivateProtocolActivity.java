/*
 * Loads the web page named by the intent's "url" extra into a BaseWebView, behind a
 * semi-transparent loading dialog that cannot be cancelled. The dialog is dismissed when a page
 * finishes loading or when the main frame fails to load. A main-frame failure also shows a toast
 * and closes the screen. The on-screen back button and the Back key follow one rule: step back in
 * web history if possible, otherwise finish.
 */
package com.oblalio.ui2.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblalio.core.res.UIManager;
import com.oblalio.core.utils.AndroidBug5497Workaround;
import com.oblalio.ui.base.BaseActivity;
import com.oblalio.ui.base.BaseWebView;

public class PrivateProtocolActivity extends BaseActivity {
	private BaseWebView webView;
	private Button goBackButton;
	/**
	 * Stays an empty string when the "url" extra is missing or empty.
	 */
	private String url = "";
	private Dialog progressDialog;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		// Stored so the WebViewClient callbacks have a Context for their toast.
		mContext=this;
		Intent intent = getIntent();
		String netUrl= intent.getStringExtra("url");
		if (!TextUtils.isEmpty(netUrl))
			url=netUrl;
		// The loading dialog is shown before setContentView, so it is already up while the layout
		// inflates and the page starts loading.
		progressDialog = new Dialog(this, UIManager.getStyle(this,"zw_res3_dialog_loading"));
		WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
		if (params != null){
			// An alpha of 0.8 makes the whole dialog window 80% opaque.
			params.alpha = 0.8f;
			progressDialog.getWindow().setAttributes(params);
		}
		View dialogView = LayoutInflater.from(this).inflate(UIManager.getLayout(this,"zw_res3_dialog_loading"), null);
		progressDialog.setContentView(dialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		// Because the dialog cannot be cancelled, only onPageFinished or a main-frame error takes
		// it down.
		progressDialog.setCancelable(false);
		progressDialog.show();


		setContentView(UIManager.getLayout(this, "zw_res2_activity_private_protocol"));
		goBackButton = findViewById(UIManager.getID(this, "goBackButton"));

		//解决键盘与底部输入框冲突问题
		AndroidBug5497Workaround.assistActivity(PrivateProtocolActivity.this);

		webView = findViewById(UIManager.getID(this, "zw_res3_common_webview"));
		// Turns off the WebView application cache for this page.
		webView.getSettings().setAppCacheEnabled(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// onPageFinished runs for each navigation, for example after a redirect or a
				// goBack; the isShowing check makes the later calls no-ops.
				if (progressDialog != null  && progressDialog.isShowing() ){
					progressDialog.dismiss();
				}
			}

			@Override
			public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error)
			{
				// On any certificate error the load is cancelled instead of continuing.
				handler.cancel();
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// Only a failed main page counts; an image or script that fails leaves the page open.
				if (!request.isForMainFrame())
					return;
				if (progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				// The toast tells the user there is no network connection, and then the screen
				// closes.
				Toast.makeText(mContext,"网络无连接",Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		webView.loadUrl(url);
	}

	@Override
	protected void initVariable() {

	}

	@Override
	protected void initListener() {
		goBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap moves one step back in the WebView's history; once no history is left, the
				// next tap closes the activity.
				if (webView.canGoBack()){
					webView.goBack();
				}else{
					finish();
				}
			}
		});
	}


	@Override
	public void onBackPressed() {
		if (webView.canGoBack()){
			webView.goBack();
		}else{
			finish();
		}
	}
	/**
	 * Marked for calls from page JavaScript; the data argument is ignored and the screen simply
	 * closes.
	 */
	@JavascriptInterface
	public void closeWeb(String data){
		finish();
	}
}
