package com.github.gzuliyujiang.oaid;

/**
 * Stand-in for the OAID helper library: the callback of DeviceID.getOAID.
 */
public interface IGetter {

  void onOAIDGetComplete(String result);

  void onOAIDGetError(Exception error);
}
