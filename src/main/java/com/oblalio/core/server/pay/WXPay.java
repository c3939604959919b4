/*
 * Runs a WeChat payment through the SwiftPass plugin. pay stores the caller's callback, reads the
 * swiftpass_info object from the order and starts an H5 payment with its token id.
 * onActivityResult later reads the result code from the returned Intent and reports success or
 * failure to that stored callback, so pay must be called first.
 */
package com.oblalio.core.server.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.oblalio.core.interfaces.IPay;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 包名:   com.oblalio.core.server.pay
 * <p/>
 * 功能:   微信支付
 */
class WXPay implements IPay {

    private UnionCallBack mUnionCallBack;

    @Override
    public void pay(Context context, JSONObject jsonObject, UnionCallBack payCallBack) {

        LogUtil.i(getClass().getSimpleName() + " jsonObject: " + jsonObject.toString());

        mUnionCallBack = payCallBack;
        try {
            // A missing swiftpass_info object throws JSONException, which is only printed, and the
            // callback is then never called.
            JSONObject swiftpass_info = jsonObject.getJSONObject("swiftpass_info");
            //调用微信支付
            invokeWxPay((Activity) context, swiftpass_info);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //调用微信支付
    private void invokeWxPay(Activity context, JSONObject swiftpass_info) {
        RequestMsg msg = new RequestMsg();
        msg.setTokenId(swiftpass_info.optString("token_id"));
        msg.setTradeType(MainApplication.PAY_WX_WAP);
        PayPlugin.unifiedH5Pay(context, msg);
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        // A null Intent ends here without calling either callback method.
        if (data == null)
            return;

        String resultCode2 = data.getExtras().getString("resultCode");
        // Anything other than a case-insensitive "success", including a missing code, counts as
        // failure and passes the raw code, possibly null, to onFailure.
        if (!TextUtils.isEmpty(resultCode2) && resultCode2.equalsIgnoreCase("success")) {
            LogUtil.d("WXPay success");
            mUnionCallBack.onSuccess(null);
        } else {
            LogUtil.d("WXPay failed");
            mUnionCallBack.onFailure(resultCode2);
        }

    }
}
