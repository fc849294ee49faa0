/*
 * Binds the views of BindPhoneActivity's layout into the activity's fields and wires its clicks,
 * in the order the fields are declared. bind takes a Finder and a source to search, looks each id
 * up with findRequiredView, which fails if the view is absent, and then casts the view to the
 * field's type. The quoted strings name the field or method, for use in that failure message.
 * unbind clears the same seven fields so the activity stops holding its views.
 */
package com.drametec.student.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drametec.student.R;
import com.drametec.student.widget.TitleBarView;

public class BindPhoneActivity$$ViewBinder<T extends BindPhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'mTitleBarView'");
    target.mTitleBarView = finder.castView(view, R.id.titleBar, "field 'mTitleBarView'");
    view = finder.findRequiredView(source, R.id.edt_account, "field 'edtAccount'");
    target.edtAccount = finder.castView(view, R.id.edt_account, "field 'edtAccount'");
    view = finder.findRequiredView(source, R.id.iv_account_clear, "field 'ivAccountClear' and method 'onViewClick'");
    target.ivAccountClear = finder.castView(view, R.id.iv_account_clear, "field 'ivAccountClear'");
    // The clear icon, the code button and the bind button share one handler, and onViewClick tells
    // them apart by view id. The debouncing listener drops rapid repeat taps before they reach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edt_valid_code, "field 'edtValidCode'");
    target.edtValidCode = finder.castView(view, R.id.edt_valid_code, "field 'edtValidCode'");
    view = finder.findRequiredView(source, R.id.btn_valid_code, "field 'btnValidCode' and method 'onViewClick'");
    target.btnValidCode = finder.castView(view, R.id.btn_valid_code, "field 'btnValidCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_password, "field 'editPassword'");
    target.editPassword = finder.castView(view, R.id.edit_password, "field 'editPassword'");
    view = finder.findRequiredView(source, R.id.btn_bind, "field 'btn_bind' and method 'onViewClick'");
    target.btn_bind = finder.castView(view, R.id.btn_bind, "field 'btn_bind'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared here; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mTitleBarView = null;
    target.edtAccount = null;
    target.ivAccountClear = null;
    target.edtValidCode = null;
    target.btnValidCode = null;
    target.editPassword = null;
    target.btn_bind = null;
  }
}
