/* Stand-in for the NetEase IM SDK (cloud service and the teacher's client are another program; see RemotePeer). */
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ObserverList;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls: what the student places, hangs up and sends is kept for the other side (RemotePeer),
 * whose answers reach the observers registered here.
 */
public class AVChatManager {
    private static final AVChatManager instance = new AVChatManager();

    public final ObserverList<Observer<AVChatCalleeAckEvent>> calleeAckObservers = new ObserverList<>();
    public final ObserverList<Observer<AVChatControlEvent>> controlObservers = new ObserverList<>();
    public final ObserverList<Observer<AVChatCommonEvent>> hangUpObservers = new ObserverList<>();
    public final ObserverList<AVChatStateObserver> stateObservers = new ObserverList<>();
    /** Calls placed, control commands sent ({chatId, command}) and chats hung up, in order. */
    public final List<AVChatData> calls = new ArrayList<>();
    public final List<long[]> controlCommands = new ArrayList<>();
    public final List<Long> hangUps = new ArrayList<>();
    private long currentChatId;
    /**
     * Chat ids are counted up from 1000 here, while in the SDK they come from the server.
     */
    private long nextChatId = 1000;

    public static AVChatManager getInstance() {
        return instance;
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        calleeAckObservers.register(observer, register);
    }

    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        controlObservers.register(observer, register);
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        stateObservers.register(observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        hangUpObservers.register(observer, register);
    }

    /** Places a call to the account, carrying the extension message for the callee. */
    public synchronized InvocationFuture<AVChatData> call(String account, AVChatType type, String extendMessage) {
        if (account == null || account.isEmpty()) {
            return InvocationFuture.failure(404);
        }
        AVChatData data = new AVChatData(nextChatId++, account, extendMessage);
        calls.add(data);
        currentChatId = data.getChatId();
        return InvocationFuture.success(data);
    }

    public synchronized void sendControlCommand(long chatId, byte command) {
        controlCommands.add(new long[]{chatId, command});
    }

    public synchronized void hangUp(long chatId) {
        hangUps.add(chatId);
        if (chatId == currentChatId) {
            currentChatId = 0;
        }
    }

    /**
     * Does nothing here, while the SDK starts its audio and video engine.
     */
    public void enableRtc() {
    }

    /**
     * No camera preview starts here, unlike the SDK.
     */
    public void startVideoPreview() {
    }

    public synchronized long getCurrentChatId() {
        return currentChatId;
    }

    /**
     * Only checks for a renderer and nothing is ever drawn, unlike the SDK, which binds the video
     * stream to it.
     */
    public boolean setupLocalVideoRender(AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        return render != null;
    }

    public boolean setupRemoteVideoRender(String account, AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        return account != null && render != null;
    }
}
