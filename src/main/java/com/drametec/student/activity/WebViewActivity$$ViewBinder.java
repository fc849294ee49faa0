/*
 * Binds WebViewActivity's title bar and WebView fields to their layout views by resource id.
 * findRequiredView fails if a view is absent, and castView checks its type. unbind nulls both
 * fields, so the activity stops holding its views.
 */
package com.drametec.student.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.drametec.student.R;
import com.drametec.student.widget.TitleBarView;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'mTitleBarView'");
    target.mTitleBarView = finder.castView(view, R.id.titleBar, "field 'mTitleBarView'");
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.mTitleBarView = null;
    target.webView = null;
  }
}
