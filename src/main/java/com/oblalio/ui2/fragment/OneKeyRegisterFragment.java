/*
 * Runs a one-tap registration screen: it fetches a generated account and password from the server
 * into the two fields and lists privacy-policy links. On the register button it checks the input
 * and the agreement box, registers, and then either shows a permission description once or logs
 * in. Results from the activities it launches return through onActivityResult. If storage
 * permission is granted, that method saves an image of the account before logging in; otherwise it
 * logs in directly. The userInfo field carries the registered credentials from register to
 * onActivityResult, and every login passes the host activity's callback.
 */
package com.oblalio.ui2.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.invoke.InvokeUi;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.Privacy;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.permission.PermissionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.core.utils.StringUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.ui.base.BaseFragment;
import com.oblalio.ui2.activity.NotAgreePrivateProtocolDialogActivity;
import com.oblalio.ui2.activity.PermissionDescriptionActivity;
import com.oblalio.ui2.activity.PrivateProtocolActivity;
import com.oblalio.ui3.activity.FragmentContainerActivity;

import java.util.List;

public class OneKeyRegisterFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private View view;
    private Context mContext;
    private EditText accountEtx,passwordEtx;
    private Button registerBtn;
    private CheckBox agreementChk,passwordChk;
    private TextView agreementTv;
    /**
     * Taken from the host activity and passed to each login call, so login results reach the host
     * rather than this fragment.
     */
    private UnionCallBack<LoginResponse> unionCallBack;
    private AccountManager mAccountManager;
    /**
     * Built only in register after validation and agreement pass; onActivityResult reads it later,
     * after the launched activity returns.
     */
    private UserInfo userInfo;
    private LinearLayout privateListLayout;
    private LinearLayout otherBottomLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept from attach because onCreateView and initVariable resolve resources through it, so
        // attach must come before both.
        mContext=context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and every view ID are looked up by name through UIManager rather than through
        // generated resource constants.
        view=inflater.inflate(UIManager.getLayout(mContext,"zw_res2_fragment_one_key_register"),container,false);
        return view;
    }

    @Override
    protected void initVariable() {
        accountEtx=view.findViewById(UIManager.getID(mContext,"zw_res2_tx_one_key_register_account"));
        passwordEtx=view.findViewById(UIManager.getID(mContext,"zw_res2_etx_one_key_register_pwd"));
        agreementChk=view.findViewById(UIManager.getID(mContext,"zw_res2_chk_agreement"));
        agreementTv=view.findViewById(UIManager.getID(mContext,"zw_res2_tv_protocol"));
        registerBtn=view.findViewById(UIManager.getID(mContext,"zw_res2_btn_at_once_register"));
        passwordChk=view.findViewById(UIManager.getID(mContext,"zw_res2_chk_password"));
        privateListLayout=view.findViewById(UIManager.getID(mContext,"zw_res2_chk_listview"));
        otherBottomLayout=view.findViewById(UIManager.getID(mContext,"zw_res2_other_bottom_layout"));
        mAccountManager=new AccountManager();
        // The cast requires the host to be a FragmentContainerActivity; any other host throws
        // ClassCastException here.
        unionCallBack = ((FragmentContainerActivity) getActivity()).getUnionCallBack();

        //点击其他区域切换checkbox选中状态
        otherBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("OnyKeyRegister","true");
                agreementChk.setChecked(!agreementChk.isChecked());
            }
        });


        //读取上次保存的协议勾选状态
        boolean agreementFlag = PreferenceUtil.getBoolean(agreementChk.getContext(), "agreementChk");
        if(UnionSDK.getInstance().userPrivacyConfig !=null){
            if (UnionSDK.getInstance().userPrivacyConfig.isCheckedRemember()){
                // When remembering is on, the box is ticked if either the saved flag or the config
                // default is true; for example, saved false and config true gives ticked. The
                // non-short-circuit | evaluates both sides but gives the same result as ||.
                agreementChk.setChecked(agreementFlag| UnionSDK.getInstance().userPrivacyConfig.isChecked());
            }else {
                // When remembering is off, the saved flag is ignored and only the config default
                // counts.
                agreementChk.setChecked(UnionSDK.getInstance().userPrivacyConfig.isChecked());
            }
                // Each Privacy entry becomes a small clickable TextView that opens
                // PrivateProtocolActivity with that entry's url in the "url" extra; the final
                // local lets each listener keep its own entry.
                final List<Privacy> privacyList= UnionSDK.getInstance().userPrivacyConfig.getPrivacyList();
                for (int i=0;i<privacyList.size();i++){
                    final Privacy privacy=privacyList.get(i);
                    TextView textView=new TextView(mContext);
                    textView.setTextSize(10);
                    textView.setText(privacy.getText());
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(mContext, PrivateProtocolActivity.class);
                            intent.putExtra("url",privacy.getUrl());
                            mContext.startActivity(intent);
                        }
                    });
                    privateListLayout.addView(textView);
                }
        }else{
            // Without a privacy config, the saved flag alone sets the box, and a single fixed link
            // is shown.
            agreementChk.setChecked(agreementFlag);
            TextView textView=new TextView(mContext);
            textView.setTextSize(10);
            textView.setText("你已同意用户隐私等相关协议");
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext, PrivateProtocolActivity.class);
                    intent.putExtra("url","https://cdn.example/sdkh5/privacy/userPrivacy");
                    mContext.startActivity(intent);
                }
            });
            privateListLayout.addView(textView);
        }
    }

    @Override
    protected void initView() {
        // Filling the fields needs mAccountManager, so initVariable must already have run.
        getRegisterInfo();
    }

    @Override
    protected void initListener() {
        registerBtn.setOnClickListener(this);
        passwordChk.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if(id==registerBtn.getId()){    //注册并进入游戏
            register();
        }
        else if(id==agreementTv.getId()){  //相关隐私协议
            InvokeUi.invokeRelevantPolicyActivity(mContext,1);
        }
    }

    /**
     * 获取一键注册信息
     */
    private void getRegisterInfo() {
        // Both callbacks hide the dialog first, so it closes whether the fetch succeeds or fails.
        UiUtil.showProgressDialog(mContext);
        mAccountManager.getRegisterInfo(new UnionCallBack<UserInfo>() {
            @Override
            public void onSuccess(final UserInfo userInfo) {
                UiUtil.hideProgressDialog(mContext);
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        accountEtx.setText(userInfo.getUserAccount());
                        passwordEtx.setText(userInfo.getPassword());
                        // Puts the cursor after the last character; an 8-character password gives
                        // selection 8.
                        passwordEtx.setSelection(userInfo.getPassword().length());
                    }
                });
            }

            @Override
            public void onFailure(final String msg) {
                UiUtil.hideProgressDialog(mContext);
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.showShortToast(mContext, msg);
                    }
                });
            }
        });
    }

    // 注册并进入游戏
    private void register() {
        String account=accountEtx.getText().toString();
        String password=passwordEtx.getText().toString();
            // This check comes before validateInput, so a password with Chinese characters gets
            // this specific toast instead.
            if (StringUtil.isContainsZH(password)){
                UiUtil.showShortToast(mContext,"密码不能包含中文字符～");
            }
        else if(UiUtil.validateInput(getActivity(),account,password)){
            // Without agreement, request 101 opens the dialog, and the result code AGREE path
            // re-ticks the box and calls register again.
            if (!agreementChk.isChecked()) {
                Intent intent=new Intent(mContext, NotAgreePrivateProtocolDialogActivity.class);
                startActivityForResult(intent,101);
                return;
            }
            // Kept in the field rather than a local because onActivityResult logs in with it after
            // the launched activity returns.
            userInfo=new UserInfo();
            userInfo.setUserAccount(account);
            userInfo.setPassword(password);
            UiUtil.showProgressDialog(mContext);
            mAccountManager.register(userInfo, new UnionCallBack() {
                @Override
                public void onSuccess(Object o) {
                    UiUtil.hideProgressDialog(mContext);
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //首次注册先展示权限说明，之后直接登录
                            if (!PreferenceUtil.getBoolean(mContext,"isScreenshot") && isAdded()){
                                Intent intent=new Intent(mContext, PermissionDescriptionActivity.class);
                                startActivityForResult(intent,100);
                                // Written right after launching, before the user answers, so every
                                // later registration goes straight to the login branch.
                                PreferenceUtil.putBoolean(mContext,"isScreenshot",true);
                            }else{
                                // Later registrations, and one whose screen the user has left, log
                                // in with the same callback that the host activity hands back to
                                // the game.
                                mAccountManager.login(mContext,userInfo,1,unionCallBack);
                            }
                        }
                    });
                }
                @Override
                public void onFailure(String msg) {
                    UiUtil.hideProgressDialog(mContext);
                    UiUtil.showShortToastOnUiThread(mContext,msg);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Prints resultCode under a requestCode label.
        System.out.println("requestCode = "+resultCode);
        // Result codes are compared alone, without requestCode: PermissionDescriptionActivity's
        // AGREE and NO answer the storage question, and NotAgreePrivateProtocolDialogActivity's
        // AGREE means the privacy dialog was agreed.
        if (resultCode==PermissionDescriptionActivity.AGREE){//同意授权，保存截图后登录
            System.out.println("requestCode ok = "+resultCode);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Login runs only inside the continuation, after the save attempt
                        // finishes, whether or not the save happened.
                        saveAccountToCamera(userInfo.getUserAccount(), new PermissionStorageCallback() {
                            @Override
                            public void call() {
                                mAccountManager.login(mContext,userInfo,1,unionCallBack);
                            }
                        });
                    }
                });
        }else if(resultCode==PermissionDescriptionActivity.NO){ //不同意授权，直接登录
            // Declining storage skips the save and logs in with the same stored credentials.
            mAccountManager.login(mContext, userInfo,1, unionCallBack);
        }else if (resultCode==NotAgreePrivateProtocolDialogActivity.AGREE){
            System.out.println("requestCode =  NotAgreePrivateProtocolDialogActivity.AGREE");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Toggling here ticks the box only because this dialog is opened only when the
                    // box was unchecked; register then re-reads the fields and repeats every
                    // check.
                    agreementChk.setChecked(!agreementChk.isChecked());
                    register();
                }
            });
        }
    }

    //保存账号至截图相册
    private void saveAccountToCamera(final String account, final PermissionStorageCallback permissionStorageCallback) {
        // Posting to the main looper keeps the permission request on the main thread whichever
        // thread calls this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UiUtil.requestSelfPermission(getContext(), 18, new PermissionCallBack() {
                    @Override
                    public void onCallBack() {
                        // After the callback, the grant is checked directly, so the branch follows
                        // the real permission state.
                        boolean hasPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                        if (hasPermission){
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ((Activity)mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The toast appears only when the host reports a
                                            // successful save; the continuation runs either way,
                                            // so login goes ahead even if saving fails.
                                            if (((FragmentContainerActivity)mContext).saveAccountToCamera(account))
                                                UiUtil.showShortToast(mContext, "账号密码已截图保存至相册");
                                            permissionStorageCallback.call();
                                        }
                                    });
                                }
                            }).start();
                        }else{
                            // Without permission, nothing is saved and the flow goes straight on
                            // to login.
                            permissionStorageCallback.call();
                        }
                    }
                },Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
    }
    /**
     * A continuation that onActivityResult passes to saveAccountToCamera; it runs once the storage
     * step ends, saved or not.
     */
    private interface PermissionStorageCallback{
        public void call();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LogUtil.d("buttonView.getId() = "+buttonView.getId() +isChecked);
        // Only the password checkbox is handled: ticked shows the password and unticked hides it.
        if (buttonView.getId()==passwordChk.getId()){
            UiUtil.setPasswordVisibility(isChecked,passwordEtx);
        }
    }
}
