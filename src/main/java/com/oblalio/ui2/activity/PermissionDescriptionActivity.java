/*
 * Modal permission-explanation dialog that reports the user's choice through its result code: 55
 * from the ok button and 56 from the no button. Outside touches and Back presses do nothing, so
 * one of these two buttons closes it.
 */
package com.oblalio.ui2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblalio.core.res.UIManager;
import com.oblalio.ui.base.BaseActivity;

public class PermissionDescriptionActivity extends BaseActivity {
	
	/**
	 * The caller compares the result code against AGREE and NO to tell the answers apart.
	 */
	public static final int AGREE = 55;
	public static final int NO = 56;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initVariable();
		initListener();
	}

	@Override
	protected void initView() {
		setContentView(UIManager.getLayout(this, "zw_permission_description"));
		setFinishOnTouchOutside(false);
		View view = getWindow().getDecorView();
		TextView no = view.findViewById(UIManager.getID(this, "zw_permission_no"));
		TextView ok = view.findViewById(UIManager.getID(this, "zw_permission_ok"));

		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(NO);
				finish();
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(AGREE);
				finish();
			}
		});
	}

	@Override
	protected void initVariable() {

	}

	@Override
	protected void initListener() {

	}

	/**
	 * Empty so Back cannot close the dialog without returning NO or AGREE.
	 */
	@Override
	public void onBackPressed() {
	}
}
