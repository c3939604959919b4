/*
 * Lets the user bind a phone number. The get-code button validates the number, starts a 60-second
 * resend countdown and asks AccountManager for an SMS code with the "phone_bind" event. Submitting
 * sends the stored account, number, code, access token and user id to AccountManager.bindTel. A
 * failed code request cancels the countdown and re-enables the button on the UI thread. A
 * successful bind finishes the host activity and, when the isUserCenter argument is set, pushes
 * the number to AccountActivity's static setter.
 */
package com.oblalio.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.core.utils.log.JLog;
import com.oblalio.ui.base.BaseFragment;

public class BindPhoneFragment extends BaseFragment {
	private Button btn_code;
	private View view;
	private Button zw_bind_btn_submit;
	private EditText etx_phone_number, etx_code;
	protected Context mContext;
	private AccountManager mAccountManager;
	/**
	 * Set as soon as a code request passes validation, before the server answers; bindTel refuses
	 * to submit until then, even if that request later failed.
	 */
	private boolean isVerifyCodeBtnClick = false;
	private boolean isUserCenter=false;

	/**
	 * The flag travels in the arguments bundle, so it is restored with the fragment; initVariable
	 * reads it back with a default of false.
	 */
	public static BindPhoneFragment newInstance(boolean isUserCenter) {
		Bundle bundle  = new Bundle();
		bundle.putBoolean("isUserCenter", isUserCenter);
		BindPhoneFragment fragment = new BindPhoneFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Used for resource lookups and toasts; the callbacks also cast it to Activity, so the
		// host must be an Activity.
		this.mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(UIManager.getLayout(mContext, "zw_fragment_bind_phone")
				, container, false);
		return view;
	}
	@Override
	protected void initVariable() {
		isUserCenter=getArguments().getBoolean("isUserCenter", false);
	}
	@Override
	protected void initView() {
		btn_code = view.findViewById(UIManager.getID(mContext,
				"zw_float_btn_account_bind_phone_get_code"));
		etx_phone_number = view.findViewById(UIManager.getID(mContext,
				"zw_float_btn_account_bind_phone_number"));
		etx_code = view.findViewById(UIManager.getID(mContext,
				"zw_float_btn_account_bind_phone_code"));
		zw_bind_btn_submit = view.findViewById(UIManager.getID(mContext,
				"zw_bind_btn_submit"));

		// mAccountManager is created only here, and both click handlers depend on it.
		initData();
	}
	private void initData() {
		mAccountManager = new AccountManager();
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
				bindTel();
			}
		});
	}
	/**
	 * Counts down 60 s in 1 s ticks using integer division, so 59999 ms left shows 59 on the
	 * button; onFinish makes it clickable again.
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
		final String phone = etx_phone_number.getText().toString();

		if (phone.isEmpty()) {
			UiUtil.showShortToast(mContext, "手机号不能为空");
			return;
		}
		if (UiUtil.validateTel(mContext, phone)) {
			// Disabled before the request so it cannot be tapped again during the countdown; only
			// onFinish or resetGetSMSCode make it clickable again.
			btn_code.setClickable(false);
			countDownTimer.start();
			isVerifyCodeBtnClick = true;

			UserInfo userInfo = new UserInfo();
			userInfo.setTelNum(phone);
			userInfo.setUnionEvent("phone_bind");

			mAccountManager.requestVerifyCode(userInfo, new UnionCallBack() {
				@Override
				public void onSuccess(Object obj) {

				}

				@Override
				public void onFailure(String errMsg) {
					((Activity)mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							//恢复重发
							resetGetSMSCode();
						}
					});
					UiUtil.showShortToastOnUiThread(mContext, errMsg);
				}
			});
		}
	}

	private void resetGetSMSCode() {
		countDownTimer.cancel();
		btn_code.setClickable(true);
		btn_code.setText("重新发送");
	}


	public void bindTel() {
		final String tel = etx_phone_number.getText().toString();
		final String verifyCode = etx_code.getText().toString();

		// An empty number is asked for first, whatever the code field holds; other bad input is
		// left to the validators below.
		if (tel.isEmpty() && TextUtils.isEmpty(tel)) {
			UiUtil.showShortToast(mContext, "请输入手机号～");
			return;
		}
		if (!isVerifyCodeBtnClick) {
			UiUtil.showShortToast(mContext, "请先获取验证码～");
			return;
		}

		// On a failed check this method returns without a toast of its own; each validator is
		// handed the context.
		if (!UiUtil.validateTel(mContext, tel) || !UiUtil.validateSmsCode(mContext, verifyCode))  {
			return;
		}
		UserInfo userInfo = new UserInfo();

		// The account name comes from UserDao under the key "cur", and the token and uid come from
		// UserManager's current user.
		userInfo.setUserAccount(UserDao.getInstance().findPassword("cur"));
		userInfo.setTelNum(tel);
		userInfo.setVerifyCode(verifyCode);
		userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
		userInfo.setUid(UserManager.getInstance().getUserInfo().getUnion_user_id());
		mAccountManager.bindTel(userInfo, new UnionCallBack() {
			@Override
			public void onSuccess(Object obj) {
				UiUtil.showShortToastOnUiThread(mContext, "绑定手机号码成功");
				((Activity)mContext).finish();
				JLog.v(tel);
				// The new number is forwarded only when this fragment was opened from the user
				// centre.
				if (isUserCenter) {
					AccountActivity.setBindPhoneData(tel);
				}
			}
			@Override
			public void onFailure(String errMsg) {
				UiUtil.showShortToastOnUiThread(mContext, errMsg);
			}
		});
	}

	@Override
	public void onDestroyView() {
		// Stops the countdown so later ticks do not write to btn_code after the view is gone.
		countDownTimer.cancel();
		super.onDestroyView();
	}
}
