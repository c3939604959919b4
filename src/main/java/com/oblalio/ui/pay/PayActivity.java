/*
 * Hosts a payment web page in a WebView after first fetching the user's platform-coin balance from
 * the server. onCreate posts a signed request, and only a 200 reply whose state is 1 stores
 * pay_coin and game_rate in SDKUserInfo. After that, it reads the intent extras and builds the
 * WebView on the UI thread; every failure toasts and finishes the activity instead. Pages in the
 * WebView reach native code through three JavaScript interfaces, and pay hands a chosen pay type
 * to PayManager along with the callback taken from UnionSDK. Back navigates the page history
 * before asking whether to quit.
 */
package com.oblalio.ui.pay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.DeviceInfo;
import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.ServiceInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.pay.PayManager;
import com.oblalio.core.status.SDKUserInfo;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.HttpUtil;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.ui.Js.AccountJsInterface;
import com.oblalio.ui.Js.PayJsInterface;
import com.oblalio.ui.base.BaseActivity;
import com.oblalio.ui.base.BaseWebView;
import com.oblalio.ui3.Js.CenterJsInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read by initVariable: the order info, the user info and the page URL.
     */
    public static final String PAY_INFO = "pay_info";
    public static final String PAY_USER_INFO = "pay_user_info";
    public static final String PAY_URL = "pay_url";
    private PayInfo mPayInfo;
    private UnionCallBack mUnionCallBack;
    private UnionUserInfo mUnionUserInfo;
    private String mUrl;
    private Dialog dialog = null;
    private Button payContinueBtn, payCancelBtn;
    private BaseWebView webView = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes a logged-in user; its access token is added to the public parameters before
        // putSign is called.
        final UnionUserInfo unionUserInfo = UserManager.getInstance().getUserInfo();
        Map<String, Object> postParams = ServiceInfo.getServerPublicParams();
        postParams.put("access_token", unionUserInfo.getAccess_token());

        Map<String, Object> signedParams = ServiceInfo.putSign(postParams);

        HashMap<String, Object> extra = DeviceInfo.getInstance().getExtraData();
        // The device extra map gets usermenu set to 1 and is attached only after putSign has run.
        extra.put("usermenu", 1);
        signedParams.put("extra", extra);

        HttpUtil.getInstance().post("https://api.sample-games.example/userapi/v2/users?_action=get_info", signedParams, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.showLongToastOnUiThread(PayActivity.this,"获取平台币失败");
                        PayActivity.this.finish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = "+response.toString());
                // The body is read once, before the status check, so the same text serves both
                // logging and parsing.
                String res = response.body().string();
                LogUtil.d("GET_USER_INFO response message : " + res );
                if (response.code() == 200) {
                    JSONObject jsonResponse = null;
                    try {
                        jsonResponse = new JSONObject(res);
                        // getInt, getDouble and getJSONObject throw JSONException on a missing
                        // key, so a reply lacking state, data, pay_coin or game_rate takes the
                        // catch path and finishes the activity.
                        if (jsonResponse.getInt("state") == 1) {
                            JSONObject data = jsonResponse.getJSONObject("data");
                            SDKUserInfo.payCoin = data.getInt("pay_coin");
                            SDKUserInfo.gameRate = data.getDouble("game_rate");
                            // The screen is built only here; until this runs the activity has no
                            // content view.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initVariable();
                                    initView();
                                    initListener();
                                }
                            });
                        } else {
                            LogUtil.d("server response msg : " + jsonResponse.getString("msg"));
                            UiUtil.showLongToastOnUiThread(PayActivity.this,"获取平台币失败");
                            PayActivity.this.finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UiUtil.showLongToastOnUiThread(PayActivity.this,"获取平台币失败");
                        PayActivity.this.finish();
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    UiUtil.showLongToastOnUiThread(PayActivity.this,"获取平台币失败");
                    PayActivity.this.finish();
                }

            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initVariable();
        initView();
    }

    @Override
    protected void initVariable() {
        // The callback is read from a static field on UnionSDK, so it is whatever was stored there
        // when this runs.
        mUnionCallBack = UnionSDK.sPayInnerCallback;
        getIntent().getExtras();
        mPayInfo = (PayInfo) getIntent().getSerializableExtra(PAY_INFO);
        mUnionUserInfo = (UnionUserInfo) getIntent().getSerializableExtra(PAY_USER_INFO);
        mUrl = getIntent().getStringExtra(PAY_URL);

    }

    @Override
    protected void initView() {

        // Each call creates a new WebView, and the setContentView at the end replaces any earlier
        // one.
        webView = new BaseWebView(this);
        webView.getSettings().setAppCacheEnabled(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        LogUtil.d("pay_ui = "+ mUrl);
        // URLs containing alipay load unchanged; every other URL is loaded with a Referer header
        // added.
        if (mUrl.contains("alipay")) {
            webView.loadUrl(mUrl);

        }else {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", "https://api.sample-play.example");
            webView.loadUrl(mUrl,extraHeaders);
        }

        // Each interface is given the WebView (CenterJsInterface also gets this activity) before
        // being registered under its INTERFACE_NAME, which is the name pages use to call it.
        PayJsInterface payJsInterface = new PayJsInterface();
        payJsInterface.setWebView(webView);
        AccountJsInterface accountJsInterface = new AccountJsInterface();
        accountJsInterface.setWebView(webView);
        CenterJsInterface centerJsInterface = new CenterJsInterface();
        centerJsInterface.setWebView(webView,this);
        webView.addJavascriptInterface(payJsInterface, PayJsInterface.INTERFACE_NAME);
        webView.addJavascriptInterface(centerJsInterface, CenterJsInterface.INTERFACE_NAME);
        webView.addJavascriptInterface(accountJsInterface, AccountJsInterface.INTERFACE_NAME);
        setContentView(webView);


    }

    /**
     * Requires initVariable to have run: it writes the pay type and extend string into mPayInfo,
     * and then PayManager.pay uses that same object together with the stored callback.
     */
    public void pay(int payType, String extend) {
        LogUtil.i("PayActivitypay type: " + payType + ", params: " + extend);
        mPayInfo.setPay_type(payType);
        mPayInfo.setExtend(extend);
        PayManager.getInstance().pay(this, mPayInfo, payType, mUnionCallBack);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first, and only asks about quitting once there is no
        // history left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            showDialog();
        }
    }

    public void showDialog() {
        LogUtil.d("payActivity showDialog");

        View view = LayoutInflater.from(this).inflate(UIManager.getLayout(this, "zw_res2_dialog_pay_quit"), null);
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        payCancelBtn = view.findViewById(UIManager.getID(this, "zw_res2_btn_pay_cancel"));
        payContinueBtn = view.findViewById(UIManager.getID(this, "zw_res2_btn_pay_continue"));
        payCancelBtn.setOnClickListener(this);
        payContinueBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The ids come from the dialog's buttons, so this works only after showDialog. Cancel
        // closes the dialog and ends the activity; continue only closes the dialog and stays on
        // the payment page.
        if (id == payCancelBtn.getId()) {
            dialog.dismiss();
            finish();
        } else if (id == payContinueBtn.getId()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("===========", "==onActivityResult==");
        // Results from screens launched during payment are forwarded to PayManager along with this
        // activity.
        PayManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("PayActivity onSaveInstanceState " + outState.toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only logs the bundle; nothing in this class reads saved state.
        LogUtil.d("PayActivity onRestoreInstanceState " + savedInstanceState.toString());
    }
}
