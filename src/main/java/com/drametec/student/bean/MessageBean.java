/*
 * Read-only message fields. updated_at is typed as Date, so parsing it depends on the
 * deserializer's date format. send_contents holds the message's jump target.
 */
package com.drametec.student.bean;

import java.util.Date;

/**
 * 一条消息；send_status 1 未读
 */
public class MessageBean {

    private Date updated_at;
    private int send_status;
    private String content;
    private SendContent send_contents;

    public Date getUpdated_at() {
        return updated_at;
    }

    public int getSend_status() {
        return send_status;
    }

    public String getContent() {
        return content;
    }

    public SendContent getSend_contents() {
        return send_contents;
    }
}
