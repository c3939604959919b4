package com.xh.libcommon.listener;

/**
 * Stand-in for the channel framework's common library: the game's logout listener.
 */
public interface ILogoutListener {

  void onLogoutSuccess();
}
