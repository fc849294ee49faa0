/*
 * Wires the settings screen to its layout: bind finds five views by id and stores each on the
 * target. It also gives the version row, the reset-password row and the logout button click
 * listeners that each call the target's onViewClick with the clicked view, and unbind nulls the
 * five fields.
 */
package com.drametec.student.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drametec.student.R;
import com.drametec.student.widget.TitleBarView;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'mTitleBarView'");
    target.mTitleBarView = finder.castView(view, R.id.titleBar, "field 'mTitleBarView'");
    view = finder.findRequiredView(source, R.id.ll_version, "field 'll_version' and method 'onViewClick'");
    target.ll_version = finder.castView(view, R.id.ll_version, "field 'll_version'");
    // ButterKnife's DebouncingOnClickListener ignores a second click arriving in quick succession,
    // so a double tap calls onViewClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_versionName, "field 'tv_versionName'");
    target.tv_versionName = finder.castView(view, R.id.tv_versionName, "field 'tv_versionName'");
    view = finder.findRequiredView(source, R.id.ll_reset_password, "field 'll_reset_password' and method 'onViewClick'");
    target.ll_reset_password = finder.castView(view, R.id.ll_reset_password, "field 'll_reset_password'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.logout, "field 'logout' and method 'onViewClick'");
    target.logout = finder.castView(view, R.id.logout, "field 'logout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay attached to the views and still
    // reference the target.
    target.mTitleBarView = null;
    target.ll_version = null;
    target.tv_versionName = null;
    target.ll_reset_password = null;
    target.logout = null;
  }
}
