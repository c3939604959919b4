/*
 * Consent screen that shows agreement text with tappable links and records whether the user
 * accepts. initVariable builds a default list of TextData segments, binds the views and hands the
 * list to createPrivateProtocolDialog. That method prefers a non-empty text list from
 * RelevantPolicyActivity.config, joins all segments into one string, and records the range of each
 * clickable segment. Those ranges become blue ClickableSpans that open PrivateProtocolActivity
 * with the segment's link. OK stores isAgreePrivacyPolicy and finishes the host; cancel asks for
 * confirmation and then ends the process.
 */
package com.oblalio.ui2.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.core.common.bean.TextData;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.ui.base.BaseFragment;
import com.oblalio.ui2.activity.PrivateProtocolActivity;
import com.oblalio.ui2.activity.RelevantPolicyActivity;

import java.util.ArrayList;
import java.util.List;

public class PrivateProtocolFragment extends BaseFragment implements View.OnClickListener {

    private Context mContext;
    private View view;
    TextView cancel;
    TextView ok;
    LinearLayout showContentLayout;
    TextView title;

    @Override
    protected void initView() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "zw_res2_private_fragment"), container, false);
        return view;
    }

    @Override
    protected void initVariable() {
        // These are the default segments in display order; isOnClick marks a link segment and link
        // holds the URL it opens.
        TextData zhuyi1=new TextData();//注意
        zhuyi1.setText("感谢您使用本游戏，您使用本游戏应当仔细阅读并同意");
        zhuyi1.setOnClick(false);
        zhuyi1.setLink("");
        TextData xieyi1=new TextData();//协议
        xieyi1.setText("《用户服务协议》、");
        xieyi1.setOnClick(true);
        xieyi1.setLink("https://cdn.sdk-vendor.example/sdkh5/privacy/serPrivacy");
        TextData xieyi2=new TextData();
        xieyi2.setText("《用户隐私协议》、");
        xieyi2.setOnClick(true);
        xieyi2.setLink("https://cdn.sdk-vendor.example/sdkh5/privacy/serAgreement");
        TextData xieyi3=new TextData();
        xieyi3.setText("《儿童隐私保护指引》、");
        xieyi3.setOnClick(true);
        xieyi3.setLink("https://cdn.sdk-vendor.example/sdkh5/privacy/ChildrenPrivacy");
        TextData xieyi4=new TextData();
        xieyi4.setText("《第三方信息共享清单》");
        xieyi4.setOnClick(true);
        xieyi4.setLink("https://cdn.sdk-vendor.example/sdkh5/privacy/ShareList");

        TextData zhuyi2=new TextData();//注意

        zhuyi2.setText("为向您提供游戏服务，我们可能在您使用过程中获取以下权限及信息，届时您可选择同意或拒绝，如您拒绝则可能无法进入游戏或影响部分功能使用，您可以在“设置“中查看并管理您的权限。 \r\n");
        zhuyi2.setOnClick(false);
        zhuyi2.setLink("");
        TextData wenjian=new TextData();
        wenjian.setText("日志信息\r\n");
        wenjian.setOnClick(false);
        wenjian.setLink("");
        TextData wenjian1=new TextData();

        wenjian1.setText("为保证游戏正常运行、数据风控，我们将收集您在游戏过程中产生的日志信息;");
        wenjian.setOnClick(false);
        wenjian.setLink("");
        TextData wenjian2=new TextData();
        wenjian2.setText("为方便您找回丢失的账号密码，保障账号安全，我们将会收集您的设备信息，并向示例信息服务商提供您的设备信息\r\n");
        wenjian1.setOnClick(false);
        wenjian1.setLink("");
        TextData cunchu=new TextData();
        cunchu.setText("存储权限:\r\n");
        wenjian2.setOnClick(false);
        wenjian2.setLink("");
        TextData cunchu1=new TextData();
        cunchu1.setText("用于访问您的存储空间，向您提供保存注册时的账号密码到相册以及游戏资源缓存、更新、下载游戏资源包的服务。");
        cunchu.setOnClick(false);
        cunchu.setLink("");
        // List order is display order; the paragraph segments carry their own \r\n line breaks.
        List<TextData> list_data = new ArrayList<>();
        list_data.add(zhuyi1);
        list_data.add(xieyi1);
        list_data.add(xieyi2);
        list_data.add(xieyi3);
        list_data.add(xieyi4);
        list_data.add(zhuyi2);
        list_data.add(wenjian);
        list_data.add(wenjian1);
        list_data.add(wenjian2);
        list_data.add(cunchu);
        list_data.add(cunchu1);
        cancel = view.findViewById(UIManager.getID(mContext, "private_fragment_cancel"));
        ok = view.findViewById(UIManager.getID(mContext, "private_fragment_ok"));
        showContentLayout = view.findViewById(UIManager.getID(mContext, "private_fragment_show_content_layout"));
        title = view.findViewById(UIManager.getID(mContext, "private_fragment_title"));
        createPrivateProtocolDialog(list_data);
    }

    /**
     * All segments go into a single TextView added to showContentLayout, so each call adds another
     * TextView.
     */
    private void createPrivateProtocolDialog(List<TextData> list_data) {


        TextView textView = new TextView(mContext);
        // itemList and linkList are parallel: index j of each describes the same clickable
        // segment.
        List<List<Integer>> itemList = new ArrayList<>();
        List<String> linkList = new ArrayList<>();

        StringBuilder contentSB = new StringBuilder();
        List<TextData> textList = list_data;

        try {

            // Server text is used only when the config exists and its list is non-null and
            // non-empty.
            if ( RelevantPolicyActivity.config!= null&& RelevantPolicyActivity.config.getTextList()!=null&&!RelevantPolicyActivity.config.getTextList().isEmpty()) {
                textList=RelevantPolicyActivity.config.getTextList();
            }
            for (TextData textData : textList) {
                String s = contentSB.toString();
                // Start and end are taken before appending, giving a half-open range; a
                // 24-character segment then a 9-character link gives the link [24, 33).
                int start = s.length();
                int end = s.length() + textData.getText().length();
                contentSB.append(textData.getText());
                if (textData.isOnClick()) {
                    List<Integer> range = new ArrayList<>();
                    range.add(start);
                    range.add(end);
                    itemList.add(range);
                    linkList.add(textData.getLink());
                }
            }

            SpannableString spannableString = new SpannableString(contentSB.toString());
            // The whole text is painted black first, and the link ranges set later draw blue over
            // it.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, contentSB.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            for (int j = 0; j < itemList.size(); j++) {
                List<Integer> item = itemList.get(j);
                String link = linkList.get(j);

                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), item.get(0), item.get(1), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The click span covers the same range as the blue colour; the LinkMovementMethod
                // set below lets taps reach it.
                spannableString.setSpan(new MyClickableSpan(link), item.get(0), item.get(1), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannableString);
            // A transparent highlight keeps a tapped link from showing a selection background.
            textView.setHighlightColor(getResources().getColor(android.R.color.transparent));
            showContentLayout.addView(textView);
        } catch (Exception e) {
            // Server text that cannot be built gives way to the defaults, which are not retried.
            if (textList != list_data) {
                // Resetting the config makes later builds use the defaults too; the recursive call
                // then finds textList equal to list_data, so it cannot recurse again.
                RelevantPolicyActivity.config.setTextList(list_data);
                createPrivateProtocolDialog(list_data);
            }
        }
    }

    /**
     * 自定义ClickableSpan
     */
    private class MyClickableSpan extends ClickableSpan {
        /**
         * This is the URL passed as the "url" extra when the span is tapped.
         */
        private String link;

        public MyClickableSpan(String link) {
            this.link = link;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The underline is turned off, and the colour comes from the ForegroundColorSpan.
            ds.setUnderlineText(false);//是否设置下划线
        }

        @Override
        public void onClick(View widget) {
            // The activity is started from the tapped widget's context.
            Intent intent = new Intent(widget.getContext(), PrivateProtocolActivity.class);
            intent.putExtra("url", link);
            widget.getContext().startActivity(intent);

        }
    }

    @Override
    protected void initListener() {
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The buttons are told apart by view id, and the two checks are independent.
        int id = v.getId();
        if (cancel.getId() == id) {
            // The negative button ends the whole process with System.exit(0); the neutral button
            // only closes the dialog.
            new AlertDialog.Builder(mContext).setTitle("温馨提示")
                    .setMessage("您确定要拒绝示例游戏用户协议和隐私保护指引吗？拒绝后将直接退出游戏客户端哦")
                    .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(0);
                        }
                    }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();

        }
        if (ok.getId() == id) {
            Activity activity = getActivity();
            if (activity != null) {
                // Acceptance is stored under "isAgreePrivacyPolicy" before finishing; nothing
                // happens when the fragment is detached.
                PreferenceUtil.putBoolean(activity, "isAgreePrivacyPolicy", true);
                activity.finish();
            }
        }
    }
}
