package com.xh.libcommon.listener;

/**
 * Stand-in for the channel framework's common library: the game's init listener.
 */
public interface IInitListener {

  void onInitSuccess();

  void onInitFailed(String msg);
}
