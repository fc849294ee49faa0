package com.drametec.student.views.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametec.student.bean.TypeBean;
import com.drametec.student.views.pickerview.adapter.WheelAdapter;

import java.util.ArrayList;

/**
 * 底部滚轮选择框
 */
public class PickerViewUtil {

    public interface OnWheelViewClick {
        void onClick(View view, int position);
    }

    /**
     * @param selectPosition 初始选中项，-1 为第一项
     * @param titleRes       标题
     */
    public static void alertBottomWheelOption(Context context, final ArrayList<TypeBean> list, int selectPosition,
                                              int titleRes, final OnWheelViewClick onWheelViewClick) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(context, "取消");
        TextView title = barText(context, context.getString(titleRes));
        title.setGravity(Gravity.CENTER);
        TextView confirm = barText(context, "确定");
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        content.addView(bar);

        final WheelView wheelView = new WheelView(context);
        wheelView.setAdapter(new WheelAdapter<String>() {
            @Override
            public String getItem(int index) {
                return list.get(index).getName();
            }

            @Override
            public int getItemsCount() {
                return list.size();
            }

            @Override
            public int indexOf(String o) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getName().equals(o)) {
                        return i;
                    }
                }
                return -1;
            }
        });
        wheelView.setCurrentItem(Math.max(selectPosition, 0));
        content.addView(wheelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onWheelViewClick.onClick(v, wheelView.getCurrentItem());
            }
        });
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private static TextView barText(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(16);
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }
}
