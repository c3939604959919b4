/*
 * Drives registration from the login screen through account, one-key and phone register, and
 * through the form checks. openRegister clicks a tab's register link and keeps the started screen
 * in registerScreen. registerGoneBeforeTheLogin and returnResult read that field afterwards, so
 * openRegister must run first. Each success is judged by the shared login recorder, the account
 * the game receives and the user the server stored. The destroy tests take the screen down before
 * the server answers and still expect the login and an empty crash list.
 */
package com.oblalio.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.oblalio.core.db.UserDao;
import com.oblalio.ui2.activity.PermissionDescriptionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Collections;

public class RegisterTest extends LoginTestSupport {

    /** from the given tab, the register link opens its screen for a result: its form */
    private Activity registerScreen;

    /**
     * A later call overwrites registerScreen, as registerChecks does when it opens the phone form
     * from the same login screen.
     */
    private View openRegister(Activity screen, String tabTag, String link) throws Exception {
        click(tab(screen, tabTag), link);
        registerScreen = openNext(screen);
        return shownFragment(registerScreen).getView();
    }

    @Test
    public void accountRegisterCreatesTheAccountAndLogsIn() throws Exception {
        Activity screen = openLogin();
        View form = openRegister(screen, "zw_res2_rbtn_tab_account_login", "zw_res2_ll_account_register");
        tick(form, true);
        type(form, "zw_res2_etx_account", "newbie01");
        type(form, "zw_res2_etx_pwd", "fresh123");
        click(form, "zw_res2_btn_reg");
        waitUntil(login::done);
        assertTrue(login.message, login.success);
        assertEquals("newbie01", login.result.getUnionUserAccount());
        // The server keeps the password exactly as it was typed.
        assertEquals("fresh123", server.user("newbie01").password);
        // Once the login is done, the "cur" entry must come to hold the new account name;
        // waitUntil allows for the save not being finished yet.
        waitUntil(() -> "newbie01".equals(UserDao.getInstance().findPassword("cur")));
        returnResult(screen, registerScreen);
        // Handing the register screen's result back finishes the login screen too.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void accountRegisterScreenGoneBeforeTheLoginStillReachesTheGameAndCloses() throws Exception {
        View form = openRegister(openLogin(), "zw_res2_rbtn_tab_account_login", "zw_res2_ll_account_register");
        tick(form, true);
        type(form, "zw_res2_etx_account", "newbie01");
        type(form, "zw_res2_etx_pwd", "fresh123");
        registerGoneBeforeTheLogin(form);
    }

    /** the platform destroys the register screen before the answer: the game still hears the login, the screen closes */
    private void registerGoneBeforeTheLogin(View form) throws Exception {
        // As in the one-key test below, the server's answer waits for this block, so the destroy
        // lands before it.
        synchronized (server) {
            click(form, "zw_res2_btn_reg");
            destroy(registerScreen);
        }
        waitUntil(login::done);
        assertTrue(login.message, login.success);
        // The destroyed screen is still expected to end up finishing once the login has come
        // through.
        waitUntil(registerScreen::isFinishing);
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void oneKeyRegisterSavesTheAccountPictureOnceTheAlbumIsGrantedAndLogsIn() throws Exception {
        // Mounting external storage lets the account picture be written where the last assertion
        // looks for it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity screen = openLogin();
        View form = shownFragment(screen).getView();
        EditText account = view(form, "zw_res2_tx_one_key_register_account");
        // The screen fills in the account field itself, so the test waits for it and keeps the
        // generated name.
        waitUntil(() -> account.getText().length() > 0);
        String generated = account.getText().toString();
        tick(form, true);
        click(form, "zw_res2_btn_at_once_register");
        waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        PermissionDescriptionActivity ask = openNext(screen);
        // The account already exists on the server while the permission screen is still up, so
        // registering does not wait for the album.
        assertNotNull(server.user(generated));
        click(ask.getWindow().getDecorView(), "zw_permission_ok");
        returnResult(screen, ask);
        // the platform's prompt: nothing goes on until the player grants the album
        assertFalse(login.done());
        assertTrue(answerPermissions(screen, true));
        waitUntil(login::done);
        assertTrue(login.message, login.success);
        assertEquals(generated, login.result.getUnionUserAccount());
        assertEquals("账号密码已截图保存至相册", toast());
        // The picture is named after the account and lands under DCIM/Camera on external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + generated + ".png").exists());
    }

    @Test
    public void oneKeyRegisterStillLogsInWhenTheScreenIsGoneBeforeTheAnswer() throws Exception {
        Activity screen = openLogin();
        View form = shownFragment(screen).getView();
        EditText account = view(form, "zw_res2_tx_one_key_register_account");
        waitUntil(() -> account.getText().length() > 0);
        tick(form, true);
        // the stand-in answers only once the platform has destroyed the screen
        synchronized (server) {
            click(form, "zw_res2_btn_at_once_register");
            destroy(screen);
        }
        waitUntil(login::done);
        assertTrue(login.message, login.success);
        // The field still gives its text after the destroy, and the game must receive that
        // generated account.
        assertEquals(account.getText().toString(), login.result.getUnionUserAccount());
        assertEquals(Collections.emptyList(), crashes);
    }

    /** the phone register form, filled with the phone, the code the stand-in sent and a password */
    private View phoneRegisterForm(String phone) throws Exception {
        View form = openRegister(openLogin(), "zw_res2_rbtn_tab_phone_login", "zw_res2_ll_phone_register");
        tick(form, true);
        type(form, "zw_res2_etx_phone", phone);
        click(form, "zw_res2_btn_get_verify_code");
        waitUntil(() -> server.lastSmsCode(phone) != null);
        // The code request must carry the user_register scene.
        assertEquals("user_register", server.await("/userapi/v2/verifycode", "", 0).query.get("_scene"));
        // The form gets the very code the server issued for this phone.
        type(form, "zw_res2_etx_verify_code", server.lastSmsCode(phone));
        type(form, "zw_res2_etx_pwd", "phonepw1");
        return form;
    }

    @Test
    public void phoneRegisterCreatesTheAccountAndLogsInWithThePhone() throws Exception {
        String phone = "13900000002";
        click(phoneRegisterForm(phone), "zw_res2_btn_reg");
        waitUntil(login::done);
        assertTrue(login.message, login.success);
        assertEquals(phone, login.result.getUnionUserAccount());
        // Phone register stores a user keyed by the phone, with that phone set on it.
        assertEquals(phone, server.user(phone).phone);
    }

    @Test
    public void phoneRegisterScreenGoneBeforeTheLoginStillReachesTheGameAndCloses() throws Exception {
        // Shares the destroy steps with the account form, so both register forms are held to the
        // same rule.
        registerGoneBeforeTheLogin(phoneRegisterForm("13900000002"));
    }

    @Test
    public void registerChecks() throws Exception {
        Activity screen = openLogin();
        View form = openRegister(screen, "zw_res2_rbtn_tab_account_login", "zw_res2_ll_account_register");
        tick(form, true);
        type(form, "zw_res2_etx_account", "newbie01");
        type(form, "zw_res2_etx_pwd", "密码abc123");
        click(form, "zw_res2_btn_reg");
        assertEquals("密码不能包含中文字符～", toast());

        form = openRegister(screen, "zw_res2_rbtn_tab_phone_login", "zw_res2_ll_phone_register");
        tick(form, true);
        type(form, "zw_res2_etx_pwd", "密码abc123");
        // The phone is still empty here, yet the password toast comes first, so the
        // Chinese-character check runs before the phone check.
        click(form, "zw_res2_btn_reg");
        assertEquals("密码不能包含中文字符～", toast());
        // Five digits pass the Chinese check but fall short of six; that length toast only appears
        // after every other check has passed.
        type(form, "zw_res2_etx_pwd", "12345");
        // A number starting with 2 is not accepted as a phone.
        type(form, "zw_res2_etx_phone", "23900000002");
        click(form, "zw_res2_btn_reg");
        assertEquals("手机号码不正确～", toast());
        type(form, "zw_res2_etx_phone", "13900000002");
        click(form, "zw_res2_btn_reg");
        // A valid phone still needs a code requested first, and then a code typed.
        assertEquals("请先获取验证码～", toast());
        click(form, "zw_res2_btn_get_verify_code");
        waitUntil(() -> server.lastSmsCode("13900000002") != null);
        click(form, "zw_res2_btn_reg");
        assertEquals("请输入验证码～", toast());
        type(form, "zw_res2_etx_verify_code", server.lastSmsCode("13900000002"));
        click(form, "zw_res2_btn_reg");
        assertEquals("密码不能少于6位哦～", toast());
        // None of the rejected submissions sent an account or phone create request.
        assertNull(server.await("/userapi/users", "", 0));
        assertNull(server.await("/userapi/v2/users", "user_create_by_phone", 0));
    }
}
