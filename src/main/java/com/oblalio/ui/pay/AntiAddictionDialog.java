/*
 * Shows a payment-time dialog that prompts for real-name verification. Its continue button opens
 * the verification screen, and its cancel button just closes the dialog. showDialog must run
 * before any click, since it creates the dialog and wires both buttons to this object's onClick.
 */
package com.oblalio.ui.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.oblalio.core.db.UserDao;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.ui.floatview.CommonFragmentContainerActivity;

public class AntiAddictionDialog implements View.OnClickListener {
    private Dialog dialog = null;
    private Button payContinueBtn,payCancelBtn;

    /**
     * The context must be an Activity because it is cast to one to post dialog creation onto the
     * UI thread; the layout itself is inflated on the calling thread first.
     */
    public void showDialog(final Context context) {
        LogUtil.d("AntiAddictionDialog show");
        mContext = context;
        final View view = LayoutInflater.from(context).inflate(UIManager.getLayout(mContext, "zw_res2_dialog_pay_realname"), null);
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new AlertDialog.Builder(context).create();
                dialog.show();
                dialog.getWindow().setContentView(view);
                payCancelBtn = view.findViewById(UIManager.getID(mContext, "zw_res2_btn_pay_cancel"));
                payContinueBtn = view.findViewById(UIManager.getID(mContext, "zw_res2_btn_pay_continue"));
                payCancelBtn.setOnClickListener(AntiAddictionDialog.this);
                payContinueBtn.setOnClickListener(AntiAddictionDialog.this);
            }
        });

    }

    private Context mContext;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // UiUtil.onClick receives every click before the id check, whichever button fired.
        UiUtil.onClick(mContext, v);
        if (id == payCancelBtn.getId()) {
            dialog.dismiss();
        } else if (id == payContinueBtn.getId()) {
            // Sets is_from_pay to true and the type string, leaves real name and id card empty,
            // and passes as user name whatever UserDao returns for "cur".
            Intent intent = new Intent(mContext, CommonFragmentContainerActivity.class);
            intent.putExtra("user_name", UserDao.getInstance().findPassword("cur"));
            intent.putExtra("real_name", "");
            intent.putExtra("id_card", "");
            intent.putExtra("is_from_pay", true);
            intent.putExtra("type", "实名认证");
            mContext.startActivity(intent);
            dialog.dismiss();
        }
    }
}
