/*
 * One shared instance keeps per-room state in memory. It holds the registered meeting-control
 * observers, whether the whiteboard is open, the accounts with permission in each room, and each
 * room's map of video window positions to accounts.
 */
package com.drametec.student.nimbaiban.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房间成员的缓存：会议控制观察者、白板是否开启、有发言权限的成员和视频窗口
 */
public class ChatRoomMemberCache {

    public interface MeetingControlObserver {
        void onAccept(String account);

        void onReject(String account);

        void onPermissionResponse(String roomID, List<String> accounts);

        void onSendMyPermission(String roomID, String args);

        void onSaveMemberPermission(String roomID, List<String> permissionList);

        void onHandsUp(String roomID, String account);

        void onHandsDown(String roomID, String account);

        void onStatusNotify(String roomID, List<String> onStageList);
    }

    private static final ChatRoomMemberCache instance = new ChatRoomMemberCache();

    private final List<MeetingControlObserver> meetingControlObservers = new ArrayList<>();
    private final Map<String, List<String>> permissionMembers = new HashMap<>();
    private final Map<String, Map<Integer, String>> imageMaps = new HashMap<>();
    private boolean isRTSOpen;

    public static ChatRoomMemberCache getInstance() {
        return instance;
    }

    public void registerMeetingControlObserver(MeetingControlObserver observer, boolean register) {
        // Removing first keeps each observer in the list at most once.
        meetingControlObservers.remove(observer);
        if (register) {
            meetingControlObservers.add(observer);
        }
    }

    public boolean isRTSOpen() {
        return isRTSOpen;
    }

    public void setRTSOpen(boolean isOpen) {
        isRTSOpen = isOpen;
    }

    /**
     * The room's list is created on first use, and an account already present is not added again,
     * so saving the same account twice leaves one entry.
     */
    public void savePermissionMemberbyId(String roomId, String account) {
        List<String> members = permissionMembers.get(roomId);
        if (members == null) {
            members = new ArrayList<>();
            permissionMembers.put(roomId, members);
        }
        if (!members.contains(account)) {
            members.add(account);
        }
    }

    /**
     * 视频窗口位置到账号，房间还没有时为 null
     */
    public Map<Integer, String> getImageMap(String roomId) {
        return imageMaps.get(roomId);
    }

    public void saveImageMap(String roomId, Map<Integer, String> imageMap) {
        // Stores the caller's map itself, replacing any earlier one for the room, so later changes
        // the caller makes to it show here too.
        imageMaps.put(roomId, imageMap);
    }
}
