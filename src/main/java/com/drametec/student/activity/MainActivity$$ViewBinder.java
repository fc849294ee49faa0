/*
 * Connects MainActivity's bottom-tab views to its fields. bind looks up each id in source through
 * the ButterKnife Finder, casts the view and stores it on target, and unbind clears the same ten
 * fields. The three tab container layouts also get a click listener that forwards to
 * target.onViewClick. Tab switching in MainActivity therefore depends on bind having run first.
 */
package com.drametec.student.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drametec.student.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from source, and the quoted text names the
        // field in that failure. A view missing from the layout stops binding here instead of
        // leaving a null field.
        view = finder.findRequiredView(source, R.id.main_bottom, "field 'main_bottom'");
        target.main_bottom = finder.castView(view, R.id.main_bottom, "field 'main_bottom'");
        view = finder.findRequiredView(source, R.id.layout_home, "field 'mHomeLayout' and method 'onViewClick'");
        target.mHomeLayout = finder.castView(view, R.id.layout_home, "field 'mHomeLayout'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // on a tab runs onViewClick once. The same view is both stored in the field and given this
        // listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_home, "field 'iv_home'");
        target.iv_home = finder.castView(view, R.id.iv_home, "field 'iv_home'");
        view = finder.findRequiredView(source, R.id.tv_home, "field 'tv_home'");
        target.tv_home = finder.castView(view, R.id.tv_home, "field 'tv_home'");
        view = finder.findRequiredView(source, R.id.layout_onlinePractice, "field 'mOnlinePracticeLayout' and method 'onViewClick'");
        target.mOnlinePracticeLayout = finder.castView(view, R.id.layout_onlinePractice, "field 'mOnlinePracticeLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_onlinePractice, "field 'iv_onlinePractice'");
        target.iv_onlinePractice = finder.castView(view, R.id.iv_onlinePractice, "field 'iv_onlinePractice'");
        view = finder.findRequiredView(source, R.id.tv_onlinePractice, "field 'tv_onlinePractice'");
        target.tv_onlinePractice = finder.castView(view, R.id.tv_onlinePractice, "field 'tv_onlinePractice'");
        view = finder.findRequiredView(source, R.id.layout_mine, "field 'mMineLayout' and method 'onViewClick'");
        target.mMineLayout = finder.castView(view, R.id.layout_mine, "field 'mMineLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_mine, "field 'iv_mine'");
        target.iv_mine = finder.castView(view, R.id.iv_mine, "field 'iv_mine'");
        view = finder.findRequiredView(source, R.id.tv_mine, "field 'tv_mine'");
        target.tv_mine = finder.castView(view, R.id.tv_mine, "field 'tv_mine'");
    }

    @Override
    public void unbind(T target) {
        target.main_bottom = null;
        target.mHomeLayout = null;
        target.iv_home = null;
        target.tv_home = null;
        target.mOnlinePracticeLayout = null;
        target.iv_onlinePractice = null;
        target.tv_onlinePractice = null;
        target.mMineLayout = null;
        target.iv_mine = null;
        target.tv_mine = null;
    }
}
