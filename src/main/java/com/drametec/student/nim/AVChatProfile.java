/*
 * Single eager instance that records whether a video call is in progress, set through
 * setAVChatting.
 */
package com.drametec.student.nim;

/**
 * 是否正在视频通话
 */
public class AVChatProfile {

    private static final AVChatProfile instance = new AVChatProfile();

    private boolean isAVChatting;

    public static AVChatProfile getInstance() {
        return instance;
    }

    public void setAVChatting(boolean chating) {
        isAVChatting = chating;
    }
}
