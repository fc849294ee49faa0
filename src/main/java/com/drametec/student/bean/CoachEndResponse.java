package com.drametec.student.bean;

/**
 * api/coach/end 的结果；content 含 amount、minutes
 */
public class CoachEndResponse {

    private Object content;

    public Object getContent() {
        return content;
    }
}
