/*
 * The session's id and start time; begin_at is kept as the server's string.
 */
package com.drametec.student.bean;

/**
 * api/coach/begin 开始的辅导
 */
public class CoachBeginResponse {

    private int id;
    private String begin_at;

    public int getId() {
        return id;
    }

    public String getBegin_at() {
        return begin_at;
    }
}
