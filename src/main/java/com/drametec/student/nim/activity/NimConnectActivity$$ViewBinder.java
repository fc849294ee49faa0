/*
 * Binds the four views of NimConnectActivity's layout to its fields for ButterKnife, and clears
 * those fields again on unbind.
 */
package com.drametec.student.nim.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drametec.student.R;
import com.drametec.student.widget.CircleImageView;
import com.drametec.student.widget.TitleBarView;

public class NimConnectActivity$$ViewBinder<T extends com.drametec.student.nim.activity.NimConnectActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Looks up each id in source and casts the view to the field's type. findRequiredView fails
     * with the quoted field description when a view is absent, so a layout that lacks any of these
     * ids stops binding at that field.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titleBar, "field 'mTitleBarView'");
        target.mTitleBarView = finder.castView(view, R.id.titleBar, "field 'mTitleBarView'");
        view = finder.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar'");
        target.iv_avatar = finder.castView(view, R.id.iv_avatar, "field 'iv_avatar'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
        target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
        view = finder.findRequiredView(source, R.id.iv_wave_image, "field 'iv_wave_image'");
        target.iv_wave_image = finder.castView(view, R.id.iv_wave_image, "field 'iv_wave_image'");
    }

    /**
     * Sets each bound field back to null, so the activity no longer holds the views after
     * unbinding.
     */
    @Override
    public void unbind(T target) {
        target.mTitleBarView = null;
        target.iv_avatar = null;
        target.tv_name = null;
        target.iv_wave_image = null;
    }
}
