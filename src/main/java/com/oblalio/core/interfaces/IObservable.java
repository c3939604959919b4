/*
 * The subject side of an observer pattern; notifyObservers exists with and without an
 * EventMessage.
 */
package com.oblalio.core.interfaces;

import com.oblalio.core.server.observer.EventMessage;

/**
 * 被观察者：管理观察者并分发事件消息。
 */
public interface IObservable {

    void addObserver(IObserver o);

    void removeObserver(IObserver o);

    void removeObservers();

    void notifyObservers();

    void notifyObservers(EventMessage what);
}
