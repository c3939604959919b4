/*
 * Shows support contact details taken from the FeedbackInfo held by SdkServiceInfoManager: up to
 * two phone numbers, up to two chat ids and a service time range. initView finds the views and
 * fills their text. initListener then makes each row open the dialer or the chat app with the text
 * its TextView currently shows. initListener uses the views that initView looks up, so initView
 * must run first. A second phone or chat row is made visible only when its list has exactly two
 * entries.
 */
package com.oblalio.ui2.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.core.common.bean.FeedbackInfo;
import com.oblalio.core.manager.SdkServiceInfoManager;
import com.oblalio.core.res.UIManager;
import com.oblalio.ui.base.BaseFragment;

import java.util.List;

public class FeedBackFragment extends BaseFragment {

    private Context mContext;
    private View view;
    private TextView zw_feedback_tv_tel_1, zw_feedback_tv_tel_2, zw_feedback_tv_qq_1, zw_feedback_tv_qq_2;
    private LinearLayout zw_res2_feedback_ll_qq_1, zw_res2_feedback_ll_qq_2, zw_res2_feedback_ll_tel_1, zw_res2_feedback_ll_tel_2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext,"zw_res2_fragment_feedback"),container,false);
        return view;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        zw_feedback_tv_tel_1 = view.findViewById(UIManager.getID(mContext, "zw_res2_feedback_tv_tel_1"));
        zw_feedback_tv_tel_2 = view.findViewById(UIManager.getID(mContext, "zw_res2_feedback_tv_tel_2"));
        zw_feedback_tv_qq_1 = view.findViewById(UIManager.getID(mContext, "zw_res2_feedback_tv_qq_1"));
        zw_feedback_tv_qq_2 = view.findViewById(UIManager.getID(mContext, "zw_res2_feedback_tv_qq_2"));

        zw_res2_feedback_ll_tel_1 = view.findViewById(UIManager.getID(mContext, "zw_res2_feedback_ll_tel_1"));
        zw_res2_feedback_ll_tel_2 = view.findViewById(UIManager.getID(mContext, "zw_res2_feedback_ll_tel_2"));
        zw_res2_feedback_ll_qq_1 = view.findViewById(UIManager.getID(mContext, "zw_res2_feedback_ll_qq_1"));
        zw_res2_feedback_ll_qq_2 = view.findViewById(UIManager.getID(mContext, "zw_res2_feedback_ll_qq_2"));
        TextView zw_feedback_tv_time = view.findViewById(UIManager.getID(mContext, "zw_res2_feedback_tv_time"));

        FeedbackInfo info = SdkServiceInfoManager.getInstance().getFeedbackInfo();
        // With no FeedbackInfo, every text view keeps the text from the layout.
        if (info != null) {
            // 设置qq
            List<String> qq = info.getQq();
            if (qq != null) {
                int size = qq.size();
                // Only sizes 1 and 2 are handled. An empty list, or one with three or more
                // entries, leaves both text views and the second row as the layout set them.
                if (size == 1) {
                    zw_feedback_tv_qq_1.setText(qq.get(0));
                } else if (size == 2) {
                    zw_feedback_tv_qq_1.setText(qq.get(0));
                    zw_feedback_tv_qq_2.setText(qq.get(1));
                    zw_res2_feedback_ll_qq_2.setVisibility(View.VISIBLE);
                }
            }

            // 设置电话
            List<String> tel = info.getTel();
            if (tel != null) {
                int size = tel.size();
                if (size == 1) {
                    zw_feedback_tv_tel_1.setText(tel.get(0));
                } else if (size == 2) {
                    zw_feedback_tv_tel_1.setText(tel.get(0));
                    zw_feedback_tv_tel_2.setText(tel.get(1));
                    zw_res2_feedback_ll_tel_2.setVisibility(View.VISIBLE);
                }
            }
            // 设置时间
            if (!TextUtils.isEmpty(info.getTime_range())) zw_feedback_tv_time.setText(info.getTime_range());
        }
    }

    @Override
    protected void initListener() {
        // 拨打电话
        zw_res2_feedback_ll_tel_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTel(zw_feedback_tv_tel_1.getText().toString());
            }
        });
        zw_res2_feedback_ll_tel_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTel(zw_feedback_tv_tel_2.getText().toString());
            }
        });
        // 联系qq
        zw_res2_feedback_ll_qq_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openQQ(zw_feedback_tv_qq_1.getText().toString());
            }
        });
        zw_res2_feedback_ll_qq_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openQQ(zw_feedback_tv_qq_2.getText().toString());
            }
        });
    }

    private void openQQ(String qq) {
        try {
            // The id is concatenated into the URI unescaped. Any exception, including the case
            // where no app handles this scheme, is caught and the install/upgrade toast is shown.
            String url = "mqqwpa://im/chat?chat_type=crm&uin=" + qq + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "请确认已安装QQ 或 升级到最新版本的QQ", Toast.LENGTH_SHORT).show();
        }
    }

    private void openTel(String tel) {
        // ACTION_DIAL only fills the dialer and needs no call permission. Without a dialer app
        // (a tablet, say) the tap does nothing.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        // NEW_TASK lets the dial intent start even when the context behind this fragment is not an
        // activity task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
