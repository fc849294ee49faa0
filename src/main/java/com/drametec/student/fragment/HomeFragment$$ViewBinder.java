/*
 * Connects HomeFragment's annotated view fields and its click handler to the inflated layout. bind
 * looks up each id in source through the finder and casts the view into the matching field of
 * target. For each clickable id it installs a debouncing listener that passes the clicked view to
 * target.onViewClick. Four layout ids get only the listener and no field. unbind clears the six
 * view fields but leaves the listeners on the views.
 */
package com.drametec.student.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drametec.student.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if an id is absent from source, and the quoted text names the field or
   * method in that error, so every listed id must exist in the fragment's layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_title, "field 'home_title'");
    target.home_title = finder.castView(view, R.id.home_title, "field 'home_title'");
    view = finder.findRequiredView(source, R.id.tv_select_grade, "field 'tvSelectGrade'");
    target.tvSelectGrade = finder.castView(view, R.id.tv_select_grade, "field 'tvSelectGrade'");
    view = finder.findRequiredView(source, R.id.iv_takePhoto, "field 'ivTakephoto' and method 'onViewClick'");
    target.ivTakephoto = finder.castView(view, R.id.iv_takePhoto, "field 'ivTakephoto'");
    // The debouncing listener drops clicks that arrive in quick succession after one it has just
    // accepted, so a fast double tap reaches onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_coach, "field 'btnCoach' and method 'onViewClick'");
    target.btnCoach = finder.castView(view, R.id.btn_coach, "field 'btnCoach'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_activity, "field 'iv_activity' and method 'onViewClick'");
    target.iv_activity = finder.castView(view, R.id.iv_activity, "field 'iv_activity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.banner_normal, "field 'banner_normal'");
    target.banner_normal = finder.castView(view, R.id.banner_normal, "field 'banner_normal'");
    // These layouts are bound only for clicks, and the fragment keeps no field for them, which is
    // why unbind never touches them.
    view = finder.findRequiredView(source, R.id.layout_companionpk, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_exercise, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_test, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_patriarch, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * Nulling the fields drops the fragment's references to the view tree; the click listeners set
   * in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.home_title = null;
    target.tvSelectGrade = null;
    target.ivTakephoto = null;
    target.btnCoach = null;
    target.iv_activity = null;
    target.banner_normal = null;
  }
}
