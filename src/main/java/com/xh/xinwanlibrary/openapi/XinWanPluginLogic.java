/*
 * Connects the host game SDK's channel hooks to UnionSDK. Lifecycle hooks are forwarded with the
 * context cast to Activity, and role events become a JSON role record. Login runs UnionSDK's
 * login, trades its authorize code for an access token over a signed HTTP POST, and hands the user
 * data back to UnionSDK; the same code also goes to the host's xhLogin. The token sits in a static
 * field that doPay later copies into each PayInfo. Init and pay are posted to the main handler, as
 * are token-step failures.
 */
package com.xh.xinwanlibrary.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.google.xhgson.Gson;
import com.xh.channel.SDKManager;
import com.xh.channel.bean.LoginBean;
import com.xh.channel.bean.OrderBean;
import com.xh.channel.interfaces.CallBack;
import com.xh.channel.openapi.BasePluginLogic;
import com.xh.fastjson.JSONObject;
import com.xh.libcommon.SDKConfig;
import com.xh.libcommon.listener.IInitListener;
import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.libcommon.listener.IPayListener;
import com.xh.libcommon.model.RoleInfo;
import com.xh.libcommon.tools.LogUtil;
import com.xh.xinwanlibrary.tools.XinWanRoleInfo;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.ServiceInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.interfaces.ExitCallBack;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.utils.EncryptUtil;
import com.oblalio.core.utils.HttpUtil;
import com.oblalio.core.utils.MapUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;

public class XinWanPluginLogic extends BasePluginLogic {


    /**
     * Prefix for the LogUtil.openLog messages written by the role methods.
     */
    private String TAG = "XinWanSDK";






    @Override
    public void onChannelApplicationCreate(Application application) {
        // OAID is turned off here, at application creation, before any activity hook reaches this
        // class.
        SDKConfig.getInstance().setOaidEenable(false);
    }

    @Override
    public void onChannelCreate(Context context, Bundle savedInstanceState) {
        // The cast needs an Activity: any other Context throws ClassCastException. The same holds
        // for every lifecycle forward below.
        UnionSDK.getInstance().onCreate((Activity) context, savedInstanceState);
        mContext = context;
        // Registered once per onChannelCreate. A logout that finishes inside UnionSDK, including
        // one started by logoutChannel, reaches the host only through this callback; onFailure
        // drops the event.
        UnionSDK.getInstance().setLogoutCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object result) {
                // The listener is read when the logout happens, not when the callback is
                // registered. A listener set after onChannelCreate is still notified, and a null
                // one is skipped.
                ILogoutListener iLogoutListener = SDKManager.getInstance().getLogoutListener();
                if (iLogoutListener == null) {
                    return;
                }
                iLogoutListener.onLogoutSuccess();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    public void onChannelStart(Context context) {
        // Each lifecycle hook refreshes mContext, so exitChannelGame uses the most recent activity
        // seen.
        mContext = context;
        UnionSDK.getInstance().onStart((Activity) context);
    }

    @Override
    public void onChannelRestart(Context context) {

        mContext = context;
        UnionSDK.getInstance().onRestart((Activity) context);
    }

    @Override
    public void onChannelResume(Context context) {
        mContext = context;
        UnionSDK.getInstance().onResume((Activity) context);
    }

    @Override
    public void onChannelPause(Context context) {
        mContext = context;
        UnionSDK.getInstance().onPause((Activity) context);
    }

    @Override
    public void onChannelStop(Context context) {
        mContext = context;
        UnionSDK.getInstance().onStop((Activity) context);
    }

    @Override
    public void onChannelDestroy(Context context) {


        // mContext is not cleared here, so it still refers to this activity until another hook
        // replaces it.
        UnionSDK.getInstance().onDestroy((Activity) context);

    }

    @Override
    public void onChannelNewIntent(Context context, Intent intent) {

    }

    @Override
    public void onChannelSaveInstanceState(Context context, Bundle outState) {

    }

    @Override
    public void onChannelConfigurationChanged(Context context, Configuration newConfig) {

    }

    @Override
    public void onChannelActivityResult(Context context, int requestCode, int resultCode, Intent data) {


        // Every activity result is forwarded, whatever its requestCode, and UnionSDK decides which
        // ones it handles.
        UnionSDK.getInstance().onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onChannelRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void channeEnterGame(Activity context, RoleInfo role) {
        // A null role is ignored without logging or calling UnionSDK.
        if (role == null) {
            return;
        }
        LogUtil.openLog(TAG + " channeEnterGame ");
        XinWanRoleInfo roleInfo = new XinWanRoleInfo();
        roleInfo.setServer_id(role.server_id);
        roleInfo.setRole_id(role.role_id);
        roleInfo.setRole_name(role.role_name);
        // Combat effectiveness is sent empty, and the three VIP fields below are fixed (false,
        // "0", "0") whatever the role holds.
        roleInfo.setCombat_effectiveness("");
        roleInfo.setRole_level(role.role_level);
        // The online time field is filled with the role's creation time.
        roleInfo.setOnline_time(role.role_createtime);

        roleInfo.setIs_vip(false);
        roleInfo.setVip_level("0");
        roleInfo.setVip_expiry_time("0");
        String roleToJson = new Gson().toJson(roleInfo);
        LogUtil.openLog(TAG + " channeEnterGame " + roleToJson);
        // UnionSDK receives the role as the Gson JSON string of XinWanRoleInfo, not as an object.
        UnionSDK.getInstance().roleLogin(context, roleToJson);


    }

    @Override
    public void channeCreateNewRole(Activity context, RoleInfo role) {
        if (role == null) {
            return;
        }
        LogUtil.openLog(TAG + " channeCreateNewRole star");
        XinWanRoleInfo roleInfo = new XinWanRoleInfo();
        roleInfo.setServer_id(role.server_id);
        roleInfo.setRole_id(role.role_id);
        roleInfo.setRole_name(role.role_name);
        roleInfo.setCombat_effectiveness("");
        roleInfo.setRole_level(role.role_level);
        roleInfo.setOnline_time(role.role_createtime);

        roleInfo.setIs_vip(false);
        roleInfo.setVip_level("0");
        roleInfo.setVip_expiry_time("0");
        String roleToJson = new Gson().toJson(roleInfo);
        LogUtil.openLog(TAG + " channeCreateNewRole " + roleToJson);

        UnionSDK.getInstance().roleCreate(context, roleToJson);

    }

    @Override
    public void channeRoleLevelUp(Activity context, RoleInfo role) {

        if (role == null) {
            return;
        }
        LogUtil.openLog(TAG + " channeRoleLevelUp star");
        XinWanRoleInfo roleInfo = new XinWanRoleInfo();
        roleInfo.setServer_id(role.server_id);
        roleInfo.setRole_id(role.role_id);
        roleInfo.setRole_name(role.role_name);
        roleInfo.setCombat_effectiveness("");
        roleInfo.setRole_level(role.role_level);
        roleInfo.setOnline_time(role.role_createtime);

        roleInfo.setIs_vip(false);
        roleInfo.setVip_level("0");
        roleInfo.setVip_expiry_time("0");
        String roleToJson = new Gson().toJson(roleInfo);
        LogUtil.openLog(TAG + " channeRoleLevelUp " + roleToJson);

        UnionSDK.getInstance().roleUpdate(context, roleToJson);

    }

    @Override
    public void initChannel(final Context context, final IInitListener iInitListener) {
        // UnionSDK.init always runs on the main thread, whatever thread calls initChannel. This
        // method returns at once, and the outcome arrives only through iInitListener.
        SDKManager.getInstance()
                .getMainHandler()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        doInit(context, iInitListener);
                    }
                });
    }

    private static void doInit(final Context context, final IInitListener iInitListener) {
        // The result object is ignored; success and failure are both forwarded only when a
        // listener was given.
        UnionSDK.getInstance().init(context, new UnionCallBack() {
            @Override
            public void onSuccess(Object result) {

                if (iInitListener != null) {
                    iInitListener.onInitSuccess();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (iInitListener != null) {
                    iInitListener.onInitFailed(msg);
                }
            }
        });
    }


    @Override
    public void loginChannel(Context context) {

        toZhiWanLogin(context);

    }

    private void toZhiWanLogin(final Context context) {
        // The login listener is read once, before login starts. Both UnionSDK login failures and
        // token-step failures go to this one instance.
        final ILoginListener iLoginListener = SDKManager.getInstance().getLoginListener();
        UnionSDK.getInstance().login(context, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {

                // The authorize code is used twice. For example, code "abc" becomes partner_data
                // {"authorize_code":"abc"} for xhLogin, while getToken sends "abc" to the token
                // endpoint. Both calls start back to back and neither waits for the other.
                String authorizeCode = loginResponse.getAuthorizeCode();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("authorize_code", authorizeCode);
                HashMap<String, Object> param = new HashMap<>();
                param.put("partner_data", jsonObject.toJSONString());
                getToken(context, authorizeCode, iLoginListener);
                // The xhLogin outcome is not acted on here; both callbacks are empty.
                xhLogin(new CallBack<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean response) {

                    }

                    @Override
                    public void onError(String response) {

                    }
                }, param);

            }

            @Override
            public void onFailure(String msg) {
                // A failure from UnionSDK reaches the host directly, on whatever thread UnionSDK
                // calls back on, without the main-handler post that tokenFailed uses.
                if (iLoginListener != null) {
                    iLoginListener.onLoginFailed(msg);
                }
            }
        });
    }

    private static void getToken(final Context context, String authorizeCode, final ILoginListener iLoginListener) {
        // The request starts from UnionSDK's public parameters, then adds the code and a fixed
        // scope. ad_id is removed so that it is neither sent nor part of the signature.
        Map<String, Object> serverParams = ServiceInfo.getServerPublicParams();
        serverParams.put("authorize_code", authorizeCode);
        serverParams.put("scope", "base");
        serverParams.remove("ad_id");

        // Signing must come after every change to the map, because the sign covers exactly the
        // entries present at this point.
        Map<String, Object> serverSignParams = putSign(serverParams);
        // The call is asynchronous and OkHttp delivers both callbacks off the main thread, which
        // is why failures go through tokenFailed.
        HttpUtil.getInstance().post("https://api.ziwangame.com/userapi/token", serverSignParams, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("-----", e.toString());
                tokenFailed(iLoginListener, "网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body can be read only once, so it is kept in json before anything
                // else is checked.
                String json = response.body().string();
                Log.e("-----", "token response code " + response.code());
                LogUtil.openLog("get token onResponse");
                int code = response.code();
                // Success needs HTTP 200 and, inside the JSON, state equal to 1. Any other code,
                // any other state, or a parse error each ends in tokenFailed with its own message.
                if (code == 200) {  // get server data success
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(json);
                        int state = jsonObject.getInt("state");
                        if (state == 1) { // check server data is success. if state == 1 is success

                            org.json.JSONObject data = jsonObject.getJSONObject("data");
                            UnionUserInfo unionUserInfo = new UnionUserInfo();
                            // The token is stored statically before onLoginRsp is called, and
                            // later payments read it from there. If access_token, user_id or
                            // user_name is missing, getString throws and the catch branch below
                            // runs. show_vip_button is optional and defaults to false.
                            accessToken = data.getString("access_token");
                            unionUserInfo.setAccess_token(data.getString("access_token"));
                            unionUserInfo.setUnion_user_id(data.getString("user_id"));
                            unionUserInfo.setUnion_user_account(data.getString("user_name"));
                            unionUserInfo.setVip(data.optBoolean("show_vip_button", false));
                            // Called on the HTTP callback thread. Success is not reported to
                            // iLoginListener here; only failures are.
                            UnionSDK.getInstance().onLoginRsp(context, unionUserInfo);
                            LogUtil.openLog("UnionSDK: access token received");
                        } else { // get server data fail
                            // A missing msg field also throws JSONException and ends in the
                            // parse-error failure.
                            String msg = jsonObject.getString("msg");
                            com.oblalio.core.utils.LogUtil.d("server response msg : " + msg);
                            tokenFailed(iLoginListener, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        tokenFailed(iLoginListener, "数据解释错误");
                    }
                } else {
                    com.oblalio.core.utils.LogUtil.d("server response message : " + response.message());
                    tokenFailed(iLoginListener, "服务器出错了～");
                }
            }
        });
    }

    /** A failed token step reaches the host's login listener on the main thread, as the SDK's login failures do. */
    private static void tokenFailed(final ILoginListener iLoginListener, final String msg) {
        // Without a listener the failure is dropped without any log.
        if (iLoginListener == null) {
            return;
        }
        SDKManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                iLoginListener.onLoginFailed(msg);
            }
        });
    }

    @Override
    public void logoutChannel(Context context, ILogoutListener iLogoutListener) {
        // The passed listener is not used; the logout result arrives through the callback
        // registered in onChannelCreate.
        UnionSDK.getInstance().logout(context);
    }

    @Override
    public void payChannel(Context context, OrderBean orderBean) {
        // The order is logged on the calling thread, and the payment itself is posted to the main
        // thread.
        LogUtil.d(orderBean.toString());
        SDKManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                doPay(context, orderBean);
            }
        });

    }


    private static void doPay(final Context context, final OrderBean orderBean) {
        // Missing order, data or partner_data ends the payment without calling the pay listener,
        // so the host gets no result.
        if (orderBean == null) {
            return;
        }
        if (orderBean.data == null) {
            return;
        }
        OrderBean.DataBean.PartnerDataBean partnerData = orderBean.data.partner_data;
        if (partnerData == null) {
            return;
        }
        final IPayListener payListener = SDKManager.getInstance().getPayListener();
        PayInfo info = new PayInfo();
        info.setOut_trade_no(partnerData.out_trade_no);
        info.setTotal_charge(partnerData.total_charge);
        // The token from the last successful getToken; it is null if no token step has succeeded.
        info.setAccess_token(accessToken);
        info.setAsync_callback_url(partnerData.async_callback_url);
        info.setProduct_id(partnerData.product_id);
        info.setProduct_name(partnerData.product_name);
        // the product amount is the order's total charge
        info.setProduct_amount(partnerData.total_charge);
        info.setProduct_desc(partnerData.product_desc);
        info.setRate(partnerData.rate);
        LogUtil.openLog("rate-----> " + partnerData.rate);
        info.setRole_id(partnerData.role_id);
        info.setRole_name(partnerData.role_name);
        info.setServer_id(partnerData.server_id);
        info.setExtend(partnerData.extend);
        // The currency is fixed, whatever the order holds.
        info.setCurrency_code("CNY");

        UnionSDK.getInstance().pay(context, info,
                new UnionCallBack<Void>() {

                    @Override
                    public void onSuccess(Void result) {

                        if (payListener == null) {
                            return;
                        }
                        // Both outcomes report the host's own order number (my_order_no) rather
                        // than out_trade_no, with fixed Chinese messages.
                        payListener.onSuccess("支付成功", orderBean.data.my_order_no);

                    }

                    @Override
                    public void onFailure(String error) {

                        if (payListener == null) {
                            return;

                        }
                        payListener.onFailed("支付失败", orderBean.data.my_order_no);

                    }
                });
    }

    /**
     * Written by the lifecycle hooks and read only by exitChannelGame. It is null until
     * onChannelCreate or another hook stores an activity.
     */
    private Context mContext;

    /**
     * Static, so it is shared by every instance and lasts until it is overwritten or the process
     * ends. getToken writes it and doPay reads it.
     */
    private static String accessToken;

    @Override
    public void exitChannelGame() {

        // UnionSDK decides whether to exit. Continuing does nothing, while exiting ends the whole
        // process with status 0.
        UnionSDK.getInstance().exit(mContext, new ExitCallBack() {

            @Override
            public void onContinueGame() {

            }

            @Override
            public void onExitGame() {
                System.exit(0);
            }
        });
    }

    /**
     * The caller's map is changed in place and the same map is returned. getSign runs before
     * "sign" is put, so the signature never covers itself.
     */
    public static Map<String, Object> putSign(Map<String, Object> serverParams) {
        serverParams.put("sign", getSign(serverParams));
        return serverParams;
    }

    public static String getSign(Map<String, Object> serverParams) {
        // Entries are ordered by MapUtil.sortMapByKey, joined as key=value&, and the trailing & is
        // dropped. For example {b=2, a=1} becomes "a=1&b=2" before the key is appended. Values are
        // concatenated, so a null value signs as "null". An empty map makes deleteCharAt(-1) throw
        // StringIndexOutOfBoundsException.
        Map<String, Object> sortMap = MapUtil.sortMapByKey(serverParams);
        StringBuilder signBuilder = new StringBuilder();
        for (Map.Entry<String, Object> entry : sortMap.entrySet()) {
            signBuilder.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        signBuilder.deleteCharAt(signBuilder.length() - 1);
        signBuilder.append("YOUR_MD5_KEY"); //md5Key
        // The returned MD5 of the built string is what the server compares against its own
        // signature of the same parameters.
        return EncryptUtil.md5(signBuilder.toString());
    }
}
