package com.oblalio.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.ui2.fragment.OnekeyLoginFragment;
import com.oblalio.ui3.activity.FragmentCommonContainerActivity;

import org.junit.Test;

public class QuickLoginTest extends LoginTestSupport {

    /** UnionSDK.login once an account is remembered: the quick-login screen */
    private Activity openQuickLogin(Recorder<LoginResponse> rec) throws Exception {
        UnionSDK.getInstance().login(game, rec);
        idle();
        return openNext(game);
    }

    @Test
    public void rememberedAccountEntersTheGameFromBothQuickScreens() throws Exception {
        server.addUser("player01", "secret1", null, true, false);
        initSdk();
        assertTrue(loginAs("player01", "secret1").success);
        waitUntil(() -> "secret1".equals(UserDao.getInstance().findPassword("player01")));

        Recorder<LoginResponse> second = new Recorder<>();
        Activity quick = openQuickLogin(second);
        assertTrue(quick instanceof FragmentCommonContainerActivity);
        View form = shownFragment(quick).getView();
        assertEquals("player01", ((EditText) view(form, "zw_res2_etx_account")).getText().toString());
        click(form, "zw_res2_btn_login");
        waitUntil(second::done);
        assertTrue(second.message, second.success);
        assertEquals("player01", second.result.getUnionUserAccount());
        assertTrue(quick.isFinishing());

        // 其他方式登录 → the tabs, on one-key login with the remembered account
        Recorder<LoginResponse> third = new Recorder<>();
        quick = openQuickLogin(third);
        click(shownFragment(quick).getView(), "zw_res2_other_login");
        Activity tabs = openNext(quick);
        assertTrue(shownFragment(tabs) instanceof OnekeyLoginFragment);
        click(shownFragment(tabs).getView(), "zw_res2_btn_login");
        waitUntil(third::done);
        assertTrue(third.message, third.success);
        assertEquals("player01", third.result.getUnionUserAccount());
    }
}
