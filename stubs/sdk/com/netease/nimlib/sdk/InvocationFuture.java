/* Stand-in for the NetEase IM SDK (cloud service and the teacher's client are another program; see RemotePeer). */
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

/** The answer to a request, delivered on the main thread once a callback is set. */
public class InvocationFuture<T> {
    private final T result;
    private final int failCode;

    private InvocationFuture(T result, int failCode) {
        this.result = result;
        this.failCode = failCode;
    }

    public static <T> InvocationFuture<T> success(T result) {
        return new InvocationFuture<>(result, 0);
    }

    public static <T> InvocationFuture<T> failure(int code) {
        return new InvocationFuture<>(null, code);
    }

    public void setCallback(final RequestCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failCode == 0) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(failCode);
                }
            }
        });
    }
}
