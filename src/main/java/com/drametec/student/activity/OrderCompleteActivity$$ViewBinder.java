/*
 * Puts OrderCompleteActivity's six view fields and its button click in place. bind finds each view
 * by id, casts it to the field's type and stores it on the target. unbind clears the same six
 * fields, so a field added to bind also needs a matching null there.
 */
package com.drametec.student.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drametec.student.R;

public class OrderCompleteActivity$$ViewBinder<T extends com.drametec.student.activity.OrderCompleteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent, and the quoted text
    // names the field in that error.
    view = finder.findRequiredView(source, R.id.titleBar, "field 'mTitleBarView'");
    target.mTitleBarView = finder.castView(view, R.id.titleBar, "field 'mTitleBarView'");
    view = finder.findRequiredView(source, R.id.iv_result_icon, "field 'iv_result_icon'");
    target.iv_result_icon = finder.castView(view, R.id.iv_result_icon, "field 'iv_result_icon'");
    view = finder.findRequiredView(source, R.id.tv_pay_result, "field 'tv_pay_result'");
    target.tv_pay_result = finder.castView(view, R.id.tv_pay_result, "field 'tv_pay_result'");
    view = finder.findRequiredView(source, R.id.tv_pay_price, "field 'tv_pay_price'");
    target.tv_pay_price = finder.castView(view, R.id.tv_pay_price, "field 'tv_pay_price'");
    view = finder.findRequiredView(source, R.id.ll_pay_price, "field 'll_pay_price'");
    target.ll_pay_price = finder.castView(view, R.id.ll_pay_price, "field 'll_pay_price'");
    view = finder.findRequiredView(source, R.id.btn_order_complete, "field 'btn_order_complete' and method 'onViewClick'");
    target.btn_order_complete = finder.castView(view, R.id.btn_order_complete, "field 'btn_order_complete'");
    // One lookup of the button serves as both the field and the click source. The debouncing
    // listener drops repeated clicks before they reach onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * Only the target's references are dropped; the click listener set in bind stays on the button.
   */
  @Override public void unbind(T target) {
    target.mTitleBarView = null;
    target.iv_result_icon = null;
    target.tv_pay_result = null;
    target.tv_pay_price = null;
    target.ll_pay_price = null;
    target.btn_order_complete = null;
  }
}
