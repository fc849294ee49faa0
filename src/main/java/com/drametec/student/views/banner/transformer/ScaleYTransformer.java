package com.drametec.student.views.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleYTransformer implements ViewPager.PageTransformer {


    private static final float MIN_SCALE = 1f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setScaleY(1.0f);
        } else if (position <= 1) { // [-1,1]
            // MIN_SCALE is 1, so max always returns 1.0. For example, position 0.5 gives max(1,
            // 0.5) = 1, and every page keeps full height.
            float scale = Math.max(MIN_SCALE, 1.0f - Math.abs(position));
            view.setScaleY(scale);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setScaleY(1.0f);
        }
    }
}
