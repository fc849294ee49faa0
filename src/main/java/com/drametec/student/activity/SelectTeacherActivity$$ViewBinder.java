/*
 * Connects the select-teacher screen to its layout: bind finds the title bar, the teacher list and
 * the empty-list layout by id in source and stores each, cast to its field's type, on the target;
 * unbind sets the same three fields back to null.
 */
package com.drametec.student.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.drametec.student.R;
import com.drametec.student.views.irecyclerview.IRecyclerView;
import com.drametec.student.widget.TitleBarView;

public class SelectTeacherActivity$$ViewBinder<T extends SelectTeacherActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error ButterKnife raises when the id is missing or
    // the view has the wrong type.
    view = finder.findRequiredView(source, R.id.titleBar, "field 'mTitleBarView'");
    target.mTitleBarView = finder.castView(view, R.id.titleBar, "field 'mTitleBarView'");
    view = finder.findRequiredView(source, R.id.iRecyclerView, "field 'iRecyclerView'");
    target.iRecyclerView = finder.castView(view, R.id.iRecyclerView, "field 'iRecyclerView'");
    view = finder.findRequiredView(source, R.id.rl_no_teacher, "field 'rl_no_teacher'");
    target.rl_no_teacher = finder.castView(view, R.id.rl_no_teacher, "field 'rl_no_teacher'");
  }

  @Override
  public void unbind(T target) {
    target.mTitleBarView = null;
    target.iRecyclerView = null;
    target.rl_no_teacher = null;
  }
}
