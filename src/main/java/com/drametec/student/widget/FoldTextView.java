/*
 * Text view that starts at three lines at most; each tap switches between that limit and no limit.
 */
package com.drametec.student.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 长文本折叠为几行，点击展开或收起
 */
public class FoldTextView extends AppCompatTextView implements View.OnClickListener {

    private static final int FOLD_LINES = 3;

    private boolean folded = true;

    public FoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(FOLD_LINES);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        folded = !folded;
        // Integer.MAX_VALUE is used to lift the line limit.
        setMaxLines(folded ? FOLD_LINES : Integer.MAX_VALUE);
    }
}
