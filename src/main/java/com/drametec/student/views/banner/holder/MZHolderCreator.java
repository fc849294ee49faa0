/*
 * Factory contract that produces a new view holder of type VH.
 */
package com.drametec.student.views.banner.holder;

public interface MZHolderCreator<VH extends MZViewHolder>{
    /**
     * 创建ViewHolder
     */
    public VH createViewHolder();
}
