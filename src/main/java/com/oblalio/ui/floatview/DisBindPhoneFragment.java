/*
 * Unbinds the user's current phone number. The number comes from the host's "tel" intent extra and
 * is shown masked and read-only. The get-code button requests an SMS code with the "phone_disbind"
 * event and the access token, and starts a 60-second resend countdown that is cancelled on
 * failure. Submitting sends the number, code and token to AccountManager.disBindTel. On success,
 * the returned string is handed to CommonFragmentContainerActivity.setExBindPhoneFragment, which
 * replaces this fragment.
 */
package com.oblalio.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.core.utils.ValidatorUtil;
import com.oblalio.ui.base.BaseFragment;

public class DisBindPhoneFragment extends BaseFragment {
	private Button btn_code;
	private View view;
	private Button zw_bind_btn_submit;
	private EditText etx_phone_number, etx_code;
	protected Context mContext;
	private AccountManager mAccountManager;
	private boolean isVerifyCodeBtnClick = false;
	/**
	 * The unmasked number; the field shows only the masked form, so every request uses this value
	 * and not the field text.
	 */
	private String phone;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(UIManager.getLayout(mContext, "zw_fragment_disbind_phone")
				, container, false);
		return view;
	}

	@Override
	protected void initVariable() {
	}
	@Override
	protected void initView() {
		btn_code = view.findViewById(UIManager.getID(mContext,
				"zw_float_btn_account_bind_phone_get_code"));
		zw_bind_btn_submit = view.findViewById(UIManager.getID(mContext,
				"zw_bind_btn_submit"));
		etx_phone_number = view.findViewById(UIManager.getID(mContext,
				"zw_float_btn_account_bind_phone_number"));
		etx_code = view.findViewById(UIManager.getID(mContext,
				"zw_float_btn_account_bind_phone_code"));
		initData();
	}
	private void initData() {
		mAccountManager = new AccountManager();
		// The host activity must supply "tel"; requestVerifyCode and disBindTel validate this
		// value, not the field.
		phone = ((Activity)mContext).getIntent().getStringExtra("tel");
		etx_phone_number.setText(ValidatorUtil.ellipsesTel(phone));
		// Not focusable, so the user cannot edit the number that is shown.
		etx_phone_number.setFocusable(false);
	}

	@Override
	protected void initListener() {
		btn_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestVerifyCode();
			}
		});
		zw_bind_btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				disBindTel();
			}
		});
	}
	/**
	 * The same 60 s / 1 s countdown as for binding; 45500 ms left shows 45.
	 */
	CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			btn_code.setText(millisUntilFinished/1000 + "秒后重发");
		}

		@Override
		public void onFinish() {
			btn_code.setClickable(true);
			btn_code.setText("重新发送");
		}
	};

	private void requestVerifyCode() {
		// Checks the stored number, not the masked text; an invalid number leaves the button and
		// countdown untouched.
		if (UiUtil.validateTel(mContext, phone)) {
			btn_code.setClickable(false);
			countDownTimer.start();
			isVerifyCodeBtnClick = true;

			UserInfo userInfo = new UserInfo();
			userInfo.setTelNum(phone);
			userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
			userInfo.setUnionEvent("phone_disbind");

			mAccountManager.requestVerifyCodeDisBind(userInfo, new UnionCallBack() {
				@Override
				public void onSuccess(Object obj) {

				}

				@Override
				public void onFailure(String errMsg) {
					UiUtil.showShortToastOnUiThread(mContext, errMsg);
					((Activity)mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							//恢复重发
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


	public void disBindTel() {
		final String verifyCode = etx_code.getText().toString();

		// This toast appears only when both the number and the code are empty; an empty code on
		// its own is left to validateSmsCode.
		if (phone.isEmpty() && verifyCode.isEmpty()) {
			UiUtil.showShortToast(mContext, "请输入手机号～");
			return;
		}
		// Requires a code request since this fragment was created; a request that later failed
		// still counts.
		if (!isVerifyCodeBtnClick) {
			UiUtil.showShortToast(mContext, "请先获取验证码～");
			return;
		}

		if (!UiUtil.validateTel(mContext, phone) || !UiUtil.validateSmsCode(mContext, verifyCode))  {
			return;
		}
		UserInfo userInfo = new UserInfo();
		userInfo.setTelNum(phone);
		userInfo.setVerifyCode(verifyCode);
		userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
		mAccountManager.disBindTel(userInfo, new UnionCallBack<String>() {
			@Override
			public void onSuccess(final String disBindCode) {
				// setExBindPhoneFragment is declared on that activity, so this cast needs the
				// fragment to be hosted there.
				final CommonFragmentContainerActivity activity=(CommonFragmentContainerActivity) mContext;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Swaps the fragment on the UI thread; the server's result is passed on as
						// the unbind code.
						activity.setExBindPhoneFragment(disBindCode,phone);
					}
				});

			}

			@Override
			public void onFailure(String errMsg) {
				UiUtil.showShortToastOnUiThread(mContext, errMsg);
			}
		});
	}

	@Override
	public void onDestroyView() {
		// Stops ticks that would otherwise write to btn_code after the view is destroyed.
		countDownTimer.cancel();
		super.onDestroyView();
	}
}
