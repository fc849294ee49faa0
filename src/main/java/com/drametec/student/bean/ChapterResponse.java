/*
 * Holds a chapter's id and name as they arrive. The two ratios are filled in later through
 * setters, and is_load_ratio records that this has been done.
 */
package com.drametec.student.bean;

/**
 * 章节；两个比例来自 api/chapter/stats/{id}，is_load_ratio 表示已加载
 */
public class ChapterResponse {

    private int id;
    private String name;
    private int my_answer_ratio;
    private int less_user_ratio;
    /**
     * Starts false and changes only through the setter; nothing in this class checks it.
     */
    private boolean is_load_ratio;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getMy_answer_ratio() {
        return my_answer_ratio;
    }

    public void setMy_answer_ratio(int my_answer_ratio) {
        this.my_answer_ratio = my_answer_ratio;
    }

    public int getLess_user_ratio() {
        return less_user_ratio;
    }

    public void setLess_user_ratio(int less_user_ratio) {
        this.less_user_ratio = less_user_ratio;
    }

    public void setIs_load_ratio(boolean is_load_ratio) {
        this.is_load_ratio = is_load_ratio;
    }

    public boolean getIs_load_ratio() {
        return is_load_ratio;
    }
}
