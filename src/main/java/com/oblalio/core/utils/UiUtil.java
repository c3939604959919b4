/*
 * Static Android UI helpers for the SDK: custom-layout toasts, a single loading dialog, permission
 * requests, input checks that report failures by toast, screen navigation, and dp/px conversion.
 * Layouts, views and styles are looked up by resource name through UIManager, so those named
 * resources must exist in the host package. Three static fields hold the shared state: the latest
 * general toast, the latest top-aligned toast, and the one loading dialog that the show and hide
 * methods create and clear. Many methods cast their Context to Activity to reach runOnUiThread or
 * the permission APIs, so they need an Activity.
 */
package com.oblalio.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.core.permission.PermissionCallBack;
import com.oblalio.core.permission.PermissionHelper;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.observer.EventMessage;
import com.oblalio.core.server.observer.ObserverManager;
import com.oblalio.core.status.SDKTimerTask;

public class UiUtil {
    /**
     * The toast most recently built by makeToastText; each new toast replaces it without
     * cancelling the previous one.
     */
    private static Toast sToast;
    /**
     * The toast built by makeLoginToastText; it is cancelled before a new one is made, so only the
     * latest stays on screen.
     */
    private static Toast loginToast;
    /**
     * The single loading dialog shared by the show and hide methods; null when none is open.
     */
    private static Dialog sDialog;

    /**
     * 长吐司
     * @param context
     * @param stringId
     */
    public static void showLongToast(Context context, int stringId) {
        // The shared SDKTimerTask flag gates these four plain toast methods: a toast is shown only
        // while the flag is clear, and showing one sets it, so later calls are skipped while it
        // stays set.
        if (!SDKTimerTask.getInstance().isShowToast()) {
            SDKTimerTask.getInstance().setShowToast(true);
            // The application context is used so the toast does not hold on to the calling
            // Activity.
            sToast = makeToastText(context.getApplicationContext(), stringId, Toast.LENGTH_LONG);
        }
    }

    /**
     * 短吐司
     * @param context /
     * @param stringId /
     */
    public static void showShortToast(Context context, int stringId) {
        if (!SDKTimerTask.getInstance().isShowToast()) {
            SDKTimerTask.getInstance().setShowToast(true);
            sToast = makeToastText(context.getApplicationContext(), stringId, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 长吐司
     * @param context
     * @param message
     */
    public static void showLongToast(Context context, String message) {
        if (!SDKTimerTask.getInstance().isShowToast()) {
            SDKTimerTask.getInstance().setShowToast(true);
            sToast = makeToastText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
        }
    }

    /**
     * 短吐司
     * @param context
     * @param message
     */
    public static void showShortToast(Context context, String message) {
        if (!SDKTimerTask.getInstance().isShowToast()) {
            SDKTimerTask.getInstance().setShowToast(true);
            sToast = makeToastText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 短时间显示Toast--可在子线程中调用，在UI线程中呈现
     *
     * @param context 上下文
     * @param message 显示信息
     */
    public static void showShortToastOnUiThread(final Context context,
                                                final String message) {
        // The null check comes first because the cast to Activity below needs a real Activity.
        if (context == null)
            return;

        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                sToast = makeToastText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
            }
        });
    }


    /**
     * 短时间显示Toast--可在子线程中调用，在UI线程中呈现
     *
     * @param context 上下文
     * @param stringId 显示信息
     */
    public static void showShortToastOnUiThread(final Context context,
                                                final int stringId) {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // This variant passes the given context straight through rather than its
                // application context.
                sToast = makeToastText(context, stringId, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 长时间显示Toast--可在子线程中调用，在UI线程中呈现
     *
     * @param context 上下文
     * @param stringId 显示信息
     */
    public static void showLongToastOnUiThread(final Context context,
                                               final int stringId) {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                sToast = makeToastText(context.getApplicationContext(), stringId, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * 长时间显示Toast--可在子线程中调用，在UI线程中呈现
     *
     * @param context 上下文
     * @param message 显示信息
     */
    public static void showLongToastOnUiThread(final Context context,
                                               final String message) {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                sToast = makeToastText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * 显示进度条对话框
     *
     * @param context context
     */
    public static void showProgressDialog(Context context) {
        showProgressDialogOnUiThread(context);
    }

    /**
     * 创建进度条对话框
     *
     * @param context context
     * @param isAlpha 是否有透明度
     * @param message 显示的提示文字， null or "" 则不显示
     * @return Dialog
     */
    public static Dialog createDialog(Context context, boolean isAlpha, String
            message) {
        Dialog dialog;
        // The dialog style is resolved by name, so a missing style resource breaks dialog
        // creation.
        dialog = new Dialog(context, UIManager.getStyle(context, "zw_load_dialog"));
        if (isAlpha) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            if (lp != null) {
                // An alpha of 0.8 makes the whole dialog window 80 percent opaque.
                lp.alpha = 0.8f;
                dialog.getWindow().setAttributes(lp);
            }
        }
        View v = LayoutInflater.from(context).inflate(UIManager.getLayout(context, "zw_dialog_loading"), null);
        LinearLayout layout = v.findViewById(UIManager.getID(context,
                "zw_ll_loading_dialog"));
        ProgressBar progressBar = v.findViewById(UIManager.getID(context,
                "zw_pb_loading_progress_bar"));
        progressBar.setVisibility(View.VISIBLE);
        TextView tipTextView = v.findViewById(UIManager.getID(context,
                "zw_tv_loading_remind"));
        // A null or empty message hides the tip view, leaving only the spinner.
        if (message != null && !message.equals("")) {
            tipTextView.setText(message);
        } else {
            tipTextView.setVisibility(View.GONE);
        }
        dialog.setContentView(layout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    /**
     * 显示进度条对话框
     *
     * @param context context
     */
    public static void showProgressDialogOnUiThread(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Each call builds a new dialog and overwrites sDialog, so a dialog still showing
                // from an earlier call is dismissed first; otherwise nothing could dismiss it.
                if (sDialog != null) {
                    sDialog.dismiss();
                }
                sDialog = createDialog(context, false, "加载中...");
                // Non-cancelable, so the back key cannot close it; only the hide methods remove
                // it.
                sDialog.setCancelable(false);
                sDialog.show();
            }
        });

    }

    /**
     * 隐藏进度条对话框
     *
     * @param context context
     */
    public static void hideProgressDialog(Context context) {
        hideProgressDialogOnUiThread(context);
    }

    /**
     * 隐藏进度条对话框
     *
     * @param context context
     */
    public static void hideProgressDialogOnUiThread(Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (sDialog != null) {
                    if (sDialog.isShowing()) {
                        // The dialog is hidden, then dismissed and the field cleared, so a second
                        // hide call does nothing and the next show starts from null.
                        sDialog.hide();
                    }
                    sDialog.dismiss();
                    sDialog = null;
                }
            }
        });
    }

    /**
     * 请求对应的权限
     *
     * @param context     上下文
     * @param permissions 要请求的权限的字符串数组
     */
    public static void requestSelfPermission(Context context, String[] permissions) {
        // Request code 1 is fixed, so the Activity's permission result callback must look for 1.
        ActivityCompat.requestPermissions((Activity) context, permissions, 1);
    }

    /**
     * 请求对应的权限
     *
     * @param permissions 权限
     */
    public static void requestSelfPermission(Context context,
                                             int requestCode, PermissionCallBack callBack,
                                             String... permissions) {
        // The caller's request code and callback are handed to PermissionHelper for this Activity,
        // unlike the overload above.
        PermissionHelper.getInstance((Activity) context).hasPermission(requestCode, permissions, callBack);
    }

    /**
     * 设置密码显示效果
     *
     * @param isVisibility 是否可见
     */
    public static void setPasswordVisibility(boolean isVisibility, EditText etx) {
        if (isVisibility) {
            // After the display mode switches, the cursor is put back after the last character, so
            // typing carries on at the end.
            etx.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            etx.setSelection(etx.getText().length());
        } else {
            etx.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            etx.setSelection(etx.getText().length());
        }
    }

    /**
     * 校验用户名和密码
     *
     * @param context context
     * @return TRUE or FALSE
     */
    public static boolean validateInput(Context context, String account, String password) {
        // The account is checked first and the method stops at the first failure, so at most one
        // toast is shown per call.
        if (!ValidatorUtil.validateUserName(account)) {
            showShortToast(context, "账号不能少于6位");
            return false;
        }
        if (!validatePassword(context, password)) {
            return false;
        }
        return true;
    }

    /**
     * 校验密码
     *
     * @param context  context
     * @return TRUE or FALSE
     */
    public static boolean validatePassword(Context context,String password) {
        // 校验密码
        if (!ValidatorUtil.validatePassword(password)) {
            showShortToast(context, "密码不能少于6位哦～");
            return false;
        }
        return true;
    }

    /**
     * 验证验证码
     *
     * @param context context
     * @return TRUE or FALSE
     */
    public static boolean validateSmsCode(Context context,String code) {
        // 校验验证码
        if(!code.matches("[0-9]{4}")) {
            showShortToast(context, "验证码为4位数字哦～");
            return false;
        }
        return true;
    }

    /**
     * 验证手机号码
     *
     * @param context context
     * @return TRUE or FALSE
     */
    public static boolean validateTel(Context context,String tel) {
        // 校验手机号码
        if (!ValidatorUtil.validatePhoneNum(tel)) {
            showShortToast(context, "手机号码不正确～");
            return false;
        }
        return true;
    }

    public static void startActivity(Activity activity, Class<?> activityClass) {
        Intent intent = new Intent(activity, activityClass);
        activity.startActivity(intent);
    }

    public static void startAndFinishActivity(Activity activity, Class<?> activityClass) {
        // finish() only marks the activity as finishing, so the same activity can still be used as
        // the Intent's context and start the next screen.
        activity.finish();
        Intent intent = new Intent(activity, activityClass);
        activity.startActivity(intent);
    }

    public static void onClick(Context context, final View v) {
        LogUtil.d("base onclick");
        // The view's tag must be a String because of the cast; views without a tag are ignored,
        // and tagged ones are sent to every registered observer together with the context.
        if(v.getTag() != null) {
            String tag = (String) v.getTag();
            LogUtil.d("v.getTag() = " + tag);
            ObserverManager.getInstance().notifyObservers(new EventMessage(tag, context));
        }
    }

    /**
     * 获得屏幕当前的density
     *
     * @param activity activity
     * @return density
     */
    public static float getDensity(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        // density is the scale against the 160 dpi baseline, for example 2.0 on a 320 dpi screen.
        return dm.density;
    }

    private static Toast makeToastText(Context context, String message, int duration){
        View v = LayoutInflater.from(context).inflate(UIManager.getLayout(context,
                "zw_core_toast"), null);
        TextView tv = v.findViewById(UIManager.getID(context, "zw_res2_tv_message"));
        tv.setText(message);
        // A new Toast is built each time with the inflated custom view instead of the default
        // layout.
        sToast = new Toast(context);
        sToast.setDuration(duration);
        sToast.setView(v);
        sToast.show();

        return sToast;
    }


    private static Toast makeToastText(Context context, int stringId, int duration){
        View v = LayoutInflater.from(context).inflate(UIManager.getLayout(context,
                "zw_core_toast"), null);
        TextView tv = v.findViewById(UIManager.getID(context, "zw_res2_tv_message"));
        Resources resources = context.getResources();
        // The text is read from resources with getText, so styled string resources keep their
        // spans.
        tv.setText(resources.getText(stringId));
        sToast = new Toast(context);
        sToast.setDuration(duration);
        sToast.setView(v);
        sToast.show();

        return sToast;
    }

    public static void jumpToBrowser(Context context, String url) {
        Intent intent= new Intent();
        // ACTION_VIEW with the parsed URI lets the system choose an app that handles the URI's
        // scheme.
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }
    /**
     * 按屏幕分辨率，将dp转换成px
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds half up. For example, 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, which is 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 按屏幕分辨率，将px转换成dp
     *
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 5 px at density 1.5 gives 3.33 + 0.5 = 3.83, which truncates
        // to 3 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * A SpannableString is taken so that any styling spans in the message are kept in the toast.
     */
    public static void showLoginToastOnUiThread(final Context context, final SpannableString message) {
        if (context == null) {
            return;
        }

        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                makeLoginToastText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
            }
        });
    }

    private static Toast makeLoginToastText(Context context, SpannableString message, int duration) {
        View v = LayoutInflater.from(context).inflate(UIManager.getLayout(context,
                "zw_res4_white_toast"), null);
        TextView tv = v.findViewById(UIManager.getID(context, "zw_res4_tv_message"));
        tv.setText(message);
        if (loginToast != null) {
            loginToast.cancel();
        }
        loginToast = new Toast(context);
        loginToast.setDuration(duration);
        loginToast.setView(v);
        // Gravity TOP with zero offsets places this toast at the top of the screen, apart from the
        // general toasts.
        loginToast.setGravity(Gravity.TOP, 0, 0);
        loginToast.show();

        return loginToast;
    }
}
