/*
 * Shows the customer service screen: a logo image fetched with Picasso, up to two phone numbers
 * and two chat IDs, service hours, and entries for a FAQ web view and a chat contact. Content
 * comes from the FeedbackInfo held by SdkServiceInfoManager; when it is null the layout's own text
 * stays. Tapping a number opens the dialer pre-filled with it. Tapping a chat entry or the logo
 * goes through openQQ, which tries an app deep link and falls back to a web page.
 */
package com.oblalio.ui.floatview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.invoke.InvokeUi;
import com.squareup.picasso.Picasso;
import com.oblalio.core.common.bean.FeedbackInfo;
import com.oblalio.core.manager.SdkServiceInfoManager;
import com.oblalio.core.res.UIManager;
import com.oblalio.ui.base.BaseActivity;

import java.util.List;

/**
 * 客服中心页面
 */
public class FeedbackActivity extends BaseActivity {

    private TextView mTvUser, zw_feedback_tv_tel_1, zw_feedback_tv_tel_2,
            zw_feedback_tv_qq_1, zw_feedback_tv_qq_2, zw_feedback_tv_time;
    private ImageView btn_back, zw_feedback_iv_logo;
    private RelativeLayout zw_feedback_rl_faq, zw_feedback_rl_vip_intro;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initVariable and initListener dereference the views initView assigns, and
        // setContentView happens inside initView.
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zw_activity_feedback"));
        btn_back = findViewById(UIManager.getID(this, "zw_float_btn_account_back"));
        zw_feedback_iv_logo = findViewById(UIManager.getID(this, "zw_feedback_iv_logo"));
        zw_feedback_rl_faq = findViewById(UIManager.getID(this,
                "zw_feedback_rl_faq"));
        zw_feedback_rl_vip_intro = findViewById(UIManager.getID(this,
                "zw_feedback_rl_vip_intro"));
        zw_feedback_tv_tel_1 = findViewById(UIManager.getID(this,
                "zw_feedback_tv_tel_1"));
        zw_feedback_tv_tel_2 = findViewById(UIManager.getID(this,
                "zw_feedback_tv_tel_2"));
        zw_feedback_tv_qq_1 = findViewById(UIManager.getID(this,
                "zw_feedback_tv_qq_1"));
        zw_feedback_tv_qq_2 = findViewById(UIManager.getID(this,
                "zw_feedback_tv_qq_2"));
        zw_feedback_tv_time = findViewById(UIManager.getID(this,
                "zw_feedback_tv_time"));
    }

    @Override
    protected void initVariable() {
        // Picasso loads the image asynchronously; the try only catches errors raised while setting
        // up the load and the click listener, not a failed download.
        try {
            String url = "http://cdn.example/sdk/android/service.png";
            Picasso.with(this).load(url).into(zw_feedback_iv_logo);
            zw_feedback_iv_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openQQ();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        FeedbackInfo info = SdkServiceInfoManager.getInstance().getFeedbackInfo();
        if (info != null) {
            List<String> qq = info.getQq();
            if (qq != null) {
                // Only lists of exactly one or two entries change the screen: one fills the first
                // view, two fill both and reveal the second; an empty list or three or more leaves
                // the layout defaults.
                int len = qq.size();
                if (len == 1) {
                    zw_feedback_tv_qq_1.setText(qq.get(0));
                } else if (len == 2) {
                    zw_feedback_tv_qq_1.setText(qq.get(0));
                    zw_feedback_tv_qq_2.setText(qq.get(1));
                    zw_feedback_tv_qq_2.setVisibility(View.VISIBLE);
                }
            }
            List<String> tel = info.getTel();
            if (tel != null) {
                int len = tel.size();
                if (len == 1) {
                    zw_feedback_tv_tel_1.setText(tel.get(0));
                } else if (len == 2) {
                    zw_feedback_tv_tel_1.setText(tel.get(0));
                    zw_feedback_tv_tel_2.setText(tel.get(1));
                    zw_feedback_tv_tel_2.setVisibility(View.VISIBLE);
                }
            }
            // An empty or null time range keeps the layout's default text.
            if (!TextUtils.isEmpty(info.getTime_range())) {
                zw_feedback_tv_time.setText(info.getTime_range());
            }
        }
    }

    @Override
    protected void initListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedbackActivity.this.finish();
            }
        });
        zw_feedback_rl_faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the shared web view with this Activity as context and the given title.
                new InvokeUi().invokeCommonWebview(FeedbackActivity.this, "常见问题");
            }
        });
        zw_feedback_rl_vip_intro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openQQ();
            }
        });
        // Each number view dials whatever text it shows at click time, so a view still holding
        // layout text dials that.
        zw_feedback_tv_tel_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTel(zw_feedback_tv_tel_1.getText().toString());
            }
        });
        zw_feedback_tv_tel_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTel(zw_feedback_tv_tel_2.getText().toString());
            }
        });
        zw_feedback_tv_qq_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openQQ();
            }
        });
        zw_feedback_tv_qq_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openQQ();
            }
        });
    }

    /**
     * Returns silently when no FeedbackInfo is loaded. It first builds a chat deep link with
     * menu_service_link as the uin parameter; startActivity throws when no installed app handles
     * that scheme. The catch then opens menu_service_weblink in a browser, or a fixed web address
     * when that is null. If the fallback also throws, a short error toast is shown.
     */
    private void openQQ() {

        FeedbackInfo info = SdkServiceInfoManager.getInstance().getFeedbackInfo();
        if (info == null) {
            return;
        }
        try {
            String menu_service_link = info.getMenu_service_link();
            StringBuilder chatUrl = new StringBuilder();
            chatUrl.append("mqqwpa://im/chat?chat_type=crm&uin=")
                    .append(menu_service_link).append("&version=1&src_type=web&web_src=http:://wpa.b.qq.com");
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(chatUrl.toString()));
            startActivity(intent);
        } catch (Exception e) {
            try {

                String url = info.getMenu_service_weblink();
                if (url == null) {
                    url = "https://wpa1.qq.com/YOUR_WPA_ID?_type=wpa&qidian=true";
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                e.printStackTrace();
            } catch (Exception ex) {
                Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call itself, so no
     * call permission is needed. A device with no dialer throws ActivityNotFoundException, which
     * is reported by a toast.
     */
    private void openTel(String tel) {
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(dialIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
        }
    }
}
