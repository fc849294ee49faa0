/*
 * Connects ActiveCenterActivity's title bar, list and empty-state fields to views found by id in
 * the given source. bind looks up each required view and casts it to its field's type, with the
 * quoted field name used in the error raised if a view is missing; unbind clears the same fields.
 */
package com.drametec.student.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.drametec.student.R;
import com.drametec.student.views.irecyclerview.IRecyclerView;
import com.drametec.student.widget.TitleBarView;

public class ActiveCenterActivity$$ViewBinder<T extends com.drametec.student.activity.ActiveCenterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'mTitleBarView'");
    target.mTitleBarView = finder.castView(view, R.id.titleBar, "field 'mTitleBarView'");
    view = finder.findRequiredView(source, R.id.iRecyclerView, "field 'iRecyclerView'");
    target.iRecyclerView = finder.castView(view, R.id.iRecyclerView, "field 'iRecyclerView'");
    view = finder.findRequiredView(source, R.id.rl_no_active, "field 'rl_no_active'");
    target.rl_no_active = finder.castView(view, R.id.rl_no_active, "field 'rl_no_active'");
  }

  /**
   * Setting the fields to null drops the activity's references to its views.
   */
  @Override public void unbind(T target) {
    target.mTitleBarView = null;
    target.iRecyclerView = null;
    target.rl_no_active = null;
  }
}
