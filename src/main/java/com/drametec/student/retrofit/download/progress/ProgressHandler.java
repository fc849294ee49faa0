package com.drametec.student.retrofit.download.progress;

import android.os.Message;

/**
 * Passes progress from the transfer's thread to onProgress on the handler's looper.
 */
public abstract class ProgressHandler {

    protected abstract void sendMessage(ProgressBean progressBean);

    protected abstract void handleMessage(Message message);

    protected abstract void onProgress(long bytesRead, long contentLength, boolean done);
}
