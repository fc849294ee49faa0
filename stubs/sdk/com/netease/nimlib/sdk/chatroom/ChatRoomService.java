/* Stand-in for the NetEase IM SDK (cloud service and the teacher's client are another program; see RemotePeer). */
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;

/** Chat rooms: the app enters none, so no room is found (404) and no enter error is recorded. */
public class ChatRoomService {

    public InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
        return InvocationFuture.failure(404);
    }

    public int getEnterErrorCode(String roomId) {
        return 0;
    }

    public void exitChatRoom(String roomId) {
    }
}
