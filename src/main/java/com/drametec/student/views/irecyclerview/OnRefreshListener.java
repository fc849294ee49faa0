/*
 * Callback with no arguments, invoked when the list should refresh.
 */
package com.drametec.student.views.irecyclerview;

public interface OnRefreshListener {
    void onRefresh();
}
