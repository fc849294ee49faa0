/*
 * Binds ResetNicknameActivity's title bar, nickname field and clear icon through ButterKnife,
 * throwing if the layout lacks any of their ids. Only the clear icon gets a debouncing click
 * listener that forwards to onViewClick, and unbind clears all three fields.
 */
package com.drametec.student.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drametec.student.R;
import com.drametec.student.widget.TitleBarView;

public class ResetNicknameActivity$$ViewBinder<T extends com.drametec.student.activity.ResetNicknameActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'mTitleBarView'");
    target.mTitleBarView = finder.<TitleBarView>castView(view, R.id.titleBar, "field 'mTitleBarView'");
    view = finder.findRequiredView(source, R.id.edt_nickname, "field 'edt_nickname'");
    target.edt_nickname = finder.<EditText>castView(view, R.id.edt_nickname, "field 'edt_nickname'");
    view = finder.findRequiredView(source, R.id.iv_edt_nickname_clear, "field 'iv_edt_nickname_clear' and method 'onViewClick'");
    target.iv_edt_nickname_clear = finder.<ImageView>castView(view, R.id.iv_edt_nickname_clear, "field 'iv_edt_nickname_clear'");
    // The save action is not bound here; the activity wires it on the title bar itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClick(view);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulls the same three fields that bind assigned.
    target.mTitleBarView = null;
    target.edt_nickname = null;
    target.iv_edt_nickname_clear = null;
  }
}
