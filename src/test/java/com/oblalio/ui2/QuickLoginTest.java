/*
 * Runs the SDK's login under Robolectric once an account is remembered, so that login opens the
 * quick-login screen instead of the tabs. The first test remembers a password login, then enters
 * the game twice: straight from the quick screen, and through its other-login link onto the
 * one-key tab. The second test remembers a phone that two server accounts share. It checks that no
 * chooser and no crash follow when the screen is destroyed before the answer, and that picking the
 * second account works on a screen that stays.
 */
package com.oblalio.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.ui2.fragment.OnekeyLoginFragment;
import com.oblalio.ui3.activity.FragmentCommonContainerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

public class QuickLoginTest extends LoginTestSupport {

    /** UnionSDK.login once an account is remembered: the quick-login screen */
    private Activity openQuickLogin(Recorder<LoginResponse> rec) throws Exception {
        // The recorder passed in gets this round's result instead of the shared login recorder, so
        // each round is judged on its own.
        UnionSDK.getInstance().login(game, rec);
        idle();
        return openNext(game);
    }

    @Test
    public void rememberedAccountEntersTheGameFromBothQuickScreens() throws Exception {
        server.addUser("player01", "secret1", null, true, false);
        initSdk();
        assertTrue(loginAs("player01", "secret1").success);
        // The next login depends on this remembered password to open the quick screen, so the test
        // waits until it is stored under the account name.
        waitUntil(() -> "secret1".equals(UserDao.getInstance().findPassword("player01")));

        Recorder<LoginResponse> second = new Recorder<>();
        Activity quick = openQuickLogin(second);
        assertTrue(quick instanceof FragmentCommonContainerActivity);
        View form = shownFragment(quick).getView();
        // The quick screen's account field starts filled with the remembered account.
        assertEquals("player01", ((EditText) view(form, "zw_res2_etx_account")).getText().toString());
        click(form, "zw_res2_btn_login");
        waitUntil(second::done);
        assertTrue(second.message, second.success);
        assertEquals("player01", second.result.getUnionUserAccount());
        // A successful quick login finishes the quick screen.
        assertTrue(quick.isFinishing());

        // 其他方式登录 → the tabs, on one-key login with the remembered account
        Recorder<LoginResponse> third = new Recorder<>();
        quick = openQuickLogin(third);
        click(shownFragment(quick).getView(), "zw_res2_other_login");
        Activity tabs = openNext(quick);
        // The tab screen opens on the one-key tab, and its login button logs in the remembered
        // account.
        assertTrue(shownFragment(tabs) instanceof OnekeyLoginFragment);
        click(shownFragment(tabs).getView(), "zw_res2_btn_login");
        waitUntil(third::done);
        assertTrue(third.message, third.success);
        assertEquals("player01", third.result.getUnionUserAccount());
    }

    @Test
    public void rememberedPhoneOfTwoAccountsAsksWhichOneUnlessTheScreenIsGone() throws Exception {
        String phone = "13700000003";
        server.addUser("first01", "secret1", phone, true, false);
        server.addUser("second02", "secret1", phone, true, false);
        initSdk();
        // The "cur" entry names the phone as the current account and the next line remembers its
        // password. The quick login therefore goes by phone, which matches both accounts added
        // above.
        UserDao.getInstance().update("cur", phone);
        UserDao.getInstance().add(phone, "secret1");
        // the platform destroys the screen before the answer: no chooser over it, and no crash
        Activity quick = openQuickLogin(login);
        synchronized (server) {
            click(shownFragment(quick).getView(), "zw_res2_btn_login");
            destroy(quick);
        }
        awaitRequests();
        assertEquals(Collections.emptyList(), crashes);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // on a screen that stays, the player picks the account
        click(shownFragment(openQuickLogin(login)).getView(), "zw_res2_btn_login");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Item 1 is the second entry, and it must give second02, the second account added above.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitUntil(login::done);
        assertTrue(login.message, login.success);
        assertEquals("second02", login.result.getUnionUserAccount());
    }
}
