/*
 * Fragment host that shows a policy page chosen by the intent's "type" extra. Only
 * PRIVATE_PROTOCOL is handled: it puts a PrivateProtocolFragment into the frame layout, and any
 * other type leaves the frame empty. While the view is set up, the static config is replaced with
 * the SDK's current privacy config. Back presses are ignored.
 */
package com.oblalio.ui2.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.UserPrivacyConfig;
import com.oblalio.core.common.constants.UnionCode;
import com.oblalio.core.res.UIManager;
import com.oblalio.ui.base.BaseFragmentActivity;
import com.oblalio.ui2.fragment.PrivateProtocolFragment;

public class RelevantPolicyActivity extends BaseFragmentActivity {
    private FrameLayout frameLayout;
    /**
     * Public and static, so any code can read it; it starts with built-in defaults and is
     * overwritten with the SDK's privacy config in initView.
     */
    public static UserPrivacyConfig config = new UserPrivacyConfig(true,"https://www.sdk-portal.example/sdkh5/privacy/?type=0", "", false,
            "https://www.sdk-portal.example/sdkh5/privacy/?type=0");

    private FragmentManager fragmentManager;
    private Fragment curFragment;
    private PrivateProtocolFragment privateProtocolFragment;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this,"zw_res2_activity_relevant_policy"));
        fragmentManager = getSupportFragmentManager();
        privateProtocolFragment = new PrivateProtocolFragment();
        frameLayout=findViewById(UIManager.getID(this,"activity_private_protocol_fragmentLayout"));
        config = UnionSDK.getInstance().userPrivacyConfig;

        // A missing "type" extra defaults to PRIVATE_PROTOCOL, so the protocol page shows.
        int showType = getIntent().getIntExtra("type", UnionCode.FragmentType.PRIVATE_PROTOCOL);
        switch (showType)
        {
            case UnionCode.FragmentType.PRIVATE_PROTOCOL:
                showFragment(privateProtocolFragment);
                break;
            default:
                break;
        }

    }

    /**
     * 显示相应的 fragment
     */
    private void showFragment(Fragment fragment) {
        // isDestroyed exists only from API 17, so older devices skip this guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                return;
            }
        }
        // Asking to show the fragment already on screen does nothing.
        if (curFragment == fragment)
            return;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (curFragment != null) {
            // The previous fragment is hidden, not removed, so at most one is visible and it keeps
            // its state.
            fragmentTransaction.hide(curFragment);
        }
        if (!fragment.isAdded()) {
            // The first show adds the fragment with commitAllowingStateLoss, which does not throw
            // if state was already saved; re-showing an added fragment uses a plain commit.
            fragmentTransaction.add(frameLayout.getId(), fragment).commitAllowingStateLoss();
        } else {
            fragmentTransaction.show(fragment).commit();
        }
        // Recorded so the next call can hide this fragment and spot repeat requests.
        curFragment = fragment;
    }
    @Override
    protected void initListener() {

    }

    @Override
    protected void initVariable() {

    }

    @Override
    public void onBackPressed() {
    }
}
