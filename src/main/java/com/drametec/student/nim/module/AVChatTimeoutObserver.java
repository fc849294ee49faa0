/*
 * Single call timer on the main looper. Registering an observer restarts a 45-second countdown,
 * and unregistering stops it.
 */
package com.drametec.student.nim.module;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;

/**
 * 呼叫超时：注册去电监听时开始计时，对方在时限内没有应答就通知一次；取消注册即停止计时
 */
public class AVChatTimeoutObserver {

    /**
     * 等待老师应答的时限
     */
    static final long OUTGOING_TIMEOUT_MILLIS = 45 * 1000;

    private static final AVChatTimeoutObserver instance = new AVChatTimeoutObserver();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Observer<Integer> observer;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // The observer is cleared before it is called, so it fires only once.
            Observer<Integer> fired = observer;
            observer = null;
            if (fired != null) {
                fired.onEvent(0);
            }
        }
    };

    public static AVChatTimeoutObserver getInstance() {
        return instance;
    }

    public void observeTimeoutNotification(Observer<Integer> observer, boolean register, boolean isIncoming) {
        // Every call first removes the pending timer, so registering again restarts the full 45
        // seconds. Unregistering stops the timer even when a different observer is passed.
        handler.removeCallbacks(timeout);
        if (register) {
            this.observer = observer;
            handler.postDelayed(timeout, OUTGOING_TIMEOUT_MILLIS);
        } else if (this.observer == observer) {
            this.observer = null;
        }
    }
}
