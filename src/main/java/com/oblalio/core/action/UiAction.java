/*
 * Opens the SDK's screens through reflection. Every method loads com.sdk.invoke.InvokeUi by name,
 * looks up one declared method by its exact parameter types, builds a new instance through its
 * no-argument constructor, and calls that method with the given arguments. Any failure is caught
 * and printed, so callers get neither a result nor an error; this covers a missing class, a
 * mismatched signature, and an exception thrown inside the screen code. Only invokeLoginUI does
 * more: it first moves an account kept in old preferences into UserDao, then sends the current
 * account to the login screen.
 */
package com.oblalio.core.action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.RealNameBean;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.common.constants.UnionCode;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.utils.LogUtil;

import java.lang.reflect.Method;

public class UiAction {
    /**
     * Loads the remembered account and opens the login screen. First moves any account stored in
     * the "jh_user_info" preferences into UserDao (and empties them), then reads the current
     * account back out of UserDao.
     */
    public void invokeLoginUI(Context context) {
        UserDao dao = UserDao.getInstance();
        SharedPreferences sp = context.getSharedPreferences("jh_user_info", Context.MODE_PRIVATE);
        String userName = sp.getString("user_name", "");
        String password = sp.getString("password", "");
        LogUtil.d("old sp userName=" + userName);
        if (!userName.isEmpty()) {
            LogUtil.d("getInstance old union userInfo");
            // The "cur" key works as a pointer row whose stored value is the name of the current
            // account, which the lookups below resolve in two steps. It is repointed here even
            // when a row for the account already exists.
            dao.update("cur", userName);
            boolean insert = !dao.findUserAccount(userName);
            // The stored name and password are added only when no row holds that account yet,
            // which keeps a second row from being created for an account already present.
            if (insert) {
                dao.add(userName, password);
            }
            // Moved once: later openings must not point "cur" back at this account.
            sp.edit().clear().apply();
        }

        UserInfo userInfo = new UserInfo();
        // The first lookup reads the current account's name from the "cur" row, and the second
        // reads that account's password. For example, after migrating "abc", "cur" yields "abc"
        // and findPassword("abc") yields the migrated password. When "cur" gives an empty string,
        // the UserInfo reaches the login screen with neither field set.
        String curUserName = dao.findPassword("cur");
        if (!curUserName.isEmpty()) {
            userInfo.setUserAccount(curUserName);
            String curPwd = dao.findPassword(curUserName);
            userInfo.setPassword(curPwd);
        }

        try {
            // Resolving the class by name at run time lets this compile without the UI classes. If
            // they are not packaged, ClassNotFoundException lands in the catch and no screen
            // opens.
            @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("com.sdk.invoke.InvokeUi");
            // getDeclaredMethod matches parameter types exactly. Changing a type here or in
            // InvokeUi makes the lookup throw NoSuchMethodException, which is only printed.
            Method method = clazz.getDeclaredMethod("invokeMain", new Class[]{Context.class, UserInfo.class});
            // A fresh InvokeUi is created per call, so nothing kept on that object carries over
            // from one call to the next.
            method.invoke(clazz.newInstance(), context, userInfo);

        } catch (Exception e) {
            // Exceptions thrown inside invokeMain arrive wrapped in InvocationTargetException and
            // end up here too.
            e.printStackTrace();
        }
    }

    /**
     * Passes the user, the order and the payment URL unchanged to invokePay, with the same lookup,
     * instantiate and invoke steps as the login method but no preference work.
     */
    public void invokePayUI(Context context, UnionUserInfo unionUserInfo, PayInfo payInfo, String payUrl) {
        try {
            @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = clazz.getDeclaredMethod("invokePay", new Class[]{Context.class,
                    UnionUserInfo.class, PayInfo.class, String.class});
            method.invoke(clazz.newInstance(), context, unionUserInfo, payInfo, payUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void invokePayRedirectUI(Context context, String h5PayUrl) {
        try {
            @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = clazz.getDeclaredMethod("invokePayRedirect", new Class[]{Context.class, String.class});
            method.invoke(clazz.newInstance(), context,  h5PayUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void invokeServiceUI(Context context) {
        try {
            @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = clazz.getDeclaredMethod("invokeService", new Class[]{Context.class});
            method.invoke(clazz.newInstance(), context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void invokeH5UserCenterUI(Context context, String h5Url) {
        try {
            @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = clazz.getDeclaredMethod("invokeH5UserCenter", new Class[]{Context.class, String.class});
            method.invoke(clazz.newInstance(), context, h5Url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void invokeUserCenterUI(Context context) {
        try {
            @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = clazz.getDeclaredMethod("invokeUserCenter", new Class[]{Context.class});
            method.invoke(clazz.newInstance(), context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void invokeWelfareUI(Context context) {
        try {
            @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = clazz.getDeclaredMethod("invokeWelfare", new Class[]{Context.class});
            method.invoke(clazz.newInstance(), context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void invokeGift(Context context, String title, String url) {
        try {
            @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = clazz.getDeclaredMethod("invokeGift", new Class[]{Context.class, String.class, String.class});
            method.invoke(clazz.newInstance(), context, title, url);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     *  @param context 上下文
     *  @param webTitle 标题
     *  @param webUrl  地址链接
     *  @param isOpenExternalBrowser 是否直接打开外部浏览器 */
    public void invokeWebView(Context context, String webTitle, String webUrl, boolean isOpenExternalBrowser) {
        try {
            @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("com.sdk.invoke.InvokeUi");
            // boolean.class names the primitive parameter, and reflection unwraps the boxed
            // argument. A target declared with Boolean would not match this lookup.
            Method method = clazz.getDeclaredMethod("invokeCommonWebview", new Class[]{Context.class, String.class, String.class,boolean.class});
            method.invoke(clazz.newInstance(), context, webTitle, webUrl,isOpenExternalBrowser);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up an invokeCommonWebview overload that takes only Context and String. It is separate
     * from the four-argument overload used by invokeWebView, and it is passed a fixed title.
     */
    public void invokeVipUI(Context context) {
        try {
            @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = clazz.getDeclaredMethod("invokeCommonWebview", new Class[]{Context.class, String.class});
            method.invoke(clazz.newInstance(), context, "VIP 专属客服");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The package-private methods from here on can be called only from classes in
     * com.oblalio.core.action.
     */
    void invokeExitUI(Context context) {
        try {
            @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = clazz.getDeclaredMethod("invokeExit", new Class[]{Context.class});
            method.invoke(clazz.newInstance(), context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void invokeAntiAddictionDialog(Context context) {
        try {
            @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = clazz.getDeclaredMethod("invokeAntiAddictionDialog", new Class[]{Context.class});
            method.invoke(clazz.newInstance(), context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void invokeBindPhoneUI(Context context,String token,String uid)
    {
        try {
            @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = clazz.getDeclaredMethod("invokeBindPhoneUI", new Class[]{Context.class, String.class, String.class});
            method.invoke(clazz.newInstance(), context,token,uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the int 17 as the third argument of the four-parameter invokeRealName.
     * invokeRealNameUI2 reaches a different overload through its longer parameter list and passes
     * 18 instead.
     */
    void invokeRealNameUI(Context context,RealNameBean realNameBean,UserInfo userInfo)
    {
        //打开实名认证(需登录)
        int realNameEnd = 17;

        try {
            @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = clazz.getDeclaredMethod("invokeRealName", new Class[]{Context.class, RealNameBean.class, int.class,UserInfo.class});
            method.invoke(clazz.newInstance(), context,realNameBean,realNameEnd,userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void invokeRealNameUI2(Context context,RealNameBean realNameBean, UserInfo userInfo, UnionUserInfo unionUserInfo, PayInfo payInfo)
    {
        //不需要登录状态， 支付前
        int realNameEnd = 18;

        try {
            @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("com.sdk.invoke.InvokeUi");
            // This six-type list selects the invokeRealName overload that also takes union user
            // and payment data. The argument order in the invoke call must follow this list.
            Method method = clazz.getDeclaredMethod("invokeRealName", new Class[]{Context.class, RealNameBean.class, int.class,UserInfo.class, UnionUserInfo.class, PayInfo.class});
            method.invoke(clazz.newInstance(), context,realNameBean,realNameEnd,userInfo, unionUserInfo,payInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void invokePayDialog(Context context,RealNameBean realNameBean, UnionUserInfo unionUserInfo,PayInfo payInfo)
    {
        //实名认证关闭后回调未成年人，去支付
        try {
            @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = clazz.getDeclaredMethod("invokePayDialog", new Class[]{Context.class, RealNameBean.class,UnionUserInfo.class, PayInfo.class});
            // Hands on the real-name bean, the union user and the order in the order the lookup
            // lists their types; a swapped argument makes invoke throw IllegalArgumentException,
            // which is only printed.
            method.invoke(clazz.newInstance(), context,realNameBean,unionUserInfo, payInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void invokeRelevantPolicy(Context context) {
        //打开相关政策
        int fragmentType = UnionCode.FragmentType.PRIVATE_PROTOCOL;
        // The fragment type comes from UnionCode.FragmentType and travels as a primitive int,
        // matching int.class in the lookup.
        try {
            @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = clazz.getDeclaredMethod("invokeRelevantPolicyActivity", new Class[]{Context.class, int.class});
            method.invoke(clazz.newInstance(), context,fragmentType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
