/*
 * Drives the account centre that the float ball's account entry opens, end to end against the test
 * server. Each test adds a user with or without a bound phone and verification, logs in and
 * resumes through the support class, then reaches the centre through openCentre. Rows are clicked
 * by position: 0 binds or rebinds the phone, 1 changes the password, 2 does real-name
 * verification, 3 finds the password and 4 opens the mall. The intent each row starts is checked,
 * then opened, so its form's local validation toasts can be tried before a valid submit changes
 * the server's user record.
 */
package com.oblalio.ui.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.action.UiAction;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.usercenter.widget.FloatView;
import com.oblalio.server.StandInServer;
import com.oblalio.ui.activity.CommonWebviewActivity;

import org.junit.Test;

/** The account centre behind the ball's 账号 entry and the screens its items open. */
public class UserCentreTest extends FloatTestSupport {

    /**
     * Phone of the users that start bound; the rebind and find-password intents must carry it back
     * unchanged.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void centreShowsTheUserAndOpensEachItemByTitle() throws Exception {
        // The score set on the server user is what the centre's score field must show, as the text
        // "120".
        server.addUser("player01", "secret1", PHONE, true, true).platformScore = 120;
        loginAndResume("player01", "secret1");
        AccountActivity centre = openCentre();
        assertEquals("账号：player01", text(view(centre, "zw_float_btn_account_user_name")));
        assertEquals(View.VISIBLE, view(centre, "zw_iv_vip_user").getVisibility());
        assertEquals("120", text(view(centre, "zw_tv_value_platform_score")));
        ListView items = view(centre, "zw_float_btn_account_listView");
        // Five rows. Row 0's label follows the bound phone and row 2's follows verification; the
        // other rows are checked only by what they start.
        assertEquals(5, items.getAdapter().getCount());
        assertEquals("已绑定", rowLabel(items, 0));
        assertEquals("已认证", rowLabel(items, 2));

        // Each click takes its intent off the started queue through nextStarted, so the next click
        // sees only its own intent. These screens are not opened here; only their extras are
        // checked.
        Intent rebind = click(items, 0);
        assertEquals("换绑手机", rebind.getStringExtra("type"));
        assertEquals(PHONE, rebind.getStringExtra("tel"));
        assertEquals("修改密码", click(items, 1).getStringExtra("type"));
        Intent realName = click(items, 2);
        assertEquals("实名认证", realName.getStringExtra("type"));
        assertEquals("张三", realName.getStringExtra("real_name"));
        Intent findPwd = click(items, 3);
        assertEquals(FindPwdActivity.class.getName(), findPwd.getComponent().getClassName());
        assertEquals(PHONE, findPwd.getStringExtra("phone"));
        Intent web = click(items, 4);
        assertEquals(CommonWebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("积分商城", web.getStringExtra("ActivityType"));
        // Only the path suffix of the mall URL is checked, not the host in front of it.
        assertTrue(web.getStringExtra("type_url").endsWith("/h5/mall"));

        // The logout button finishes the centre, and the result arrives later on the base class's
        // logout recorder, hence the wait.
        view(centre, "zw_float_btn_account_sa").performClick();
        assertTrue(centre.isFinishing());
        waitUntil(logout::done);
        assertTrue(logout.success);
    }

    @Test
    public void changePasswordThenTheNewOneLogsIn() throws Exception {
        StandInServer.User user = server.addUser("player01", "secret1", PHONE, true, false);
        loginAndResume("player01", "secret1");
        Activity form = open(click(view(openCentre(), "zw_float_btn_account_listView"), 1));
        EditText old = view(form, "zw_float_btn_account_reset_pass_old_pass");
        EditText pass = view(form, "zw_float_btn_account_reset_pass_new_pass");
        EditText repeat = view(form, "zw_float_btn_account_reset_pass_new_pass_two");
        View submit = view(form, "zw_reset_pwd_btn_submit");

        // Every invalid submit is preceded by waitForToastSlot, because the SDK shows one check
        // toast per period. Without the wait the new toast would be dropped and lastToast would
        // still return the previous text.
        waitForToastSlot();
        old.setText("secret1");
        // Three characters is under the six-character minimum, so the length check fires before
        // the two fields are compared.
        pass.setText("abc");
        repeat.setText("abc");
        submit.performClick();
        assertEquals("密码不能少于6位哦～", lastToast());
        waitForToastSlot();
        pass.setText("newpass1");
        repeat.setText("newpass2");
        submit.performClick();
        assertEquals("输入的两次密码不一致", lastToast());
        // Neither rejected submit reached the server: with a timeout of 0, await returns null when
        // no reset_password request was recorded.
        assertNull(server.await("/userapi/user/{uid}", "reset_password", 0));

        repeat.setText("newpass1");
        submit.performClick();
        waitUntil(form::isFinishing);
        assertEquals("修改密码成功", lastToast());
        // Both the server's record and the local UserDao copy must hold the new password.
        assertEquals("newpass1", user.password);
        assertEquals("newpass1", UserDao.getInstance().findPassword("player01"));

        // quick login with the remembered account sends the password UserDao now holds
        UnionSDK.getInstance().logout(game);
        // A fresh login after logout shows the remembered account, and its login button sends the
        // password UserDao holds. Success therefore proves the local copy was updated, not just
        // the server's.
        Recorder<LoginResponse> again = new Recorder<>();
        UnionSDK.getInstance().login(game, again);
        idle();
        view(shownFragment(openStarted()).getView(), "zw_res2_btn_login").performClick();
        waitUntil(again::done);
        assertTrue(again.message, again.success);
    }

    @Test
    public void bindThenRebindPhone() throws Exception {
        // No phone, so row 0 reads unbound and starts the bind form rather than the rebind form.
        StandInServer.User user = server.addUser("player01", "secret1", null, true, false);
        loginAndResume("player01", "secret1");
        AccountActivity centre = openCentre();
        ListView items = view(centre, "zw_float_btn_account_listView");
        assertEquals("未绑定", rowLabel(items, 0));

        Intent bind = click(items, 0);
        assertEquals("手机绑定", bind.getStringExtra("type"));
        Activity form = open(bind);
        EditText phone = view(form, "zw_float_btn_account_bind_phone_number");
        EditText code = view(form, "zw_float_btn_account_bind_phone_code");
        View getCode = view(form, "zw_float_btn_account_bind_phone_get_code");
        View submit = view(form, "zw_bind_btn_submit");
        waitForToastSlot();
        // Validation order as traced: submit with an empty phone, then get-code with an empty
        // phone, then submit before a code was requested, then a code of the wrong length. None of
        // these sends a bind request.
        submit.performClick();
        assertEquals("请输入手机号～", lastToast());
        waitForToastSlot();
        getCode.performClick();
        assertEquals("手机号不能为空", lastToast());
        waitForToastSlot();
        phone.setText("13800000002");
        submit.performClick();
        assertEquals("请先获取验证码～", lastToast());
        // A valid get-code needs no toast wait; the test waits instead for the server to have
        // issued a code for that phone.
        getCode.performClick();
        waitUntil(() -> server.lastSmsCode("13800000002") != null);
        waitForToastSlot();
        // A three-digit code fails the four-digit rule.
        code.setText("123");
        submit.performClick();
        assertEquals("验证码为4位数字哦～", lastToast());
        code.setText(server.lastSmsCode("13800000002"));
        submit.performClick();
        waitUntil(form::isFinishing);
        assertEquals("13800000002", user.phone);
        // The centre's row label turns bound after the form finishes, without reopening the
        // centre.
        assertEquals("已绑定", rowLabel(items, 0));

        // re-bind: a code to the old phone unbinds it, then the new phone is bound
        Intent rebind = click(items, 0);
        assertEquals("换绑手机", rebind.getStringExtra("type"));
        form = open(rebind);
        // Cleared so that the await below can only match this form's verify-code request.
        server.requests.clear();
        view(form, "zw_float_btn_account_bind_phone_get_code").performClick();
        waitUntil(() -> server.await("/userapi/v2/verifycode", "", 0) != null);
        ((EditText) view(form, "zw_float_btn_account_bind_phone_code")).setText(server.lastSmsCode("13800000002"));
        view(form, "zw_bind_btn_submit").performClick();
        // An effectively final copy for the lambda, because form is reassigned above.
        Activity rebindForm = form;
        // A correct code for the old phone swaps the form's fragment to ExBindPhoneFragment, where
        // the new phone is entered and confirmed with its own code.
        waitUntil(() -> shownFragment(rebindForm) instanceof ExBindPhoneFragment);
        View exBind = shownFragment(form).getView();
        ((EditText) view(exBind, "zw_float_btn_account_bind_phone_number")).setText("13800000003");
        view(exBind, "zw_float_btn_account_bind_phone_get_code").performClick();
        waitUntil(() -> server.lastSmsCode("13800000003") != null);
        ((EditText) view(exBind, "zw_float_btn_account_bind_phone_code")).setText(server.lastSmsCode("13800000003"));
        view(exBind, "zw_bind_btn_submit").performClick();
        waitUntil(form::isFinishing);
        assertEquals("13800000003", user.phone);
    }

    @Test
    public void realNameFromTheCentre() throws Exception {
        // Not verified, so row 2 starts as unverified.
        StandInServer.User user = server.addUser("player01", "secret1", PHONE, false, false);
        loginAndResume("player01", "secret1");
        ListView items = view(openCentre(), "zw_float_btn_account_listView");
        assertEquals("未认证", rowLabel(items, 2));
        Activity form = open(click(items, 2));
        EditText name = view(form, "zw_float_btn_account_real_name_name");
        EditText number = view(form, "zw_float_btn_account_real_name_number");
        View save = view(form, "zw_real_name_btn_save");

        waitForToastSlot();
        save.performClick();
        assertEquals("姓名不能为空", lastToast());
        waitForToastSlot();
        name.setText("李四");
        save.performClick();
        assertEquals("身份证不能为空", lastToast());
        waitForToastSlot();
        // Sixteen characters fails the format check; the eighteen-character number with a trailing
        // X below passes it.
        number.setText("1101011990030712");
        save.performClick();
        assertEquals("身份证格式不正确", lastToast());
        // None of the rejected saves sent an identity_bind request.
        assertNull(server.await("/userapi/user/{uid}", "identity_bind", 0));

        number.setText("11010119900307123X");
        save.performClick();
        waitUntil(form::isFinishing);
        assertTrue(user.verified);
        assertEquals("李四", user.realname);
        assertEquals("已认证", rowLabel(items, 2));
    }

    @Test
    public void findPasswordThroughTheBoundPhone() throws Exception {
        StandInServer.User user = server.addUser("player01", "secret1", PHONE, true, false);
        loginAndResume("player01", "secret1");
        Activity form = open(click(view(openCentre(), "zw_float_btn_account_listView"), 3));
        EditText code = view(form, "zw_find_et_tel_code");
        EditText pass = view(form, "zw_find_et_new_pwd");
        View submit = view(form, "zw_find_btn_submit");

        waitForToastSlot();
        // A code typed before any code was requested still gets the get-code-first toast, so the
        // form tracks the request and not just the field.
        code.setText("1234");
        pass.setText("newpass1");
        submit.performClick();
        assertEquals("请先获取验证码～", lastToast());
        view(form, "zw_find_et_get_code").performClick();
        waitUntil(() -> server.lastSmsCode(PHONE) != null);
        waitForToastSlot();
        code.setText(server.lastSmsCode(PHONE));
        pass.setText("abc");
        submit.performClick();
        assertEquals("密码不能少于6位哦～", lastToast());
        // The short-password rejection happened before any find_password request.
        assertNull(server.await("/userapi/users", "find_password", 0));

        pass.setText("newpass1");
        submit.performClick();
        waitUntil(form::isFinishing);
        assertEquals("newpass1", user.password);
        assertEquals("newpass1", UserDao.getInstance().findPassword("player01"));
    }

    @Test
    public void findPasswordWithoutAPhoneAsksToBindOne() throws Exception {
        server.addUser("player01", "secret1", null, true, false);
        loginAndResume("player01", "secret1");
        ListView items = view(openCentre(), "zw_float_btn_account_listView");
        // Without a bound phone, row 3 only shows a toast; getNextStartedActivity returning null
        // proves nothing was started.
        items.performItemClick(null, 3, 3);
        idle();
        assertEquals("请先绑定手机", lastToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dormantWelfareAndFeedbackScreensOpenFromTheirStarters() throws Exception {
        server.addUser("player01", "secret1", PHONE, true, false);
        loginAndResume("player01", "secret1");
        // The welfare and service screens are started through UiAction directly rather than from
        // the ball.
        new UiAction().invokeWelfareUI(game);
        WelfareActivity welfare = open(nextStarted());
        // The welfare screen loads the user after it opens; its scroll view becomes visible once
        // that answer is shown.
        waitUntil(() -> view(welfare, "zw_scrollView1").getVisibility() == View.VISIBLE);
        assertEquals("账号：player01", text(view(welfare, "zw_float_btn_account_user_name")));
        Intent gift = click(view(welfare, "zw_float_btn_account_listView"), 0);
        assertEquals("礼包中心", gift.getStringExtra("ActivityType"));
        assertTrue(gift.getStringExtra("type_url").endsWith("/h5/gift"));

        new UiAction().invokeServiceUI(game);
        FeedbackActivity feedback = open(nextStarted());
        assertEquals("10001", text(view(feedback, "zw_feedback_tv_qq_1")));
        assertEquals("9:00-22:00", text(view(feedback, "zw_feedback_tv_time")));
        // Tapping the phone field starts a dial intent rather than placing a call.
        view(feedback, "zw_feedback_tv_tel_1").performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void anAnswerWithoutTheUiConfigCrashesNoScreen() throws Exception {
        server.addUser("player01", "secret1", PHONE, true, false);
        loginAndResume("player01", "secret1");
        // The server now answers without the UI config. Welfare, the account centre and the gift
        // entry each request the user route, so three such requests mean all three screens asked.
        server.centreUi = false;
        server.requests.clear();
        new UiAction().invokeWelfareUI(game);
        open(nextStarted());
        FloatView ball = floatView();
        tap(ball);
        // The ball is tapped first each time, so that its menu entries are shown before one is
        // clicked.
        view(ball, "ll_account").performClick();
        open(nextStarted());
        tap(ball);
        view(ball, "ll_gift").performClick();
        // The request list is copied before streaming, so that requests added while the filter
        // runs do not disturb it.
        waitUntil(() -> new java.util.ArrayList<>(server.requests).stream()
                .filter(r -> r.route.equals("/userapi/v2/user/{uid}")).count() == 3);
        // Gives the third answer time to be handled, so that a crash it causes is in crashes
        // before the check.
        Thread.sleep(300);
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    /** The ball's 账号 entry, and the centre once it has loaded the user. */
    private AccountActivity openCentre() throws Exception {
        FloatView ball = floatView();
        tap(ball);
        view(ball, "ll_account").performClick();
        AccountActivity centre = open(nextStarted());
        // The logout button turning visible marks that the centre has loaded the user.
        waitUntil(() -> view(centre, "zw_float_btn_account_sa").getVisibility() == View.VISIBLE);
        return centre;
    }

    /** The player taps row i; the screen it starts. */
    private Intent click(ListView items, int i) throws Exception {
        // A null view is passed, with the position as id; the list's listener acts on position i.
        items.performItemClick(null, i, i);
        return nextStarted();
    }

    private String rowLabel(ListView items, int i) {
        // Builds a fresh row from the adapter rather than reading the displayed one, so the label
        // reflects the adapter's current data.
        return text(view(items.getAdapter().getView(i, null, items), "zw_float_btn_account_item_bindPhone"));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
