/*
 * Callback with no arguments, invoked when more items should load.
 */
package com.drametec.student.views.irecyclerview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
