package com.oblalio.ui.floatview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalio.SdkTestSupport;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.status.SDKTimerTask;
import com.oblalio.core.usercenter.widget.FloatView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Login as a game does (onLoginRsp, onResume), then the float ball and the user-centre screens. */
public abstract class FloatTestSupport extends SdkTestSupport {

    /** Login through the screens, the game's onLoginRsp with what it got back, then the game resumes. */
    protected UnionUserInfo loginAndResume(String account, String password) throws Exception {
        initSdk();
        // onLoginRsp gets exactly what the login callback returned.
        UnionUserInfo info = handOver(loginAs(account, password).result);
        // the gates end in the heartbeat (phone bound) or a gate's screen (no phone, not verified)
        waitUntil(() -> server.await("/userapi/authorize", "login_track", 0) != null
                || shadowOf(app).peekNextStartedActivity() != null);
        // Clears the gate screens, so a later nextStarted sees only what the test itself triggers.
        shadowOf(app).clearNextStartedActivities();
        // The ball is shown on resume, so resume must come after the login.
        UnionSDK.getInstance().onResume(game);
        idle();
        return info;
    }

    /** The game's activity ends: the ball and its timers are released, as the SDK's onDestroy does. */
    @After
    public void destroyGame() {
        // Skipped when no float service was bound, so a test that failed before login does not
        // fail again here.
        if (UnionSDK.floatViewServiceBinder != null) {
            UnionSDK.getInstance().onDestroy(game);
        }
    }

    /** The ball the float service shows (FloatView for float_menu_type 1). */
    protected FloatView floatView() throws Exception {
        return (FloatView) field(UnionSDK.floatViewServiceBinder.getService(), "mFloatView");
    }

    /** A finger down and up on the ball, as the player taps it. */
    protected void tap(ViewGroup ball) {
        // The ball tells a tap from a drag only by how far the finger moved.
        drag(ball, 0, 0);
    }

    /** A finger down on the ball, moved by (dx, dy) and lifted there, as the player drags it. */
    protected void drag(ViewGroup ball, int dx, int dy) {
        View inner = ball.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // All three events share one down time; the finger starts at (10, 10), moves 25 ms later
        // and lifts at 50 ms, e.g. drag(0, 10) lifts at (10, 20).
        inner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        inner.dispatchTouchEvent(MotionEvent.obtain(now, now + 25, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
        inner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
        // Runs what the lift posted, so menus and started screens are visible to the caller.
        idle();
    }

    /** Waits for the next screen the SDK starts and returns its intent without opening it. */
    protected Intent nextStarted() throws Exception {
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Get, not peek, takes the intent off the queue, so the next call waits for a newer one.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the given intent's screen for real. */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> A open(Intent intent) throws Exception {
        // The cast is unchecked; the caller's type must match the intent's component.
        Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
        A activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Text of the SDK's last toast (its own toast layout). */
    protected String lastToast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View v = ShadowToast.getLatestToast().getView();
        // The toast uses the SDK's own view, so its text is read from that layout's message view.
        return ((TextView) v.findViewById(UIManager.getID(app, "zw_res2_tv_message"))).getText().toString();
    }

    /** The SDK shows one check toast per 2 s period (SDKTimerTask); wait for the next period. */
    protected void waitForToastSlot() throws Exception {
        // Without this wait a second toast in the same period is not shown, and lastToast would
        // still return the earlier one.
        waitUntil(() -> !SDKTimerTask.getInstance().isShowToast());
    }

    protected static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so fields declared in a superclass are
        // not found.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    protected static void assertShown(View v) {
        // Attached alone is not enough: a hidden view can stay attached to its window.
        assertTrue(v.isAttachedToWindow() && v.getVisibility() == View.VISIBLE);
    }
}
