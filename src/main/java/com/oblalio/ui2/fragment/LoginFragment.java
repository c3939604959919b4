/*
 * Shows a login screen with an account field and a dropdown of saved accounts, signs the user in
 * through AccountManager, and passes results to UnionSDK.sLoginInnerCallback. onAttach stores the
 * context that every UIManager lookup uses; onCreateView inflates the layout; initVariable,
 * initView and initListener then bind the widgets, fill the account field from UserDao and wire
 * the clicks. After a successful login the code takes one of three paths: it finishes the host
 * activity, asks the user to pick among several accounts through a dialog, or continues into
 * member login. Member login either opens the member screen or logs straight into a saved default
 * member. Static state in SDKMemberInfo and SDKMoreAccountManager decides which branch runs.
 */
package com.oblalio.ui2.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sdk.invoke.InvokeUi;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.MoreAccountInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.status.SDKMemberInfo;
import com.oblalio.core.status.SDKMoreAccountManager;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.ui.base.BaseFragment;

import java.lang.reflect.Field;
import java.util.List;

public class LoginFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Row that opens and closes the saved-account dropdown when tapped; its width, height and
     * screen position also size and place the popup.
     */
    private LinearLayout accountLlyt;
    private EditText accountEtx;
    private Button enterGameBtn;
    /**
     * Root of the inflated layout, set in onCreateView; initVariable reads all widgets from it, so
     * it must be inflated first.
     */
    private View view;
    private UserDao userDao;
    private TextView tvOtherLogin;
    private AccountManager mAccountManager;
    private ListView accountLv;

    /**
     * Set in onAttach, which runs before onCreateView, so every resource lookup below can use it;
     * it is also cast to Activity to finish the screen.
     */
    private Context mContext;
    private PopupWindow popupWindow;
    /**
     * Tracked by hand rather than read from popupWindow, so every path that dismisses the popup
     * resets it; otherwise the next tap in chooseAccount would only try to close it.
     */
    private Boolean isPopupWindowShow = false;
    /**
     * Snapshot of saved accounts taken each time the dropdown opens; AccountAdapter reads it, so
     * it must be loaded before the adapter is set.
     */
    private List<UserInfo> userInfos;

    /**
     * The "first" flag is only stored in the arguments here and nothing in this class reads it.
     */
    public static LoginFragment newInstance(boolean first) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("first", first);
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setArguments(bundle);
        return loginFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "zw_res2_fragment_login"), container, false);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected void initVariable() {
        accountEtx = view.findViewById(UIManager.getID(mContext, "zw_res2_etx_account"));
        enterGameBtn = view.findViewById(UIManager.getID(mContext, "zw_res2_btn_login"));
        tvOtherLogin = view.findViewById(UIManager.getID(mContext, "zw_res2_other_login"));
        accountLlyt = view.findViewById(UIManager.getID(mContext, "zw_res2_llyt_login_account"));
        // Caps typed or pasted input at 32 characters.
        accountEtx.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        userDao = UserDao.getInstance();
        mAccountManager = new AccountManager();

        // A member id other than -1 in the static SDKMemberInfo makes the screen log that member
        // in at once, without waiting for a tap.
        if (SDKMemberInfo.memberId != -1){
            loginByMember(SDKMemberInfo.accessToken,SDKMemberInfo.memberId);
        }

    }

    /**
     * Logs into member id with the account's access token. On success it records the id under
     * "login_member_id" for the current account, reports to the SDK callback, shows a toast and
     * finishes the activity. On failure it shows the server message and reopens the member screen
     * so the user can choose again.
     */
    private void loginByMember(final String accessToken, final int id) {
        mAccountManager.memberLogin(accessToken,id, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                loginResponse.setUnionUserAccount(id+"");
                SDKMemberInfo.memberId = id;
                PreferenceUtil.putInt(mContext,SDKMemberInfo.account,"login_member_id",id);
                UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                // The prefix before the name, up to and including the opening quote, is 7
                // characters, so coloring from 7 to length-1 covers just the member name. For a
                // name "ab", the message has length 10 and the span is 7 to 9.
                String msg = "成功登录小号“"+ SDKMemberInfo.memberName+"”";
                UiUtil.showLoginToastOnUiThread(mContext,changeTextColor(msg,7,msg.length()-1));
                ((Activity) mContext).finish();
            }

            @Override
            public void onFailure(final String msg) {
                UiUtil.showLongToastOnUiThread(mContext, msg);
                InvokeUi.invokeMemberActivity((Activity) mContext, 1, accessToken,1);
            }
        });
    }


    /**
     * Colors the characters from begin up to end (end exclusive) with the violet title color
     * looked up by name; both indexes must lie within the message.
     */
    private SpannableString changeTextColor(String changedMsg, int begin, int end) {
        SpannableString spannableString = new SpannableString(changedMsg);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(UIManager.getColor(mContext,"zw_res4_title_color_violet"))),begin,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    protected void initView() {
        // Fills the account field from the UserDao entry keyed "cur", so a returning user can log
        // in with one tap.
        accountEtx.setText(userDao.findPassword("cur"));
    }



    @Override
    protected void initListener() {
        accountLlyt.setOnClickListener(this);
        enterGameBtn.setOnClickListener(this);
        tvOtherLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Calls the base handler first, then dispatches by comparing the clicked view's id with
        // each bound widget's id.
        super.onClick(view);
        int id = view.getId();
        if (id == accountLlyt.getId()) {
            chooseAccount();
        } else if (id == enterGameBtn.getId()) {
            login();
        } else if (id == tvOtherLogin.getId()) {
            // Opens the main login UI with no extras and closes this screen.
            new InvokeUi().invokeMain(mContext,null);
            ((Activity)mContext).finish();
        }
    }


    private void login(){
        UserInfo userInfo = new UserInfo();
        // Only the account comes from the field; the password is a fixed string, so the server
        // side decides whether this account may log in without one.
        userInfo.setUserAccount(accountEtx.getText().toString());
        userInfo.setPassword("★★★★★★");

        final Activity activity = getActivity();
        // The progress dialog opens before the request starts; nothing in this class closes it.
        UiUtil.showProgressDialog(activity);
        mAccountManager.login(activity, userInfo, 1, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                // When the server found several accounts on one phone number, the user must pick
                // one before the login completes.
                if (SDKMoreAccountManager.moreAccountLogin) {
                    // Building and showing the dialog is posted to the UI thread because this
                    // callback is not guaranteed to run on it. A screen the user has left shows
                    // no dialog.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Returns early if the fragment has already left its activity.
                            if (!isAdded()) return;
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("检测当前手机号下多个用户");
                            String[] items = new String[SDKMoreAccountManager.moreAccountInfoList.size()];
                            // Dialog items follow the order of moreAccountInfoList, so the index
                            // "which" maps straight back to an entry in that list.
                            for (int i = 0; i < SDKMoreAccountManager.moreAccountInfoList.size(); ++i) {
                                items[i] = SDKMoreAccountManager.moreAccountInfoList.get(i).getLoginUsername();
                            }
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MoreAccountInfo moreAccountInfo = SDKMoreAccountManager.moreAccountInfoList.get(which);
                                    UserInfo infoUser = new UserInfo();
                                    infoUser.setUserAccount(moreAccountInfo.getLoginUsername());
                                    infoUser.setPassword(moreAccountInfo.getLoginPassword());
                                    // Logs in a second time with the chosen account's stored
                                    // username and password; its result then goes through the same
                                    // member and non-member branches as a direct login.
                                    new AccountManager().login(getContext(), infoUser, 1, new UnionCallBack<LoginResponse>() {
                                        @Override
                                        public void onSuccess(LoginResponse loginResponse) {
                                            if (SDKMemberInfo.useMember){
                                                SDKMemberInfo.account = loginResponse.getUnionUserAccount();
                                                SDKMemberInfo.accessToken = loginResponse.getAccessToken();
                                                int defaultMemberId = PreferenceUtil.getInt(activity, SDKMemberInfo.account, "default_member_id");
                                                // A stored default member id of 0 or less means no
                                                // default member, so the member picker opens;
                                                // otherwise that member is logged in directly.
                                                if (defaultMemberId <= 0) {
                                                    InvokeUi.invokeMemberActivity(activity, 1, loginResponse.getAccessToken(), 1);
                                                    String msg = "“"+SDKMemberInfo.account+"”登录成功";
                                                    // The message is the opening quote, the account, the
                                                    // closing quote and four more characters, so indexes
                                                    // 1 to length-5 color exactly the account.
                                                    UiUtil.showLoginToastOnUiThread(activity,changeTextColor(msg,1,msg.length()-5));
                                                }else {
                                                    loginByMember(loginResponse.getAccessToken(),defaultMemberId);
                                                }
                                            }else{
                                                UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                                                ((Activity)mContext).finish();
                                            }
                                        }

                                        @Override
                                        public void onFailure(String msg) {
                                            UnionSDK.sLoginInnerCallback.onFailure(msg);
                                        }
                                    });
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.setCanceledOnTouchOutside(false);
                            // Neither a back press nor a tap outside closes the dialog, so the
                            // user must pick one of the accounts.
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    });
                } else {
                    if (SDKMemberInfo.useMember){
                        // Stores the account and token in static state so loginByMember and the
                        // member screen can use them later.
                        SDKMemberInfo.account = loginResponse.getUnionUserAccount();
                        SDKMemberInfo.accessToken = loginResponse.getAccessToken();
                        int defaultMemberId = PreferenceUtil.getInt(activity, SDKMemberInfo.account, "default_member_id");
                        if (defaultMemberId <= 0) {
                            InvokeUi.invokeMemberActivity(activity, 1, loginResponse.getAccessToken(), 1);
                            String msg = "“"+SDKMemberInfo.account+"”登录成功";
                            UiUtil.showLoginToastOnUiThread(activity,changeTextColor(msg,1,msg.length()-5));
                        }else {
                            loginByMember(loginResponse.getAccessToken(),defaultMemberId);
                        }
                    }else{
                        UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                        ((Activity)mContext).finish();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed first login is passed straight to the SDK callback, and the screen
                // stays open for another try.
                UnionSDK.sLoginInnerCallback.onFailure(msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("LoginFragmen : " + requestCode + "-----" + resultCode + "-----" + data);
        // Only a successful result for request code 1 is handled; the authorize code and account
        // come from the returned Intent, and the activity finishes with RESULT_OK.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            LoginResponse loginResponse = new LoginResponse();
            loginResponse.setAuthorizeCode(data.getStringExtra("authorize_code"));
            loginResponse.setUnionUserAccount(data.getStringExtra("union_user_account"));
            UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
            final Activity activity = getActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            });
        }
    }


    private void chooseAccount() {
        // A second tap while the dropdown is open closes it instead of building a new one.
        if (popupWindow != null && isPopupWindowShow) {
            isPopupWindowShow = false;
            popupWindow.dismiss();
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard first so it does not cover the dropdown.
        inputMethodManager.hideSoftInputFromWindow(accountLlyt.getWindowToken(), 0);
        userInfos = userDao.findAllByTimeOrder();
        View localView = getActivity().getLayoutInflater().inflate(UIManager.getLayout(mContext, "zw_res2_lv_account"), null);
        accountLv = localView.findViewById(UIManager.getID(mContext, "zw_res2_lv_account"));
        accountLv.setVerticalScrollBarEnabled(false);
        accountLv.setAdapter(new AccountAdapter());
        accountLv.setOnItemClickListener(this);
        // Show at most three rows in the dropdown
        double size = userInfos.size() < 4 ? userInfos.size() : 3;
        // The height is one row height per shown row plus 2 pixels per row. With 5 saved accounts
        // and a 48-pixel row, size is 3, giving 144 + 6 = 150; with no accounts the height is 0.
        popupWindow = new PopupWindow(localView, accountLlyt.getWidth(),(int) (accountLlyt.getHeight() * size + size * 2) );
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        int xy[] = new int[2];
        accountLlyt.getLocationOnScreen(xy);
        // Anchors the popup under the account row, moved up 1 pixel so its top edge overlaps the
        // row's bottom edge.
        popupWindow.showAtLocation(accountLlyt, Gravity.LEFT | Gravity.TOP, xy[0], xy[1] + accountLlyt.getHeight() - 1);
        isPopupWindowShow = true;
    }

    /**
     * Lists userInfos by account name; getItem returns the account string, and the position
     * doubles as the row id.
     */
    private class AccountAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return userInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return userInfos.get(position).getUserAccount();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row for each call and applies the item selector background.
            View localView = getActivity().getLayoutInflater().inflate(UIManager.getLayout(mContext, "zw_res2_tv_lv_account_item"), null);
            TextView tvItem = localView.findViewById(UIManager.getID(mContext, "zw_res2_tv_item"));
            tvItem.setText(userInfos.get(position).getUserAccount());
            localView.setBackgroundResource(UIManager.getDrawable(mContext,"zw_selector_lv_item_account"));
            return localView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the account name back from the clicked row's text rather than from userInfos, so
        // the field gets exactly what the row showed.
        TextView tvItem = view.findViewById(UIManager.getID(mContext, "zw_res2_tv_item"));
        accountEtx.setText(tvItem.getText());
        popupWindow.dismiss();
        isPopupWindowShow = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment closes an open dropdown and clears the flag, so the popup does not
        // float over another fragment.
        if (hidden && popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            isPopupWindowShow = false;
        }
    }

    @Override
    public void onDestroyView() {
        LogUtil.d("onDestroyView");
        // An open dropdown goes with the view, so it is not left attached to a finished screen.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Reset the child fragment manager so it is not reused after the view is destroyed
        try {
            // Clears the support library's private child FragmentManager field by reflection; if
            // the field is missing or cannot be written, the error is rethrown unchecked and the
            // view is not torn down.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        super.onDestroyView();
    }

}
