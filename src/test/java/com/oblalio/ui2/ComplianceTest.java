/*
 * Tests the checks the SDK runs after the game hands over a login result, and the checks before
 * pay: real-name verification, phone binding, the play-time heartbeat and the minor pay limit.
 * Each test adds a user to server, whose verified flag and phone decide which path is taken. It
 * logs in with loginAndHandOver and then waits for the SDK to start the expected Activity. The
 * test opens that Activity and works its views by tag. awaitStarted discards started intents of
 * other classes until the wanted one is next in line, so awaitOpened can then open exactly that
 * intent with openStarted.
 */
package com.oblalio.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.SdkTestSupport;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.status.SDKTimerTask;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.ui.pay.PayActivity;
import com.oblalio.ui2.activity.PayDialogActivity;
import com.oblalio.ui2.activity.RealNameActivity;
import com.oblalio.ui3.activity.FragmentCommonContainerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The gates the SDK runs after the game hands over the login (onLoginRsp) and before pay. */
public class ComplianceTest extends SdkTestSupport {

    /**
     * Card number the real-name form accepts: 18 characters ending in an uppercase X. The refused
     * cases in realNameFormChecksAndRelogin are variants of it.
     */
    private static final String ID_CARD = "11010119900307123X";

    /** Logs in through the screens, then hands the result to the SDK as a game does after its own token exchange. */
    private UnionUserInfo loginAndHandOver(String account, String password) throws Exception {
        Recorder<LoginResponse> login = loginAs(account, password);
        assertTrue(login.message, login.success);
        // The returned UnionUserInfo holds the access token that later heartbeat requests are
        // checked against.
        return handOver(login.result);
    }

    /** Waits until the SDK starts an Activity of the given class (passing over others); its intent stays next. */
    private Intent awaitStarted(Class<? extends Activity> cls) throws Exception {
        // Each poll peeks at the head of the application's started-activity queue. An intent of
        // another class is removed so the next one moves up, and the poll returns true only once
        // the wanted class is at the head.
        waitUntil(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            // The lookahead tolerates other screens started in between, such as the login gate
            // that unverifiedUserPayingVerifiesFirstThenPays leaves open.
            if (next != null && !next.getComponent().getClassName().equals(cls.getName())) {
                shadowOf(app).getNextStartedActivity();
                return false;
            }
            return next != null;
        });
        return shadowOf(app).peekNextStartedActivity();
    }

    /**
     * This relies on openStarted opening the intent at the head of the queue, which awaitStarted
     * has just left there.
     */
    private <A extends Activity> A awaitOpened(Class<A> cls) throws Exception {
        awaitStarted(cls);
        return openStarted();
    }

    /**
     * The real-name and pay dialogs are found by tag rather than by resource id.
     */
    private <V extends View> V tagged(Activity activity, String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    /** The SDK's toasts carry their text in their own view. */
    private String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown, so a test can tell that no toast appeared
        // apart from an empty one.
        return toast == null ? null : ((TextView) view(toast.getView(), "zw_res2_tv_message")).getText().toString();
    }

    private void submitRealName(RealNameActivity screen, String name, String card) {
        SDKTimerTask.getInstance().setShowToast(false); // the toast gate that the SDK's timer opens every 2 s
        ((EditText) tagged(screen, "zw_res2_real_name_name")).setText(name);
        ((EditText) tagged(screen, "zw_res2_real_name_card")).setText(card);
        // The refusal loop resubmits the same screen, so both fields are overwritten on every call
        // before the send button is clicked.
        tagged(screen, "zw_res2_btn_real_name_send").performClick();
    }

    private PayInfo order() {
        PayInfo pay = new PayInfo();
        pay.setOut_trade_no("G1001");
        pay.setProduct_name("60元宝");
        // The charge of 600 is checked again after it reaches the cashier intent in
        // minorPayLimitShowsTheDialogAndItsButtonsLeadOn.
        pay.setTotal_charge(600);
        pay.setProduct_amount(600);
        // the rest of a game's order: pay checks that none is missing
        pay.setAccess_token("game-token");
        pay.setAsync_callback_url("https://game.example/pay/notify");
        pay.setCurrency_code("CNY");
        pay.setProduct_id("yb60");
        pay.setProduct_desc("60元宝");
        pay.setRate(10);
        pay.setRole_id("r1");
        pay.setRole_name("hero");
        pay.setServer_id("s1");
        return pay;
    }

    @Test
    public void unverifiedUserVerifiesAfterLoginThenPhoneCheckRuns() throws Exception {
        // The user is not verified and has no phone, so real-name verification runs first and
        // phone binding follows it.
        server.addUser("player01", "secret1", null, false, false);
        initSdk();
        loginAndHandOver("player01", "secret1");
        RealNameActivity realName = awaitOpened(RealNameActivity.class);
        // An end code of 17 marks the real-name screen opened by the login gate; the pay gate uses
        // 18 and the heartbeat pause 19.
        assertEquals(17, realName.getIntent().getIntExtra("real_name_end", 0));
        submitRealName(realName, "李四", ID_CARD);
        FragmentCommonContainerActivity bind = awaitOpened(FragmentCommonContainerActivity.class);
        assertEquals(14, bind.getIntent().getIntExtra("type", 0));
        // A successful submit closes the real-name screen, and server records both the verified
        // flag and the name.
        assertTrue(realName.isFinishing());
        assertTrue(server.user("player01").verified);
        assertEquals("李四", server.user("player01").realname);
    }

    @Test
    public void realNameFormChecksAndRelogin() throws Exception {
        server.addUser("player01", "secret1", null, false, false);
        // Makes server's answer to the identity submit carry relogin:true.
        server.relogin = true;
        initSdk();
        loginAndHandOver("player01", "secret1");
        RealNameActivity realName = awaitOpened(RealNameActivity.class);
        // Each row holds a name, a card and the expected toast: an empty name, an empty card, a
        // 16-digit card and a lowercase x each fail locally.
        String[][] refused = {{"", ID_CARD, "姓名不能为空"}, {"李四", "", "身份证不能为空"},
                {"李四", "1101011990030712", "身份证格式不正确"}, {"李四", "11010119900307123x", "身份证格式不正确"}};
        for (String[] c : refused) {
            submitRealName(realName, c[0], c[1]);
            // The card is used as the assertion message so that a failure names the case.
            assertEquals(c[1], c[2], toastText());
        }
        // None of the refused submits reached the identity_bind request.
        assertNull(server.await("/userapi/user/{uid}", "identity_bind", 0));
        // 15 digits is a card of the old form; the answer relogin:true logs the player out
        submitRealName(realName, "李四", "110101900307123");
        // The logout Recorder is completed by the SDK's logout callback, which the relogin answer
        // triggers.
        waitUntil(logout::done);
        assertTrue(logout.success);
        assertTrue(realName.isFinishing());
    }

    /** A verified user without a phone logs in; the bind-phone screen, with the phone and the sent code typed in. */
    private FragmentCommonContainerActivity bindPhoneFilled() throws Exception {
        server.addUser("player01", "secret1", null, true, false);
        initSdk();
        loginAndHandOver("player01", "secret1");
        FragmentCommonContainerActivity screen = awaitOpened(FragmentCommonContainerActivity.class);
        assertEquals(14, screen.getIntent().getIntExtra("type", 0));
        View form = shownFragment(screen).getView();
        ((EditText) view(form, "zw_res2_etx_phone")).setText("13800000001");
        view(form, "zw_res2_btn_get_verify_code").performClick();
        // The SMS code is sent asynchronously, so the test waits until server has recorded one
        // before reading it.
        waitUntil(() -> server.lastSmsCode("13800000001") != null);
        ((EditText) view(form, "zw_res2_etx_verify_code")).setText(server.lastSmsCode("13800000001"));
        return screen;
    }

    @Test
    public void verifiedUserWithoutPhoneBindsOneAndTheHeartbeatStarts() throws Exception {
        FragmentCommonContainerActivity screen = bindPhoneFilled();
        view(shownFragment(screen).getView(), "zw_res2_btn_bind_phone").performClick();
        // The screen finishes only after server confirms the binding.
        waitUntil(screen::isFinishing);
        assertEquals("13800000001", server.user("player01").phone);
        assertEquals("绑定手机号码成功", toastText());
        // Once the phone is bound, the heartbeat starts, and its login_track request reaches
        // /userapi/authorize.
        waitUntil(() -> server.await("/userapi/authorize", "login_track", 0) != null);
    }

    @Test
    public void bindPhoneScreenGoneBeforeTheAnswerIsClosedWithoutACrash() throws Exception {
        FragmentCommonContainerActivity screen = bindPhoneFilled();
        // Locking server across the click and the destroy means the bind answer can only be
        // handled once the screen is gone.
        synchronized (server) {
            view(shownFragment(screen).getView(), "zw_res2_btn_bind_phone").performClick();
            destroy(screen);
        }
        // Even destroyed, the screen is still finished, the phone is bound on server, and nothing
        // crashes.
        waitUntil(screen::isFinishing);
        assertEquals("13800000001", server.user("player01").phone);
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void heartbeatTipPauseAndLogout() throws Exception {
        server.addUser("player01", "secret1", "13800000001", true, false);
        // heartbeatTodo picks what server tells the next beat to do; "tip" only toasts
        // heartbeatTip.
        server.heartbeatTodo = "tip";
        server.heartbeatTip = "您已游戏1小时";
        initSdk();
        UnionUserInfo info = loginAndHandOver("player01", "secret1");
        // bound phone: the gates end in HeartbeatEvent(true), whose first beat runs at once
        waitUntil(() -> "您已游戏1小时".equals(toastText()));
        // the next beat is due five minutes later on the service's Handler: advance the main looper's clock
        server.heartbeatTodo = "pause";
        server.heartbeatTip = "未成年人游戏时间已到";
        // Old requests are cleared so that the login_track lookup below can only find the beat
        // sent after the clock advance.
        server.requests.clear();
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        RealNameActivity realName = awaitOpened(RealNameActivity.class);
        assertEquals(19, realName.getIntent().getIntExtra("real_name_end", 0));
        assertEquals("未成年人游戏时间已到", ((TextView) tagged(realName, "zw_res2_real_name_msg")).getText().toString());
        // The beat carries the access token from the handed-over login result.
        assertEquals(info.getAccess_token(), server.await("/userapi/authorize", "login_track", 0).str("access_token"));
        // closing the pause screen turns the heartbeat on again; "logout" then logs the player out
        server.heartbeatTodo = "logout";
        submitRealName(realName, "李四", ID_CARD);
        waitUntil(logout::done);
        assertTrue(logout.success);
        // After logout, the is_login preference is false.
        assertFalse(PreferenceUtil.getBoolean(app, "is_login"));
    }

    @Test
    public void minorPayLimitShowsTheDialogAndItsButtonsLeadOn() throws Exception {
        server.addUser("player01", "secret1", "13800000001", true, false);
        initSdk();
        loginAndHandOver("player01", "secret1");
        server.payTip = "未满16周岁单次充值不得超过50元";
        // A canPay of 0 together with a tip makes pay show the limit dialog instead of the
        // cashier.
        server.canPay = 0;
        UnionSDK.getInstance().pay(game, order(), new Recorder<>());
        PayDialogActivity dialog = awaitOpened(PayDialogActivity.class);
        assertEquals("未满16周岁单次充值不得超过50元",
                ((TextView) tagged(dialog, "zw_res3_dialog_pay_real_name_msg")).getText().toString());
        Button cancel = tagged(dialog, "zw_res3_dialog_pay_real_name_right_but");
        assertEquals("取消支付", cancel.getText().toString());
        cancel.performClick();
        assertTrue(dialog.isFinishing());
        // Cancelling only finishes the dialog; no cashier or other screen is started.
        assertNull(shadowOf(app).getNextStartedActivity());
        // the left button goes on to the cashier
        dialog = Robolectric.buildActivity(PayDialogActivity.class, dialog.getIntent()).setup().get();
        tagged(dialog, "zw_res3_dialog_pay_real_name_left_but").performClick();
        Intent cashier = shadowOf(app).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals(600, ((PayInfo) cashier.getSerializableExtra("pay_info")).getTotal_charge());
        // Going on to the cashier also sets the show_pay_cancel preference.
        assertTrue(PreferenceUtil.getBoolean(app, "show_pay_cancel"));
    }

    @Test
    public void unverifiedUserPayingVerifiesFirstThenPays() throws Exception {
        server.addUser("player01", "secret1", "13800000001", false, false);
        initSdk();
        loginAndHandOver("player01", "secret1");
        // The login gate's real-name screen is opened but never submitted, so the user is still
        // unverified when pay is called.
        awaitOpened(RealNameActivity.class); // the login gate (end 17), left open
        UnionSDK.getInstance().pay(game, order(), new Recorder<>());
        RealNameActivity realName = awaitOpened(RealNameActivity.class);
        // Pay opens its own real-name screen with end code 18.
        assertEquals(18, realName.getIntent().getIntExtra("real_name_end", 0));
        server.requests.clear();
        submitRealName(realName, "李四", ID_CARD);
        Intent cashier = awaitStarted(PayActivity.class);
        // The identity check made before the cashier is sent with view_type "pay".
        assertEquals("pay", server.await("/userapi/user/{uid}", "has_identity", 0).str("view_type"));
        // The cashier gets the game's original order, as its out-trade number shows.
        assertEquals("G1001", ((PayInfo) cashier.getSerializableExtra("pay_info")).getOutTradeNo());
    }
}
