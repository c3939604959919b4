/*
 * Hosts the user-centre screen by putting a UserCenterFragment into the shared fragment container
 * when the "type" extra is "我的账号", and uses that same string as the title. The fragment is kept in
 * a static field. Other screens use it through the static setters; for example, BindPhoneFragment
 * forwards a newly bound number to whichever UserCenterFragment the latest AccountActivity
 * created.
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
import com.oblalio.core.utils.log.JLog;
import com.oblalio.ui.base.BaseFragmentActivity;

public class AccountActivity extends BaseFragmentActivity {
	private Button btn_send;
	private ImageView btn_back;
	private TextView title;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private String type;
	/**
	 * Static so the static setters below can reach it without an activity reference; each initView
	 * call replaces it with a new instance.
	 */
	private static UserCenterFragment userCenterFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Order matters: initView creates fragmentTransaction and userCenterFragment, which
		// initVariable then uses.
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

		userCenterFragment = new UserCenterFragment();
	}

	@Override
	protected void initVariable() {
		// The "type" extra is required here, since equals is called on it directly below.
		type=getIntent().getStringExtra("type");
		title.setText(type);
		if(type.equals("我的账号")) {
			btn_send.setVisibility(View.GONE);
		}
		if(type.equals("我的账号")){
			fragmentTransaction.replace(UIManager.getID(this, "zw_container_layout_main_frame"),
					userCenterFragment);
		}
		// For any other type nothing is replaced, yet the transaction is still added to the back
		// stack and committed.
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
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	/**
	 * Forwards to the UserCenterFragment created by the most recent initView, so an
	 * AccountActivity must have been created first.
	 */
	public static void setBindPhoneData(String tel) {
		JLog.v(tel);
		userCenterFragment.setBindPhoneData(tel);
	}
	public static void setNewPass(String pass) {
		userCenterFragment.setNewPass(pass);
	}
	public static void setRealNameData(String realName,String idNumber) {
		userCenterFragment.setRealNameData(realName,idNumber);
	}


}
