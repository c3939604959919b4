/*
 * Shows a signed-in user's welfare page: the account name, a VIP badge, an optional platform score
 * and a list of gift entries that each open a web page. onCreate looks up the views, then starts
 * an account-center request. Its success callback stores the name, score and gift list in fields,
 * then fills the views and attaches the list adapter on the UI thread. The item click listener is
 * attached at the start but reads the gift list field at click time, so it sees whatever list the
 * last response put there. Until a response with a parsable ui object arrives, the scroll view
 * holding all of this stays hidden.
 */
package com.oblalio.ui.floatview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sdk.invoke.InvokeUi;
import com.squareup.picasso.Picasso;
import com.oblalio.core.common.bean.UiFunctionBean;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.common.bean.UserFunctionBean;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.GsonUtil;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.core.utils.log.JLog;
import com.oblalio.core.view.MyListView;
import com.oblalio.ui.activity.CommonWebviewActivity;
import com.oblalio.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WelfareActivity extends BaseActivity {
    private ImageView btn_back, zw_iv_vip_user, zw_iv_platform_score_intro;
    private MyListView listView;
    private ScrollView scrollView;
    private AccountItemAdapter adapter;
    private TextView mTvUser, zw_tv_value_platform_score;
    private String user_name;
    private int platform_score;
    private RelativeLayout zw_rl_platform_score;
    private boolean isShowPlatFormScore = false;
    /**
     * Starts empty and is replaced wholesale by the server's gift list; the adapter and the click
     * listener both index into this same list, so click positions match the drawn rows.
     */
    private List<UserFunctionBean> mUserFunctionBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because the request callback writes into the views it looks up,
        // and initListener attaches listeners to those same views.
        super.onCreate(savedInstanceState);
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(WelfareActivity.this, "zw_activity_welfare"));
        btn_back = findViewById(UIManager.getID(WelfareActivity.this, "zw_float_btn_account_back"));
        mTvUser = findViewById(UIManager.getID(WelfareActivity.this, "zw_float_btn_account_user_name"));
        zw_iv_vip_user = findViewById(UIManager.getID(WelfareActivity.this, "zw_iv_vip_user"));
        scrollView = findViewById(UIManager.getID(WelfareActivity.this, "zw_scrollView1"));
        zw_tv_value_platform_score = findViewById(UIManager.getID(WelfareActivity.this, "zw_tv_value_platform_score"));
        zw_iv_platform_score_intro = findViewById(UIManager.getID(WelfareActivity.this, "zw_iv_platform_score_intro"));
        zw_rl_platform_score = findViewById(UIManager.getID(WelfareActivity.this, "zw_rl_platform_score"));

        // Stays hidden until initData has real content to show, so a failed or unparsable response
        // leaves a blank page rather than empty labels.
        scrollView.setVisibility(View.GONE);
        listView = findViewById(UIManager.getID(WelfareActivity.this, "zw_float_btn_account_listView"));
    }

    @Override
    protected void initVariable() {
        // Without a logged-in user no request can be made, so the method toasts and returns before
        // the progress dialog is shown, and the content stays hidden.
        final UnionUserInfo unionUserInfo = UserManager.getInstance().getUserInfo();
        if (unionUserInfo == null) {
            UiUtil.showShortToast(this, "请重新登录");
            LogUtil.e("please re login.");
            return;
        }
        UiUtil.showProgressDialog(this);
        AccountManager manager = new AccountManager();
        // The field writes happen directly in this callback, while every view update is posted
        // with runOnUiThread because the callback may not run on the main thread.
        manager.getUserCenterInfo(unionUserInfo.getUnion_user_id(), unionUserInfo.getAccess_token(), new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                JLog.v(jsonObject);
                UiUtil.hideProgressDialog(WelfareActivity.this);
                boolean isVip = jsonObject.optBoolean("is_vip", false);
                unionUserInfo.setVip(isVip);
                user_name = jsonObject.optString("user_name");
                platform_score = jsonObject.optInt("platform_score");
                // String.valueOf yields the text null when the ui key is absent; whenever the
                // parsed bean is null, the callback returns with the progress dialog already
                // hidden and the content still hidden.
                String uiData = String.valueOf(jsonObject.optJSONObject("ui"));
                UiFunctionBean uiFunctionBean =   GsonUtil.getJsonObject(uiData, UiFunctionBean.class);
                if (uiFunctionBean == null){
                    return;
                }
                // Only the exact value 1 shows the score row; 0 or any other number hides it.
                isShowPlatFormScore = uiFunctionBean.getShow_platform_score() == 1;
                mUserFunctionBeanList.clear();
                // The field now points at the bean's own list, so the clear() above only empties
                // the list it replaces.
                mUserFunctionBeanList = uiFunctionBean.getGift();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the VIP flag that was just stored on unionUserInfo from the
                        // response.
                        zw_iv_vip_user.setVisibility(unionUserInfo.isVip() ? View.VISIBLE : View.GONE);
                        zw_rl_platform_score.setVisibility(isShowPlatFormScore ? View.VISIBLE : View.GONE);
                        initData();
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.hideProgressDialog(WelfareActivity.this);
                LogUtil.e(msg);
            }
        });
    }

    private void initData() {
        // Runs only from the success path on the UI thread; it builds a fresh adapter over the
        // current gift list each time and only then reveals the scroll view.
        mTvUser.setText(String.format("账号：%s", user_name));
        zw_tv_value_platform_score.setText(String.valueOf(platform_score));
        adapter = new AccountItemAdapter(this, mUserFunctionBeanList);
        listView.setFocusable(false);
        listView.setAdapter(adapter);
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        //设置ListView的item单击响应方法
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the gift list directly because the adapter draws exactly
                // one row per entry, in list order.
                String activityType = mUserFunctionBeanList.get(position).getTitle();
                String typeUrl = mUserFunctionBeanList.get(position).getUrl();

                Intent intent = new Intent(WelfareActivity.this, CommonWebviewActivity.class);
                // An entry without a URL only shows a toast asking the user to report the error to
                // support, and the intent built above is dropped.
                if (TextUtils.isEmpty(typeUrl)) {
                    UiUtil.showShortToastOnUiThread(WelfareActivity.this, "未知错误,请反馈客服");
                    return;
                }
                // CommonWebviewActivity receives the entry's URL and title under these two keys.
                intent.putExtra("type_url", typeUrl);
                intent.putExtra("ActivityType", activityType);
                startActivity(intent);
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        zw_iv_platform_score_intro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intro icon and the score value both open the same web view, chosen by the
                // score-explanation title string.
                new InvokeUi().invokeCommonWebview(WelfareActivity.this, "积分说明");
            }
        });
        zw_tv_value_platform_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new InvokeUi().invokeCommonWebview(WelfareActivity.this, "积分说明");
            }
        });
    }

    /**
     * Feeds one row per gift entry: the title as text, the icon loaded from its URL with Picasso,
     * and a fixed arrow image. Rows are recycled through a ViewHolder kept as the view's tag, so
     * the findViewById lookups run only when a row is first inflated.
     */
    public class AccountItemAdapter extends BaseAdapter {

        private Context mContext;
        private List<UserFunctionBean> userFunctionBeanList;

        public AccountItemAdapter(Context context, List<UserFunctionBean> userFunctionBeanList) {
            mContext = context;
            this.userFunctionBeanList = userFunctionBeanList;
        }

        @Override
        public int getCount() {
            return userFunctionBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        //当前需要显示数据的position
        //convertView复用的view对象
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(UIManager.getLayout(mContext, "zw_lv_account_item"), parent, false);
                holder = new ViewHolder();
                holder.name = convertView.findViewById(UIManager.getID(mContext, "zw_float_btn_account_item_name"));
                holder.bindPhone = convertView.findViewById(UIManager.getID(mContext, "zw_float_btn_account_item_bindPhone"));
                holder.icon = convertView.findViewById(UIManager.getID(mContext, "zw_float_btn_account_item_icon"));
                holder.image = convertView.findViewById(UIManager.getID(mContext, "zw_float_btn_account_item_image"));
                holder.layout = convertView.findViewById(UIManager.getID(mContext, "zw_float_btn_account_item_layout"));
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Title, icon and arrow are set on every call because a recycled view still shows the
            // previous row's content.
            holder.name.setText(userFunctionBeanList.get(position).getTitle());
            Picasso.with(mContext).load(userFunctionBeanList.get(position).getIcon()).into(holder.icon);
            holder.image.setImageResource(UIManager.getDrawable(mContext, "zw_arrow_icon"));
            return convertView;
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            public TextView name, bindPhone;
            public ImageView icon, image;
            public RelativeLayout layout;
        }
    }

}
