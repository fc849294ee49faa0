/*
 * Wires RegisterActivity's views for ButterKnife: bind finds each required view by id in the
 * source, casts it to the field's type and stores it on the target, and unbind clears those same
 * fields. Four views also get a debouncing click listener that forwards the tap to
 * target.onViewClick: both clear icons, the verification-code button and the register button.
 * onViewClick then switches on the view id. Every lookup is required, so a layout lacking any of
 * these ids makes bind throw, and the quoted descriptions name the field in that error.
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

public class RegisterActivity$$ViewBinder<T extends com.drametec.student.activity.RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener must be attached right after its own
    // view is found and before the next lookup reassigns it.
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'mTitleBarView'");
    target.mTitleBarView = finder.<TitleBarView>castView(view, R.id.titleBar, "field 'mTitleBarView'");
    view = finder.findRequiredView(source, R.id.edit_register_account, "field 'editRegisterAccount'");
    target.editRegisterAccount = finder.<EditText>castView(view, R.id.edit_register_account, "field 'editRegisterAccount'");
    view = finder.findRequiredView(source, R.id.iv_register_account_clear, "field 'ivRegisterAccountClear' and method 'onViewClick'");
    target.ivRegisterAccountClear = finder.<ImageView>castView(view, R.id.iv_register_account_clear, "field 'ivRegisterAccountClear'");
    // ButterKnife's debouncing listener ignores a click that arrives before the previous debounced
    // click has been re-enabled on the main thread, so a quick double tap reaches onViewClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.edt_valid_code, "field 'edtValidCode'");
    target.edtValidCode = finder.<EditText>castView(view, R.id.edt_valid_code, "field 'edtValidCode'");
    view = finder.findRequiredView(source, R.id.btn_valid_code, "field 'btnValidCode' and method 'onViewClick'");
    target.btnValidCode = finder.<Button>castView(view, R.id.btn_valid_code, "field 'btnValidCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_register_password, "field 'editRegisterPassword'");
    target.editRegisterPassword = finder.<EditText>castView(view, R.id.edit_register_password, "field 'editRegisterPassword'");
    view = finder.findRequiredView(source, R.id.iv_register_password_clear, "field 'ivRegisterPasswordClear' and method 'onViewClick'");
    target.ivRegisterPasswordClear = finder.<ImageView>castView(view, R.id.iv_register_password_clear, "field 'ivRegisterPasswordClear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onViewClick'");
    target.btnRegister = finder.<Button>castView(view, R.id.btn_register, "field 'btnRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClick(view);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mTitleBarView = null;
    target.editRegisterAccount = null;
    target.ivRegisterAccountClear = null;
    target.edtValidCode = null;
    target.btnValidCode = null;
    target.editRegisterPassword = null;
    target.ivRegisterPasswordClear = null;
    target.btnRegister = null;
  }
}
