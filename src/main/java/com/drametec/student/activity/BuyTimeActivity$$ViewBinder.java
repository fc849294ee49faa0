/*
 * Binds BuyTimeActivity's title bar, its grade, subject and price labels, its product list and its
 * pay button into its fields, and routes pay-button clicks to onViewClick. Each view is found with
 * findRequiredView, which fails with the quoted field name if the layout lacks the id, and is then
 * cast to the field's type.
 */
package com.drametec.student.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drametec.student.R;
import com.drametec.student.widget.TitleBarView;

public class BuyTimeActivity$$ViewBinder<T extends BuyTimeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'mTitleBarView'");
    target.mTitleBarView = finder.castView(view, R.id.titleBar, "field 'mTitleBarView'");
    view = finder.findRequiredView(source, R.id.tv_fix_grade, "field 'tvFixGrade'");
    target.tvFixGrade = finder.castView(view, R.id.tv_fix_grade, "field 'tvFixGrade'");
    view = finder.findRequiredView(source, R.id.tv_fix_subject, "field 'tvFixSubject'");
    target.tvFixSubject = finder.castView(view, R.id.tv_fix_subject, "field 'tvFixSubject'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.tv_should_pay, "field 'tvShouldPay'");
    target.tvShouldPay = finder.castView(view, R.id.tv_should_pay, "field 'tvShouldPay'");
    view = finder.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onViewClick'");
    target.btnPay = finder.castView(view, R.id.btn_pay, "field 'btnPay'");
    // Pay is the only clickable view bound here, and the debouncing listener drops rapid repeats
    // before onViewClick runs its own double-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * Nulls the six bound fields so the activity no longer refers to its views; the pay listener
   * stays set.
   */
  @Override public void unbind(T target) {
    target.mTitleBarView = null;
    target.tvFixGrade = null;
    target.tvFixSubject = null;
    target.recyclerView = null;
    target.tvShouldPay = null;
    target.btnPay = null;
  }
}
