/*
 * Modal confirm dialog with two choices: "agree" closes with result code 65, and "back" closes
 * without setting a result. Back presses and outside touches are ignored. The message comes from
 * the SDK's privacy config when that text is non-empty; otherwise the layout's own text stays.
 */
package com.oblalio.ui2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.res.UIManager;
import com.oblalio.ui.base.BaseActivity;

public class NotAgreePrivateProtocolDialogActivity extends BaseActivity {
	
	/**
	 * The caller checks for this result code to learn that the user chose to agree after all.
	 */
	public static final int AGREE = 65;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initVariable();
		initListener();
	}

	@Override
	protected void initView() {
		setContentView(UIManager.getLayout(this, "zw_res3_not_agree_protocol_dialog_activity"));
		setFinishOnTouchOutside(false);
		View view = getWindow().getDecorView();
		TextView agree = view.findViewById(UIManager.getID(this, "agree"));
		TextView back = view.findViewById(UIManager.getID(this, "back"));
		TextView tvShowTips = view.findViewById(UIManager.getID(this, "content"));

		// An empty tips string keeps the layout's default text rather than blanking the message.
		if (!UnionSDK.getInstance().userPrivacyConfig.getDialogTextTips().equals(""))
			tvShowTips.setText(UnionSDK.getInstance().userPrivacyConfig.getDialogTextTips());

		agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(AGREE);
				finish();
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No setResult call here, so the caller receives the default RESULT_CANCELED.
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

	@Override
	public void onBackPressed() {
		
	}
}
