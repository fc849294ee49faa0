/*
 * Wires OnlinePracticeFragment's layout into its fields: bind looks up six views by id in the
 * source, casts each into the matching target field, and routes clicks on three of them to
 * target.onViewClick through a debouncing listener. unbind clears the same six fields but leaves
 * the click listeners on the views.
 */
package com.drametec.student.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drametec.student.R;

public class OnlinePracticeFragment$$ViewBinder<T extends com.drametec.student.fragment.OnlinePracticeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent, so all six ids must
    // exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    // The same view receives both the field assignment and the listener, so tv_select_subject,
    // online_jiazhang and online_qizhong all reach one handler that switches on view id.
    view = finder.findRequiredView(source, R.id.tv_select_subject, "field 'tv_select_subject' and method 'onViewClick'");
    target.tv_select_subject = finder.castView(view, R.id.tv_select_subject, "field 'tv_select_subject'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_corner, "field 'iv_corner'");
    target.iv_corner = finder.castView(view, R.id.iv_corner, "field 'iv_corner'");
    view = finder.findRequiredView(source, R.id.banner_normal, "field 'banner_normal'");
    target.banner_normal = finder.castView(view, R.id.banner_normal, "field 'banner_normal'");
    view = finder.findRequiredView(source, R.id.online_jiazhang, "field 'online_jiazhang' and method 'onViewClick'");
    target.online_jiazhang = finder.castView(view, R.id.online_jiazhang, "field 'online_jiazhang'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.online_qizhong, "field 'online_qizhong' and method 'onViewClick'");
    target.online_qizhong = finder.castView(view, R.id.online_qizhong, "field 'online_qizhong'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears every field set in bind, so the target no longer holds references to these views.
    target.titleBar = null;
    target.tv_select_subject = null;
    target.iv_corner = null;
    target.banner_normal = null;
    target.online_jiazhang = null;
    target.online_qizhong = null;
  }
}
