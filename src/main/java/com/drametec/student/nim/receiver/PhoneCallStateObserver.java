/*
 * Relays the phone's own call state to registered observers: whenever the state leaves idle, that
 * is ringing or off-hook, each observer gets the state code. One shared instance holds the
 * observer list and a single PhoneStateListener. The listener is attached to the TelephonyManager
 * when the first observer registers and detached when the last one leaves, so it exists only while
 * someone is listening.
 */
package com.drametec.student.nim.receiver;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.drametec.student.app.StudentApplication;
import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机来电：响铃或接听时通知注册的监听，视频通话随之挂断
 */
public class PhoneCallStateObserver {

    private static final PhoneCallStateObserver instance = new PhoneCallStateObserver();

    private final List<Observer<Integer>> autoHangUpObservers = new ArrayList<>();
    private PhoneStateListener listener;

    public static PhoneCallStateObserver getInstance() {
        return instance;
    }

    public void observeAutoHangUpForLocalPhone(Observer<Integer> observer, boolean register) {
        // Removing first keeps each observer in the list at most once, whether it is registering
        // again or unregistering.
        autoHangUpObservers.remove(observer);
        if (register) {
            autoHangUpObservers.add(observer);
        }
        TelephonyManager telephonyManager = (TelephonyManager) StudentApplication.context.getSystemService(Context.TELEPHONY_SERVICE);
        if (listener == null && !autoHangUpObservers.isEmpty()) {
            listener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    if (state != TelephonyManager.CALL_STATE_IDLE) {
                        // Iterates over a copy so an observer may unregister from inside onEvent
                        // without breaking the loop.
                        for (Observer<Integer> o : new ArrayList<>(autoHangUpObservers)) {
                            o.onEvent(state);
                        }
                    }
                }
            };
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        } else if (listener != null && autoHangUpObservers.isEmpty()) {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
            listener = null;
        }
    }
}
