/* Stand-in for the NetEase IM SDK (cloud service and the teacher's client are another program; see RemotePeer). */
package com.netease.nimlib.sdk;

public enum StatusCode {
    CONNECTING, UNLOGIN, LOGINING, LOGINED, NET_BROKEN;

    /** True for states after which the SDK stops logging in again (kicked out, forbidden); none of these. */
    public boolean wontAutoLogin() {
        return false;
    }
}
