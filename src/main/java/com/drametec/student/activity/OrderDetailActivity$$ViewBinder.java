/*
 * Wires the order confirmation screen's views into an OrderDetailActivity. bind looks up each view
 * by resource id in source and casts it into the matching target field. It also gives llWeixinPay,
 * llZhifubaoPay and btnPay debounced click listeners that all forward to target.onViewClick.
 * unbind nulls the same ten fields so the activity no longer refers to the views. bind must run
 * before any of these fields is read; the activity's onCreate triggers it through
 * ButterKnife.bind(this) right after setContentView.
 */
package com.drametec.student.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drametec.student.R;

// Generated code from Butter Knife. Do not modify!
public class OrderDetailActivity$$ViewBinder<T extends com.drametec.student.activity.OrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is not in the layout, so each
    // of these ids must exist in the layout shown by the activity.
    view = finder.findRequiredView(source, R.id.titleBar, "field 'mTitleBarView'");
    target.mTitleBarView = finder.castView(view, R.id.titleBar, "field 'mTitleBarView'");
    view = finder.findRequiredView(source, R.id.tv_package_type, "field 'tvPackageType'");
    target.tvPackageType = finder.castView(view, R.id.tv_package_type, "field 'tvPackageType'");
    view = finder.findRequiredView(source, R.id.tv_valid_time, "field 'tvValidTime'");
    target.tvValidTime = finder.castView(view, R.id.tv_valid_time, "field 'tvValidTime'");
    view = finder.findRequiredView(source, R.id.tv_support_subject, "field 'tvSupportSubject'");
    target.tvSupportSubject = finder.castView(view, R.id.tv_support_subject, "field 'tvSupportSubject'");
    view = finder.findRequiredView(source, R.id.ll_weixin_pay, "field 'llWeixinPay' and method 'onViewClick'");
    target.llWeixinPay = finder.castView(view, R.id.ll_weixin_pay, "field 'llWeixinPay'");
    // DebouncingOnClickListener drops a click that arrives right after another one, then passes
    // the tapped view on so that onViewClick can switch on its id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_weixin_select, "field 'iv_weixin_select'");
    target.iv_weixin_select = finder.castView(view, R.id.iv_weixin_select, "field 'iv_weixin_select'");
    view = finder.findRequiredView(source, R.id.ll_zhifubao_pay, "field 'llZhifubaoPay' and method 'onViewClick'");
    target.llZhifubaoPay = finder.castView(view, R.id.ll_zhifubao_pay, "field 'llZhifubaoPay'");
    // Uses the same handler as llWeixinPay; onViewClick tells the two rows apart only by view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_zhifubao_select, "field 'iv_zhifubao_select'");
    target.iv_zhifubao_select = finder.castView(view, R.id.iv_zhifubao_select, "field 'iv_zhifubao_select'");
    view = finder.findRequiredView(source, R.id.tv_should_pay, "field 'tvShouldPay'");
    target.tvShouldPay = finder.castView(view, R.id.tv_should_pay, "field 'tvShouldPay'");
    view = finder.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onViewClick'");
    target.btnPay = finder.castView(view, R.id.btn_pay, "field 'btnPay'");
    // btnPay shares the handler too, and its branch in onViewClick adds its own fast double click
    // check on top of this debounce.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClick(p0);
        }
      });
  }

  /**
   * Clears exactly the fields that bind set; the click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.mTitleBarView = null;
    target.tvPackageType = null;
    target.tvValidTime = null;
    target.tvSupportSubject = null;
    target.llWeixinPay = null;
    target.iv_weixin_select = null;
    target.llZhifubaoPay = null;
    target.iv_zhifubao_select = null;
    target.tvShouldPay = null;
    target.btnPay = null;
  }
}
