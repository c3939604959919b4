/*
 * Builds the user-center screen. The scroll content and the logout button stay hidden until
 * AccountManager.getUserCenterInfo returns. Its JSON sets the phone and identity flags, the VIP
 * flag, the score and the function list in fields. Then initData, run on the UI thread, fills the
 * header and the list adapter. Clicking an item picks its target by the item's title. The public
 * setters change the same fields and refresh the adapter on the UI thread. The adapter exists only
 * after initData, so they depend on a successful fetch.
 */
package com.oblalio.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sdk.invoke.InvokeUi;
import com.squareup.picasso.Picasso;
import com.oblalio.core.UnionSDK;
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
import com.oblalio.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterFragment extends BaseFragment {
    protected Context mContext;
    private View view;
    private ImageView iv_logo, zw_iv_vip_user, zw_iv_platform_score_intro;
    /**
     * Filled from the server response and read by the click handler and by each adapter row.
     */
    private boolean isBind = false, isReal = false, isShowPlatFormScore = false;
    private TextView tv_user, zw_tv_value_platform_score;
    private MyListView listView;
    private Button btn_account_sa;
    private AccountItemAdapter adapter;
    private ScrollView scrollView;
    /**
     * Phone and real name start as "" and change only when the response or a setter supplies them.
     */
    private String user_name, phone = "", realname = "", idcard, normalPass;
    private RelativeLayout zw_rl_platform_score;
    private int platform_score;
    /**
     * onSuccess replaces this field with the server's list. The adapter keeps whichever list it
     * received in initData.
     */
    private List<UserFunctionBean> mUserFunctionBeanList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return view = inflater.inflate(UIManager.getLayout(mContext,"zw_fragment_usercenter"), container, false);
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        listView = view.findViewById(UIManager.getID(mContext,"zw_float_btn_account_listView"));
        tv_user = view.findViewById(UIManager.getID(mContext,"zw_float_btn_account_user_name"));
        btn_account_sa = view.findViewById(UIManager.getID(mContext,"zw_float_btn_account_sa"));
        iv_logo = view.findViewById(UIManager.getID(mContext,"zw_float_btn_account_user_image"));
        zw_iv_vip_user = view.findViewById(UIManager.getID(mContext,"zw_iv_vip_user"));
        scrollView = view.findViewById(UIManager.getID(mContext,"zw_scrollView1"));
        zw_tv_value_platform_score = view.findViewById(UIManager.getID(mContext,"zw_tv_value_platform_score"));
        zw_rl_platform_score = view.findViewById(UIManager.getID(mContext,"zw_rl_platform_score"));
        zw_iv_platform_score_intro = view.findViewById(UIManager.getID(mContext,"zw_iv_platform_score_intro"));
        // Hidden here and shown in initData, so a failed or aborted fetch leaves the content
        // invisible.
        scrollView.setVisibility(View.GONE);
        btn_account_sa.setVisibility(View.GONE);
        //头部文字
        TextView textView = view.findViewById(UIManager.getID(mContext,"zw_textView2"));
        textView.setText("游戏玩家");
        // Context.getDrawable(int) needs API 21; below that the layout's own image stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iv_logo.setImageDrawable(this.getContext().getDrawable(UIManager.getDrawable(mContext,"zw_image_float_logo")));
        }
        getUserInfo();
    }

    private void getUserInfo() {
        final UnionUserInfo unionUserInfo = UserManager.getInstance().getUserInfo();
        JLog.d(unionUserInfo);

        // With no logged-in user, no request is sent and the content stays hidden.
        if (unionUserInfo == null) {
            UiUtil.showShortToast(mContext, "请重新登录");
            LogUtil.e("please re login.");
            return;
        }
        UiUtil.showProgressDialog(mContext);

        new AccountManager().getUserCenterInfo(unionUserInfo.getUnion_user_id(),
                unionUserInfo.getAccess_token(), new UnionCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        UiUtil.hideProgressDialog(mContext);
                        try {
                            // optBoolean returns false when the key is missing, so an absent flag
                            // counts as not bound.
                            isBind = data.optBoolean("is_bind_phone");
                            isReal = data.optBoolean("is_bind_identity");
                            if (isBind) {
                                phone = data.optString("phone");
                            }
                            if (isReal) {
                                // getJSONObject throws when "identity" is missing. The catch below
                                // then skips the VIP, name, score and list parsing, but the UI
                                // runnable still runs.
                                JSONObject jsonObject = data.getJSONObject("identity");
                                realname = jsonObject.optString("realname");
                                idcard = jsonObject.optString("idcard");
                            }
                            /*
                                是否是vip
                             */
                            boolean isVip = data.optBoolean("is_vip", false);
                            unionUserInfo.setVip(isVip);
                            user_name = data.optString("user_name");
                            platform_score = data.optInt("platform_score");
                            JSONObject jsonObject = data.optJSONObject("ui");
                            // optJSONObject returns null when "ui" is absent; "null" parses to no bean.
                            UiFunctionBean uiFunctionBean = GsonUtil.getJsonObject(String.valueOf(jsonObject), UiFunctionBean.class);
                            // Leaves onSuccess before the UI runnable, so the content stays
                            // hidden; the progress dialog was already dismissed above.
                            if (uiFunctionBean == null) return;
                            // Only a value of exactly 1 shows the score row; any other value hides
                            // it.
                            isShowPlatFormScore = uiFunctionBean.getShow_platform_score() == 1;
                            // clear empties the previous list object, then the field is pointed at
                            // the server's list.
                            mUserFunctionBeanList.clear();
                            mUserFunctionBeanList = uiFunctionBean.getIndex();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                /*
                                    是否是vip
                                 */
                                zw_iv_vip_user.setVisibility(unionUserInfo.isVip() ? View.VISIBLE : View.GONE);
                                zw_rl_platform_score.setVisibility(isShowPlatFormScore ? View.VISIBLE : View.GONE);
                                // initData touches views, so it runs inside this UI-thread
                                // runnable.
                                initData();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String message) {
                        UiUtil.hideProgressDialog(mContext);
                        LogUtil.e(message);
                    }
                });
    }

    private void initData() {
        // optString gives "" for a missing name, so the header then reads just "账号：".
        tv_user.setText("账号：" + user_name);
        zw_tv_value_platform_score.setText(String.valueOf(platform_score));
        // A new adapter is built over the list current at this moment; later setters refresh this
        // instance.
        adapter = new AccountItemAdapter(mContext, mUserFunctionBeanList);
        listView.setFocusable(false);
        listView.setAdapter(adapter);

        scrollView.setVisibility(View.VISIBLE);
        btn_account_sa.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are told apart only by their title string, which must be non-null for the
                // equals calls below.
                String itemTitle = mUserFunctionBeanList.get(position).getTitle();
                String itemUrl = mUserFunctionBeanList.get(position).getUrl();
                Intent intent = new Intent(mContext, CommonFragmentContainerActivity.class);
                // The "type" extra repeats the matched title for the container activity.
                if (itemTitle.equals("修改密码")) {
                    intent.putExtra("type", "修改密码");
                    intent.putExtra("user_name", user_name);
                } else if (itemTitle.equals("手机绑定")) {
                    // With a phone already bound, the change-binding screen opens instead of the
                    // binding screen.
                    if (isBind) {
                        changeBind();
                        return;
                    } else {
                        intent.putExtra("type", "手机绑定");
                        intent.putExtra("isUserCenter", true);
                    }
                } else if (itemTitle.equals("实名认证")) {
                    intent.putExtra("user_name", user_name);
                    intent.putExtra("real_name", realname);
                    intent.putExtra("id_card", idcard);
                    intent.putExtra("type", "实名认证");
                } else if (itemTitle.equals("找回密码")) {
                    if (isBind) {
                        // Password recovery needs a bound phone, which is passed on; without one
                        // only a toast is shown.
                        intent = new Intent(mContext, FindPwdActivity.class);
                        intent.putExtra("phone", phone);
                    } else {
                        UiUtil.showShortToastOnUiThread(mContext, "请先绑定手机");
                        return;
                    }
                } else {
                    // Any unlisted item needs a URL, which opens in the common web view with the
                    // title as "ActivityType".
                    if (TextUtils.isEmpty(itemUrl)) {
                        UiUtil.showShortToastOnUiThread(mContext, "未知错误,请反馈客服");
                        return;
                    }
                    intent = new Intent(mContext, CommonWebviewActivity.class);
                    intent.putExtra("type_url", itemUrl);
                    intent.putExtra("ActivityType", itemTitle);
                }
                mContext.startActivity(intent);
            }
        });
        btn_account_sa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
                UnionSDK.getInstance().logout(mContext);
            }
        });
        zw_iv_platform_score_intro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The score intro icon and the score value itself both open the same "积分说明" web
                // view.
                new InvokeUi().invokeCommonWebview(mContext,"积分说明");
            }
        });
        zw_tv_value_platform_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new InvokeUi().invokeCommonWebview(mContext,"积分说明");
            }
        });
    }

    /**
     * Opens the container activity in change-binding mode with the current user name and bound
     * phone.
     */
    public void changeBind() {
        Intent intent = new Intent(mContext, CommonFragmentContainerActivity.class);
        intent.putExtra("type", "换绑手机");
        intent.putExtra("user_name", user_name);
        intent.putExtra("tel", phone);
        mContext.startActivity(intent);
    }

    /**
     * 内部类
     */
    public class AccountItemAdapter extends BaseAdapter {
        private List<UserFunctionBean> userFunctionBeanList;
        private Context mActivity;

        public AccountItemAdapter(Context context, List<UserFunctionBean> userFunctionBeanList) {
            mActivity = context;
            this.userFunctionBeanList = userFunctionBeanList;
        }

        @Override
        public int getCount() {
            // The row count comes straight from the list handed in at construction.
            return userFunctionBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the bean; the click handler reads
            // mUserFunctionBeanList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row reuses the ViewHolder stored in its tag, skipping inflation and
            // lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(UIManager.getLayout(mActivity,"zw_lv_account_item"), parent, false);
                holder = new ViewHolder();
                holder.name = convertView.findViewById(UIManager.getID(mActivity,"zw_float_btn_account_item_name"));
                holder.bindPhone = convertView.findViewById(UIManager.getID(mActivity,"zw_float_btn_account_item_bindPhone"));
                holder.icon = convertView.findViewById(UIManager.getID(mActivity,"zw_float_btn_account_item_icon"));
                holder.image = convertView.findViewById(UIManager.getID(mActivity,"zw_float_btn_account_item_image"));
                holder.layout = convertView.findViewById(UIManager.getID(mActivity,"zw_float_btn_account_item_layout"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String name = userFunctionBeanList.get(position).getTitle();
            // The badge text depends on the title. For example, the phone row shows "已绑定" when
            // isBind is true and "未绑定" otherwise.
            if (name.equals("手机绑定")) {
                holder.bindPhone.setVisibility(View.VISIBLE);
                holder.bindPhone.setText(isBind ? "已绑定" : "未绑定");
            } else if (name.equals("修改密码")) {
                holder.bindPhone.setVisibility(View.VISIBLE);
                holder.bindPhone.setText(!TextUtils.isEmpty(normalPass) ? "当前密码：" + normalPass : "");
            } else if (name.equals("实名认证")) {
                holder.bindPhone.setVisibility(View.VISIBLE);
                holder.bindPhone.setText(isReal ? "已认证" : "未认证");
            } else {
                // GONE is set explicitly because a recycled row may still show a badge left over
                // from another title.
                holder.bindPhone.setVisibility(View.GONE);
            }

            holder.name.setText(userFunctionBeanList.get(position).getTitle());
            // Picasso loads the icon URL into the row's image view asynchronously.
            Picasso.with(mActivity).load(userFunctionBeanList.get(position).getIcon()).into(holder.icon);
            // The arrow drawable is resolved through the outer fragment's context.
            holder.image.setImageResource(UIManager.getDrawable(UserCenterFragment.this.mContext,"zw_arrow_icon"));
            return convertView;
        }


        private class ViewHolder {
            public TextView name;
            public TextView bindPhone;
            public ImageView icon, image;
            public RelativeLayout layout;
        }
    }

    /**
     * Called after a phone is bound: it marks the account bound, stores the number for later
     * changes and recovery, and redraws the badge.
     */
    public void setBindPhoneData(final String tel) {
        JLog.v(tel);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isBind = true;
                phone = tel;
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void setNewPass(String newPass) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Stores the verified name and ID so a later click on "实名认证" passes them on, and the badge
     * redraws as "已认证".
     */
    public void setRealNameData(final String real_name, final String idCard) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                realname = real_name;
                idcard = idCard;
                isReal = true;
                adapter.notifyDataSetChanged();
            }
        });
    }


}
