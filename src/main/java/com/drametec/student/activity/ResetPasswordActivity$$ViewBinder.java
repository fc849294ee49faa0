/*
 * Connects a ResetPasswordActivity to its layout. bind looks up each required view by id in the
 * source, casts it into the matching activity field, and for the two clear icons and the two
 * buttons routes clicks to the activity's onViewClick. unbind nulls the same eight fields. bind
 * needs the layout to be in place already, because a missing view or a view of the wrong type
 * makes the lookup or cast fail, with the quoted field text in the message.
 */
package com.drametec.student.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drametec.student.R;

public class ResetPasswordActivity$$ViewBinder<T extends ResetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'mTitleBarView'");
    target.mTitleBarView = finder.castView(view, R.id.titleBar, "field 'mTitleBarView'");
    view = finder.findRequiredView(source, R.id.edt_reset_account, "field 'edtResetAccount'");
    target.edtResetAccount = finder.castView(view, R.id.edt_reset_account, "field 'edtResetAccount'");
    view = finder.findRequiredView(source, R.id.iv_reset_account_clear, "field 'ivResetAccountClear' and method 'onViewClick'");
    target.ivResetAccountClear = finder.castView(view, R.id.iv_reset_account_clear, "field 'ivResetAccountClear'");
    // Each click listener is ButterKnife's debouncing type, so a second tap that arrives before
    // the first has been handled is dropped. All four listeners forward the tapped view, and
    // onViewClick tells them apart by id.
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
    view = finder.findRequiredView(source, R.id.edit_reset_password, "field 'editResetPassword'");
    target.editResetPassword = finder.castView(view, R.id.edit_reset_password, "field 'editResetPassword'");
    view = finder.findRequiredView(source, R.id.iv_reset_password_clear, "field 'ivResetPasswordClear' and method 'onViewClick'");
    target.ivResetPasswordClear = finder.castView(view, R.id.iv_reset_password_clear, "field 'ivResetPasswordClear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_reset, "field 'btnReset' and method 'onViewClick'");
    target.btnReset = finder.castView(view, R.id.btn_reset, "field 'btnReset'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * Clears the eight fields bound above so the activity no longer holds these views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.mTitleBarView = null;
    target.edtResetAccount = null;
    target.ivResetAccountClear = null;
    target.edtValidCode = null;
    target.btnValidCode = null;
    target.editResetPassword = null;
    target.ivResetPasswordClear = null;
    target.btnReset = null;
  }
}
