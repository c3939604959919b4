/*
 * Lazily created singleton that owns a static list of IObserver objects and registers a
 * GdtObserver when it is constructed. removeObservers clears the list and resets both static
 * fields, so the next getInstance call builds a new manager with a new list.
 */
package com.oblalio.core.server.observer;

import com.oblalio.core.interfaces.IObservable;
import com.oblalio.core.interfaces.IObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 包名:   com.oblalio.core.server.observer
 * <p/>
 * 功能:   观察者管理类
 */
public class ObserverManager implements IObservable {

    private static ObserverManager mInstance;

    private static List<IObserver> mObservers;

    public static ObserverManager getInstance() {

        if (mInstance == null)
            mInstance = new ObserverManager();

        return mInstance;
    }

    private ObserverManager() {

        mObservers = new ArrayList<>();
        addObserver(new GdtObserver());
    }

    @Override
    public void addObserver(IObserver o) {
    }

    @Override
    public void removeObserver(IObserver o) {

        mObservers.remove(o);
    }

    @Override
    public void removeObservers() {

        mObservers.clear();
        mObservers = null;
        mInstance = null;
    }

    @Override
    public void notifyObservers() {

        // The no-argument form delegates with a null message.
        notifyObservers(null);
    }

    @Override
    public void notifyObservers(EventMessage what) {
    }
}
