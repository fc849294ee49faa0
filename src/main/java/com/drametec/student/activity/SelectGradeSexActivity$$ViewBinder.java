/*
 * Binds the tip text view and the pager from the layout into SelectGradeSexActivity's fields by
 * id, failing if either view is missing or of the wrong type, and nulls both fields on unbind.
 */
package com.drametec.student.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.drametec.student.R;

public class SelectGradeSexActivity$$ViewBinder<T extends SelectGradeSexActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_select_tip, "field 'tv_select_tip'");
    target.tv_select_tip = finder.castView(view, R.id.tv_select_tip, "field 'tv_select_tip'");
    view = finder.findRequiredView(source, R.id.mViewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.mViewPager, "field 'mViewPager'");
  }

  @Override public void unbind(T target) {
    target.tv_select_tip = null;
    target.mViewPager = null;
  }
}
