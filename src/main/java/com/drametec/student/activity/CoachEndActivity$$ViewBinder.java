/*
 * Connects CoachEndActivity's annotated view fields to the views in its layout, and removes that
 * link on teardown. bind looks up each required id in the source, casts the view to the field's
 * type and stores it on the target. It then gives the submit button a debounced click listener
 * that forwards to target.onViewClick. unbind nulls the same nine fields, so the target stops
 * holding the views after teardown.
 */
package com.drametec.student.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drametec.student.R;
import com.drametec.student.widget.CircleImageView;
import com.drametec.student.widget.MyGridView;
import com.drametec.student.widget.MyRatingBar;
import com.drametec.student.widget.TitleBarView;

public class CoachEndActivity$$ViewBinder<T extends CoachEndActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted field, if the id is absent, so a layout lacking
    // any of these views fails here instead of later through a null field.
    view = finder.findRequiredView(source, R.id.titleBar, "field 'mTitleBarView'");
    target.mTitleBarView = finder.castView(view, R.id.titleBar, "field 'mTitleBarView'");
    view = finder.findRequiredView(source, R.id.tv_coach_minute, "field 'tv_coach_minute'");
    target.tv_coach_minute = finder.castView(view, R.id.tv_coach_minute, "field 'tv_coach_minute'");
    view = finder.findRequiredView(source, R.id.iv_teacher_avatar, "field 'iv_teacher_avatar'");
    target.iv_teacher_avatar = finder.castView(view, R.id.iv_teacher_avatar, "field 'iv_teacher_avatar'");
    view = finder.findRequiredView(source, R.id.tv_teacher_name, "field 'tv_teacher_name'");
    target.tv_teacher_name = finder.castView(view, R.id.tv_teacher_name, "field 'tv_teacher_name'");
    view = finder.findRequiredView(source, R.id.levelRatingBar, "field 'levelRatingBar'");
    target.levelRatingBar = finder.castView(view, R.id.levelRatingBar, "field 'levelRatingBar'");
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.edt_content, "field 'edt_content'");
    target.edt_content = finder.castView(view, R.id.edt_content, "field 'edt_content'");
    view = finder.findRequiredView(source, R.id.tv_context_index, "field 'tv_context_index'");
    target.tv_context_index = finder.castView(view, R.id.tv_context_index, "field 'tv_context_index'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onViewClick'");
    target.btn_submit = finder.castView(view, R.id.btn_submit, "field 'btn_submit'");
    // The debouncing listener drops further taps that arrive before it resets, which keeps a quick
    // double tap from reaching onViewClick twice.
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
    target.tv_coach_minute = null;
    target.iv_teacher_avatar = null;
    target.tv_teacher_name = null;
    target.levelRatingBar = null;
    target.gridView = null;
    target.edt_content = null;
    target.tv_context_index = null;
    target.btn_submit = null;
  }
}
