package com.oblalio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.oblalio.SdkTestSupport;

import org.junit.Test;

public class InitTest extends SdkTestSupport {

  @Test
  public void initReachesSuccessThroughStartAndActivation() throws Exception {
    Recorder<Object> init = initSdk();
    assertTrue(init.message, init.success);
    assertNotNull(server.await("/trackapi/start", "", 1000));
    assertNotNull(server.await("/trackapi/v2/sdkinit", "", 1000));
    assertNotNull(UnionSDK.floatViewServiceBinder);
    assertNotNull(UnionSDK.serverFloatViewBinder);
  }
}
