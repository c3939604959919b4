/*
 * Turns each SDK UI request into an explicit Intent for one of the SDK's screens, packs the
 * caller's objects into extras under fixed string keys, and starts it from the given Context.
 * Those keys are the only contract with the receiving activities, so renaming one here breaks the
 * reader on the other side. Some methods always add FLAG_ACTIVITY_NEW_TASK, some add it only when
 * the context is not an Activity, and the rest never do, so those last ones should be called with
 * an Activity. The class holds no fields, so calls share no state and may come in any order.
 */
package com.sdk.invoke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.RealNameBean;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.common.constants.UnionCode;
import com.oblalio.core.interfaces.IReflex;
import com.oblalio.ui.activity.CommonWebviewActivity;
import com.oblalio.ui.activity.ExitActivity;
import com.oblalio.ui.floatview.AccountActivity;
import com.oblalio.ui.floatview.FeedbackActivity;
import com.oblalio.ui.floatview.WelfareActivity;
import com.oblalio.ui.pay.AntiAddictionDialog;
import com.oblalio.ui.pay.PayActivity;
import com.oblalio.ui.pay.PayRedirectActivity;
import com.oblalio.ui2.activity.PayDialogActivity;
import com.oblalio.ui2.activity.RealNameActivity;
import com.oblalio.ui2.activity.RelevantPolicyActivity;
import com.oblalio.ui3.activity.FragmentCommonContainerActivity;
import com.oblalio.ui3.activity.FragmentContainerActivity;
import com.oblalio.ui3.activity.H5CenterActivity;
import com.oblalio.ui4.activity.MemberActivity;

public class InvokeUi  implements IReflex {


    /**
     * Routes on the account string alone: a non-null info with a non-empty getUserAccount() goes
     * to the common container, while a null info or an empty account falls through to
     * FragmentContainerActivity.
     */
    @Override
    public void invokeMain(Context context, UserInfo info) {
        // a known account skips the login container
        if (info!=null&& !TextUtils.isEmpty(info.getUserAccount())){
            // The type tells FragmentCommonContainerActivity which page to show. The UserInfo is
            // not passed along on this path, only the type.
            invokeFragmentCommonContainer(context, UnionCode.FragmentType.FRAGMENT_RES2_LOGIN);
        }else {
            // A null info also reaches this branch, and putSerializable accepts it, so the
            // container can receive a null "user_info" extra and must cope with that.
            Intent intent = new Intent();
            intent.setClass(context, FragmentContainerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_info", info);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }


    }

    /**
     * The receiving PayActivity reads three extras under the "pay_" keys. The url is stored with
     * putSerializable, which works because String is Serializable. No NEW_TASK flag is set, so the
     * caller needs an Activity context.
     */
    @Override
    public void invokePay(Context context, UnionUserInfo info, PayInfo payInfo,String url) {
        Intent intent = new Intent();
        intent.setClass(context, PayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("pay_user_info",info);
        bundle.putSerializable("pay_info",payInfo);
        bundle.putSerializable("pay_url",url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void invokeExit(Context context) {
        // Carries no extras and no flags, so it depends on an Activity context to launch.
        Intent intent = new Intent();
        intent.setClass(context, ExitActivity.class);
        context.startActivity(intent);
    }

    /**
     * 客服界面
     * @param context
     */
    public void invokeService(Context context) {
        // setFlags replaces any earlier flags. It sets NEW_TASK unconditionally, so this works
        // from an application context as well.
        Intent intent = new Intent();
        intent.setClass(context, FeedbackActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开webview
     *
     * @param context
     * @param title
     */
    public void invokeCommonWebview(Context context, String title) {
        // Only the title is sent, under "ActivityType". Unlike the overload below, no "type_url"
        // or "open_external_browser" extra is set.
        Intent intent = new Intent(context, CommonWebviewActivity.class);
        intent.putExtra("ActivityType", title);
        // Android refuses to start an activity from a non-Activity context without NEW_TASK. From
        // an Activity, the flag is skipped so the screen joins the caller's task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * 打开webview
     *
     * @param context
     * @param title
     */
    public void invokeCommonWebview(Context context, String title, String url, boolean isOpenInOtherBrowser) {
        // Uses the same "ActivityType" and "type_url" keys as invokeGift, and adds the boolean
        // "open_external_browser" flag.
        Intent intent = new Intent(context, CommonWebviewActivity.class);
        intent.putExtra("ActivityType", title);
        intent.putExtra("type_url", url);
        intent.putExtra("open_external_browser", isOpenInOtherBrowser);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * H5 个人中心
     *
     * @param context
     * @param h5Url
     */
    public void invokeH5UserCenter(Context context, String h5Url) {
        // The H5 user-center address travels under the plain key "url", not "type_url" as on the
        // webview screens.
        Intent intent = new Intent(context, H5CenterActivity.class);
        intent.putExtra("url", h5Url);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 账号中心
     *
     * @param context
     */
    public void invokeUserCenter(Context context) {
        // Here "type" is a String label, while the static helpers below send an int under the same
        // key name to their activities.
        Intent intent = new Intent();
        intent.setClass(context, AccountActivity.class);
        intent.putExtra("type", "我的账号");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public void invokeWelfare(Context context) {
        // Sends no extras. NEW_TASK is always set, so any Context works.
        Intent intent = new Intent();
        intent.setClass(context, WelfareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //礼包界面
    public void invokeGift(Context context, String type, String url) {
        // Targets the same webview screen as invokeCommonWebview with a URL. However, it sets
        // NEW_TASK even from an Activity and omits "open_external_browser".
        Intent intent = new Intent();
        intent.setClass(context, CommonWebviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type_url", url);
        intent.putExtra("ActivityType", type);
        context.startActivity(intent);
    }

    /**
     * 绑定弹窗
     *
     * @param context
     * @param accessToken
     */
    public void invokeBindPhoneUI(Context context, String accessToken, String uid) {
        // No NEW_TASK flag is set, so this needs an Activity context.
        Intent intent = new Intent();
        intent.setClass(context, FragmentCommonContainerActivity.class);
        // The type selects the phone-binding page in FragmentCommonContainerActivity. uid and
        // access_token travel as separate extras.
        intent.putExtra("type", UnionCode.FragmentType.FRAGMENT_RES2_BIND_PHONE);
        intent.putExtra("user_id", uid);
        intent.putExtra("access_token", accessToken);
        context.startActivity(intent);
    }

    /**
     * 实名认证之前内容
     *
     * @param context
     * @param bean
     * @param end
     */
    public void invokeRealName(Context context, RealNameBean bean,int end,UserInfo userInfo) {
        // end is passed through unchanged as "real_name_end". RealNameActivity receives no
        // UnionUserInfo or PayInfo on this path.
        Intent intent = new Intent();
        intent.setClass(context, RealNameActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("real_name_end", end);
        bundle.putSerializable("user_info", userInfo);
        bundle.putSerializable("real_name_bean", bean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Hard-codes real_name_end to 19 instead of taking it as a parameter. It uses addFlags, which
     * keeps any existing flags while adding NEW_TASK.
     */
    public void invokeRealName(Context context,RealNameBean bean, UserInfo userInfo, UnionUserInfo unionUserInfo) {
        Intent intent = new Intent();
        intent.setClass(context, RealNameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("real_name_end", 19);
        bundle.putSerializable("user_info",userInfo);
        bundle.putSerializable("real_name_bean", bean);
        bundle.putSerializable("UnionUserInfo",unionUserInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 实名认证之后内容
     *
     * @param context
     * @param bean
     * @param end
     * @param userInfo
     * @param unionUserInfo
     * @param info
     */
    public void invokeRealName(Context context, RealNameBean bean,int end, UserInfo userInfo, UnionUserInfo unionUserInfo, PayInfo info) {
        // Adds the order under "PayInfo". invokePay uses "pay_info" for the same type, so
        // RealNameActivity and PayActivity read different keys.
        Intent intent = new Intent();
        intent.setClass(context, RealNameActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("real_name_end", end);
        bundle.putSerializable("user_info",userInfo);
        bundle.putSerializable("UnionUserInfo",unionUserInfo);
        bundle.putSerializable("PayInfo",info);
        bundle.putSerializable("real_name_bean", bean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * 支付弹窗
     *
     * @param context
     * @param unionUserInfo
     * @param info
     */
    public void invokePayDialog(Context context, RealNameBean bean,UnionUserInfo unionUserInfo, PayInfo info) {
        // Shares the "UnionUserInfo" and "PayInfo" keys with the real-name overloads above, so
        // those two extras are read the same way on both screens.
        Intent intent = new Intent();
        intent.setClass(context, PayDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("UnionUserInfo",unionUserInfo);
        bundle.putSerializable("PayInfo",info);
        // The bean is dereferenced right away, so a null RealNameBean throws before any activity
        // starts. Only the four listed fields are copied, not the bean itself.
        bundle.putString("real_name_MSG",bean.getMsg());
        bundle.putBoolean("real_name_cancel",bean.isCanCancel());
        bundle.putBoolean("real_name_pay",bean.isCanPay());
        bundle.putBoolean("is_real_name",bean.isRealName());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 跳转H5得支付界面
     * @param context
     * @param h5PayUrl
     */
    public void invokePayRedirect(Context context, String h5PayUrl) {
        // Only the URL is passed, under "h5_pay_url". No flag is set, so this needs an Activity
        // context.
        Intent intent = new Intent();
        intent.setClass(context, PayRedirectActivity.class);
        intent.putExtra("h5_pay_url",h5PayUrl);
        context.startActivity(intent);
    }

    /**
     * 防沉迷提示框
     *
     * @param context
     */
    public void invokeAntiAddictionDialog(Context context) {
        // The only method that starts no activity: it builds a fresh AntiAddictionDialog on every
        // call and shows it on the given context.
        new AntiAddictionDialog().showDialog(context);
    }

    /**
     * The result comes back to activity.onActivityResult carrying this requestCode. By the Android
     * contract, a negative requestCode returns no result.
     */
    public static void invokeFragmentCommonContainer(Activity activity, int type, int requestCode){
        Intent intent = new Intent();
        intent.setClass(activity, FragmentCommonContainerActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent,requestCode);

    }

    /**
     * invokeMain uses this no-result variant. It sets no flags, so a non-Activity context cannot
     * launch with it.
     */
    public static void invokeFragmentCommonContainer(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, FragmentCommonContainerActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Sends the int type together with the access token, and returns through
     * startActivityForResult in the same way as the container helper above.
     */
    public static void invokeMemberActivity(Activity activity, int type, String accessToken, int requestCode) {
        Intent intent = new Intent(activity, MemberActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("access_token", accessToken);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 相关政策Activity
     * @param context
     */
    public static void invokeRelevantPolicyActivity(Context context, int type) {
        // Only the int type is sent, and no NEW_TASK flag, so this needs an Activity context.
        Intent intent = new Intent(context, RelevantPolicyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
