package com.oblalio.core.server.observer;

import android.content.Context;

/**
 * <p/>
 * 包名:   com.oblalio.core.server.observer
 * <p/>
 * 功能:   观察者事件. what is an Integer event code (501-505) or the tag String of a clicked view.
 */
public class EventMessage {

    /**
     * Public and typed Object. Observers compare it with an Integer code or a tag String.
     */
    public Object what;
    private Context context;

    public EventMessage(Object what, Context context) {
        this.what = what;
        this.context = context;
    }
}
