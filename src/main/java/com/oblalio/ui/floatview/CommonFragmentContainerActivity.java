/*
 * Shows one account screen, chosen by the "type" intent extra. initView builds the four fragments
 * and begins a single transaction. initVariable then sets the title, hides the send button for the
 * listed types, puts the matching fragment into the container and commits. The send button calls
 * ResetPassFragment.resetPassword only when type is "修改密码". DisBindPhoneFragment calls
 * setExBindPhoneFragment after a successful unbind, which swaps in an ExBindPhoneFragment carrying
 * the returned code and number.
 */
package com.oblalio.ui.floatview;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.core.res.UIManager;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.ui.base.BaseFragmentActivity;

public class CommonFragmentContainerActivity extends BaseFragmentActivity {
	private Button btn_send;
	private ImageView btn_back;
	private TextView title;
	private BindPhoneFragment bindPhoneFragment;
	private DisBindPhoneFragment unBindPhoneFragment;
	private ResetPassFragment resetPassFragment;
	private RnCertificationFragment rnCertificationFragment;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// initView must run first because it creates the transaction and fragments that
		// initVariable uses.
		initView();
		initVariable();
		initListener();
	}

	@Override
	protected void initView() {
		setContentView(UIManager.getLayout(this,
				"zw_activity_common_fragment_container"));
		title = findViewById(UIManager.getID(this, "zw_float_btn_account_title"));
		btn_send = findViewById(UIManager.getID(this, "zw_float_btn_account_bind_phone_send"));
		btn_back = findViewById(UIManager.getID(this, "zw_float_btn_account_back"));
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// The isUserCenter extra is passed on so that BindPhoneFragment can decide whether to
		// report the new number to AccountActivity.
		bindPhoneFragment = BindPhoneFragment.newInstance(getIntent().getBooleanExtra("isUserCenter", false));
		unBindPhoneFragment = new DisBindPhoneFragment();
		resetPassFragment = new ResetPassFragment();
		rnCertificationFragment = new RnCertificationFragment();
	}

	@Override
	protected void initVariable() {
		type=getIntent().getStringExtra("type");
		title.setText(type);
		if(type.equals("客服中心") || type.equals("我的账号") ||
				type.equals("手机绑定") || type.equals("实名认证") ||
				type.equals("换绑手机") || type.equals("修改密码")) {
			// Hidden for each of the six listed types; any other type leaves it visible.
			btn_send.setVisibility(View.GONE);
		}
		if(type.equals("手机绑定")){
			fragmentTransaction.replace(UIManager.getID(this, "zw_container_layout_main_frame"),
					bindPhoneFragment);
		}else if(type.equals("换绑手机")) {
			fragmentTransaction.replace(UIManager.getID(this, "zw_container_layout_main_frame"),
					unBindPhoneFragment);
		}else if(type.equals("修改密码")) {
			fragmentTransaction.replace(UIManager.getID(this, "zw_container_layout_main_frame"),
					resetPassFragment);
		}else if(type.equals("实名认证")) {
			fragmentTransaction.replace(UIManager.getID(this, "zw_container_layout_main_frame"),
					rnCertificationFragment);
		}
		// Committed even when no type matched, which leaves the container empty.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	@Override
	protected void initListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type.equals("修改密码")) {
					resetPassFragment.resetPassword();
				}
			}
		});
	}

	public void setExBindPhoneFragment(String code,String tel) {
		// This field is set in initView and never cleared, so the check only skips calls made
		// before initView.
		if (fragmentTransaction != null) {
			ExBindPhoneFragment exBindPhoneFragment = new ExBindPhoneFragment();
			exBindPhoneFragment.setDisBindCode(code, tel);
			fragmentManager = getSupportFragmentManager();
			// A committed transaction cannot be reused, so a new one is begun for this swap.
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(UIManager.getID(this, "zw_container_layout_main_frame"),
					exBindPhoneFragment);
			// Pushed onto the back stack like the first fragment, although onBackPressed finishes
			// the activity.
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}

	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Hides any progress dialog still showing for this activity before it is destroyed.
		UiUtil.hideProgressDialogOnUiThread(this);
		super.onDestroy();
	}
}
