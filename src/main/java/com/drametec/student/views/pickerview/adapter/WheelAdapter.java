package com.drametec.student.views.pickerview.adapter;

/**
 * Wheel adapter
 */
public interface WheelAdapter<T> {

    /**
     * 获取项目
     * @param index 项目index
     * @return 项目
     */
    T getItem(int index);

    /**
     * 获取项目的个数
     * @return 获取的项目的个数
     */
    int getItemsCount();

    /**
     * 获取本项目的项目索引
     * @return 项目索引
     */
    int indexOf(T o);
}
