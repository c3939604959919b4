/*
 * Generic result callback: onSuccess carries a T and onFailure a message.
 */
package com.oblalio.core.interfaces;

/**
 * SDK 通用回调：成功带结果，失败带提示信息。
 */
public interface UnionCallBack<T> {

    void onSuccess(T result);

    void onFailure(String message);
}
