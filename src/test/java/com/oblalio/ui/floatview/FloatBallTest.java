/*
 * Tests the floating ball, the red-packet ball and the service panel after a login and resume,
 * using FloatTestSupport helpers for login, taps, drags and reading private fields. Layout params
 * and views are read by reflection, and dialog windows are counted through Robolectric's
 * WindowManager shadow. The server's floatMenuType, setRoleIcon and user flags decide which ball
 * appears and what a role login does to it. onPause, onResume and onDestroy are checked for
 * attaching and detaching the ball, and onActivityResult for handing a picked image to the panel's
 * web page.
 */
package com.oblalio.ui.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.IconActivityParams;
import com.oblalio.core.common.constants.Url;
import com.oblalio.core.usercenter.widget.FloatView;
import com.oblalio.core.usercenter.widget.ServerFloatView;
import com.oblalio.ui.activity.CommonWebviewActivity;
import com.oblalio.ui3.activity.H5CenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class FloatBallTest extends FloatTestSupport {

    /**
     * The role sent by roleLogin to trigger the server's icon rules.
     */
    private static final String ROLE = "{\"server_id\":\"1\",\"role_id\":\"r1\",\"role_name\":\"hero\",\"role_level\":1}";

    @Test
    public void ballShowsOnResumeAndItsMenuOpensEachEntry() throws Exception {
        server.addUser("player01", "secret1", "13800000001", true, true);
        loginAndResume("player01", "secret1");
        FloatView ball = floatView();
        assertShown(ball);

        // a drag along one axis moves the ball and opens no menu
        View menu = view(ball, "ll_menu");
        drag(ball, 0, 10);
        assertEquals(10, params(ball).y);
        assertEquals(View.GONE, menu.getVisibility());
        drag(ball, 10, 0);
        assertEquals(0, params(ball).y);
        assertEquals(View.GONE, menu.getVisibility());

        // A tap with no movement opens the menu.
        tap(ball);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // the game's user info carries no VIP flag yet
        assertEquals(View.GONE, view(ball, "ll_vip").getVisibility());

        view(ball, "ll_account").performClick();
        // Choosing an entry closes the menu before the next screen starts.
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(AccountActivity.class.getName(), nextStarted().getComponent().getClassName());

        tap(ball);
        view(ball, "ll_gift").performClick();
        Intent gift = nextStarted();
        assertEquals(CommonWebviewActivity.class.getName(), gift.getComponent().getClassName());
        // The ActivityType extra carries the page title, and type_url carries the gift page
        // address.
        assertEquals("礼包中心", gift.getStringExtra("ActivityType"));
        assertTrue(gift.getStringExtra("type_url").endsWith("/h5/gift"));

        // the gift request told the SDK that this user is a VIP
        tap(ball);
        assertEquals(View.VISIBLE, view(ball, "ll_vip").getVisibility());
        view(ball, "ll_vip").performClick();
        Intent vip = nextStarted();
        assertEquals("VIP 专属客服", vip.getStringExtra("ActivityType"));
        // The activity is built with the VIP intent to see which URL its WebView loads.
        CommonWebviewActivity page = Robolectric.buildActivity(CommonWebviewActivity.class, vip).setup().get();
        assertEquals(Url.H5_VIP_SERVICE, shadowOf((WebView) view(page, "zw_common_webview")).getLastLoadedUrl());

        // onPause detaches the ball and onResume reattaches it after idle. After onDestroy, a
        // later resume no longer brings it back.
        UnionSDK.getInstance().onPause(game);
        assertFalse(ball.isAttachedToWindow());
        UnionSDK.getInstance().onResume(game);
        idle();
        assertShown(ball);
        UnionSDK.getInstance().onDestroy(game);
        idle();
        assertFalse(ball.isAttachedToWindow());
        UnionSDK.getInstance().onResume(game);
        idle();
        assertFalse(ball.isAttachedToWindow());
    }

    @Test
    public void redPacketBallOpensTheH5UserCentre() throws Exception {
        // With floatMenuType 2, the red-packet ball is shown in place of the usual one.
        server.floatMenuType = 2;
        server.addUser("player01", "secret1", "13800000001", true, false);
        loginAndResume("player01", "secret1");
        ViewGroup ball = (ViewGroup) field(UnionSDK.floatViewServiceBinder.getService(), "mHongBaoFloatView");
        assertShown(ball);
        assertFalse(floatView().isAttachedToWindow());

        // a drag along one axis moves the ball and opens nothing
        drag(ball, 0, 10);
        assertEquals(10, params(ball).y);
        idle();
        assertNull(shadowOf(app).peekNextStartedActivity());

        tap(ball);
        Intent h5 = nextStarted();
        assertEquals(H5CenterActivity.class.getName(), h5.getComponent().getClassName());
        // The H5 address is the server base followed by /h5/float.
        assertEquals(System.getProperty("oblalio.server") + "/h5/float", h5.getStringExtra("url"));
    }

    @Test
    public void roleLoginIconChangesTheBallAndOpensItsPage() throws Exception {
        String base = System.getProperty("oblalio.server");
        server.addUser("player01", "secret1", "13800000001", true, false);
        loginAndResume("player01", "secret1");
        FloatView ball = floatView();

        // show_type 2: the icon comes only after s_num ms, so a tap now opens nothing
        server.setRoleIcon(2, 1, 600000, false, base + "/img/act.png", base + "/act");
        UnionSDK.getInstance().roleLogin(game, ROLE);
        // Waits only for the params to reach the ball, not for any icon.
        waitUntil(() -> field(ball, "iconActivityParams") != null);
        tap(ball);
        assertEquals(0, activityPages(base + "/act"));

        // show_type 1: the icon now; a drag opens nothing, a tap opens the page, once
        server.setRoleIcon(1, 1, 0, false, base + "/img/act.png", base + "/act");
        UnionSDK.getInstance().roleLogin(game, ROLE);
        // Waits for the new params (showType 1) to replace the earlier ones.
        waitUntil(() -> ((IconActivityParams) field(ball, "iconActivityParams")).getShowType() == 1);
        drag(ball, 0, 10);
        assertEquals(0, activityPages(base + "/act"));
        tap(ball);
        // A second tap opens no second page, so the count stays at 1.
        tap(ball);
        assertEquals(1, activityPages(base + "/act"));

        // show_type 2 with a short s_num: the ball loads the icon once the time is up
        server.setRoleIcon(2, 1, 100, false, base + "/img/later.png", base + "/act");
        UnionSDK.getInstance().roleLogin(game, ROLE);
        // After the 100 ms delay the ball fetches later.png from the server, which shows up as a
        // recorded request.
        waitUntil(() -> server.await("/img/later.png", "", 0) != null);
    }

    private static WindowManager.LayoutParams params(View ball) throws Exception {
        return (WindowManager.LayoutParams) field(ball, "mWmParams");
    }

    /** Windows of ApplicationActivityDialog that loaded the url. */
    private int activityPages(String url) {
        int n = 0;
        // Robolectric records each view added through the game's WindowManager. A view counts if
        // its first child is a WebView whose last loaded URL matches.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (v instanceof ViewGroup && ((ViewGroup) v).getChildAt(0) instanceof WebView
                    && url.equals(shadowOf((WebView) ((ViewGroup) v).getChildAt(0)).getLastLoadedUrl())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void servicePanelShowsTheInitLinkAndTakesAPickedImage() throws Exception {
        server.addUser("player01", "secret1", "13800000001", true, false);
        loginAndResume("player01", "secret1");
        Object panel = UnionSDK.serverFloatViewBinder.getServer();
        View frame = (View) field(panel, "frameLayout");
        WebView web = (WebView) field(panel, "webView");
        // The panel loads the service address given at init without any tap.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(System.getProperty("oblalio.server") + "/service", shadowOf(web).getLastLoadedUrl());

        FloatView ball = floatView();
        tap(ball);
        view(ball, "ll_feedback").performClick();
        assertShown(frame);

        // the page's <input type=file>: the chooser goes out from the game, the pick comes back through the SDK
        Uri[][] picked = new Uri[1][];
        // Calling the chrome client's file chooser directly acts as the page's file input. The
        // callback stores the returned Uris.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, null);
        assertEquals(ServerFloatView.IMG_PICK, shadowOf(game).getNextStartedActivityForResult().requestCode);
        // The result reaches the page's callback only by being forwarded through
        // UnionSDK.onActivityResult with the IMG_PICK code.
        UnionSDK.getInstance().onActivityResult(ServerFloatView.IMG_PICK, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/1")));
        assertEquals("content://media/external/images/1", picked[0][0].toString());

        ((View) field(panel, "closeImageView")).performClick();
        // The close button hides the frame asynchronously, so the test polls until it is GONE.
        waitUntil(() -> frame.getVisibility() == View.GONE);
    }
}
