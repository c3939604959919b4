/*
 * Hosts the login screens in one activity: it builds four login fragments, shows one at a time
 * inside a frame container, and keeps a three-button tab row in step with the visible fragment.
 * The first fragment comes from the "FragmentType" intent extra, read in initView on creation and
 * again in onNewIntent. Tab clicks and types pick a fragment through switchFragment and redraw the
 * tab icons through adapterRadioBtn. Login results reach the SDK's shared login callback directly,
 * after a member lookup, or through onActivityResult, and several of these paths finish the
 * activity.
 */
package com.oblalio.ui3.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.invoke.InvokeUi;
import com.squareup.picasso.Picasso;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.DeviceInfo;
import com.oblalio.core.common.bean.SdkInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.status.SDKMemberInfo;
import com.oblalio.core.usercenter.widget.ServerFloatView;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.ObjectAnimatorUtils;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.core.utils.log.JLog;
import com.oblalio.core.weight.ResizableImageView;
import com.oblalio.ui.base.BaseFragment;
import com.oblalio.ui.base.BaseFragmentActivity;
import com.oblalio.ui2.activity.NotAgreePrivateProtocolDialogActivity;
import com.oblalio.ui2.fragment.AccountLoginFragment;
import com.oblalio.ui2.fragment.OneKeyRegisterFragment;
import com.oblalio.ui2.fragment.OnekeyLoginFragment;
import com.oblalio.ui2.fragment.PhoneLoginFragment;

import java.io.File;
import java.io.FileOutputStream;

public class FragmentContainerActivity extends BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * The fragment now on screen, or null before the first switch; switchFragment hides it before
     * showing another and compares by identity.
     */
    private Fragment curFragment;
    /**
     * Set in initVariable, so switchFragment must not run before initVariable.
     */
    private FragmentManager fragmentManager;


    /**
     * 一键注册Fragment
     */
    private BaseFragment oneKeyRegisterFragment;
    /**
     * 一键登录Fragment
     */
    private OnekeyLoginFragment onekeyLoginFragment;
    /**
     * 账号登录Fragment
     */
    private AccountLoginFragment accountLoginFragment;
    /**
     * 手机号登录
     */
    private PhoneLoginFragment phoneLoginFragment;


    /**
     * Assigned at the start of onCreate and used as the context inside the login callbacks.
     */
    private Activity mActivity;
    private RadioGroup tabGroup;
    private RadioButton oneKeyLoginTabRbtn;//一键登录tab
    private RadioButton accountLoginTabRbtn;//账号登录tab
    private RadioButton phoneLoginTabRbtn;//手机号登录
    private RelativeLayout llContainerFragment;//Fragment容器布局
    private ResizableImageView bgImg;


    /**
     * Intent key for a Serializable UserInfo that initVariable reads.
     */
    public static final String USER_INFO = "user_info";
    /**
     * Taken from UnionSDK.sLoginInnerCallback in initVariable; it receives failures, back presses
     * and results from onActivityResult, and non-member successes.
     */
    private UnionCallBack<LoginResponse> mUnionCallBack;
    private FrameLayout frameLayout;
    /**
     * Never null after initVariable; an empty password here chooses the register fragment over the
     * one-key login fragment for type 0 and for the one-key tab.
     */
    private UserInfo mUserInfo;
    private View content;
    private ImageView ivService;
    private TextView textview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        LogUtil.d("FragmentContainerActivity >>>>>>>>>>>>>>>>>>>>>>>onCreate");
        super.onCreate(savedInstanceState);
        // The layout is looked up by resource name through UIManager, and the views below are then
        // found by tag on the decor view.
        setContentView(UIManager.getLayout(this, "zw_res3_activity_container_fragment"));

        View decorView = getWindow().getDecorView();

        tabGroup = decorView.findViewWithTag("zw_res2_group_tab");
        if (tabGroup == null) {
            JLog.e("tabGroup == null");
        }
        oneKeyLoginTabRbtn = decorView.findViewWithTag("zw_res2_rbtn_tab_one_key_login");
        if (oneKeyLoginTabRbtn == null) {
            JLog.e("oneKeyLoginTabRbtn==null");
        }
        // The tab buttons and containers get fixed ids here because onClick compares v.getId()
        // against them, tabGroup.check needs their ids, and frameLayout's id is the fragment
        // container id; the values must stay distinct from each other.
        oneKeyLoginTabRbtn.setId(1085765820);
        accountLoginTabRbtn = decorView.findViewWithTag("zw_res2_rbtn_tab_account_login");
        accountLoginTabRbtn.setId(1691381923);
        phoneLoginTabRbtn = decorView.findViewWithTag("zw_res2_rbtn_tab_phone_login");
        phoneLoginTabRbtn.setId(1169355300);
        llContainerFragment = decorView.findViewWithTag("zw_res2_ll_container_fragment");
        llContainerFragment.setId(1550966466);
        bgImg = decorView.findViewWithTag("zw_res3_bgImg");

        // These two views are found by resource id instead of by tag, and their ids are also
        // compared in onClick.
        ivService = decorView.findViewById(UIManager.getID(this, "zw_res2_iv_service"));
        textview = decorView.findViewById(UIManager.getID(this, "zw_res2_tv_service"));

        frameLayout = decorView.findViewWithTag("zw_res2_flyt_fragment_container");
        frameLayout.setId(1304163676);


        // Order matters: initVariable creates fragmentManager and the fragments that initView
        // switches to, and initListener needs all the views bound above.
        initVariable();
        initView();
        initListener();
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
    protected void initView() {
        // With no extra the type defaults to 0. For example, type 0 with a stored password shows
        // onekeyLoginFragment and with an empty one shows oneKeyRegisterFragment; a type outside
        // 0, 6, 7, 8 and 9 shows no fragment, and adapterRadioBtn ignores it.
        final int type = this.getIntent().getIntExtra("FragmentType", 0);
        switch (type) {
            case 0:
                tabGroup.check(oneKeyLoginTabRbtn.getId());
                if (mUserInfo.getPassword().isEmpty()) {
                    switchFragment(oneKeyRegisterFragment);
                } else {
                    switchFragment(onekeyLoginFragment);
                }
                break;
            case 6:
                tabGroup.check(oneKeyLoginTabRbtn.getId());
                switchFragment(onekeyLoginFragment);
                break;
            case 7:
                tabGroup.check(oneKeyLoginTabRbtn.getId());
                switchFragment(oneKeyRegisterFragment);
                break;
            case 8:
                tabGroup.check(accountLoginTabRbtn.getId());
                switchFragment(accountLoginFragment);
                break;
            case 9:
                tabGroup.check(phoneLoginTabRbtn.getId());
                switchFragment(phoneLoginFragment);
                break;
        }
        adapterRadioBtn(type);
    }

    private void switchFragment(Fragment fragment) {
        // Returns without a transaction once the activity is destroyed; the check runs only on API
        // 17 and up, where isDestroyed exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return;
        }

        // Asking for the fragment already shown does nothing.
        if (curFragment != fragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (curFragment != null)
                transaction.hide(curFragment);

            // A fragment is added into frameLayout the first time, with commitAllowingStateLoss so
            // it still commits after state is saved, and only shown afterwards. Fragments are
            // hidden, not removed, so each one keeps its view and input between switches.
            if (!fragment.isAdded()) {
                transaction.add(frameLayout.getId(), fragment).commitAllowingStateLoss();
            } else {
                transaction.show(fragment).commit();
            }

            curFragment = fragment;
        }
    }

    @Override
    protected void initVariable() {

        mUnionCallBack = UnionSDK.sLoginInnerCallback;

        // Without an intent extra, the user is rebuilt from UserDao: findPassword("cur") gives the
        // current account name, and a second lookup with that name gives its password. If the
        // first lookup is empty, the UserInfo is left unfilled.
        mUserInfo = (UserInfo) getIntent().getSerializableExtra(USER_INFO);
        if (mUserInfo == null) {
            mUserInfo = new UserInfo();
            UserDao userDao = UserDao.getInstance();
            String userAccount = userDao.findPassword("cur");
            if (!userAccount.isEmpty()) {
                mUserInfo.setUserAccount(userAccount);
                mUserInfo.setPassword(userDao.findPassword(userAccount));
            }
        }

        String gameRight = SdkInfo.getInstance().getGameRight();
        JLog.v("" + gameRight + "\t" + (bgImg == null));
        // The background image URL is loaded only when it is non-null, non-empty and not the text
        // "null" in any letter case; bgImg was bound in onCreate before this runs.
        if (gameRight != null && !gameRight.isEmpty() && !gameRight.toLowerCase().equals("null")) {
            if (bgImg != null)
                Picasso.with(this).load(gameRight).into(bgImg);
        }
        fragmentManager = getSupportFragmentManager();
        // Each fragment is created once per activity instance; switchFragment and onClick rely on
        // these same objects, so the fields must not be replaced later.
        oneKeyRegisterFragment = new OneKeyRegisterFragment();
        onekeyLoginFragment = new OnekeyLoginFragment();
        accountLoginFragment = new AccountLoginFragment();
        phoneLoginFragment = new PhoneLoginFragment();

    }


    @Override
    protected void initListener() {
        // ServerFloatView.listener is a static hook set here and cleared in onDestroy; both
        // branches remeasure the root view.
        ServerFloatView.listener = new ServerFloatView.ServerFloatViewCloseListener() {
            @Override
            public void listener(int visibility) {
                if (visibility == View.GONE) {
                    getWindow().getDecorView().getRootView().measure(0, 0);
                } else {
                    getWindow().getDecorView().getRootView().measure(0, 0);
                }
            }
        };

        oneKeyLoginTabRbtn.setOnClickListener(this);
        accountLoginTabRbtn.setOnClickListener(this);
        phoneLoginTabRbtn.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);
        ivService.setOnClickListener(this);
        textview.setOnClickListener(this);
        // Every second long press on the service text opens the debug dialog: the first raises the
        // count to 1, the second sees it above 0, shows the dialog and resets it to 0.
        textview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onClickServiceNumber > 0) {
                    showApkInfo();
                    onClickServiceNumber = 0;
                } else {
                    onClickServiceNumber++;
                }
                return true;
            }
        });

    }

    /**
     * Long-press counter for the service text, cycling between 0 and 1.
     */
    int onClickServiceNumber = 0;

    private void showApkInfo() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Built once and final so the button listener can copy exactly the text shown.
        final String msg = "AppId = " + SdkInfo.getInstance().getAppId()
                + "\n渠道 = " + SdkInfo.getInstance().getUnionChannel()
                + "\nTT渠道 = " + SdkInfo.getInstance().getTTUnionChannel()
                + "\nLastEditTime = " + SdkInfo.getInstance().getLastEditTime()
                + "\nLastPackageTime = " + SdkInfo.getInstance().getLastPackageTime()
                + "\nSdkVersion = " + SdkInfo.getInstance().getSdkVersion()
                + "\napplication_version = tt"
                + "\nSystemVersion = " + DeviceInfo.getInstance().getSystemVersion()
                + "\nIMEI = " + DeviceInfo.getInstance().getIMEI()
                + "\nOAID = " + (DeviceInfo.oaid == null ? "UNKNOWN" : DeviceInfo.oaid);

        dialog.setMessage(msg);
        dialog.setTitle("Debug info");
        dialog.setPositiveButton("复制并关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A failed clipboard copy is caught and reported by toast, and the dialog is
                // dismissed either way.
                try {
                    ClipboardManager clipboardManager = (ClipboardManager) FragmentContainerActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Label", msg);
                    clipboardManager.setPrimaryClip(clip);
                    Toast.makeText(FragmentContainerActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(FragmentContainerActivity.this, "复制失败", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Every click, including those on the service icon and text, is passed to tabGroup.check
        // before the id is matched.
        super.onClick(v);
        int id = v.getId();
        tabGroup.check(id);
        if (id == phoneLoginTabRbtn.getId()) {
            adapterRadioBtn(9);
            switchFragment(phoneLoginFragment);
            // The account typed in the one-key login fragment moves to the phone login fragment
            // and is cleared at its source, so it is moved, not copied.
            if (!onekeyLoginFragment.getUserAccount().isEmpty()) {
                phoneLoginFragment.setAccount(onekeyLoginFragment.getUserAccount());
                onekeyLoginFragment.setUserAccount("");
            }
        } else if (id == accountLoginTabRbtn.getId()) {
            adapterRadioBtn(8);
            switchFragment(accountLoginFragment);
        } else if (id == ivService.getId()) {
            // The service icon and the service text act the same: toggle the float view and close
            // this activity.
            UnionSDK.serverFloatViewBinder.showOrHide();
            finish();
        } else if (id == textview.getId()) {
            UnionSDK.serverFloatViewBinder.showOrHide();
            finish();
        } else if (id == oneKeyLoginTabRbtn.getId()) {
            adapterRadioBtn(0);
            // Same rule as type 0 in initView: no stored password shows the register fragment.
            if (mUserInfo.getPassword().isEmpty()) {
                switchFragment(oneKeyRegisterFragment);
            } else {
                switchFragment(onekeyLoginFragment);
            }
        }
    }

    /**
     * Returns the account-login tab button.
     */
    public RadioButton getLoginTabRbtn() {
        return accountLoginTabRbtn;
    }

    /**
     * Callers report login results through this wrapper rather than through mUnionCallBack, so
     * member handling can run first.
     */
    public UnionCallBack<LoginResponse> getUnionCallBack() {
        return loginResponseUnionCallBack;
    }

    /**
     * In member mode the account and token go into SDKMemberInfo, and a stored member id, read
     * from preferences under the account with key "default_member_id", decides the path: none (0
     * or less) opens the member screen, otherwise loginByMember runs. Without member mode the
     * result is forwarded and the activity closes.
     */
    private UnionCallBack<LoginResponse> loginResponseUnionCallBack = new UnionCallBack<LoginResponse>() {
        @Override
        public void onSuccess(final LoginResponse info) {
            if (SDKMemberInfo.useMember) {
                {
                    SDKMemberInfo.account = info.getUnionUserAccount();
                    SDKMemberInfo.accessToken = info.getAccessToken();
                    int memberId = PreferenceUtil.getInt(mActivity, SDKMemberInfo.account, "default_member_id");
                    if (memberId <= 0) {
                        InvokeUi.invokeMemberActivity(mActivity, 1, info.getAccessToken(), 1);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                llContainerFragment.setVisibility(View.INVISIBLE);
                                // The span covers only the account: for account "abc" the text is
                                // “abc”登录成功 with length 9, so the span runs from 1 to 9 - 5 = 4,
                                // which is "abc".
                                String loginSuccessStr = "“" + SDKMemberInfo.account + "”登录成功";
                                UiUtil.showLoginToastOnUiThread(mActivity, changeTextColor(loginSuccessStr, 1, loginSuccessStr.length() - 5));
                            }
                        });
                    } else {
                        loginByMember(info.getAccessToken(), memberId);
                    }
                }
            } else {
                mUnionCallBack.onSuccess(info);
                finish();
                if (isOneKeyRegister) {
                    isOneKeyRegister = false;
                }
            }
        }

        @Override
        public void onFailure(String err) {
            mUnionCallBack.onFailure(err);
        }
    };

    private void loginByMember(final String accessToken, final int memberId) {
        AccountManager accountManager = new AccountManager();
        accountManager.memberLogin(accessToken, memberId, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse info) {
                // On success the account becomes the member id as text, the id is stored under key
                // "login_member_id", and the result goes straight to UnionSDK.sLoginInnerCallback.
                info.setUnionUserAccount(memberId + "");
                SDKMemberInfo.memberId = memberId;
                PreferenceUtil.putInt(mActivity, SDKMemberInfo.account, "login_member_id", memberId);
                UnionSDK.sLoginInnerCallback.onSuccess(info);
                // The prefix up to the opening quote is 7 characters, so the span starts at the
                // name and stops before the closing quote; for name "xy" the length is 10 and the
                // span is 7 to 9.
                String loginSuccessStr = "成功登录小号“" + SDKMemberInfo.memberName + "”";
                UiUtil.showLoginToastOnUiThread(mActivity, changeTextColor(loginSuccessStr, 7, loginSuccessStr.length() - 1));
                finish();
            }

            @Override
            public void onFailure(final String errMsg) {
                // On failure the error is shown and the member screen opens again with the same
                // token.
                UiUtil.showLongToastOnUiThread(mActivity, errMsg);
                InvokeUi.invokeMemberActivity(mActivity, 1, accessToken, 1);
            }
        });
    }


    /**
     * Colors characters from start up to, but not including, end; SPAN_EXCLUSIVE_EXCLUSIVE keeps
     * text inserted at either edge uncolored.
     */
    private SpannableString changeTextColor(final String str, int start, int end) {
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(UIManager.getColor(mActivity, "zw_res4_title_color_violet")));
        spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any tab change hides the soft keyboard for the group's window.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(group.getWindowToken(), 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.d(getComponentName() + " onNewIntent");
        super.onNewIntent(intent);
        // -1 means the new intent carries no type, and the current screen is left alone.
        int type = intent.getIntExtra("FragmentType", -1);
        if (type == -1) {
            return;
        }
        switch (type) {
            case 0:
                tabGroup.check(oneKeyLoginTabRbtn.getId());
                if (mUserInfo.getPassword().isEmpty()) {
                    switchFragment(oneKeyRegisterFragment);
                } else {
                    switchFragment(onekeyLoginFragment);
                }
                break;
            case 6:
                tabGroup.check(oneKeyLoginTabRbtn.getId());
                switchFragment(onekeyLoginFragment);
                break;
            case 7:
                tabGroup.check(oneKeyLoginTabRbtn.getId());
                switchFragment(oneKeyRegisterFragment);
                break;
            case 8:
                tabGroup.check(accountLoginTabRbtn.getId());
                switchFragment(accountLoginFragment);
                // Unlike initView, type 8 here also passes the intent's "account" extra to the
                // account login fragment once it is shown.
                accountLoginFragment.setAccount(intent.getStringExtra("account"));
                break;
            case 9:
                tabGroup.check(phoneLoginTabRbtn.getId());
                switchFragment(phoneLoginFragment);
                break;
            default:
                break;
        }
        adapterRadioBtn(type);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the failure "onBackPressed" is reported only when a
        // login callback exists.
        super.onBackPressed();
        if (mUnionCallBack != null) {
            finish();
            mUnionCallBack.onFailure("onBackPressed");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("FragmentContainerActivity: " + requestCode + "-----" + resultCode + "-----" + data);
        // Only RESULT_OK results are handled. Requests 10 and 11 just close the activity, request
        // 1 builds a LoginResponse from the "authorize_code" and "union_user_account" extras, and
        // other codes, including 101, have no case here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 10:
            case 11:
                finish();
                break;
            case 1:
                LoginResponse response = new LoginResponse();
                response.setAuthorizeCode(data.getStringExtra("authorize_code"));
                response.setUnionUserAccount(data.getStringExtra("union_user_account"));
                mUnionCallBack.onSuccess(response);
                // While isOneKeyRegister is set, the result is forwarded and the flag cleared but
                // the activity stays open; otherwise the activity closes.
                if (isOneKeyRegister) {
                    isOneKeyRegister = false;
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Static, so it is shared by every instance and outlives any single activity.
     */
    public static boolean isOneKeyRegister;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static hook set in initListener so it no longer refers to this activity.
        if (ServerFloatView.listener != null) {
            ServerFloatView.listener = null;
        }
        LogUtil.d("FragmentContainerActivity >>>>>>>>>>>>>>>>>>>>>>>onDestroy");
    }

    /**
     * Maps a fragment type to tab icons: 9 marks the phone tab, 0, 6 and 7 mark the one-key tab, 8
     * marks the account tab, and any other value leaves the icons unchanged.
     */
    private void adapterRadioBtn(int type) {
        switch (type) {
            case 9:
                setRadioBtnCompoundDrawable(oneKeyLoginTabRbtn, "zw_res2_rbtn_quick_normal", false);
                setRadioBtnCompoundDrawable(accountLoginTabRbtn, "zw_res2_rbtn_account_normal", false);
                setRadioBtnCompoundDrawable(phoneLoginTabRbtn, "zw_res2_rbtn_phone_checked", true);
                break;
            case 0:
            case 7:
            case 6:
                setRadioBtnCompoundDrawable(oneKeyLoginTabRbtn, "zw_res2_rbtn_quick_checked", false);
                setRadioBtnCompoundDrawable(accountLoginTabRbtn, "zw_res2_rbtn_account_normal", false);
                setRadioBtnCompoundDrawable(phoneLoginTabRbtn, "zw_res2_rbtn_phone_normal", true);
                break;
            case 8:
                setRadioBtnCompoundDrawable(oneKeyLoginTabRbtn, "zw_res2_rbtn_quick_normal", false);
                setRadioBtnCompoundDrawable(accountLoginTabRbtn, "zw_res2_rbtn_account_checked", false);
                setRadioBtnCompoundDrawable(phoneLoginTabRbtn, "zw_res2_rbtn_phone_normal", true);
                break;
        }
    }


    private void setRadioBtnCompoundDrawable(RadioButton radioButton, String resName, boolean isPhone) {
        // Bounds must be set before setCompoundDrawables, which uses them: 18 by 18 dp, or 12.56
        // by 18 dp for the phone tab icon, placed above the text.
        Drawable drawable = getResources().getDrawable(UIManager.getDrawable(this, resName));
        if (!isPhone) {
            drawable.setBounds(0, 0, UiUtil.dp2px(this, 18), UiUtil.dp2px(this, 18));
        } else {
            drawable.setBounds(0, 0, UiUtil.dp2px(this, 12.56f), UiUtil.dp2px(this, 18));
        }
        radioButton.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Snapshots the fragment container into DCIM/Camera/<userName>.png on external storage, only
     * when storage is mounted. Returns true only when the PNG compress succeeds without an
     * exception, and a media scan broadcast lets gallery apps list the file. The quality value 90
     * has no effect for PNG.
     */
    public boolean saveAccountToCamera(String userName) {
        boolean ret = false;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
            File bitmapFile = new File(path, userName + ".png");
            File folder = new File(path);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The drawing cache is enabled and built first so getDrawingCache returns the
            // container's current pixels.
            llContainerFragment.setDrawingCacheEnabled(true);
            llContainerFragment.buildDrawingCache();
            Bitmap sourceBitmap = llContainerFragment.getDrawingCache();
            try (FileOutputStream fos = new FileOutputStream(bitmapFile)) {
                ret = sourceBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(bitmapFile)));
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            }
        }
        return ret;
    }

    public void startNotAgreePrivateProtocolDialogActivity() {
        Intent intent = new Intent(this, NotAgreePrivateProtocolDialogActivity.class);
        // Starts the dialog with request code 101.
        startActivityForResult(intent, 101);
    }

    /**
     * Shakes a view in two steps: a translationX animation through -5, 5 and -5 and, once it ends,
     * a translationY animation through -5, 5, -5, 5 that settles at 0.
     */
    public static void addAgreementChkAnimator(final View view) {
        ObjectAnimatorUtils.addViewAnimator(view, 300, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimatorUtils.addViewAnimator(view, 200, null, "translationY", -5f, 5f, -5f, 5f, 0f);
            }
        }, "translationX", -5f, 5f, -5f);
    }
}
