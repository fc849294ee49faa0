/*
 * Progress callback: bytes so far, total length, and a completion flag.
 */
package com.drametec.student.retrofit.download.progress;

public interface ProgressListener {
    void onProgress(long bytesRead, long contentLength, boolean done);
}
