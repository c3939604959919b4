package com.oblalio.core;

import static org.junit.Assert.assertEquals;

import android.content.pm.PackageManager;

import com.oblalio.SdkTestSupport;
import com.oblalio.server.StandInServer;

import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** The rules the SDK's core classes carry for the jobs: signing. */
public class CoreRulesTest extends SdkTestSupport {

  @Test
  public void initSignsItsConfigRequestAsDocumented() throws Exception {
    initSdk();
    StandInServer.Request start = server.await("/trackapi/start", "", 1000);
    // the sign: md5 of k=v joined by & in key order (sign left out), then the app key; extra was signed as a HashMap
    Map<String, Object> signed = new TreeMap<>(start.params);
    String sign = (String) signed.remove("sign");
    // The value is appended through its toString, so extra must be a HashMap to print the same way
    // it did when it was signed.
    signed.put("extra", new HashMap<>(start.map("extra")));
    StringBuilder text = new StringBuilder();
    for (Map.Entry<String, Object> e : signed.entrySet()) {
      // Only the first pair has no leading &.
      text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
    }
    text.append(app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
        .metaData.get("ZW_APPKEY"));
    byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
    // BigInteger(1, …) reads the digest as unsigned, and %032x keeps leading zeros, so a digest
    // starting 0x0f still gives 32 hex digits.
    assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
  }
}
