/*
 * Read-only jump target of a message: the mark chooses the target, alongside an int param and text
 * content.
 */
package com.drametec.student.bean;

/**
 * 消息的跳转标记：mark 为 buyTC、LearnDetail 或 MyLearnPackage
 */
public class SendContent {

    private String mark;
    private String content;
    private int param;

    public String getMark() {
        return mark;
    }

    public String getContent() {
        return content;
    }

    public int getParam() {
        return param;
    }
}
