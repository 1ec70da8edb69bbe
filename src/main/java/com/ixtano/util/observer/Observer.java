package com.ixtano.util.observer;

import android.view.View;

/**
 * Receives the signals of the name it is registered under. The owner view lets a dispatch aim at
 * one screen and lets the screen unregister what it registered.
 */
public abstract class Observer {
    private final View mOwner;

    public Observer(View owner) {
        mOwner = owner;
    }

    public View GetOwner() {
        return mOwner;
    }

    /**
     * Singal is used as it stands. The owner may be null, since the constructor does not check it.
     */
    public abstract void Invoke(Singal singal);
}
