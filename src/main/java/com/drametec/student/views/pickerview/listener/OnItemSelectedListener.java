package com.drametec.student.views.pickerview.listener;

/**
 *条目选择监听器
 */
public interface OnItemSelectedListener {

    /**
     * 选择时
     * @param index 项索引
     */
    void onItemSelected(int index);
}
