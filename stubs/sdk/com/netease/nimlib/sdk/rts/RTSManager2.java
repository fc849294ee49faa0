/* Stand-in for the NetEase IM SDK (cloud service and the teacher's client are another program; see RemotePeer). */
package com.netease.nimlib.sdk.rts;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ObserverList;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Whiteboard sessions: created by name, joined and left; data the student sends is kept per
 * session for the other side (RemotePeer), whose data reaches the session's receive observers.
 */
public class RTSManager2 {
    private static final RTSManager2 instance = new RTSManager2();

    /** Session name to its extra. */
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, ObserverList<RTSChannelStateObserver>> channelObservers = new HashMap<>();
    private final Map<String, ObserverList<Observer<RTSTunData>>> receiveObservers = new HashMap<>();
    /** Texts the student sent, per session. */
    public final Map<String, List<String>> sentData = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static RTSManager2 getInstance() {
        return instance;
    }

    /** For tests: the next createSession fails with this code, as the service does when it cannot make one (0: none). */
    public int nextCreateFailure;

    /** Fails with 417 when a session of that name exists already. */
    public synchronized void createSession(final String name, String extra, final RTSCallback<Void> callback) {
        final boolean taken = sessions.containsKey(name);
        final int failure = nextCreateFailure;
        nextCreateFailure = 0;
        if (!taken && failure == 0) {
            sessions.put(name, extra);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (failure != 0) {
                    callback.onFailed(failure);
                } else if (taken) {
                    callback.onFailed(417);
                } else {
                    callback.onSuccess(null);
                }
            }
        });
    }

    public synchronized void joinSession(final String name, boolean record, final RTSCallback<RTSData> callback) {
        final String extra = sessions.get(name);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (extra == null) {
                    callback.onFailed(404);
                    return;
                }
                callback.onSuccess(new RTSData(extra));
            }
        });
        if (extra != null) {
            channelObservers(name).dispatch(new ObserverList.Call<RTSChannelStateObserver>() {
                @Override
                public void on(RTSChannelStateObserver observer) {
                    observer.onConnectResult(name, RTSTunnelType.DATA, name.hashCode(), 200, extra);
                }
            });
        }
    }

    public synchronized void leaveSession(String name, final RTSCallback<Void> callback) {
        sessions.remove(name);
        if (callback != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(null);
                }
            });
        }
    }

    public synchronized void observeChannelState(String name, RTSChannelStateObserver observer, boolean register) {
        channelObservers(name).register(observer, register);
    }

    public synchronized void observeReceiveData(String name, Observer<RTSTunData> observer, boolean register) {
        receiveObservers(name).register(observer, register);
    }

    /** Sends the data to the session; false when no such session is open. */
    public synchronized boolean sendData(RTSTunData data) {
        if (!sessions.containsKey(data.getSessionId())) {
            return false;
        }
        List<String> sent = sentData.get(data.getSessionId());
        if (sent == null) {
            sent = new ArrayList<>();
            sentData.put(data.getSessionId(), sent);
        }
        sent.add(new String(data.getData(), 0, data.getLength()));
        return true;
    }

    /** The other side's data arriving in a session. */
    public synchronized void receive(RTSTunData data) {
        receiveObservers(data.getSessionId()).dispatch(ObserverList.event(data));
    }

    private ObserverList<RTSChannelStateObserver> channelObservers(String name) {
        if (!channelObservers.containsKey(name)) {
            channelObservers.put(name, new ObserverList<RTSChannelStateObserver>());
        }
        return channelObservers.get(name);
    }

    private ObserverList<Observer<RTSTunData>> receiveObservers(String name) {
        if (!receiveObservers.containsKey(name)) {
            receiveObservers.put(name, new ObserverList<Observer<RTSTunData>>());
        }
        return receiveObservers.get(name);
    }
}
