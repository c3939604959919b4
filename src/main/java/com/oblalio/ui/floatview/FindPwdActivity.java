/*
 * Resets a forgotten password by phone: the user gets an SMS code for a number, then submits the
 * number, the code and a new password. The number can come from a phone Intent extra; in that case
 * the field shows it masked and is locked, and the real value lives in phone. Otherwise the number
 * is what the user types. The code request starts a 60-second resend countdown on the button and
 * sets isVerifyCodeBtnClick, which findPwd requires before it sends anything. On success the
 * locally stored password is updated and the Activity closes.
 */
package com.oblalio.ui.floatview;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.core.utils.ValidatorUtil;
import com.oblalio.ui.base.BaseActivity;

public class FindPwdActivity extends BaseActivity {

    private ImageView btn_back;
    private EditText etx_phone_number, zw_find_et_new_pwd, etx_code;
    private Button btn_code, zw_find_btn_submit;
    protected Context mContext;
    private String phone;
    private boolean isVerifyCodeBtnClick = false;
    private AccountManager mAccountManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which happens inside initView, or
        // the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zw_activity_find_pwd"));
        mContext = this;
        btn_code = findViewById(UIManager.getID(this, "zw_find_et_get_code"));
        etx_phone_number = findViewById(UIManager.getID(mContext, "zw_find_et_tel_number"));
        zw_find_et_new_pwd = findViewById(UIManager.getID(mContext, "zw_find_et_new_pwd"));
        etx_code = findViewById(UIManager.getID(mContext, "zw_find_et_tel_code"));
        zw_find_btn_submit = findViewById(UIManager.getID(mContext, "zw_find_btn_submit"));
        btn_back = findViewById(UIManager.getID(this, "zw_float_btn_account_back"));
        initData();
    }

    private void initData() {
        mAccountManager = new AccountManager();
        phone = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            // The field shows only the masked form, so reading its text would give the wrong
            // number; requestVerifyCode and findPwd use phone instead whenever it is non-empty.
            etx_phone_number.setText(ValidatorUtil.ellipsesTel(phone));
            etx_phone_number.setFocusable(false);
        }
    }

    @Override
    protected void initListener() {
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestVerifyCode();
            }
        });
        zw_find_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findPwd();
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FindPwdActivity.this.finish();
            }
        });

    }


    /**
     * Uses the same number rule as findPwd. After validateTel passes, the button is locked and the
     * countdown started before the request, and the flag is set even if the request later fails.
     */
    private void requestVerifyCode() {
        String tel = etx_phone_number.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            tel = phone;
        }
        if (UiUtil.validateTel(mContext, tel)) {
            btn_code.setClickable(false);
            countDownTimer.start();
            isVerifyCodeBtnClick = true;
            UserInfo userInfo = new UserInfo();
            userInfo.setTelNum(tel);
            userInfo.setUnionEvent("forgot_password");
            mAccountManager.requestVerifyCode(userInfo, new UnionCallBack() {
                @Override
                public void onSuccess(Object obj) {

                }

                // On failure the button is unlocked on the UI thread and the error shown, letting
                // the user ask again at once.
                @Override
                public void onFailure(String error) {
                    FindPwdActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            resetGetSMSCode();
                        }
                    });
                    UiUtil.showShortToastOnUiThread(mContext, error);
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
     * Counts down 60 s in 1 s steps; with 12800 ms left, onTick shows 12800 / 1000 = 12 seconds.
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

    public void findPwd() {
        String tel;
        if (!TextUtils.isEmpty(phone)) {
            tel = phone;
        } else {
            tel = etx_phone_number.getText().toString();
        }
        String code = etx_code.getText().toString();
        final String newPass = zw_find_et_new_pwd.getText().toString();
        // This first check only rejects when both number and code are empty; a single empty value
        // falls through to the validators below.
        if (tel.isEmpty() && code.isEmpty()) {
            UiUtil.showShortToast(mContext, "请输入手机号～");
            return;
        }
        if (!isVerifyCodeBtnClick) {
            UiUtil.showShortToast(mContext, "请先获取验证码～");
            return;
        }
        // The three validators short-circuit left to right, so the password is only checked once
        // the number and the code pass.
        if (UiUtil.validateTel(mContext, tel) && UiUtil.validateSmsCode(mContext, code)
                && UiUtil.validatePassword(this, newPass)) {
            UserInfo userInfo = new UserInfo();
            userInfo.setTelNum(tel);
            userInfo.setVerifyCode(code);
            userInfo.setNewPassword(newPass);
            userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
            mAccountManager.findPassword(userInfo, new UnionCallBack() {
                @Override
                public void onSuccess(Object obj) {
                    // Keeps the saved local credentials in step with the server by writing newPass
                    // through UserDao, with findPassword("cur") supplying the first argument.
                    UserDao userDao = UserDao.getInstance();
                    userDao.update(userDao.findPassword("cur"), newPass);
                    UiUtil.showShortToastOnUiThread(FindPwdActivity.this, "新密码设置成功");
                    FindPwdActivity.this.finish();
                }

                @Override
                public void onFailure(String error) {
                    UiUtil.showShortToastOnUiThread(FindPwdActivity.this, error);
                }
            });
        }
    }

    @Override
    protected void initVariable() {
    }

    /**
     * Cancelling the timer stops ticks from updating the button after the Activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }
}
