/*
 * Gets each EventMessage from an IObservable it was added to.
 */
package com.oblalio.core.interfaces;

import com.oblalio.core.server.observer.EventMessage;

/**
 * 观察者：收到事件消息。
 */
public interface IObserver {

    void update(EventMessage message);
}
