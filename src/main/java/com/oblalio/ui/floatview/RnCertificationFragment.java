/*
 * Shows the real-name verification form and submits it. After the base class calls initView,
 * initData fills and locks the fields from extras on the host activity's intent. The save button
 * runs rnCertification. It checks the input locally, then sends the name and ID number with the
 * current user's token and union id to AccountManager.identityBind. A true result logs the user
 * out and closes the activity. A false result closes it and, unless the screen was opened from
 * payment, passes the data to AccountActivity.
 */
package com.oblalio.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.core.utils.ValidatorUtil;
import com.oblalio.ui.base.BaseFragment;

public class RnCertificationFragment extends BaseFragment {


    /**
     * Set in onAttach and later cast to Activity for the intent, finish and logout, so the host
     * must be an Activity.
     */
    protected Context mContext;
    private View view;
    private TextView tv_id_card, tv_name;
    /**
     * These defaults are overwritten in initData by getStringExtra, which yields null when an
     * extra is absent.
     */
    private String id_card = "", user_name = "", real_name = "";
    private EditText etx_name, etx_number;
    private Button zw_real_name_btn_save;

    /**
     * Defaults to false when the intent lacks the extra; it decides whether AccountActivity gets
     * the new data after a false bind result.
     */
    private boolean is_from_pay;
    private AccountManager mAccountManager;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in view because initView looks its widgets up later; the
        // layout id is resolved by name through UIManager.
        return view = inflater.inflate(UIManager.getLayout(mContext,"zw_fragment_real_name"), container, false);
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        tv_name = view.findViewById(UIManager.getID(mContext,"zw_real_name_number"));
        tv_id_card = view.findViewById(UIManager.getID(mContext,"zw_real_name_id_card"));
        etx_name = view.findViewById(UIManager.getID(mContext,"zw_float_btn_account_real_name_name"));
        etx_number = view.findViewById(UIManager.getID(mContext,"zw_float_btn_account_real_name_number"));
        zw_real_name_btn_save = view.findViewById(UIManager.getID(mContext,"zw_real_name_btn_save"));

        // Must run after the lookups above, since it writes into the edit texts and the save
        // button.
        initData();
    }

    private void initData() {
        mAccountManager = new AccountManager();
        // Extras are read from the hosting activity's intent, not from fragment arguments.
        Intent intent = ((Activity)mContext).getIntent();
        is_from_pay = intent.getBooleanExtra("is_from_pay", false);
        user_name = intent.getStringExtra("user_name");

        real_name = intent.getStringExtra("real_name");
        // TextUtils.isEmpty treats null and "" alike, so a missing extra leaves the field empty
        // and editable.
        if (!TextUtils.isEmpty(real_name)){
            etx_name.setText(real_name);
            etx_name.setEnabled(false);
        }

        id_card = intent.getStringExtra("id_card");
        if(!TextUtils.isEmpty(id_card)){
            etx_number.setText(id_card);
            etx_number.setEnabled(false);
            // Once an ID number is supplied, the save button is disabled too, so the form cannot
            // be resubmitted from the UI.
            zw_real_name_btn_save.setEnabled(false);
        }
    }


    @Override
    protected void initListener() {
        zw_real_name_btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 rnCertification();
            }
        });
    }

    /**
     * The checks run in order: empty name, empty number, then ID format. The first one that fails
     * shows its toast and returns before any request is sent. For example, a name with a blank
     * number shows "身份证不能为空".
     */
    public void rnCertification() {
        final String name = etx_name.getText().toString();
        final String number = etx_number.getText().toString();
        if (TextUtils.isEmpty(name)) {
            UiUtil.showShortToast(mContext, "姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(number)) {
            UiUtil.showShortToast(mContext, "身份证不能为空");
            return;
        }

        if (!ValidatorUtil.isIDCard(number)) {
            UiUtil.showShortToast(mContext, "身份证格式不正确");
            return;
        }
        // The access token and union user id are read from UserManager when the button is clicked.
        mAccountManager.identityBind(UserManager.getInstance().getUserInfo().getAccess_token(),
                name, number,
                UserManager.getInstance().getUserInfo().getUnion_user_id(), new UnionCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                        // The callback thread is not assumed to be the UI thread, so the
                        // OnUiThread toast variants are used.
                        UiUtil.showShortToastOnUiThread(mContext, "认证成功");
                        if (success) {
                            UnionSDK.getInstance().logout(mContext);
                            ((Activity)mContext).finish();
                        } else {
                            ((Activity)mContext).finish();
                            if (!is_from_pay) {
                                // Static call that hands the submitted values to AccountActivity.
                                AccountActivity.setRealNameData(name, number);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // The server message is shown and the form stays open, so the user can
                        // retry.
                        UiUtil.showLongToastOnUiThread(mContext, msg);
                    }
                });
    }
}
