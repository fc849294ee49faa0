/*
 * Binds the three annotated view fields of SystemMessageActivity to views found by resource id,
 * and clears them again. bind fetches each view as required and casts it to the field's type,
 * passing a field description for the error text. unbind nulls the same three fields.
 */
package com.drametec.student.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.drametec.student.R;

public class SystemMessageActivity$$ViewBinder<T extends SystemMessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'mTitleBarView'");
    target.mTitleBarView = finder.castView(view, R.id.titleBar, "field 'mTitleBarView'");
    view = finder.findRequiredView(source, R.id.iRecyclerView, "field 'iRecyclerView'");
    target.iRecyclerView = finder.castView(view, R.id.iRecyclerView, "field 'iRecyclerView'");
    view = finder.findRequiredView(source, R.id.rl_no_active, "field 'rl_no_active'");
    target.rl_no_active = finder.castView(view, R.id.rl_no_active, "field 'rl_no_active'");
  }

  /**
   * Clears exactly the fields that bind set, so the activity holds no view references afterwards.
   */
  @Override
  public void unbind(T target) {
    target.mTitleBarView = null;
    target.iRecyclerView = null;
    target.rl_no_active = null;
  }
}
