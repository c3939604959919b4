/*
 * Reports account and payment events to the GameReportHelper and AppLog analytics library and to
 * the backend's other-SDK tracking endpoint. The pay, login and register methods first report to
 * GameReportHelper when userPrivacyConfig.useOtherSDK is set. All four interface methods then call
 * otherSDKUp with an action name, which posts whatever that setting is. uploadLoginInfo also
 * starts pay-order polling when no PayOrderInfo timer is running.
 */
package com.oblalio.core.status;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.game.GameReportHelper;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.DeviceInfo;
import com.oblalio.core.common.bean.SdkInfo;
import com.oblalio.core.common.bean.ServiceInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.HttpUtil;
import com.oblalio.core.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * description : 用户与别的SDK交互数据
 */
public class SDKUserInfo implements IUploadToSDKInfo {

    // 字节跳动appID
    public static String getSDKParameter() {
        return SdkInfo.getInstance().getTTId();
    }

    public static String userId = null;

    public static String payUrl = "https://sdkh5.sdkvendor.example/pay/";

    public static int payCoin = 0;
    public static double gameRate = 1;

    /**
     * 上报支付结果
     * @param order_no 订单号
     * @param total_fee 支付金额
     */
    @Override
    public void uploadPayInfo(String order_no, int total_fee){
        LogUtil.d("uploadPayInfo=" + order_no);
        if (UnionSDK.getInstance().userPrivacyConfig.useOtherSDK){
            GameReportHelper.onEventPurchase("", "", "", 0, "", "¥", true, total_fee / 100);//这里注意  字节平台传入的total_fee单位为分   这里需要换算成元
        }
        // The backend gets the same integer-divided amount as total_charge, so a total_fee of 2500
        // is sent as 25.
        otherSDKUp("pay", order_no, total_fee / 100);
    }

    @Override
    public void uploadLoginInfo(String userId) {
        if (UnionSDK.getInstance().userPrivacyConfig.useOtherSDK){
            GameReportHelper.onEventLogin(userId, true);
        }
        // Creates and starts a poller only when none is running; the new instance replaces
        // UnionSDK's payOrderInfo field.
        if (!PayOrderInfo.getIsRunTimer()){
            UnionSDK.getInstance().payOrderInfo = new PayOrderInfo();
            UnionSDK.getInstance().payOrderInfo.startTimerPayOrderCheck();
        }
        // Wrapped so that a failure while setting AppLog's user id does not skip the backend login
        // report below.
        try {
            AppLog.setUserUniqueID(SDKUserInfo.userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        otherSDKUp("login", "", 0);
    }

    @Override
    public void uploadRegisterInfo(String userId){
        LogUtil.d("uploadRegisterInfo=" + userId);
        if (UnionSDK.getInstance().userPrivacyConfig.useOtherSDK)
            GameReportHelper.onEventRegister(userId, true);
        otherSDKUp("register", "", 0);
    }

    /**
     * 用户激活数据上传给其他第三方SDK，例如字节跳动
     */
    @Override
    public void uploadActivateInfo() {
        // Activation is sent only to the backend, never to GameReportHelper.
        otherSDKUp("activate", "", 0);
    }



    /**
     * 用户角色信息上报其他第三方SDK，例如字节跳动
     *
     * @param roleData     用户角色对象
     * @param roleType 上报角色信息类型
     */
    public void uploadRoleInfo(Map<String, Object> roleData, UploadRoleType roleType) {

        // Role data is never sent to the backend, so with useOtherSDK off this method does
        // nothing.
        if (UnionSDK.getInstance().userPrivacyConfig.useOtherSDK){
            // 用户角色上报
            switch (roleType) {
                case CREATE:
                    try {
                        // A value of another type throws ClassCastException, which is caught
                        // below; a missing key gives null and skips the report.
                        String roleName = (String) roleData.get("role_name");
                        if (roleName != null)
                            GameReportHelper.onEventCreateGameRole(roleName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case LEVEL:
                    try {
                        // role_level must be stored as an Integer; a Long or a String fails the
                        // cast and is only printed.
                        Integer roleLevel = (Integer) roleData.get("role_level");
                        if (roleLevel != null)
                            GameReportHelper.onEventUpdateLevel(roleLevel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }

    /**
     * Builds the tracking request from the public params plus access_token, signs it with putSign,
     * then attaches extra with the device data and the event fields.
     */
    private static void otherSDKUp(final String action, String order_no, int total_fee){

        UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();

        Map<String, Object> serverPublicParams = ServiceInfo.getServerPublicParams();
        // With no logged-in user or no token, an empty access_token is still sent and signed.
        if (userInfo != null && userInfo.getAccess_token() != null) {
            serverPublicParams.put("access_token", userInfo.getAccess_token());
        } else {
            serverPublicParams.put("access_token", "");
        }
        Map<String, Object> signedParams = ServiceInfo.putSign(serverPublicParams);

        HashMap<String, Object> extra = DeviceInfo.getInstance().getExtraData();
        extra.put("os_type", 1);
        extra.put("sdk", "jrtt");
        extra.put("other_sdk_version", "5.3.0");
        extra.put("action", action);
        extra.put("order_no", order_no);
        extra.put("total_charge", total_fee); // 只在支付时上传，单位元
        // extra is attached to the map that putSign returned, after signing, so it is outside the
        // signature.
        signedParams.put("extra", extra);

        // The request is sent once: failure and response are only logged, with no retry.
        HttpUtil.getInstance().post("https://api.sdkvendor.example/trackapi/othersdk", signedParams, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                LogUtil.d("server response message : " + response.body().string());
            }

        });
    }

}
