/* Stand-in for the NetEase IM SDK (cloud service and the teacher's client are another program; see RemotePeer). */
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
