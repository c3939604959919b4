/*
 * Exercises UserDao and PayOrderStatusDao directly, and checks that logging in moves an old
 * jh_user_info preference into UserDao. UserDao orders accounts by a stamp kept in whole seconds,
 * so the tests wait for the next second between writes to make that order observable. On a fresh
 * store, findUserAccount("cur") is true with an empty password. update("cur", name) stores the
 * name there, and findAll leaves that row out.
 */
package com.oblalio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.oblalio.SdkTestSupport;
import com.oblalio.core.common.bean.PayOrderStatus;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.db.PayOrderStatusDao;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.utils.TimeUtil;
import com.oblalio.ui3.activity.FragmentCommonContainerActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The local account store (UserDao, with the old jh_user_info preference) and the pending-order table. */
public class LocalStoreTest extends SdkTestSupport {

  /**
   * Keeps the list order, so a result can be compared with an expected ordering.
   */
  private static List<String> accounts(List<UserInfo> users) {
    List<String> names = new ArrayList<>();
    for (UserInfo u : users) {
      names.add(u.getUserAccount());
    }
    return names;
  }

  /** UserDao stamps rows in whole seconds: lets the clock reach the next one. */
  private void nextSecond() throws Exception {
    // Polls until the second-level clock moves past the value read here.
    long now = TimeUtil.unixTime();
    waitUntil(() -> TimeUtil.unixTime() > now);
  }

  @Test
  public void oldAccountPreferenceIsMigratedOnceByLogin() throws Exception {
    // commit writes synchronously, so the old account is stored before init and login read it.
    app.getSharedPreferences("jh_user_info", Context.MODE_PRIVATE).edit()
        .putString("user_name", "old001").putString("password", "oldpw1").commit();
    initSdk();
    UnionSDK.getInstance().login(game, new Recorder<>());
    idle();
    Intent screen = shadowOf(app).getNextStartedActivity();
    assertEquals(FragmentCommonContainerActivity.class.getName(), screen.getComponent().getClassName());
    // Type 15 of the container activity is the login screen opened here.
    assertEquals(15, screen.getIntExtra("type", 0));
    // the preference is emptied once moved; the second opening adds no second row
    UnionSDK.getInstance().login(game, new Recorder<>());
    idle();
    List<UserInfo> saved = UserDao.getInstance().findAll();
    // There is only one row after two logins, because the first move emptied the preference.
    assertEquals(1, saved.size());
    assertEquals("old001", saved.get(0).getUserAccount());
    assertEquals("oldpw1", saved.get(0).getPassword());
    // The moved account is also recorded as the current one under "cur".
    assertEquals("old001", UserDao.getInstance().findPassword("cur"));
  }

  @Test
  public void userDaoAndPayOrderStatusDaoRules() throws Exception {
    UserDao users = UserDao.getInstance();
    assertTrue(users.findUserAccount("cur"));
    assertEquals("", users.findPassword("cur"));
    assertTrue(users.add("alpha1", "pw1"));
    nextSecond();
    assertTrue(users.add("beta22", "pw2"));
    // beta22 was added one second later and comes first, so the order is newest stamp first.
    assertEquals(Arrays.asList("beta22", "alpha1"), accounts(users.findAllByTimeOrder()));
    nextSecond();
    assertTrue(users.update("alpha1", "pw1new"));
    // update also refreshes the stamp, which moves alpha1 back to the front.
    assertEquals(Arrays.asList("alpha1", "beta22"), accounts(users.findAllByTimeOrder()));
    assertEquals("pw1new", users.findPassword("alpha1"));
    nextSecond();
    assertTrue(users.updateTime("beta22"));
    assertEquals("beta22", users.findAllByTimeOrder().get(0).getUserAccount());
    assertTrue(users.update("cur", "alpha1"));
    assertEquals("alpha1", users.findPassword("cur"));
    // The count is 2 because findAll does not return the "cur" row.
    assertEquals(2, users.findAll().size());
    // For an absent account, update and delete return false and findPassword returns "".
    assertFalse(users.update("nobody", "x"));
    assertFalse(users.findUserAccount("nobody"));
    assertEquals("", users.findPassword("nobody"));
    assertTrue(users.delete("beta22"));
    assertFalse(users.delete("beta22"));
    assertEquals(Arrays.asList("alpha1"), accounts(users.findAll()));

    PayOrderStatusDao orders = PayOrderStatusDao.getInstance();
    assertTrue(orders.findAll().isEmpty());
    assertTrue(orders.add("ord1", "doing", "tk1"));
    assertTrue(orders.add("ord2", "doing", "tk2"));
    List<PayOrderStatus> all = orders.findAll();
    assertEquals(2, all.size());
    // Here findAll returns orders in insertion order, so ord1 comes first.
    assertEquals("ord1", all.get(0).getOrder_no());
    assertEquals("tk1", all.get(0).getAccount_token());
    assertTrue(orders.delete("ord1"));
    assertFalse(orders.delete("ord1"));
    assertEquals("ord2", orders.findAll().get(0).getOrder_no());
  }
}
