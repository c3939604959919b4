/*
 * Tests login by phone and verification code, and password reset through the forgot-password
 * screen. codeFor is the shared step: it types the phone, asks for a code, checks which scene the
 * code request carried, and then types the code server recorded. Several tests destroy a screen
 * inside a block synchronized on server, so the answer is handled after the screen is gone; they
 * then check that nothing crashed and no chooser appeared. When one phone matches two accounts,
 * the chooser is an AlertDialog list, and picking item 1 selects the account added second.
 */
package com.oblalio.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.utils.ValidatorUtil;
import com.oblalio.server.StandInServer;
import com.oblalio.ui3.activity.FragmentContainerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

public class PhoneLoginTest extends LoginTestSupport {

    private static final String PHONE_TAB = "zw_res2_rbtn_tab_phone_login";
    /**
     * One phone number shared by every user in these tests, so that two users can collide on it.
     */
    private static final String PHONE = "13700000003";

    /** types the phone, asks for a code and types the code the stand-in sent */
    private void codeFor(View form, String scene) throws Exception {
        type(form, "zw_res2_etx_phone", PHONE);
        click(form, "zw_res2_btn_get_verify_code");
        // Pending requests are finished first so that the code request has been recorded before it
        // is looked up.
        awaitRequests();
        waitUntil(() -> server.lastSmsCode(PHONE) != null);
        StandInServer.Request r = server.await("/userapi/v2/verifycode", "", 0);
        // The code request may go to either endpoint, so the v2 path is tried first and the older
        // path second.
        r = r != null ? r : server.await("/userapi/verifycode", "", 0);
        // The scene is read from the _scene query parameter if present, otherwise from the body's
        // scene field; login sends user_login and reset sends forgot_password.
        assertEquals(scene, r.query.containsKey("_scene") ? r.query.get("_scene") : r.str("scene"));
        type(form, "zw_res2_etx_verify_code", server.lastSmsCode(PHONE));
    }

    @Test
    public void phoneLoginWithTheSentCode() throws Exception {
        server.addUser("phoneman", "secret1", PHONE, true, false);
        View form = tab(openLogin(), PHONE_TAB);
        tick(form, true);
        codeFor(form, "user_login");
        click(form, "zw_res2_btn_login");
        waitUntil(login::done);
        assertTrue(login.message, login.success);
        // A phone login reports the phone number itself as the account, not the username
        // "phoneman".
        assertEquals(PHONE, login.result.getUnionUserAccount());
    }

    @Test
    public void twoAccountsOnThePhonePickOneInTheDialog() throws Exception {
        server.addUser("first01", "secret1", PHONE, true, false);
        server.addUser("second02", "secret2", PHONE, true, false);
        // the platform destroys the screen before the answer: no dialog over it, and no crash
        Activity gone = openLogin();
        View form = tab(gone, PHONE_TAB);
        tick(form, true);
        codeFor(form, "user_login");
        // Holding server's lock across the click and the destroy keeps the two-account answer from
        // being handled while the screen still exists.
        synchronized (server) {
            click(form, "zw_res2_btn_login");
            destroy(gone);
        }
        awaitRequests();
        assertEquals(Collections.emptyList(), crashes);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        UnionSDK.getInstance().login(game, login);
        idle();
        form = tab(openNext(game), PHONE_TAB);
        tick(form, true);
        codeFor(form, "user_login");
        click(form, "zw_res2_btn_login");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Item 1 is the second account added, so second02 is expected.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitUntil(login::done);
        assertTrue(login.message, login.success);
        assertEquals("second02", login.result.getUnionUserAccount());
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        server.addUser("forget01", "oldpw1", PHONE, true, false);
        Activity forgot = forgotFilled(openLogin(), "newpw1");
        click(shownFragment(forgot).getView(), "zw_res2_btn_sure");
        waitUntil(forgot::isFinishing);
        assertEquals("newpw1", server.user("forget01").password);
        // the login screen opens again on the account tab; the new password logs in
        Activity again = openNext(forgot);
        View form = tab(again, "zw_res2_rbtn_tab_account_login");
        tick(form, true);
        type(form, "zw_res2_etx_account", "forget01");
        type(form, "zw_res2_etx_pwd", "newpw1");
        click(form, "zw_res2_btn_login");
        waitUntil(login::done);
        assertTrue(login.message, login.success);
    }

    /** from the login tabs, the forgot-password screen with the code the stand-in sent and the new password typed in */
    private Activity forgotFilled(Activity screen, String password) throws Exception {
        // The forgot-password link is on the account tab's form.
        click(tab(screen, "zw_res2_rbtn_tab_account_login"), "zw_res2_ll_forget_pwd");
        Activity forgot = openNext(screen);
        View form = shownFragment(forgot).getView();
        codeFor(form, "forgot_password");
        // The new password goes into the same form that holds the code.
        type(form, "zw_res2_etx_pwd", password);
        return forgot;
    }

    /** the player leaves the filled forgot-password screen; the platform destroys it before the answer */
    private void sendAndLeave(Activity forgot) throws Exception {
        synchronized (server) {
            click(shownFragment(forgot).getView(), "zw_res2_btn_sure");
            destroy(forgot);
        }
        awaitRequests();
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void forgotPasswordScreenGoneBeforeTheAnswerStillOpensTheLogin() throws Exception {
        server.addUser("first01", "oldpw1", PHONE, true, false);
        sendAndLeave(forgotFilled(openLogin(), "newpw1"));
        assertEquals("newpw1", server.user("first01").password);
        // Even with the forgot screen destroyed, a successful reset still starts the login
        // container activity.
        assertEquals(FragmentContainerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordScreenGoneBeforeAnAnswerOfTwoAccountsShowsNoChooser() throws Exception {
        server.addUser("first01", "oldpw1", PHONE, true, false);
        server.addUser("second02", "oldpw2", PHONE, true, false);
        sendAndLeave(forgotFilled(openLogin(), "newpw2"));
        // With two matching accounts and the screen already gone, no account chooser is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void forgotPasswordWithTwoAccountsChangesTheChosenOne() throws Exception {
        server.addUser("first01", "oldpw1", PHONE, true, false);
        server.addUser("second02", "oldpw2", PHONE, true, false);
        Activity forgot = forgotFilled(openLogin(), "newpw2");
        click(shownFragment(forgot).getView(), "zw_res2_btn_sure");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitUntil(forgot::isFinishing);
        // The chosen account is sent as login_username in the forgot_password_byaccount request,
        // and only that account's password changes.
        assertEquals("second02", server.await("/userapi/users", "forgot_password_byaccount", 0).str("login_username"));
        assertEquals("oldpw1", server.user("first01").password);
        assertEquals("newpw2", server.user("second02").password);
    }

    @Test
    public void phoneFormChecks() throws Exception {
        assertTrue(ValidatorUtil.validatePhoneNum(PHONE));
        // A number that does not start with 1, or that has only 10 digits, is refused.
        assertFalse(ValidatorUtil.validatePhoneNum("23700000003"));
        assertFalse(ValidatorUtil.validatePhoneNum("1370000000"));
        Activity screen = openLogin();
        View form = tab(screen, PHONE_TAB);
        tick(form, true);
        type(form, "zw_res2_etx_phone", "1370000000");
        click(form, "zw_res2_btn_get_verify_code");
        assertEquals("手机号码不正确～", toast());
        click(form, "zw_res2_btn_login");
        assertEquals("手机号码不正确～", toast());
        type(form, "zw_res2_etx_phone", PHONE);
        click(form, "zw_res2_btn_login");
        // With a valid phone but no code requested, login asks for a code first; once a code is
        // requested, an empty code field gives a different toast.
        assertEquals("请先获取验证码～", toast());
        click(form, "zw_res2_btn_get_verify_code");
        click(form, "zw_res2_btn_login");
        assertEquals("请输入验证码～", toast());

        click(form, "zw_res2_ll_forget_pwd");
        form = shownFragment(openNext(screen)).getView();
        type(form, "zw_res2_etx_phone", PHONE);
        click(form, "zw_res2_btn_sure");
        assertEquals("请先获取验证码～", toast());
        // The account is added only here, just before the forgot form asks for a code.
        server.addUser("forget01", "oldpw1", PHONE, true, false);
        click(form, "zw_res2_btn_get_verify_code");
        click(form, "zw_res2_btn_sure");
        assertEquals("请输入验证码～", toast());
        type(form, "zw_res2_etx_verify_code", "1234");
        type(form, "zw_res2_etx_pwd", "12345");
        click(form, "zw_res2_btn_sure");
        // The forgot form checks the password length last, after the phone and the code.
        assertEquals("密码不能少于6位哦～", toast());
        // None of the refused attempts reached either the phone-login request or the
        // password-reset request.
        assertNull(server.await("/userapi/authorize", "login_by_phone", 0));
        assertNull(server.await("/userapi/users", "forgot_password", 0));
    }
}
