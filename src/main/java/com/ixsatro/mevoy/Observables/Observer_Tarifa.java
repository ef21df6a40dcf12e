/*
 * Process-wide Observable singleton: setData marks it changed and pushes the given object to every
 * registered observer while holding its lock.
 */
package com.ixsatro.mevoy.Observables;

import java.util.Observable;

public class Observer_Tarifa extends Observable {
    public static  Observer_Tarifa observer = new Observer_Tarifa();

    public static Observer_Tarifa instance() {

        return observer;
    }
    public void setData (Object o) {
        synchronized (this) {
            setChanged();
            notifyObservers(o);
        }
    }
}
