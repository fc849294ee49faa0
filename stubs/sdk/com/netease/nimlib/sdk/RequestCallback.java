/* Stand-in for the NetEase IM SDK (cloud service and the teacher's client are another program; see RemotePeer). */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
