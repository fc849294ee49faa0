/*
 * Connects PurchasedCourseActivity's title bar and my_learn_package row to its fields, and routes
 * taps on my_learn_package through a debounced listener to target.onViewClick; unbind clears both
 * fields again.
 */
package com.drametec.student.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drametec.student.R;

// Generated code from Butter Knife. Do not modify!
public class PurchasedCourseActivity$$ViewBinder<T extends com.drametec.student.activity.PurchasedCourseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'mTitleBarView'");
    target.mTitleBarView = finder.castView(view, R.id.titleBar, "field 'mTitleBarView'");
    // findRequiredView fails with this description if the layout has no my_learn_package view.
    view = finder.findRequiredView(source, R.id.my_learn_package, "field 'my_learn_package' and method 'onViewClick'");
    target.my_learn_package = finder.castView(view, R.id.my_learn_package, "field 'my_learn_package'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.mTitleBarView = null;
    target.my_learn_package = null;
  }
}
