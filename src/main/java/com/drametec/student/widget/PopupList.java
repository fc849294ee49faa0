/*
 * Shows a vertical list of white text items on a dark-grey background, in a focusable popup
 * dropped below an anchor view, and reports which item was tapped. bind first asks the listener
 * whether to show at all, then builds one TextView per item. Each item's click dismisses the popup
 * before calling back with that item's index.
 */
package com.drametec.student.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * 在View旁弹出的文字菜单
 */
public class PopupList {

    public interface PopupListListener {
        /**
         * 返回false时不弹出
         */
        boolean showPopupList(View adapterView, View contextView, int contextPosition);

        void onPopupListClick(View contextView, int contextPosition, int position);
    }

    private final Context mContext;

    public PopupList(Context context) {
        mContext = context;
    }

    /**
     * 在anchorView处弹出items，点击一项后回调它的位置
     */
    public void bind(final View anchorView, List<String> items, final PopupListListener listener) {
        // The listener can veto the popup here. Both view arguments are the anchor, and the
        // context position is fixed at 0, the same 0 later passed to onPopupListClick.
        if (!listener.showPopupList(anchorView, anchorView, 0)) {
            return;
        }
        LinearLayout menu = new LinearLayout(mContext);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.DKGRAY);
        final PopupWindow popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 12 dp converted to pixels for the screen density, e.g. 24 px at density 2.0. It is used
        // as padding on all four sides of every item.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
        for (int i = 0; i < items.size(); i++) {
            // Copied into a final local so each click listener keeps its own index rather than the
            // shared loop variable.
            final int position = i;
            TextView item = new TextView(mContext);
            item.setText(items.get(i));
            item.setTextColor(Color.WHITE);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    listener.onPopupListClick(anchorView, 0, position);
                }
            });
            menu.addView(item);
        }
        // A non-null background together with setOutsideTouchable lets a touch outside the popup
        // dismiss it. With an empty items list the popup still shows, holding no rows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchorView);
    }
}
