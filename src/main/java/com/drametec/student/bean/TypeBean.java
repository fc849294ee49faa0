/*
 * One selectable option such as a grade or subject. id and name are fixed at construction, and
 * only the select flag changes afterwards.
 */
package com.drametec.student.bean;

/**
 * 年级、科目等选项
 */
public class TypeBean {

    private int id;
    private String name;
    private boolean select;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public TypeBean(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
