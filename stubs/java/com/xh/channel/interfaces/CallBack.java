package com.xh.channel.interfaces;

/**
 * Stand-in for the channel framework (the host that loads the channel plug-in): the result
 * callback of a host call.
 */
public interface CallBack<T> {

  void onSuccess(T response);

  void onError(String response);
}
