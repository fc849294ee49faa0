/*
 * Connects the login layout's views to a LoginActivity through ButterKnife. bind looks up each
 * view by id in the given source, casts it to the field's type and stores it on the target. For
 * the six clickable views, bind also installs a listener that passes the tapped view to
 * target.onViewClick. unbind clears the same ten fields. bind must run after the layout exists,
 * since every lookup is required.
 */
package com.drametec.student.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drametec.student.R;

public class LoginActivity$$ViewBinder<T extends com.drametec.student.activity.LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each description string names the field, plus the method where one is attached, so a missing
   * or wrongly typed view is reported by that name; the lookups run one after another, so a
   * failure partway leaves the earlier fields already set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The title bar gets no click listener here; its back button is wired by initTitleBar in the
    // activity.
    view = finder.findRequiredView(source, R.id.titleBar, "field 'mTitleBarView'");
    target.mTitleBarView = finder.castView(view, R.id.titleBar, "field 'mTitleBarView'");
    view = finder.findRequiredView(source, R.id.edit_login_account, "field 'loginAccountEdit'");
    target.loginAccountEdit = finder.castView(view, R.id.edit_login_account, "field 'loginAccountEdit'");
    // From here on each clickable view gets its own DebouncingOnClickListener, and all of them
    // call the same onViewClick, which tells them apart by view id; onViewClick still applies its
    // own fast-double-click check on top of this.
    view = finder.findRequiredView(source, R.id.iv_login_account_clear, "field 'ivLoginAccountClear' and method 'onViewClick'");
    target.ivLoginAccountClear = finder.castView(view, R.id.iv_login_account_clear, "field 'ivLoginAccountClear'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
    // The password field, like the account field, is bound without a listener; its text changes
    // are watched by the activity's setListener instead.
    view = finder.findRequiredView(source, R.id.edit_login_password, "field 'loginPasswordEdit'");
    target.loginPasswordEdit = finder.castView(view, R.id.edit_login_password, "field 'loginPasswordEdit'");
    view = finder.findRequiredView(source, R.id.iv_login_password_clear, "field 'ivLoginPasswordClear' and method 'onViewClick'");
    target.ivLoginPasswordClear = finder.castView(view, R.id.iv_login_password_clear, "field 'ivLoginPasswordClear'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_forget_password, "field 'tvForgetPassword' and method 'onViewClick'");
    target.tvForgetPassword = finder.castView(view, R.id.tv_forget_password, "field 'tvForgetPassword'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sign_in_button, "field 'loginBtn' and method 'onViewClick'");
    target.loginBtn = finder.castView(view, R.id.sign_in_button, "field 'loginBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_register, "field 'llRegister' and method 'onViewClick'");
    target.llRegister = finder.castView(view, R.id.ll_register, "field 'llRegister'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_qq_login, "field 'llQqLogin' and method 'onViewClick'");
    target.llQqLogin = finder.castView(view, R.id.ll_qq_login, "field 'llQqLogin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_weixin_login, "field 'llWeixinLogin' and method 'onViewClick'");
    target.llWeixinLogin = finder.castView(view, R.id.ll_weixin_login, "field 'llWeixinLogin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
  }

  /**
   * Only the ten fields are cleared; the listeners installed by bind are left on the views.
   */
  @Override public void unbind(T target) {
    target.mTitleBarView = null;
    target.loginAccountEdit = null;
    target.ivLoginAccountClear = null;
    target.loginPasswordEdit = null;
    target.ivLoginPasswordClear = null;
    target.tvForgetPassword = null;
    target.loginBtn = null;
    target.llRegister = null;
    target.llQqLogin = null;
    target.llWeixinLogin = null;
  }
}
