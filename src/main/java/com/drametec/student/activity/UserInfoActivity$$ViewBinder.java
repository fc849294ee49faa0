/*
 * Connects UserInfoActivity's annotated view fields to the views in its layout and sends clicks on
 * five rows to the activity's single onViewClick method. bind looks up each view by resource id
 * with findRequiredView, casts it to the field's type with castView, and stores it on the target.
 * The quoted descriptions are used only in the error raised when a view is absent or has the wrong
 * type. unbind clears the same twelve fields, so the activity stops holding view references once
 * its views are gone.
 */
package com.drametec.student.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drametec.student.R;
import com.drametec.student.widget.CircleImageView;
import com.drametec.student.widget.TitleBarView;

public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up once per bind. source is the object searched, which is the activity
   * itself when it calls ButterKnife.bind(this).
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'mTitleBarView'");
    target.mTitleBarView = finder.castView(view, R.id.titleBar, "field 'mTitleBarView'");
    // The row view is used twice: its cast result is stored in the field, and the listener below
    // is attached to the same view object.
    view = finder.findRequiredView(source, R.id.ll_avatar, "field 'll_avatar' and method 'onViewClick'");
    target.ll_avatar = finder.castView(view, R.id.ll_avatar, "field 'll_avatar'");
    // DebouncingOnClickListener drops a click that comes right after one it has just dispatched,
    // so a fast double tap opens one screen or picker, not two. Every row passes the tapped view
    // on, so onViewClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar'");
    target.iv_avatar = finder.castView(view, R.id.iv_avatar, "field 'iv_avatar'");
    view = finder.findRequiredView(source, R.id.ll_nickname, "field 'll_nickname' and method 'onViewClick'");
    target.ll_nickname = finder.castView(view, R.id.ll_nickname, "field 'll_nickname'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tv_nickname'");
    target.tv_nickname = finder.castView(view, R.id.tv_nickname, "field 'tv_nickname'");
    view = finder.findRequiredView(source, R.id.ll_gender, "field 'll_gender' and method 'onViewClick'");
    target.ll_gender = finder.castView(view, R.id.ll_gender, "field 'll_gender'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_gender, "field 'tv_gender'");
    target.tv_gender = finder.castView(view, R.id.tv_gender, "field 'tv_gender'");
    view = finder.findRequiredView(source, R.id.ll_grade, "field 'll_grade' and method 'onViewClick'");
    target.ll_grade = finder.castView(view, R.id.ll_grade, "field 'll_grade'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_grade, "field 'tv_grade'");
    target.tv_grade = finder.castView(view, R.id.tv_grade, "field 'tv_grade'");
    view = finder.findRequiredView(source, R.id.ll_mobile, "field 'll_mobile' and method 'onViewClick'");
    target.ll_mobile = finder.castView(view, R.id.ll_mobile, "field 'll_mobile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_mobile, "field 'tv_mobile'");
    target.tv_mobile = finder.castView(view, R.id.tv_mobile, "field 'tv_mobile'");
    // iv_mobile_avatar gets no listener. The activity only shows or hides it.
    view = finder.findRequiredView(source, R.id.iv_mobile_avatar, "field 'iv_mobile_avatar'");
    target.iv_mobile_avatar = finder.castView(view, R.id.iv_mobile_avatar, "field 'iv_mobile_avatar'");
  }

  @Override public void unbind(T target) {
    target.mTitleBarView = null;
    target.ll_avatar = null;
    target.iv_avatar = null;
    target.ll_nickname = null;
    target.tv_nickname = null;
    target.ll_gender = null;
    target.tv_gender = null;
    target.ll_grade = null;
    target.tv_grade = null;
    target.ll_mobile = null;
    target.tv_mobile = null;
    target.iv_mobile_avatar = null;
  }
}
