package com.ixtano.util.observer;

import android.view.View;

import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of observers by name and owner view. A dispatch without a view reaches every observer
 * of the name; a dispatch with a view reaches only the observers that view owns. Observers run on
 * the dispatching thread, in the order they were registered.
 */
public class ObserverManager {
    /**
     * Built on the first getInstance call. The getter is synchronized so two threads cannot each
     * build their own registry.
     */
    private static ObserverManager mInstance;
    private final Map<String, List<Observer>> mObservers = new HashMap<>();

    public static synchronized ObserverManager getInstance() {
        if (mInstance == null) {
            mInstance = new ObserverManager();
        }
        return mInstance;
    }

    /**
     * Adds the observer under the name. An observer of the same name and owner registered
     * earlier is replaced, so registering again does not make a second copy.
     */
    public synchronized void RegisterObserver(String name, Observer observer) {
        List<Observer> list = mObservers.get(name);
        if (list == null) {
            list = new ArrayList<>();
            mObservers.put(name, list);
        }
        // Walks backwards so that removing an entry does not shift one that has not been checked
        // yet. Owners are compared by identity, and null owners match each other.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).GetOwner() == observer.GetOwner()) {
                list.remove(i);
            }
        }
        list.add(observer);
    }

    /**
     * Removes the observers of the name that the view owns.
     */
    public synchronized void UnRegisterObserver(String name, View owner) {
        List<Observer> list = mObservers.get(name);
        if (list == null) {
            return;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).GetOwner() == owner) {
                list.remove(i);
            }
        }
        // An emptied list is dropped, so the map only holds names that still have observers.
        if (list.isEmpty()) {
            mObservers.remove(name);
        }
    }

    /**
     * Not synchronized: the lock is held only while copying and checking. An observer can
     * therefore dispatch, register or unregister from inside Invoke.
     */
    public void DispatchObservers(Singal singal) {
        for (Observer observer : getObservers(singal.GetName())) {
            if (isRegistered(singal.GetName(), observer)) {
                observer.Invoke(singal);
            }
        }
    }

    public void DispatchObservers(Singal singal, View owner) {
        for (Observer observer : getObservers(singal.GetName())) {
            // A null owner reaches only the observers that were registered with a null owner.
            if (observer.GetOwner() == owner && isRegistered(singal.GetName(), observer)) {
                observer.Invoke(singal);
            }
        }
    }

    public void DispatchObservers(String name, JsonObject body) {
        DispatchObservers(new Singal(name, body));
    }

    public void DispatchObservers(String name, JsonObject body, View owner) {
        DispatchObservers(new Singal(name, body), owner);
    }

    /**
     * Drops every observer.
     */
    public synchronized void OnDestory() {
        // A dispatch already walking its copy skips the observers it has not reached yet, because
        // isRegistered fails for them.
        mObservers.clear();
    }

    /**
     * A copy of the observers of the name, so observers may register or unregister while a
     * signal is delivered; one removed meanwhile is skipped (isRegistered).
     */
    private synchronized List<Observer> getObservers(String name) {
        List<Observer> list = mObservers.get(name);
        return list == null ? new ArrayList<Observer>() : new ArrayList<>(list);
    }

    private synchronized boolean isRegistered(String name, Observer observer) {
        List<Observer> list = mObservers.get(name);
        return list != null && list.contains(observer);
    }
}
