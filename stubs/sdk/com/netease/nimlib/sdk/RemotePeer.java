/*
 * Stand-in for the NetEase IM SDK: the other side of a call, the teacher's client, which is
 * another program. Nothing answers by itself; tests and tries act through this class, and read
 * what the student sent through AVChatManager and RTSManager2.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.rts.RTSManager2;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

public class RemotePeer {

    /** The last call the student placed, or null. */
    public static AVChatData lastCall() {
        AVChatManager manager = AVChatManager.getInstance();
        return manager.calls.isEmpty() ? null : manager.calls.get(manager.calls.size() - 1);
    }

    /** Answers the last call: busy, agree or reject. */
    public static void answer(AVChatEventType event) {
        AVChatManager.getInstance().calleeAckObservers.dispatch(ObserverList.event(new AVChatCalleeAckEvent(lastCall().getChatId(), event)));
    }

    /** Joins the video of the call. */
    public static void joinVideo(final String account) {
        AVChatManager.getInstance().stateObservers.dispatch(new ObserverList.Call<AVChatStateObserver>() {
            @Override
            public void on(AVChatStateObserver observer) {
                observer.onUserJoined(account);
            }
        });
    }

    /** Sends a control command in the last call. */
    public static void sendControlCommand(byte command) {
        AVChatManager.getInstance().controlObservers.dispatch(ObserverList.event(new AVChatControlEvent(lastCall().getChatId(), command)));
    }

    /** Hangs up the last call. */
    public static void hangUp() {
        AVChatManager.getInstance().hangUpObservers.dispatch(ObserverList.event(new AVChatCommonEvent(lastCall().getChatId())));
    }

    /** Sends whiteboard data into a session. */
    public static void sendWhiteboardData(String sessionId, String account, String text) {
        byte[] bytes = text.getBytes();
        RTSManager2.getInstance().receive(new RTSTunData(sessionId, account, bytes, bytes.length));
    }
}
