/*
 * Turns account actions into signed requests for the user-center server. Login and registration,
 * phone binding, verification codes, real-name checks, passwords, heartbeat, sub-accounts
 * (members) and role events are covered. Nearly every method follows the same order: fetch the
 * public parameters from ServiceInfo, add its own fields, sign with putSign or
 * putSignAndExtraData, then pass the map to the AccountHttpHelper singleton with the caller's
 * callback. login is the exception and delegates to LoginManager. The class holds no per-user
 * state; tokens, ids and credentials arrive as arguments or on UserInfo, and results reach the
 * caller only through the callback.
 */
package com.oblalio.core.server.account;

import android.content.Context;

import com.google.gson.Gson;
import com.oblalio.core.common.bean.DeviceInfo;
import com.oblalio.core.common.bean.MoreAccountPasswordEdit;
import com.oblalio.core.common.bean.RealNameBean;
import com.oblalio.core.common.bean.SdkInfo;
import com.oblalio.core.common.bean.ServiceInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.httpServer.AccountHttpHelper;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.server.login.LoginManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.server.login.MemberBean;
import com.oblalio.core.server.login.MemberHintBean;
import com.oblalio.core.utils.EncryptUtil;
import com.oblalio.core.utils.TimeUtil;
import com.oblalio.core.utils.log.JLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户中心的登录、注册服务
 */
public class AccountManager {
    /**
     * Codes accepted by roleBehavior's type argument. They are instance constants usable as switch
     * labels because each is a final int initialised with a constant.
     */
    private final int ROLE_CREATE = 0;
    private final int ROLE_LOGIN = 1;
    private final int ROLE_UPDATE = 2;
    private final int ROLE_LOGOUT = 3;

    /**
     * 用户登录
     * @param context
     * @param user
     * @param logType
     * @param unionCallBack
     */
    public void login(Context context, UserInfo user, int logType, final UnionCallBack<LoginResponse> unionCallBack){
        // Hands the whole login over to the LoginManager singleton; this class adds no parameters
        // or signing of its own here.
        LoginManager.getInstance().login(context, user, logType, unionCallBack);
    }

    /**
     * 获取注册信息
     * @param unionCallBack
     */
    public void getRegisterInfo(final UnionCallBack unionCallBack) {
        // Only the shared public parameters are sent, signed without extra data, so the request
        // carries nothing about a particular user.
        Map<String, Object> map = ServiceInfo.putSign(ServiceInfo.getServerPublicParams());
        AccountHttpHelper.getInstance().getRegisterInfo(map, unionCallBack);
    }

    /**
     * 注册
     * @param user 注册用户信息
     * @param unionCallBack 回调
     */
    public void register(final UserInfo user, final UnionCallBack unionCallBack){
        // Account registration: username and password are added before signing, so both are
        // covered by putSignAndExtraData.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("login_username", user.getUserAccount());
        params.put("login_password", user.getPassword());
        Map<String, Object> map = ServiceInfo.putSignAndExtraData(params);
        AccountHttpHelper.getInstance().register(map, unionCallBack);
    }

    /**
     * 手机号注册
     * @param user 注册用户信息
     * @param unionCallBack 回调
     */
    public void registerByPhone(UserInfo user, final UnionCallBack unionCallBack){
        // Phone registration sends the phone number, password and SMS code together in one
        // request; the code must already have been obtained through requestVerifyCode.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("phone", user.getTelNum());
        params.put("login_password", user.getPassword());
        params.put("verifycode", user.getVerifyCode());
        Map<String, Object> map = ServiceInfo.putSignAndExtraData(params);
        AccountHttpHelper.getInstance().registerByPhone(map, unionCallBack);
    }

    /**
     * 核实是否绑定手机号
     * @param user 用户信息
     * @param unionCallBack 回调
     */
    public void checkBindTel(UserInfo user, final UnionCallBack unionCallBack){
        // The token goes inside the signed map, while the uid is passed to the helper separately
        // and is not part of the signed parameters.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("login_username", user.getUserAccount());
        params.put("access_token", user.getToken());
        Map<String, Object> map = ServiceInfo.putSignAndExtraData(params);
        AccountHttpHelper.getInstance().checkBindTel(map, user.getUid(), unionCallBack);
    }

    /**
     * 检查实名认证
     * @param uid 用户id
     * @param money 金额
     * @param viewType 展示类型
     * @param unionCallBack 回调
     */
    public void checkRealName(String uid, String money, String viewType, final UnionCallBack<RealNameBean> unionCallBack){
        // user_id is signed. money is never put in the map and goes to the helper as a separate
        // argument.
        Map<String, Object> publicParams = ServiceInfo.getServerPublicParams();
        publicParams.put("user_id", uid);
        Map<String, Object> signedParams = ServiceInfo.putSign(publicParams);
        // view_type 在签名之后加入，不参与签名
        signedParams.put("view_type", viewType);
        AccountHttpHelper.getInstance().checkRealName(signedParams, uid, money, unionCallBack);
    }

    /**
     * 请求获取验证码
     * @param user 用户信息
     * @param unionCallBack 回调
     */
    public void requestVerifyCode(UserInfo user, final UnionCallBack unionCallBack){
        // The scene value comes from the user's union event and is sent as a signed parameter,
        // unlike the two overloads below, which hand the event or action to the helper as a
        // separate argument.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("phone",user.getTelNum());
        params.put("scene",user.getUnionEvent());
        Map<String, Object> map = ServiceInfo.putSignAndExtraData(params);
        AccountHttpHelper.getInstance().requestSMSCode(map, unionCallBack);
    }

    /**
     * 请求解绑验证码
     * @param user 用户信息
     * @param unionCallBack 回调
     */
    public void requestVerifyCodeDisBind(UserInfo user, final UnionCallBack unionCallBack){
        // Unbinding needs an access token besides the phone, because it acts on a logged-in
        // account.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("phone",user.getTelNum());
        params.put("access_token",user.getToken());
        Map<String, Object> map = ServiceInfo.putSignAndExtraData(params);
        AccountHttpHelper.getInstance().requestSMSCode(user.getUnionEvent(),map, unionCallBack);
    }
    
    /**
     * Overload for callers that hold only a phone number and an action string: no token and no
     * scene parameter are sent.
     */
    public void requestVerifyCode(String phone, String action, final UnionCallBack unionCallBack){
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("phone", phone);
        Map<String, Object> map = ServiceInfo.putSignAndExtraData(params);
        AccountHttpHelper.getInstance().requestSMSCode(action, map, unionCallBack);
    }

    /**
     * 绑定手机号
     * @param user 用户信息
     * @param unionCallBack 回调
     */
    public void bindTel(UserInfo user, final UnionCallBack unionCallBack){
        // The verification code must have been requested for this phone first; the uid travels
        // outside the signed map, as in checkBindTel.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("phone", user.getTelNum());
        params.put("verifycode", user.getVerifyCode());
        params.put("access_token", user.getToken());
        Map<String, Object> map = ServiceInfo.putSignAndExtraData(params);
        AccountHttpHelper.getInstance().bindTel(map, user.getUid(), unionCallBack);
    }

    /**
     * 解绑旧手机号，绑定新手机号
     * @param user 用户信息
     * @param unionCallBack 回调
     */
    public void exBindTel(String nowTel, String nowCode, UserInfo user, final UnionCallBack unionCallBack){
        // Two phone/code pairs are sent: the user's phone number and verify code go under phone
        // and verifycode, while nowTel and nowCode go under ophone and code.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("phone", user.getTelNum());
        params.put("verifycode", user.getVerifyCode());
        params.put("ophone", nowTel);
        params.put("code", nowCode);
        params.put("access_token", user.getToken());
        Map<String, Object> map = ServiceInfo.putSignAndExtraData(params);
        AccountHttpHelper.getInstance().exBindTel(map, unionCallBack);
    }

    /**
     * 解绑手机号
     * @param user 用户信息
     * @param unionCallBack 回调
     */
    public void disBindTel(UserInfo user, final UnionCallBack<String> unionCallBack){
        // Sends the same three fields as bindTel but calls disBindTel on the helper, and no uid is
        // passed; the callback is typed to a String result.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("phone", user.getTelNum());
        params.put("verifycode", user.getVerifyCode());
        params.put("access_token", user.getToken());
        Map<String, Object> map = ServiceInfo.putSignAndExtraData(params);
        AccountHttpHelper.getInstance().disBindTel(map, unionCallBack);
    }

    /**
     * 身份证号认证
     * @param realName 实名认证名字
     * @param idCard 实名认证身份证号
     * @param userId sdk用户中心的user_id
     * @param unionCallBack 回调
     */
    public void identityBind(String accessToken, String realName, String idCard, String userId, final UnionCallBack<Boolean> unionCallBack){
        // realname and idcard are signed together with the token; userId is given to the helper
        // separately and is not signed.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", accessToken);
        params.put("realname", realName);
        params.put("idcard", idCard);
        Map<String, Object> map = ServiceInfo.putSignAndExtraData(params);
        AccountHttpHelper.getInstance().identityBind(map, userId, unionCallBack);
    }

    /**
     * 修改密码
     * @param user 用户信息
     * @param unionCallBack 回调
     */
    public void resetPassword(UserInfo user, final UnionCallBack unionCallBack){
        // repeat_password is filled from the same new password, so the two always match in the
        // request. This call uses putSign, so unlike most calls here no extra data is attached.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("raw_password", user.getPassword());
        String newPassword = user.getNewPassword();
        params.put("new_password", newPassword);
        params.put("repeat_password", newPassword);
        params.put("access_token", user.getToken());
        Map<String, Object> map = ServiceInfo.putSign(params);
        AccountHttpHelper.getInstance().resetPassword(map, user.getUid(), unionCallBack);
    }

    /**
     * 忘记密码
     * @param user 用户信息
     * @param unionCallBack 回调
     */
    public void forgetPassword(UserInfo user, final UnionCallBack<List<MoreAccountPasswordEdit>> unionCallBack){
        // Identifies the account by phone and SMS code instead of a token. The callback receives a
        // list of MoreAccountPasswordEdit, so one phone may map to several accounts.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("verifycode", user.getVerifyCode());
        params.put("password", user.getNewPassword());
        params.put("phone", user.getTelNum());
        Map<String, Object> map = ServiceInfo.putSignAndExtraData(params);
        AccountHttpHelper.getInstance().forgetPassword(map, unionCallBack);
    }


    /**
     * 忘记密码(更多账号)
     * @param unionCallBack 回调
     */
    public void moreAccountChangePassword(String passwordToken, String loginName, final UnionCallBack<Boolean> unionCallBack){
        // Follows forgetPassword for the several-accounts case: the password_token together with
        // the chosen login name selects which account to change.
        Map<String,Object> params=ServiceInfo.getServerPublicParams();
        //附加属性
        params.put("password_token",passwordToken);
        params.put("login_username",loginName);
        //附带签名与额外信息
        Map<String,Object> map=ServiceInfo.putSignAndExtraData(params);
        AccountHttpHelper.getInstance().moreAccountChangePassword(map,unionCallBack);
    }

    /**
     * 找回密码
     * @param user 用户信息
     * @param unionCallBack 回调
     */
    public void findPassword(UserInfo user, final UnionCallBack unionCallBack){
        // Same fields as forgetPassword plus the access token, sent to a different helper
        // endpoint.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("verifycode", user.getVerifyCode());
        params.put("password", user.getNewPassword());
        params.put("phone", user.getTelNum());
        params.put("access_token", user.getToken());
        Map<String, Object> map = ServiceInfo.putSignAndExtraData(params);
        AccountHttpHelper.getInstance().findPassword(map, unionCallBack);
    }

    /**
     * Double digest: the password is digested, that digest is appended to the plain password, and
     * the combined string is digested again. Its output therefore depends only on the password and
     * is the same for every call.
     */
    public static String md5Password(String password){
        return EncryptUtil.md5(password + EncryptUtil.md5(password));
    }

    /**
     * 获取用户信息
     * @param uid 用户中心的用户id
     * @param accessToken sdk的access_token
     * @param unionCallBack 回调
     */
    public void getUserCenterInfo(String uid, String accessToken, final UnionCallBack unionCallBack){
        // Signed with putSign only; the uid is given to the helper as its own argument, not put in
        // the map.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", accessToken);
        Map<String, Object> map = ServiceInfo.putSign(params);
        AccountHttpHelper.getInstance().getUserCenterInfo(uid, map, unionCallBack);
    }

    /**
     * 心跳信息
     * @param accessToken sdk的access_token
     * @param unionCallBack 回调
     */
    public void heartbeat(String accessToken, final UnionCallBack unionCallBack){
        // Logs the current time at verbose level on each beat, before the request is built.
        JLog.v("时间", TimeUtil.nowDateTime());
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        // The scope is fixed to base for every heartbeat.
        params.put("scope", "base");
        params.put("access_token", accessToken);
        Map<String, Object> map = ServiceInfo.putSignAndExtraData(params);
        AccountHttpHelper.getInstance().getHeartbeat(map, unionCallBack);
    }

    /**
     * 获取小号列表
     * @param accessToken sdk的access_token
     * @param unionCallBack 回调
     */
    public void getMemberList(String accessToken, final UnionCallBack<ArrayList<MemberBean>> unionCallBack){
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", accessToken);
        // The member calls below sign with putSign and then build the extra map themselves from
        // DeviceInfo's extra data. It is added under extra after signing, like view_type in
        // checkRealName.
        Map<String, Object> map = ServiceInfo.putSign(params);
        //添加extra字段
        HashMap<String, Object> extra = DeviceInfo.getInstance().getExtraData();
        extra.put("game_id", SdkInfo.getInstance().getAppId());
        // Always asks for page 1 with a page size of 20, so a single call returns at most the
        // first 20 members.
        extra.put("page", 1);
        extra.put("auto_create", 1);
        extra.put("page_size", 20);
        map.put("extra", extra);
        AccountHttpHelper.getInstance().getMemberList(map, unionCallBack);
    }

    /**
     * 用户中心小号登陆
     * @param accessToken sdk access_token
     * @param memberId 用户中心的id
     * @param unionCallBack 回调
     */
    public void memberLogin(String accessToken, int memberId, final UnionCallBack<LoginResponse> unionCallBack){
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", accessToken);
        Map<String, Object> map = ServiceInfo.putSign(params);
        //添加extra字段
        HashMap<String, Object> extra = DeviceInfo.getInstance().getExtraData();
        // The numeric member id picks which sub-account logs in; the response is a LoginResponse,
        // the same type the main login delivers.
        extra.put("member_id", memberId);
        map.put("extra", extra);
        AccountHttpHelper.getInstance().memberLogin(map, unionCallBack);
    }

    /**
     * 获取小号提示内容
     * @param accessToken sdk access_token
     * @param unionCallBack 回调
     */
    public void getMemberHint(String accessToken, final UnionCallBack<MemberHintBean> unionCallBack){
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", accessToken);
        Map<String, Object> map = ServiceInfo.putSign(params);
        //添加extra字段
        HashMap<String, Object> extra = DeviceInfo.getInstance().getExtraData();
        // member_tip is fixed to 1; besides the device extra data it is the only extra field this
        // request sends.
        extra.put("member_tip", 1);
        map.put("extra", extra);
        AccountHttpHelper.getInstance().getMemberHint(map, unionCallBack);
    }

    /**
     * 创建小号
     * @param accessToken sdk access_token
     * @param nickName 小号昵称
     * @param unionCallBack 回调
     */
    public void createMember(String accessToken, String nickName, final UnionCallBack<MemberBean> unionCallBack){
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", accessToken);
        Map<String, Object> map = ServiceInfo.putSign(params);
        //添加extra字段
        HashMap<String, Object> extra = DeviceInfo.getInstance().getExtraData();
        // Creation needs the game id and a nickname but no member id; the endpoint address is
        // fixed in code and selects the create action.
        extra.put("game_id", SdkInfo.getInstance().getAppId());
        extra.put("member_name", nickName);
        map.put("extra", extra);
        AccountHttpHelper.getInstance().changeMember("https://api.sdk-platform.example/userapi/members?_action=member_create", map, unionCallBack);
    }

    /**
     * 编辑小号
     * @param accessToken sdk access_token
     * @param memberId 用户中心的小号id
     * @param nickName 小号昵称
     * @param unionCallBack 回调
     */
    public void    editMember(String accessToken, int memberId, String nickName, final UnionCallBack<MemberBean> unionCallBack){
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", accessToken);
        Map<String, Object> map = ServiceInfo.putSign(params);
        //添加extra字段
        HashMap<String, Object> extra = DeviceInfo.getInstance().getExtraData();
        // Editing names the existing member by id instead of sending the game id, and uses the
        // same helper method as createMember with the edit action address.
        extra.put("member_id", memberId);
        extra.put("member_name", nickName);
        map.put("extra", extra);
        AccountHttpHelper.getInstance().changeMember("https://api.sdk-platform.example/userapi/members?_action=member_edit", map, unionCallBack);
    }

    /**
     * 角色行为
     * @param accessToken sdk access_Token
     * @param roleJson 角色json数据
     * @param type 0创建,1登陆，2升级，3登出
     */
    public void roleBehavior(String accessToken, String roleJson, int type){
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", accessToken);
        Map<String, Object> map = ServiceInfo.putSignAndExtraData(params);
        // The role JSON string is parsed into a Map with Gson, so role_json is sent as a nested
        // object rather than as a string. It is added after signing.
        Map<String, Object> role = new Gson().fromJson(roleJson, Map.class);
        map.put("role_json", role);
        // Only the four role codes send anything; for any other type the map is built but no
        // request is made. No callback exists, so the caller never learns the outcome.
        switch (type){
            case ROLE_CREATE:{
                AccountHttpHelper.getInstance().roleCreate(map);
                break;
            }
            case ROLE_LOGIN:{
                AccountHttpHelper.getInstance().roleLogin(map);
                break;
            }
            case ROLE_UPDATE:{
                AccountHttpHelper.getInstance().roleUpdate(map);
                break;
            }
            case ROLE_LOGOUT:{
                AccountHttpHelper.getInstance().roleLogout(map);
                break;
            }
        }
    }
}
