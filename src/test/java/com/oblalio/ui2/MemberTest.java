/*
 * Tests sub-account ("member") login and management. With server.useMember set, an account login
 * is not complete until a member is picked on MemberActivity, and the result then names the
 * member, not the account. The same activity, opened through InvokeUi in manage mode, adds and
 * renames members. submitName fills in the latest AlertDialog, which both the add button and a
 * row's rename button open.
 */
package com.oblalio.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.oblalio.core.res.UIManager;
import com.oblalio.core.status.SDKMemberInfo;
import com.oblalio.server.StandInServer;
import com.oblalio.ui4.activity.MemberActivity;
import com.sdk.invoke.InvokeUi;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MemberTest extends LoginTestSupport {

    /**
     * Builds a row straight from the adapter; with a null id the whole row is returned, otherwise
     * the child view with that id.
     */
    private View row(ListView list, int i, String id) {
        View row = list.getAdapter().getView(i, null, list);
        return id == null ? row : view(row, id);
    }

    /** the add / rename dialog: types the name and submits */
    private void submitName(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(UIManager.getID(app, "zw_res4_etx_member"))).setText(name);
        dialog.findViewById(UIManager.getID(app, "zw_res4_btn_submit")).performClick();
        idle();
    }

    @Test
    public void memberChosenAfterLoginThenCreatedAndRenamed() throws Exception {
        // Makes server answer account logins with a member list, which sends the player to
        // MemberActivity.
        server.useMember = true;
        StandInServer.User user = server.addUser("player01", "secret1", null, true, false);
        Activity screen = openLogin();
        View form = tab(screen, "zw_res2_rbtn_tab_account_login");
        tick(form, true);
        type(form, "zw_res2_etx_account", "player01");
        type(form, "zw_res2_etx_pwd", "secret1");
        click(form, "zw_res2_btn_login");
        waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        MemberActivity choose = openNext(screen);
        ListView list = view(choose, "zw_res4_account_lv");
        // The member list fills asynchronously; until a member is picked, the game's login is
        // still open.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertFalse(login.done());
        row(list, 0, null).performClick();
        waitUntil(choose::isFinishing);
        returnResult(screen, choose);
        assertTrue(login.message, login.success);
        // The reported account is the chosen member's id, taken from the user's first member as
        // server stores it.
        assertEquals(String.valueOf(user.members.get(0).get("member_id")), login.result.getUnionUserAccount());

        // 小号管理 (type 2, as the page's subaccountManageWin opens it)
        InvokeUi.invokeMemberActivity(game, 2, SDKMemberInfo.accessToken, 2);
        MemberActivity manage = openNext(game);
        ListView managed = view(manage, "zw_res4_account_lv");
        waitUntil(() -> managed.getAdapter().getCount() == 1);
        view(manage, "zw_res4_add_member_btn").performClick();
        idle();
        // An empty name is refused with a toast, and the member count stays at one.
        submitName("");
        assertEquals("请输入用户名后提交", toast());
        submitName("小号2");
        // The list grows to two only after server has stored the new member.
        waitUntil(() -> managed.getAdapter().getCount() == 2);
        assertEquals("小号2", user.members.get(1).get("member_name"));
        // Each row's own rename button opens the same name dialog.
        row(managed, 1, "zw_res4_tv_update").performClick();
        idle();
        submitName("改名了");
        waitUntil(() -> "改名了".equals(user.members.get(1).get("member_name")));
    }
}
