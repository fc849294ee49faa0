/*
 * Delivers download progress on the main thread. sendMessage wraps a ProgressBean in a message
 * with code 1 on a ResponseHandler built on the main looper. handleMessage turns each message with
 * that code back into an onProgress call and ignores any other code.
 */
package com.drametec.student.retrofit.download.progress;

import android.os.Looper;
import android.os.Message;

/**
 * 下载进度的Handler
 */

public abstract class DownloadProgressHandler extends ProgressHandler {

    private static final int DOWNLOAD_PROGRESS = 1;

    protected ResponseHandler mHandler = new ResponseHandler(this, Looper.getMainLooper());

    @Override
    protected void sendMessage(ProgressBean progressBean) {
        mHandler.obtainMessage(DOWNLOAD_PROGRESS, progressBean).sendToTarget();
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case DOWNLOAD_PROGRESS:
                ProgressBean progressBean = (ProgressBean) msg.obj;
                onProgress(progressBean.getBytesRead(), progressBean.getContentLength(), progressBean.isDone());
                break;
        }
    }
}
