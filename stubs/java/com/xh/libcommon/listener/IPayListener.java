package com.xh.libcommon.listener;

/**
 * Stand-in for the channel framework's common library: the game's pay listener.
 */
public interface IPayListener {

  void onSuccess(String msg, String orderNo);

  void onFailed(String msg, String orderNo);
}
