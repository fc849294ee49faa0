/*
 * Wires an AddCoachContentActivity to its inflated views. bind looks up each required view by id
 * and casts it into the matching target field. For the subject row, the coach button and the
 * favorite-teacher link, it also attaches a debouncing listener that forwards the tap to
 * target.onViewClick. unbind clears the five view fields so the activity stops holding them.
 */
package com.drametec.student.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drametec.student.R;

public class AddCoachContentActivity$$ViewBinder<T extends AddCoachContentActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent from the layout, so
    // a layout change shows up here at bind time.
    view = finder.findRequiredView(source, R.id.titleBar, "field 'mTitleBarView'");
    target.mTitleBarView = finder.castView(view, R.id.titleBar, "field 'mTitleBarView'");
    view = finder.findRequiredView(source, R.id.imageGroupView, "field 'imageGroupView'");
    target.imageGroupView = finder.castView(view, R.id.imageGroupView, "field 'imageGroupView'");
    view = finder.findRequiredView(source, R.id.tv_subject_select, "field 'tvSubjectSelect'");
    target.tvSubjectSelect = finder.castView(view, R.id.tv_subject_select, "field 'tvSubjectSelect'");
    view = finder.findRequiredView(source, R.id.btn_coach, "field 'btnCoach' and method 'onViewClick'");
    target.btnCoach = finder.castView(view, R.id.btn_coach, "field 'btnCoach'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_find_favorite_teacher, "field 'tvFindFavoriteTeacher' and method 'onViewClick'");
    target.tvFindFavoriteTeacher = finder.castView(view, R.id.tv_find_favorite_teacher, "field 'tvFindFavoriteTeacher'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // This row has a click binding but no field, so the looked-up view is only used to attach the
    // listener.
    view = finder.findRequiredView(source, R.id.ll_subject_select, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mTitleBarView = null;
    target.imageGroupView = null;
    target.tvSubjectSelect = null;
    target.btnCoach = null;
    target.tvFindFavoriteTeacher = null;
  }
}
