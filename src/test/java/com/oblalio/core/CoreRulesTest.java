package com.oblalio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;

import com.oblalio.SdkTestSupport;
import com.oblalio.core.db.DbManager;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.server.StandInServer;

import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** The rules the SDK's core classes carry for the jobs: signing, per-account settings, resources, local accounts. */
public class CoreRulesTest extends SdkTestSupport {

  @Test
  public void initSignsItsConfigRequestAsDocumented() throws Exception {
    initSdk();
    StandInServer.Request start = server.await("/trackapi/start", "", 1000);
    // SERVER.md §19: md5 of k=v joined by & in key order (sign left out), then the app key; extra was signed as a HashMap
    Map<String, Object> signed = new TreeMap<>(start.params);
    String sign = (String) signed.remove("sign");
    signed.put("extra", new HashMap<>(start.map("extra")));
    StringBuilder text = new StringBuilder();
    for (Map.Entry<String, Object> e : signed.entrySet()) {
      text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
    }
    text.append(app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
        .metaData.get("ZW_APPKEY"));
    byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
    assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
  }

  @Test
  public void perAccountSettingsAreKeptApart() {
    PreferenceUtil.putInt(app, "player01", "login_member_id", 7);
    PreferenceUtil.putBoolean(app, "player01", "member_login_hint", true);
    assertEquals(7, PreferenceUtil.getInt(app, "player01", "login_member_id"));
    assertEquals(0, PreferenceUtil.getInt(app, "player02", "login_member_id"));
    assertFalse(PreferenceUtil.getBoolean(app, "player02", "member_login_hint"));
    assertFalse(PreferenceUtil.getBoolean(app, "member_login_hint"));
  }

  @Test
  public void uiManagerResolvesAndInflatesResources() {
    int layout = UIManager.getLayout(game, "zw_res2_private_fragment");
    int ok = UIManager.getID(game, "private_fragment_ok");
    assertNotEquals(0, layout);
    assertNotEquals(0, ok);
    View inflated = LayoutInflater.from(game).inflate(layout, null);
    assertNotNull(inflated.findViewById(ok));
    assertEquals(0, UIManager.getID(game, "no_such_view"));
  }

  @Test
  public void userDaoSharesOneDatabaseThroughDbManager() {
    UserDao dao = UserDao.getInstance();
    SQLiteDatabase held = DbManager.getInstance().openDatabase();
    assertTrue(dao.add("player01", "secret1"));
    assertEquals("secret1", dao.findPassword("player01"));
    assertTrue("a DAO's close leaves a database others hold open", held.isOpen());
    DbManager.getInstance().closeDatabase();
    assertFalse(held.isOpen());
    assertTrue(dao.findUserAccount("player01"));
  }
}
