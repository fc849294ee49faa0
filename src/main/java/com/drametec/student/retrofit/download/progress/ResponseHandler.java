/*
 * Handler that forwards each message arriving on the given looper to its ProgressHandler's
 * handleMessage. The looper chosen at construction therefore decides which thread runs the
 * progress code.
 */
package com.drametec.student.retrofit.download.progress;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands the messages of its looper to a ProgressHandler.
 */
public class ResponseHandler extends Handler {

    private final ProgressHandler progressHandler;

    public ResponseHandler(ProgressHandler progressHandler, Looper looper) {
        super(looper);
        this.progressHandler = progressHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        progressHandler.handleMessage(msg);
    }
}
