/*
 * Connects FeedBackActivity's title bar, its two text fields and its submit button to their layout
 * views. Submit taps go through a debounced listener to target.onViewClick. unbind clears the same
 * four fields, so the activity drops its view references.
 */
package com.drametec.student.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drametec.student.R;
import com.drametec.student.widget.TitleBarView;

public class FeedBackActivity$$ViewBinder<T extends FeedBackActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup: a layout without any of these ids makes bind throw, naming the field in
    // its message.
    view = finder.findRequiredView(source, R.id.titleBar, "field 'mTitleBarView'");
    target.mTitleBarView = finder.castView(view, R.id.titleBar, "field 'mTitleBarView'");
    view = finder.findRequiredView(source, R.id.edt_feedfack_content, "field 'edt_feedfack_content'");
    target.edt_feedfack_content = finder.castView(view, R.id.edt_feedfack_content, "field 'edt_feedfack_content'");
    view = finder.findRequiredView(source, R.id.edt_contacts, "field 'edt_contacts'");
    target.edt_contacts = finder.castView(view, R.id.edt_contacts, "field 'edt_contacts'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onViewClick'");
    target.btn_submit = finder.castView(view, R.id.btn_submit, "field 'btn_submit'");
    // Debouncing drops taps that come before the listener resets, so a quick double tap reaches
    // onViewClick once.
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
    target.edt_feedfack_content = null;
    target.edt_contacts = null;
    target.btn_submit = null;
  }
}
