/*
 * Reacts to resume and pause events delivered as an EventMessage. Messages whose what is a String
 * are ignored; any other what is unboxed to an int code.
 */
package com.oblalio.core.server.observer;

import com.oblalio.core.common.constants.UnionCode;
import com.oblalio.core.interfaces.IObserver;

/**
 * <p/>
 * 包名:   com.oblalio.core.server.observer
 * <p/>
 * 功能:   响应前后台切换事件
 */
public class GdtObserver implements IObserver {

    @Override
    public void update(EventMessage message) {

        if (message.what instanceof String) {
            return ;
        }

        // Throws NullPointerException when what is null, and ClassCastException when it is not an
        // Integer.
        int code = (int) message.what;

        if (code == UnionCode.ObserverEvent.ON_RESUME) {
            onResume();
        } else if (code == UnionCode.ObserverEvent.ON_PAUSE) {
            onPause();
        }
    }

    private void onResume() {

    }

    private void onPause() {

    }
}
