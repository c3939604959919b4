package com.oblalio.ui2;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.SdkTestSupport;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.status.SDKMemberInfo;
import com.oblalio.core.status.SDKTimerTask;

import org.junit.Before;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Drives the login screens as a player does: tabs, typing, clicks, screens opened for a result. */
abstract class LoginTestSupport extends SdkTestSupport {

    protected final Recorder<LoginResponse> login = new Recorder<>();
    private IntentForResult lastForResult;

    @Before
    public void noMemberChosen() {
        // process-wide state a member login leaves behind
        SDKMemberInfo.memberId = -1;
    }

    /** init, then UnionSDK.login: the login screen the SDK opened */
    protected Activity openLogin() throws Exception {
        initSdk();
        UnionSDK.getInstance().login(game, login);
        idle();
        return openNext(game);
    }

    /** clicks the tab with this tag and returns the form then shown */
    protected View tab(Activity screen, String tag) {
        screen.getWindow().getDecorView().findViewWithTag(tag).performClick();
        idle();
        return shownFragment(screen).getView();
    }

    protected void type(View form, String id, String text) {
        ((EditText) view(form, id)).setText(text);
    }

    protected void tick(View form, boolean checked) {
        ((CheckBox) view(form, "zw_res2_chk_agreement")).setChecked(checked);
    }

    protected void click(View form, String id) {
        view(form, id).performClick();
        idle();
    }

    /** text of the newest toast; the toast gate SDKTimerTask clears every 2 s is cleared at once */
    protected String toast() {
        Toast t = ShadowToast.getLatestToast();
        SDKTimerTask.getInstance().setShowToast(false);
        if (t == null) return null;
        TextView tv = t.getView().findViewById(UIManager.getID(app, "zw_res2_tv_message"));
        return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** the screen {@code from} (or one of its fragments) started last, for a result or not, opened */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> A openNext(Activity from) throws Exception {
        lastForResult = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(app).getNextStartedActivity(); // the same start, in the plain list
        assertNotNull("nothing started for a result", lastForResult);
        return open((Class<A>) Class.forName(lastForResult.intent.getComponent().getClassName()), lastForResult.intent);
    }

    /** hands the finished child's result back to the screen (or fragment) that asked for it */
    protected void returnResult(Activity from, Activity child) {
        Intent data = shadowOf(child).getResultIntent();
        shadowOf(from).receiveResult(lastForResult.intent, shadowOf(child).getResultCode(), data);
        idle();
    }
}
