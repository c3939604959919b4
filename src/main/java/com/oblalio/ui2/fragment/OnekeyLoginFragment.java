/*
 * Logs in with a remembered account. The field is pre-filled from the local UserDao, and tapping
 * the account row opens a popup listing past accounts, newest first by the DAO's time order. The
 * enter button logs in with the field's account and a fixed password string. Success goes to the
 * host activity's callback. On failure, the account is recorded through setUserAccount, the host
 * is switched to its login tab, and the failure is forwarded. popupWindow and isPopupWindowShow
 * track the dropdown, which closes on an item pick, when the fragment is hidden and when the view
 * is destroyed.
 */
package com.oblalio.ui2.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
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

import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.ui.base.BaseFragment;
import com.oblalio.ui3.activity.FragmentContainerActivity;

import java.lang.reflect.Field;
import java.util.List;

public class OnekeyLoginFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
    private View view;
    private ListView accountLv;  //选择用户列表
    private EditText accountEtx;
    private Button enterGameBtn;
    private LinearLayout accountLlyt;
    private Context mContext;
    private PopupWindow popupWindow;
    /**
     * True only while the popup opened by chooseAccount is showing; every dismiss path resets it.
     */
    private Boolean isPopupWindowShow=false;
    private AccountManager mAccountManager;
    private UnionCallBack<LoginResponse> mUnionCallBack;
    private UserDao userDao;
    private List<UserInfo> userInfos;
    /**
     * Holds the account of the last failed login so the host's login tab can read it through the
     * getter; empty until a failure.
     */
    private String userAccount="";
    public String getUserAccount() {
        return userAccount;
    }
    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext comes from onAttach, which runs before onCreateView.
        view= inflater.inflate(UIManager.getLayout(mContext,"zw_res2_fragment_one_key_login"),container,false);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;
    }
    @Override
    protected void initVariable() {
        accountEtx=view.findViewById(UIManager.getID(mContext,"zw_res2_etx_account"));
        enterGameBtn=view.findViewById(UIManager.getID(mContext,"zw_res2_btn_login"));
        accountLlyt=view.findViewById(UIManager.getID(mContext,"zw_res2_llyt_login_account"));
        userDao= UserDao.getInstance();
        mAccountManager=new AccountManager();
        // Requires a FragmentContainerActivity host; the callback received here gets the final
        // login result.
        mUnionCallBack = ((FragmentContainerActivity)getActivity()).getUnionCallBack();
        // Limits typed or pasted account text to 32 characters.
        accountEtx.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
    }

    @Override
    protected void initView() {
        // Pre-fills the field with whatever the DAO returns for the key "cur".
        accountEtx.setText(userDao.findPassword("cur"));
    }

    @Override
    protected void initListener() {
        accountLlyt.setOnClickListener(this);
        enterGameBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if(id ==accountLlyt.getId()){  //选择用户
            chooseAccount();
        }else if(id ==enterGameBtn.getId()){
            login();
        }
    }

    /**
     * 一键登录
     */
    private void login() {
        final UserInfo userInfo=new UserInfo();
        userInfo.setUserAccount(accountEtx.getText().toString());
        // The password is a fixed string rather than user input; only the account field varies.
        userInfo.setPassword("★★★★★★");
        UiUtil.showProgressDialog(getActivity());
        mAccountManager.login(getActivity(),userInfo, 1, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                mUnionCallBack.onSuccess(response);
            }
            @Override
            public void onFailure(final String msg) {
                final FragmentContainerActivity activity=(FragmentContainerActivity) mContext;
                // Recorded before the tab switch, so getUserAccount returns the failed account
                // once the login tab is shown.
                setUserAccount(userInfo.getUserAccount());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Switches tabs by passing the host's login tab button to the host's own
                        // click handler, as if it were tapped.
                        activity.onClick(activity.getLoginTabRbtn());
                    }
                });
                mUnionCallBack.onFailure(msg);
            }
        });
    }

    /**
     * 选择曾经登录过的用户
     */
    private void chooseAccount() {
        // Tapping the row while the popup is open closes it instead of opening a second one.
        if(popupWindow!=null&isPopupWindowShow){
            isPopupWindowShow=false;
            popupWindow.dismiss();
            return;
        }
        InputMethodManager imm=(InputMethodManager)(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(accountLlyt.getWindowToken(),0);
        // The account list is reloaded from the DAO each time the popup opens, so the adapter sees
        // current data.
        userInfos= userDao.findAllByTimeOrder();
        View popupView=getActivity().getLayoutInflater().inflate(UIManager.getLayout(mContext,"zw_res2_lv_account"),null);
        accountLv =popupView.findViewById(UIManager.getID(mContext,"zw_res2_lv_account"));
        accountLv.setVerticalScrollBarEnabled(false);
        accountLv.setAdapter(new AccountAdapter());
        accountLv.setOnItemClickListener(this);
        double llHeight;
        // The height is counted in row heights. With fewer than 4 accounts there is one row per
        // account: 2 accounts with a 100px row give 2*100+4=204px. With 4 or more, 3.5 rows are
        // shown: 350+7=357px. With no accounts the height is 0.
        if(userInfos.size()<4){
            llHeight=userInfos.size();
        }else{
            llHeight=3.5;
        }
        popupWindow=new PopupWindow(popupView,accountLlyt.getWidth(),(int)(accountLlyt.getHeight()*llHeight+llHeight*2.0));
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        int[] location=new int[2];
        accountLlyt.getLocationOnScreen(location);
        // Places the popup at the row's left edge, starting one pixel above the row's bottom so it
        // slightly overlaps it.
        popupWindow.showAtLocation(accountLlyt, Gravity.TOP | Gravity.LEFT, location[0], location[1]+accountLlyt.getHeight()-1);
        isPopupWindowShow=true;
    }

    private class AccountAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // Reads the userInfos list that chooseAccount loads before setting this adapter.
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
            // Each call inflates a fresh row and sets the item selector background.
            View row=getActivity().getLayoutInflater().inflate(UIManager.getLayout(mContext,"zw_res2_tv_lv_account_item"), null);
            TextView itemTv=row.findViewById(UIManager.getID(mContext,"zw_res2_tv_item"));
            itemTv.setText(userInfos.get(position).getUserAccount());
            row.setBackgroundResource(UIManager.getDrawable(mContext,"zw_selector_lv_item_account"));
            return  row;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row text is the account that getView placed there, so the field gets that account.
        TextView itemTv=view.findViewById(UIManager.getID(mContext, "zw_res2_tv_item"));
        accountEtx.setText(itemTv.getText());
        popupWindow.dismiss();
        isPopupWindowShow=false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment also closes the popup so it does not float over another tab.
        if (hidden && popupWindow!=null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            isPopupWindowShow=false;
        }
    }

    /**
     * 销毁视图时通过反射清空子FragmentManager
     */
    @Override
    public void onDestroyView() {
        LogUtil.d("onDestroyView");
        // An open account popup goes with the view, so it is not left attached to a finished screen.
        if (popupWindow!=null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        try {
            // getDeclaredField finds only fields declared on the class it is called on, so the
            // lookup uses the support Fragment class instead of this subclass.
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
