/*
 * Holds one teacher tag, read either as a rating summary with name and count or as a choosable tag
 * with id and name. selected is the only settable field and records the user's choice.
 */
package com.drametec.student.bean;

/**
 * 老师的标签：评价汇总 {name, cnt} 或可选标签 {tag_id, name}
 */
public class TagBean {

    private int tag_id;
    private String name;
    private int cnt;
    private boolean selected;

    public int getTag_id() {
        return tag_id;
    }

    public String getName() {
        return name;
    }

    public int getCnt() {
        return cnt;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
