/*
 * Shows TeacherBean entries as rows, each with a Glide-loaded avatar, a nickname, a star rating
 * and up to three tags. The adapter owns its list and changes it only through setList, append and
 * clear, each sending the matching RecyclerView notice. Each bind refills every view, using
 * initRatingBar and initTagFlowLayout for the rating and tags. It also wires the avatar to
 * SelectTeacherActivity.showTeacherDetail and the coach button to clickCoach, and both skip taps
 * that ViewUtil.isFastDoubleClick() flags.
 */
package com.drametec.student.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.drametec.student.R;
import com.drametec.student.activity.SelectTeacherActivity;
import com.drametec.student.bean.TagBean;
import com.drametec.student.bean.TeacherBean;
import com.drametec.student.utils.DataUtils;
import com.drametec.student.utils.StringUtil;
import com.drametec.student.utils.ViewUtil;
import com.drametec.student.views.irecyclerview.IViewHolder;
import com.drametec.student.widget.CircleImageView;
import com.drametec.student.widget.FlowLayout;
import com.drametec.student.widget.MyRatingBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TeacherListAdapter extends RecyclerView.Adapter<IViewHolder> {
    private SelectTeacherActivity activity;
    private List<TeacherBean> teacherBeans;

    public TeacherListAdapter(SelectTeacherActivity activity) {
        this.activity = activity;
        teacherBeans = new ArrayList<>();
    }

    /**
     * Clearing first makes append start at 0, so a replaced list always ends in a full refresh.
     */
    public void setList(List<TeacherBean> list) {
        teacherBeans.clear();
        append(list);
    }

    /**
     * Sends a range insert only when rows already existed and new ones arrived: 8 rows plus 4 new
     * gives notifyItemRangeInserted(8, 4). An empty start or an empty addition gives
     * notifyDataSetChanged. The list must not be null.
     */
    public void append(List<TeacherBean> list) {
        int positionStart = teacherBeans.size();
        int itemCount = list.size();
        teacherBeans.addAll(list);
        if(positionStart > 0 && itemCount > 0) {
            notifyItemRangeInserted(positionStart, itemCount);
        } else {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        teacherBeans.clear();
        notifyDataSetChanged();
    }

    @Override
    public @NonNull
    IViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_teacher_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        CircleImageView ivTeacherAvatar = ((ViewHolder) holder).ivTeacherAvatar;
        TextView tvTeacherName = ((ViewHolder) holder).tvTeacherName;
        MyRatingBar levelRatingBar = ((ViewHolder) holder).levelRatingBar;
        FlowLayout tagFlowLayout = ((ViewHolder) holder).tagFlowLayout;
        Button btnCoach = ((ViewHolder) holder).btnCoach;

        final TeacherBean teacherBean = teacherBeans.get(position);

        // Glide.with ties the load to the activity's lifecycle, and SOURCE keeps the downloaded
        // original on disk.
        Glide.with(activity).load(teacherBean.getAvatar())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivTeacherAvatar);
        tvTeacherName.setText(teacherBean.getNickname());
        initRatingBar(levelRatingBar, teacherBean);
        initTagFlowLayout(tagFlowLayout, teacherBean);

        ivTeacherAvatar.setOnClickListener(new View.OnClickListener() {// 点击
            @Override
            public void onClick(View v) {
                if (!ViewUtil.isFastDoubleClick()) {
                    activity.showTeacherDetail(teacherBean);
                }
            }
        });

        // Both listeners are replaced on each bind and capture this row's bean, so a recycled row
        // acts for the teacher it now shows.
        btnCoach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ViewUtil.isFastDoubleClick()) {
                    activity.clickCoach(teacherBean);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return teacherBeans.size();
    }

    /**
     * Rounds the star value to one decimal before setting it. For example, 4.26 becomes
     * Math.round(42.6) = 43, then 43 / 10.0 = 4.3, and the string "4.3" parses to 4.3f. Any
     * exception, such as unboxing a null star, is printed and this call sets no mark.
     */
    private void initRatingBar(MyRatingBar levelRatingBar, TeacherBean teacherBean) {
        levelRatingBar.setIsIndicator(true);
        try {
            Double dou = teacherBean.getStar();
            dou = Math.round(dou * 10) / 10.0;
            levelRatingBar.setStarMark(Float.parseFloat(dou + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTagFlowLayout(FlowLayout tagFlowLayout, TeacherBean teacherBean) {
        // Old tags are removed first; otherwise a recycled row would keep the previous teacher's
        // tags. A blank summary leaves the layout empty.
        tagFlowLayout.removeAllViews();
        if (StringUtil.isNotBlank(teacherBean.getTag_summaries())) {
            // The TypeToken keeps the List<TagBean> element type that erasure would drop, so Gson
            // builds TagBean objects. Malformed JSON makes Gson throw here, because this method
            // does not catch it.
            Type listType = new TypeToken<List<TagBean>>() {}.getType();
            List<TagBean> tagBeans = DataUtils.getGson().fromJson(teacherBean.getTag_summaries(), listType);
            for (int i = 0; i < tagBeans.size(); i++) {
                // Only indices 0 to 2 are added, so five tags give three views.
                if (i < 3) {
                    // Inflating against the parent without attaching gives the tag the
                    // FlowLayout's layout params before it is added explicitly.
                    TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.textview_tag, tagFlowLayout, false);
                    tv.setText(tagBeans.get(i).getName());
                    tagFlowLayout.addView(tv);
                }
            }
        }
    }

    static class ViewHolder extends IViewHolder {
        CircleImageView ivTeacherAvatar;
        TextView tvTeacherName;
        MyRatingBar levelRatingBar;
        FlowLayout tagFlowLayout;
        Button btnCoach;

        /**
         * Looks up the five row views once per inflated row.
         */
        ViewHolder(View itemView) {
            super(itemView);
            ivTeacherAvatar = (CircleImageView) itemView.findViewById(R.id.iv_teacher_avatar);
            tvTeacherName = (TextView) itemView.findViewById(R.id.tv_teacher_name);
            levelRatingBar = (MyRatingBar) itemView.findViewById(R.id.levelRatingBar);
            tagFlowLayout = (FlowLayout) itemView.findViewById(R.id.tagFlowLayout);
            btnCoach = (Button) itemView.findViewById(R.id.btn_coach);
        }
    }
}
