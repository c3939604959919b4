package com.oblalio.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblalio.SdkTestSupport;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.server.login.LoginResponse;

import org.junit.Test;

public class AccountLoginTest extends SdkTestSupport {

  @Test
  public void accountLoginReachesTheGameAndIsRemembered() throws Exception {
    server.addUser("player01", "secret1", null, true, false);
    initSdk();
    Recorder<LoginResponse> login = loginAs("player01", "secret1");
    assertTrue(login.message, login.success);
    assertEquals("player01", UserDao.getInstance().findPassword("cur"));
    assertEquals("secret1", UserDao.getInstance().findPassword("player01"));
  }
}
