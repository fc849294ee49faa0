/*
 * Upload counterpart of the download handler. Progress beans are sent as messages with code 0 on a
 * ResponseHandler built on the main looper. handleMessage turns each such message back into an
 * onProgress call with bytes read, content length and done flag, and ignores any other code.
 */
package com.drametec.student.retrofit.download.progress;

import android.os.Looper;
import android.os.Message;

/**
 * 上传进度的Handler
 */

public abstract class UploadProgressHandler extends ProgressHandler {

    private static final int UPLOAD_PROGRESS = 0;

    protected ResponseHandler mHandler = new ResponseHandler(this, Looper.getMainLooper());

    @Override
    protected void sendMessage(ProgressBean progressBean) {
        mHandler.obtainMessage(UPLOAD_PROGRESS, progressBean).sendToTarget();
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case UPLOAD_PROGRESS:
                ProgressBean progressBean = (ProgressBean) msg.obj;
                onProgress(progressBean.getBytesRead(), progressBean.getContentLength(), progressBean.isDone());
                break;
        }
    }
}
