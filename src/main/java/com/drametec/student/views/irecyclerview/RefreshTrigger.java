package com.drametec.student.views.irecyclerview;

public interface RefreshTrigger {

    /**
     * 事件触发开始下拉，在移动之前
     * reset -> onStart-> onMove ->onRelease -> onComplete
     * 如果down距离不够刷新又reset了
     * onStart-> onMove -> reset -> onMove->onRelease -> onRefresh-> onComplete-> onReset
     * <p/>
     * <p/>
     * 或者loadmore
     * onStart-> onMove -> reset -> onMove->onRelease -> onLoadMore
     */
    void onStart(boolean automatic, int headerHeight, int finalHeight);

    /**
     * Called repeatedly between onStart and onRelease, and again after a reset, as in the sequence
     * documented on onStart.
     */
    void onMove(boolean finished, boolean automatic, int moved);

    /**
     * 是否刷新回弹时触发方法  回弹下落那下才调用，回弹上去不调用
     */
    void onRelease();

    void onRefresh();

    void onComplete();

    /**
     * Last step of a refresh cycle, after onComplete.
     */
    void onReset();
}
