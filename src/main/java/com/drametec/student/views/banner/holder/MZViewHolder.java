package com.drametec.student.views.banner.holder;

import android.content.Context;
import android.view.View;

/**
 *  ViewHolder 基类
 */
public interface MZViewHolder<T> {
    /**
     * 创建View
     */
    View createView(Context context);

    /**
     * 绑定数据
     *
     * @param context 上下文
     * @param position 数据位置
     * @param data 数据
     */
    void onBind(Context context, int position, T data);
}
