/*
 * Tests login by account and password from start to finish through the SDK's own screens. The
 * helpers inherited from LoginTestSupport open the login screen, switch to the account tab, type
 * and click. Each test first adds users to server with addUser and then drives the form. It then
 * checks the LoginResponse captured by the login Recorder, the requests server received, the
 * toasts shown, or the activities the screen started. Between them the tests cover a stored login,
 * local field checks and a wrong password, one phone shared by two accounts, the agreement prompt,
 * the policy page's error handling and the hidden debug dialog.
 */
package com.oblalio.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ListView;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.utils.ValidatorUtil;
import com.oblalio.ui2.activity.AccountLoginDialogActivity;
import com.oblalio.ui3.activity.FragmentContainerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

public class AccountLoginTest extends LoginTestSupport {

    /**
     * Tag, not id, of the radio button that switches the login screen to the account form; tab()
     * finds it with findViewWithTag and returns the fragment view then shown.
     */
    private static final String ACCOUNT_TAB = "zw_res2_rbtn_tab_account_login";

    @Test
    public void accountLoginReachesTheGameAndIsRemembered() throws Exception {
        server.addUser("player01", "secret1", null, true, false);
        initSdk();
        Recorder<LoginResponse> login = loginAs("player01", "secret1");
        assertTrue(login.message, login.success);
        assertEquals("player01", login.result.getUnionUserAccount());
        assertNotNull(login.result.getAuthorizeCode());
        assertNotNull(login.result.getAccessToken());
        // the store is written on the network thread after the callback is posted
        waitUntil(() -> "secret1".equals(UserDao.getInstance().findPassword("player01")));
        // The same store also keeps the current account under the key "cur", and findPassword
        // reads that entry too.
        assertEquals("player01", UserDao.getInstance().findPassword("cur"));
    }

    @Test
    public void accountChecksAndWrongPassword() throws Exception {
        assertTrue(ValidatorUtil.validateUserName("abc123"));
        assertFalse(ValidatorUtil.validateUserName("abc12"));
        assertFalse(ValidatorUtil.validateUserName("abc_123"));
        assertFalse(ValidatorUtil.validatePassword("12345"));
        server.addUser("player01", "secret1", null, true, false);
        View form = tab(openLogin(), ACCOUNT_TAB);
        // The agreement is ticked first so that login goes straight to the field checks; with it
        // unticked a prompt screen opens instead, as untickedAgreementAsksFirstThenLogsIn shows.
        tick(form, true);
        type(form, "zw_res2_etx_account", "pl01");
        type(form, "zw_res2_etx_pwd", "secret1");
        click(form, "zw_res2_btn_login");
        // "pl01" has four characters, so the local length check refuses it with a toast before any
        // request is sent.
        assertEquals("账号不能少于6位", toast());
        type(form, "zw_res2_etx_account", "player01");
        type(form, "zw_res2_etx_pwd", "12345");
        click(form, "zw_res2_btn_login");
        assertEquals("密码不能少于6位哦～", toast());
        // A null from await with 0 means neither refused input reached /userapi/authorize; both
        // were stopped on the device.
        assertNull(server.await("/userapi/authorize", "", 0));

        // This password passes the local checks, so it reaches the server; the failure toast
        // arrives asynchronously, which is why the test polls with waitUntil.
        type(form, "zw_res2_etx_pwd", "wrong99");
        click(form, "zw_res2_btn_login");
        waitUntil(() -> "登录失败:账号或密码错误".equals(toast()));
        // A refused login is shown only as a toast; the game's Recorder gets no callback at all.
        assertFalse(login.done());
    }

    @Test
    public void twoAccountsOnOnePhoneOfferAChooser() throws Exception {
        server.addUser("first01", "same123", "13800000001", true, false);
        server.addUser("second02", "same123", "13800000001", true, false);
        // the platform destroys the screen before the answer: no chooser is started, and no crash
        Activity gone = openLogin();
        View goneForm = tab(gone, ACCOUNT_TAB);
        tick(goneForm, true);
        type(goneForm, "zw_res2_etx_account", "13800000001");
        type(goneForm, "zw_res2_etx_pwd", "same123");
        // The click and the destroy run in one block synchronized on server, so any server work
        // that locks the same object waits until the screen is already destroyed.
        synchronized (server) {
            click(goneForm, "zw_res2_btn_login");
            destroy(gone);
        }
        awaitRequests();
        assertEquals(Collections.emptyList(), crashes);
        // The destroyed screen must not start the account chooser when the two-account answer
        // arrives.
        assertNull(shadowOf(gone).peekNextStartedActivityForResult());
        // A fresh login on the game reuses the same Recorder, so later asserts see this second
        // attempt.
        UnionSDK.getInstance().login(game, login);
        idle();
        Activity screen = openNext(game);
        View form = tab(screen, ACCOUNT_TAB);
        tick(form, true);
        type(form, "zw_res2_etx_account", "13800000001");
        type(form, "zw_res2_etx_pwd", "same123");
        click(form, "zw_res2_btn_login");
        waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        AccountLoginDialogActivity chooser = openNext(screen);
        ListView list = view(chooser, "zw_account_login_list");
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the second account offered; the expected result second02 matches the order in
        // which the users were added.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The chooser's result is handed back to the login screen by hand, and that finishes the
        // login.
        returnResult(screen, chooser);
        waitUntil(login::done);
        assertTrue(login.message, login.success);
        assertEquals("second02", login.result.getUnionUserAccount());
    }

    @Test
    public void untickedAgreementAsksFirstThenLogsIn() throws Exception {
        server.addUser("player01", "secret1", null, true, false);
        Activity screen = openLogin();
        View form = tab(screen, ACCOUNT_TAB);
        tick(form, false);
        type(form, "zw_res2_etx_account", "player01");
        type(form, "zw_res2_etx_pwd", "secret1");
        click(form, "zw_res2_btn_login");
        Activity ask = openNext(screen);
        // With the box unticked, clicking login only opens the prompt screen; nothing has reached
        // the server yet.
        assertNull(server.await("/userapi/authorize", "", 0));
        click(ask.getWindow().getDecorView(), "agree");
        returnResult(screen, ask);
        // Agreeing ticks the box on the original form and sends the login without another click.
        assertTrue(((CheckBox) view(form, "zw_res2_chk_agreement")).isChecked());
        waitUntil(login::done);
        assertTrue(login.message, login.success);
    }

    /** what the WebView reports of a load that failed: a page, or a picture or script of it */
    private static WebResourceRequest failed(String url, boolean page) {
        // Only the URL and isForMainFrame vary; isForMainFrame is what tells a failed page apart
        // from a failed sub-resource.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return page; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void policyPageClosesOnlyWhenThePageItselfFails() throws Exception {
        View form = tab(openLogin(), ACCOUNT_TAB);
        ((ViewGroup) view(form, "zw_res2_chk_listview")).getChildAt(0).performClick();
        Activity policy = openStarted();
        WebView web = view(policy, "zw_res3_common_webview");
        // The URL the page loaded is the base for building a sub-resource URL below.
        String page = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A failed image that is not the main frame, with a null error, must leave the page open.
        client.onReceivedError(web, failed(page + "/logo.png", false), null);
        assertFalse(policy.isFinishing());
        // A host-lookup failure on the main frame closes the page and toasts a no-connection
        // message.
        client.onReceivedError(web, failed(page, true), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        assertTrue(policy.isFinishing());
        assertEquals("网络无连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void supportPanelAndDebugInfoFromTheLoginScreen() throws Exception {
        Activity screen = openLogin();
        View service = view(screen, "zw_res2_tv_service");
        // The first long press shows no dialog; the debug dialog appears only on the second.
        service.performLongClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        service.performLongClick();
        AlertDialog debug = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(debug).getMessage().toString().startsWith("AppId = "));

        // A plain click on the service link finishes the login screen.
        service.performClick();
        assertTrue(screen.isFinishing());
        // closing the panel before any login brings the login screen back
        UnionSDK.serverFloatViewBinder.showOrHide();
        // Idling runs the posted work, after which the login container activity is the next one
        // started from the application.
        idle();
        assertEquals(FragmentContainerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
