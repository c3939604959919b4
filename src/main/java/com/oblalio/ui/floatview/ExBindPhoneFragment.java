/*
 * Swaps the account's bound phone number for a new one inside a fragment hosted by an Activity.
 * The user types the new number, and requestVerifyCode sends an SMS code request for it and starts
 * a 60-second resend countdown on the code button. disBindTel then submits the number and code
 * together with oldPhone and disBindCode, which a caller supplies through setDisBindCode. The
 * isVerifyCodeBtnClick flag ties the two steps together: submission is refused until a code
 * request has passed phone validation. On success the host Activity is finished and the new number
 * is handed to AccountActivity.
 */
package com.oblalio.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.ui.base.BaseFragment;

/**
 * 换绑手机
 */

public class ExBindPhoneFragment extends BaseFragment {
    private EditText etx_phone_number;
    private EditText etx_code;
    private Button btn_code, zw_bind_btn_submit;
    protected Context mContext;
    private View view;
    private String phone;
    /**
     * Set once a code request passes validation and never cleared, so a later failed request does
     * not block submission again.
     */
    private boolean isVerifyCodeBtnClick = false;
    private AccountManager mAccountManager;
    private String oldPhone = "";
    private String disBindCode = "";

    /**
     * Keeps the context for resource lookups and casts; the casts to Activity below assume the
     * host is an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "zw_fragment_exbind_phone"), container, false);
        return view;
    }

    @Override
    protected void initView() {
        btn_code = view.findViewById(UIManager.getID(mContext, "zw_float_btn_account_bind_phone_get_code"));
        zw_bind_btn_submit = view.findViewById(UIManager.getID(mContext, "zw_bind_btn_submit"));
        etx_phone_number = view.findViewById(UIManager.getID(mContext, "zw_float_btn_account_bind_phone_number"));
        etx_code = view.findViewById(UIManager.getID(mContext, "zw_float_btn_account_bind_phone_code"));
        etx_phone_number.setFocusable(true);
        etx_phone_number.setFocusableInTouchMode(true);
        etx_phone_number.requestFocus();
        // Forces the soft keyboard open so the user can start typing into the number field, which
        // already has focus.
        InputMethodManager inputManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        initData();
    }


    private void initData() {
        mAccountManager = new AccountManager();
    }

    @Override
    protected void initListener() {
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read here, on click, so the request uses whatever is in the field
                // at that moment.
                phone = etx_phone_number.getText().toString().trim();
                requestVerifyCode();
            }
        });
        zw_bind_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disBindTel();
            }
        });
    }

    /**
     * Does nothing when validateTel rejects the number. Otherwise the button is locked and the
     * countdown starts before the network call, so repeated taps cannot fire a second request
     * while the first is in flight.
     */
    private void requestVerifyCode() {
        if (UiUtil.validateTel(mContext, phone)) {
            btn_code.setClickable(false);
            countDownTimer.start();
            isVerifyCodeBtnClick = true;
            UserInfo userInfo = new UserInfo();
            userInfo.setTelNum(phone);
            userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
            userInfo.setUnionEvent("phone_bind");
            mAccountManager.requestVerifyCodeDisBind(userInfo, new UnionCallBack() {
                @Override
                public void onSuccess(Object obj) {
                }

                // A failure unlocks the button early; resetGetSMSCode changes the button, so it is
                // posted to the UI thread rather than run on the callback's thread.
                @Override
                public void onFailure(String error) {
                    UiUtil.showShortToastOnUiThread(mContext, error);
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        public void run() {
                            resetGetSMSCode();
                        }
                    });
                }
            });
        }
    }

    private void resetGetSMSCode() {
        countDownTimer.cancel();
        btn_code.setClickable(true);
        btn_code.setText("重新发送");
    }

    /**
     * Runs 60 s with a tick each second; onTick shows whole seconds left by integer division, e.g.
     * 45300 ms left gives 45300 / 1000 = 45.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btn_code.setText(millisUntilFinished / 1000 + "秒后重发");

        }

        //--倒计时结束--
        @Override
        public void onFinish() {
            btn_code.setClickable(true);
            btn_code.setText("重新发送");
        }
    };

    /**
     * Checks run in order and the first failure stops with a toast: empty number, no code
     * requested yet, then validateTel and validateSmsCode, which short-circuit so the code is only
     * checked for a valid number.
     */
    public void disBindTel() {
        phone = etx_phone_number.getText().toString().trim();
        String code = etx_code.getText().toString();
        if (phone.isEmpty()) {
            UiUtil.showShortToast(mContext, "请输入手机号～");
            return;
        }
        if (!isVerifyCodeBtnClick) {
            UiUtil.showShortToast(mContext, "请先获取验证码～");
            return;
        }
        if (UiUtil.validateTel(mContext, phone) && UiUtil.validateSmsCode(mContext, code)) {
            UserInfo userInfo = new UserInfo();
            userInfo.setTelNum(phone);
            userInfo.setVerifyCode(code);
            userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
            mAccountManager.exBindTel(oldPhone, disBindCode, userInfo, new UnionCallBack() {
                @Override
                public void onSuccess(Object obj) {
                    // Finishing the host closes the whole screen, not just this fragment, before
                    // the new number is passed on.
                    UiUtil.showShortToastOnUiThread(mContext, "换绑手机成功");
                    ((Activity) mContext).finish();
                    AccountActivity.setBindPhoneData(phone);
                }

                @Override
                public void onFailure(String error) {
                    UiUtil.showShortToastOnUiThread(mContext, error);
                }
            });
        }
    }

    /**
     * Must be called before the user submits, otherwise exBindTel receives the initial empty
     * strings.
     */
    public void setDisBindCode(String disBindCode, String oldPhone) {
        this.disBindCode = disBindCode;
        this.oldPhone = oldPhone;
    }

    @Override
    protected void initVariable() {

    }

    /**
     * Cancelling stops onTick and onFinish from writing to btn_code after the view is gone.
     */
    @Override
    public void onDestroyView() {
        countDownTimer.cancel();
        super.onDestroyView();
    }

}
