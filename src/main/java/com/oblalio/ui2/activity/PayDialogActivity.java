/*
 * Dialog shown before a payment when real-name verification is involved. initView must run before
 * initVariable, because initVariable writes into the views that initView finds by tag. The intent
 * extras fill a RealNameBean, which decides whether the pay button shows and what the right button
 * says. The left button stores a preference flag and continues to LogicAction.pay2. The right
 * button either opens real-name verification or, when the user is already verified and may pay,
 * just closes the dialog.
 */
package com.oblalio.ui2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sdk.invoke.InvokeUi;
import com.oblalio.core.action.LogicAction;
import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.RealNameBean;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.core.utils.log.JLog;
import com.oblalio.ui.base.BaseActivity;

public class PayDialogActivity extends BaseActivity implements View.OnClickListener{
    private Button payBut,realNameBut;
    private TextView msgTv;
    private PayInfo payInfo;
    private RealNameBean realNameBean;
    private UnionUserInfo unionUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zw_res3_dialog_pay_real_name"));
        View view = getWindow().getDecorView();

        // These views are looked up by tag strings, so the layout must carry these exact tags.
        payBut = view.findViewWithTag("zw_res3_dialog_pay_real_name_left_but");
        realNameBut = view.findViewWithTag("zw_res3_dialog_pay_real_name_right_but");
        msgTv = view.findViewWithTag("zw_res3_dialog_pay_real_name_msg");
    }

    @Override
    protected void initVariable() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        unionUserInfo = (UnionUserInfo) bundle.getSerializable("UnionUserInfo");
        payInfo = (PayInfo) bundle.getSerializable("PayInfo");
        realNameBean = new RealNameBean();
        // Missing extras default to an empty message and false flags, which leaves both buttons
        // visible with their layout text.
        realNameBean.setMsg(bundle.getString("real_name_MSG",""));
        realNameBean.setCanCancel(bundle.getBoolean("real_name_cancel",false));
        realNameBean.setCanPay(bundle.getBoolean("real_name_pay",false));
        realNameBean.setRealName(bundle.getBoolean("is_real_name",false));

        JLog.init(true); // 初始化开启日志
        JLog.v(realNameBean.getMsg());
        JLog.v("支付弹窗",msgTv == null);
        if (realNameBean != null){
            msgTv.setText(realNameBean.getMsg());
            // When cancelling is allowed, the pay button is hidden and only the right button
            // remains.
            if (realNameBean.isCanCancel()){
                payBut.setVisibility(View.GONE);
            }
            // Both flags true means no verification is needed, so the right button becomes a plain
            // cancel.
            if (realNameBean.isCanPay() && realNameBean.isRealName()){
                realNameBut.setText("取消支付");
            }
        }

    }

    @Override
    protected void initListener() {
        payBut.setOnClickListener(this);
        realNameBut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares the clicked view's tag with each button's tag by reference to tell the two
        // buttons apart.
        if (v.getTag() == realNameBut.getTag()){
            // Verification opens only when the user is not both verified and allowed to pay.
            // UserDao's time-ordered list must be non-empty, or get(0) throws.
            if (!(realNameBean.isCanPay() && realNameBean.isRealName())) {
                new InvokeUi().invokeRealName(PayDialogActivity.this, realNameBean, 18, UserDao.getInstance().findAllByTimeOrder().get(0), unionUserInfo, payInfo);
            }

            finish();
        }else if (v.getTag() == payBut.getTag()){
            // The "show_pay_cancel" flag is stored as true before pay2 is called.
            PreferenceUtil.putBoolean(PayDialogActivity.this,"show_pay_cancel",true);
            new LogicAction().pay2(PayDialogActivity.this, unionUserInfo, payInfo);
            finish();
        }
    }

    /**
     * Empty so Back cannot skip the choice this dialog asks for.
     */
    @Override
    public void onBackPressed() {

    }
}
