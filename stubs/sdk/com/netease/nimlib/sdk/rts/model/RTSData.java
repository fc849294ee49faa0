/* Stand-in for the NetEase IM SDK (cloud service and the teacher's client are another program; see RemotePeer). */
package com.netease.nimlib.sdk.rts.model;

public class RTSData {
    private final String extra;

    public RTSData(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }
}
