/*
 * Lists TypeBean names and marks one as selected, with a coloured name and a visible icon. Tapping
 * either the name or the icon first reports the tap to the registered OnItemClickListener. It then
 * clears the select flag on every bean, sets it on the tapped one and redraws all rows. The list
 * passed in is held as is, not copied, so the caller's beans carry the selection change directly.
 */
package com.drametec.student.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametec.student.R;
import com.drametec.student.bean.TypeBean;
import com.drametec.student.utils.ViewUtil;
import com.drametec.student.views.irecyclerview.IViewHolder;

import java.util.List;

public class GradeListAdapter extends RecyclerView.Adapter<IViewHolder> {

    private Context context;
    private List<TypeBean> grade;

    // 点击事件
    private  OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * setItemClickListener must be called before the first tap, because onClick calls the listener
     * without a check.
     */
    public GradeListAdapter(Context context, List<TypeBean> grade) {
        this.context = context;
        this.grade = grade;
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_grade_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IViewHolder holder, final int position) {
        TextView tv_grade = ((ViewHolder) holder).tv_grade;
        ImageView iv_grade = ((ViewHolder) holder).iv_grade;

        tv_grade.setText(grade.get(position).getName());
        tv_grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ViewUtil.isFastDoubleClick()) {
                    // The listener runs before the flags change, so inside onItemClick the beans
                    // still show the previous selection. The position used is the one captured at
                    // bind time.
                    mItemClickListener.onItemClick(v, position);
                    for (TypeBean bean : grade) {
                        bean.setSelect(false);
                    }
                    grade.get(position).setSelect(true);
                    // A full refresh is used because both the old and the new selected rows need
                    // rebinding.
                    notifyDataSetChanged();
                }
            }
        });
        iv_grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ViewUtil.isFastDoubleClick()) {
                    mItemClickListener.onItemClick(v, position);
                    for (TypeBean bean : grade) {
                        bean.setSelect(false);
                    }
                    grade.get(position).setSelect(true);
                    notifyDataSetChanged();
                }
            }
        });

        // Both branches set colour and visibility, so a recycled row drops the previous item's
        // state. INVISIBLE keeps the icon's space, so the text does not shift when the selection
        // moves.
        if (grade.get(position).isSelect()) {
            tv_grade.setTextColor(ContextCompat.getColor(context,R.color.green_text));
            iv_grade.setVisibility(View.VISIBLE);
        } else {
            tv_grade.setTextColor(ContextCompat.getColor(context,R.color.black));
            iv_grade.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return grade.size();
    }

    /**
     * Only swaps the held reference; rows change on the next notify call.
     */
    public void setList(List<TypeBean> grade) {
        this.grade = grade;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    static class ViewHolder extends IViewHolder {
        TextView tv_grade;
        ImageView iv_grade;


        /**
         * Looks up the name and icon views once per inflated row.
         */
        ViewHolder(View itemView) {
            super(itemView);
            tv_grade = (TextView) itemView.findViewById(R.id.tv_grade);
            iv_grade =  (ImageView) itemView.findViewById(R.id.iv_grade);
        }
    }

}
