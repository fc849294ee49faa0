/*
 * A white title bar built in code, with 12 dp padding. It holds a left "back" text, a centered 18
 * sp title and a right text button that starts hidden, all vertically centered. By default the
 * left text calls onBackPressed on the hosting Activity. Setters replace the click listeners, set
 * texts from string resources and change each part's visibility.
 */
package com.drametec.student.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏：左边返回，中间标题，右边文字按钮
 */
public class TitleBarView extends RelativeLayout {

    private final TextView btnLeft;
    private final TextView tvTitle;
    private final TextView btnRight;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        // The title takes CENTER_IN_PARENT while the two buttons use ALIGN_PARENT_START and
        // ALIGN_PARENT_END. Start and end follow the layout direction, so the buttons swap sides
        // in right-to-left locales.
        btnLeft = addText("返回", RelativeLayout.ALIGN_PARENT_START);
        tvTitle = addText("", RelativeLayout.CENTER_IN_PARENT);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        btnRight = addText("", RelativeLayout.ALIGN_PARENT_END);
        // The right button stays GONE until setTitleVisibility or a caller using getBtnRight makes
        // it visible.
        btnRight.setVisibility(GONE);
        btnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the view's context is not an Activity, the tap does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
    }

    /**
     * Builds a black, centered, 15 sp TextView with wrap-content size, adds it with the given
     * position rule plus vertical centering, and returns it so the caller can restyle it.
     */
    private TextView addText(String text, int rule) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(rule);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(textView, params);
        return textView;
    }

    /**
     * Each argument is a View visibility constant such as VISIBLE, INVISIBLE or GONE, one per part
     * in left, title, right order.
     */
    public void setTitleVisibility(int left, int title, int right) {
        btnLeft.setVisibility(left);
        tvTitle.setVisibility(title);
        btnRight.setVisibility(right);
    }

    public void setTitleText(int resId) {
        tvTitle.setText(resId);
    }

    /**
     * Replaces the default back behaviour set in the constructor.
     */
    public void setBtnLeftOnclickListener(OnClickListener listener) {
        btnLeft.setOnClickListener(listener);
    }

    public void setBtnRightText(int resId) {
        btnRight.setText(resId);
    }

    public void setBtnRightOnclickListener(OnClickListener listener) {
        btnRight.setOnClickListener(listener);
    }

    public TextView getBtnRight() {
        return btnRight;
    }
}
