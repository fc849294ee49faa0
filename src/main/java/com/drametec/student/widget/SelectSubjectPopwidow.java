/*
 * A full-width popup listing subjects in a RecyclerView. At construction it marks the subject
 * whose name equals the default as selected. A tap on a row moves the selection, writes the name
 * into the given TextView, stores the id and notifies the listener. The TypeBean list is shared
 * with GradeListAdapter and changed in place, so the select flags persist in the caller's list.
 * Tapping the semi-transparent backdrop dismisses the popup without changing the result.
 */
package com.drametec.student.widget;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drametec.student.R;
import com.drametec.student.adapter.GradeListAdapter;
import com.drametec.student.bean.TypeBean;

import java.util.ArrayList;

/**
 * Subject picker popup below the title. The chosen name is written to the given TextView; its id
 * is read through getResultSubject and reported to the OnResultSelectListener.
 */
public class SelectSubjectPopwidow extends PopupWindow {

    public interface OnResultSelectListener {
        void onResult(int subjectId, String subjectName);
    }

    private final ArrayList<TypeBean> subjectList;
    private final TextView tvSelectSubject;
    private OnResultSelectListener onResultSelectListener;
    /**
     * 当前科目的id：选择前是默认科目的id，没有默认科目时为-1
     */
    private int resultSubjectId = -1;

    public SelectSubjectPopwidow(Context ctx, ArrayList<TypeBean> list, TextView textView, String defaultSubjectName) {
        subjectList = list;
        tvSelectSubject = textView;
        // Every bean's flag is rewritten here, so only names equal to defaultSubjectName end up
        // selected. If several names match, the last match sets the text and the id. If none
        // matches, the id stays -1 and the TextView is left unchanged.
        for (TypeBean typeBean : list) {
            typeBean.setSelect(typeBean.getName().equals(defaultSubjectName));
            if (typeBean.isSelect()) {
                textView.setText(typeBean.getName());
                resultSubjectId = typeBean.getId();
            }
        }
        View contentView = ((LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_select_grade, null);
        setContentView(contentView);
        setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // A non-null background, with outside touchable and focusable set, lets outside taps and
        // the back key dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setAnimationStyle(R.style.popwin_anim_style);
        View view = contentView.findViewById(R.id.view);
        // Alpha 150 out of 255 makes the backdrop view partly see-through.
        view.getBackground().setAlpha(150);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final GradeListAdapter adapter = new GradeListAdapter(ctx, subjectList);
        adapter.setItemClickListener(new GradeListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Dismisses first, then clears every flag so that exactly one row is selected when
                // the adapter redraws.
                dismiss();
                for (TypeBean typeBean : subjectList) {
                    typeBean.setSelect(false);
                }
                TypeBean subject = subjectList.get(position);
                subject.setSelect(true);
                adapter.notifyDataSetChanged();
                tvSelectSubject.setText(subject.getName());
                // Stored before the listener runs, so getResultSubject already returns the new id
                // inside onResult.
                resultSubjectId = subject.getId();
                // The listener is optional. Without one, the choice is only visible through the
                // TextView and getResultSubject.
                if (onResultSelectListener != null) {
                    onResultSelectListener.onResult(subject.getId(), subject.getName());
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        recyclerView.setAdapter(adapter);
    }

    public void setOnResultSelectListener(OnResultSelectListener listener) {
        onResultSelectListener = listener;
    }

    public int getResultSubject() {
        return resultSubjectId;
    }
}
