/*
 * Binds the eight annotated view fields of TeacherDetailActivity to views found by resource id,
 * and clears them again. bind fetches each view with findRequiredView and casts it with castView.
 * Each call gets the field description used in its error text, so a missing id or a view of the
 * wrong type fails at bind time rather than at first use. unbind sets the same eight fields back
 * to null, so the activity stops referencing its views.
 */
package com.drametec.student.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.drametec.student.R;

public class TeacherDetailActivity$$ViewBinder<T extends TeacherDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'mTitleBarView'");
    target.mTitleBarView = finder.castView(view, R.id.titleBar, "field 'mTitleBarView'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar'");
    target.iv_avatar = finder.castView(view, R.id.iv_avatar, "field 'iv_avatar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    // levelRatingBar and foldTextView are cast to custom widget types, so the layout must use
    // those classes for these ids.
    view = finder.findRequiredView(source, R.id.levelRatingBar, "field 'levelRatingBar'");
    target.levelRatingBar = finder.castView(view, R.id.levelRatingBar, "field 'levelRatingBar'");
    view = finder.findRequiredView(source, R.id.tv_score, "field 'tv_score'");
    target.tv_score = finder.castView(view, R.id.tv_score, "field 'tv_score'");
    view = finder.findRequiredView(source, R.id.foldTextView, "field 'foldTextView'");
    target.foldTextView = finder.castView(view, R.id.foldTextView, "field 'foldTextView'");
    view = finder.findRequiredView(source, R.id.tv_coach_num, "field 'tv_coach_num'");
    target.tv_coach_num = finder.castView(view, R.id.tv_coach_num, "field 'tv_coach_num'");
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
  }

  @Override
  public void unbind(T target) {
    target.mTitleBarView = null;
    target.iv_avatar = null;
    target.tv_name = null;
    target.levelRatingBar = null;
    target.tv_score = null;
    target.foldTextView = null;
    target.tv_coach_num = null;
    target.gridView = null;
  }
}
