/*
 * Callback contract that delivers a typed result or an error code and message.
 */
package com.drametec.student.nim.module;

public interface AVChatControllerCallback<T> {
    void onSuccess(T t);

    void onFailed(int code, String message);
}
