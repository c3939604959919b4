package com.oblalio.core.server.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.oblalio.core.action.UiAction;
import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.SdkInfo;
import com.oblalio.core.common.bean.ServiceInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.common.constants.UnionCode;
import com.oblalio.core.db.PayOrderStatusDao;
import com.oblalio.core.httpServer.PayHttpHelper;
import com.oblalio.core.interfaces.IPay;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.server.observer.EventMessage;
import com.oblalio.core.server.observer.ObserverManager;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.UiUtil;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 包名:   com.oblalio.core.server.pay
 * <p/>
 * 功能:   支付管理类
 */
public class PayManager {

    private static PayManager mInstance;

    /**
     * Only init sets it; pay fails at once while it is null.
     */
    private UnionUserInfo mUnionUserInfo;//用户信息

    private PayInfo mPayInfo;//支付信息

    private static Activity mActivity;

    private IPay mIPay;

    /**
     * Order number from the most recent successful order request; empty until then.
     */
    private String payOrderNo = "";

    private PayManager() {

    }

    public static PayManager getInstance() {

        if (mInstance == null)
            mInstance = new PayManager();

        return mInstance;
    }

    /**
     * 功能：   初始化
     * <p/>
     * 参数：   user：用户信息
     * payInfo：调用支付所需要的参数
     * <p/>
     * 返回值： 无
     */
    public void init(UnionUserInfo user, PayInfo payInfo) {

        // Replaces both values, though pay later overwrites mPayInfo with its own argument.
        mUnionUserInfo = user;
        mPayInfo = payInfo;
    }

    /**
     * 功能：    支付
     * <p/>
     * 参数：   payMethod  支付类型
     * payInfo  调用支付所需要的参数
     * payCallBack 支付回调
     * <p/>
     * 返回值： 无
     */
    public void pay(final Context context, final PayInfo payInfo, final int payMethod,
                    final UnionCallBack payCallBack) {

        LogUtil.d("PayManager pay, platform is = " + payMethod);
        // The PayInfo passed here wins over the one from init, because getPayParams reads this
        // field.
        mPayInfo = payInfo;
        mActivity = (Activity) context;
        // getUnionUserInfo already shows a toast when the user is missing, so this path both shows
        // a toast and reports the failure. On success it also stamps the app id and channel.
        if (getUnionUserInfo() == null) {
            payCallBack.onFailure("setUserInfo is null");
            return;
        }

        Map<String, Object> orderParams = getPayParams();
        // The dialog shown here is hidden in both the success and the failure callback.
        UiUtil.showProgressDialog(context);
        PayHttpHelper.getInstance().requestOrder(orderParams, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject order) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.hideProgressDialog(mActivity);
                        try {
                            // Both keys are required. A missing key throws JSONException, which is
                            // logged and ends the handling without calling payCallBack.
                            String h5PayUrl = order.getString("h5_pay_url");
                            payOrderNo = order.getString("order_no");
                            // The order is stored as "doing" with the user's access token before
                            // any payment UI opens.
                            PayOrderStatusDao.getInstance().add(payOrderNo,"doing",getUnionUserInfo().getAccess_token());
                            mIPay = PayFactory.getPayInstance(payMethod);
                            if (mIPay != null) {
                                mIPay.pay(mActivity, order, payCallBack);
                            } else if(h5PayUrl.contains("weixin://")){
                                try{
                                    //打开微信进行支付
                                    Intent weixinIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(h5PayUrl));
                                    // Throws when nothing can handle the URL; that case becomes a
                                    // toast asking the user to make sure WeChat is installed.
                                    mActivity.startActivity(weixinIntent);
                                }catch (Exception e){
                                    e.printStackTrace();
                                    UiUtil.showLongToastOnUiThread(mActivity,"请确认已安装微信");
                                }
                            }else{
                                //支付弹窗
                                new UiAction().invokePayUI(mActivity,null,null,h5PayUrl);
                            }
                        } catch (JSONException e) {
                            LogUtil.d("server response h5_pay_url is error : " + e.toString());
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String errMsg) {
                // payCallBack is not called when the order request fails; the error text is only
                // shown to the user.
                UiUtil.hideProgressDialog(mActivity);
                UiUtil.showLongToastOnUiThread(mActivity,errMsg);
            }
        });
    }

    /**
     * 功能：    封装调用支付的参数
     * <p/>
     * 返回值： Map<String ,Object>   封装好的参数
     */
    public Map<String, Object> getPayParams() {

        // The outer map holds the public parameters and the access token. The signature is
        // computed over them before the order map is added under "order", so the order fields are
        // not in that signature.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", mPayInfo.getAccess_token());
        params.put("sign", ServiceInfo.getSign(params));
        // A TreeMap keeps the order fields sorted by key, so the logged JSON and the sent map have
        // a fixed key order.
        final Map<String, String> orderParams = new TreeMap<>();
        orderParams.put("out_trade_no", mPayInfo.getOutTradeNo());
        orderParams.put("callback_url", mPayInfo.getAsync_callback_url());//支付结果的回调
        orderParams.put("product_amount", String.valueOf(mPayInfo.getProduct_amount()));
        orderParams.put("product_desc", mPayInfo.getProduct_desc());
        orderParams.put("product_id", mPayInfo.getProduct_id());
        orderParams.put("product_name", mPayInfo.getProduct_name());
        orderParams.put("rate", String.valueOf(mPayInfo.getRate()));
        orderParams.put("role_id", mPayInfo.getRole_id());
        orderParams.put("role_name", mPayInfo.getRole_name());
        orderParams.put("total_charge", String.valueOf(mPayInfo.getTotal_charge()));
        orderParams.put("currency_code", mPayInfo.getCurrency_code());
        orderParams.put("server_id", mPayInfo.getServer_id());
        orderParams.put("pay_type", mPayInfo.getPay_type() + "");
        orderParams.put("extend", mPayInfo.getExtend());

        LogUtil.d("orderParams = " + new Gson().toJson(orderParams));
        params.put("order", orderParams);

        return params;
    }

    /**
     * 功能：    设置支付完成后的回调
     * <p/>
     * 参数：   requestCode    支付请求码
     * resultCode       支付结果码
     * data              回调数据
     * <p/>
     * 返回值： 无
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        // Results are forwarded only when the last order used an IPay; the browser and
        // payment-page paths set mIPay to null.
        if (mIPay != null) {
            mIPay.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public UnionUserInfo getUnionUserInfo() {
        if (mUnionUserInfo == null) {
            UiUtil.showShortToast(mActivity, "setUserInfo is null");
            return null;
        }
        // Each call stamps the current app id and channel from SdkInfo onto the stored object, so
        // later payments pick up changes there.
        mUnionUserInfo.setUnion_app_id(SdkInfo.getInstance().getAppId());//后台appid
        mUnionUserInfo.setUnion_channel(SdkInfo.getInstance().getUnionChannel());//渠道号
        LogUtil.d("getUnionUserInfo " + mUnionUserInfo);
        return mUnionUserInfo;
    }

    public PayInfo getPaymentInfo() {
        return mPayInfo;
    }

    /**
     * Sends the user id both inside the signed parameters and as a separate argument. The result
     * reaches the caller only through payCallBack; the method itself always returns true, and
     * mUnionUserInfo must be set.
     */
    public boolean isAntiAddiction(UnionCallBack payCallBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("user_id", mUnionUserInfo.getUnion_user_id());

        PayHttpHelper.getInstance().antiAddictionForPay(ServiceInfo.putSign(params),
                mUnionUserInfo.getUnion_user_id(), payCallBack);

        return true;
    }


    /**
     * Static nested class, so it reaches the Activity only through the static mActivity field.
     */
    public static class PayInnerCallback implements UnionCallBack {

        private UnionCallBack unionCallBack;

        public PayInnerCallback(UnionCallBack unionCallBack) {

            this.unionCallBack = unionCallBack;
        }

        public void onSuccess(Object result) {

            LogUtil.d("PayInnerCallback onSuccess");

            // Success always reaches the wrapped callback with a null result. Unlike onFailure, it
            // needs mActivity to be set.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    unionCallBack.onSuccess(null);
                }
            });

            ObserverManager.getInstance().notifyObservers(new EventMessage(UnionCode.ObserverEvent.ON_PAY_SUCCESS, mActivity));
        }

        public void onFailure(final String msg) {

            LogUtil.d("PayInnerCallback onFailure :" + msg);

            // With no Activity, the failure is forwarded on the current thread instead of the UI
            // thread.
            if (mActivity == null) {
                unionCallBack.onFailure(msg);
                return;
            }

            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    unionCallBack.onFailure(msg);

                }
            });
        }
    }
}
