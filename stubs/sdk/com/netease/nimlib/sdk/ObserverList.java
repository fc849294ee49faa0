/* Stand-in for the NetEase IM SDK (cloud service and the teacher's client are another program; see RemotePeer). */
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Registered observers: registering twice keeps one, register=false removes; events arrive on the main thread. */
public class ObserverList<T> {
    private final List<T> observers = new ArrayList<>();

    public synchronized void register(T observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    public interface Call<T> {
        void on(T observer);
    }

    public void dispatch(final Call<T> call) {
        final List<T> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (T observer : copy) {
                    call.on(observer);
                }
            }
        });
    }

    public static <E> Call<Observer<E>> event(final E event) {
        return new Call<Observer<E>>() {
            @Override
            public void on(Observer<E> observer) {
                observer.onEvent(event);
            }
        };
    }
}
