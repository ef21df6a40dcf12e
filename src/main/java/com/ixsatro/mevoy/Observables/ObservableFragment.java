/*
 * Process-wide Observable singleton: setData marks it changed and pushes the given object to every
 * registered observer while holding its lock.
 */
package com.ixsatro.mevoy.Observables;

import java.util.Observable;

public class ObservableFragment extends Observable {
    public static  ObservableFragment observer = new ObservableFragment();

    public static ObservableFragment instance() {

        return observer;
    }
    public void setData (Object o) {
        synchronized (this) {
            setChanged();
            notifyObservers(o);
        }
    }
}
