/*
 * Shows MessageBean entries as rows, each with an optional date header, an unread dot, the
 * content, a time and an action label. The adapter owns its list and updates it through setList,
 * append and clear, each with the matching RecyclerView notice. To decide on the header, binding
 * compares each row with the row above, so only consecutive rows with equal dates share one.
 * Tapping the action label goes through show, which picks a target screen from the SendContent
 * mark and starts it with an extra naming SystemMessageActivity.
 */
package com.drametec.student.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametec.student.R;
import com.drametec.student.activity.BuyTimeActivity;
import com.drametec.student.activity.MyLearnPackageActivity;
import com.drametec.student.activity.RNMainPageActivity;
import com.drametec.student.activity.SystemMessageActivity;
import com.drametec.student.bean.MessageBean;
import com.drametec.student.bean.SendContent;
import com.drametec.student.constant.ParamCons;
import com.drametec.student.utils.MyDateUtil;
import com.drametec.student.views.irecyclerview.IViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<IViewHolder> {
    private SystemMessageActivity activity;
    private List<MessageBean> messageBeans;

    public MessageListAdapter(SystemMessageActivity activity) {
        this.activity = activity;
        messageBeans = new ArrayList<>();
    }

    /**
     * Clearing first makes append start at 0, so a replaced list always triggers a full refresh.
     */
    public void setList(List<MessageBean> list) {
        messageBeans.clear();
        append(list);
    }

    /**
     * Sends a partial insert notice only when rows already existed and new ones came: 20 rows plus
     * 10 new gives notifyItemRangeInserted(20, 10). Starting empty or adding nothing gives
     * notifyDataSetChanged. The list must not be null, since its size is read first.
     */
    public void append(List<MessageBean> list) {
        int positionStart = messageBeans.size();
        int itemCount = list.size();
        messageBeans.addAll(list);
        if(positionStart > 0 && itemCount > 0) {
            notifyItemRangeInserted(positionStart, itemCount);
        } else {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        messageBeans.clear();
        notifyDataSetChanged();
    }

    @Override
    public @NonNull
    IViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_message_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        TextView tv_date = ((ViewHolder) holder).tv_date;
        ImageView iv_red_point = ((ViewHolder) holder).iv_red_point;
        TextView tv_content = ((ViewHolder) holder).tv_content;
        TextView tv_time = ((ViewHolder) holder).tv_time;
        final TextView tv_show = ((ViewHolder) holder).tv_show;

        final MessageBean messageBean = messageBeans.get(position);
        // Dates are compared as formatted nyrsfm3 strings, so two timestamps that format to the
        // same string share a header even if their raw values differ.
        String dateStr = MyDateUtil.toString(messageBean.getUpdated_at(), MyDateUtil.nyrsfm3);
        // The header is shown on the first row of each date in list order; a row with the same
        // date as the row above hides it.
        if (position > 0 && dateStr.equals(MyDateUtil.toString(messageBeans.get(position - 1).getUpdated_at(), MyDateUtil.nyrsfm3))){
            tv_date.setVisibility(View.GONE);
        }else {
            tv_date.setVisibility(View.VISIBLE);
            tv_date.setText(MyDateUtil.toString(messageBean.getUpdated_at(),MyDateUtil.nyrsfm3));
        }

        // A status of 1 shows the unread dot and a status of 3 hides it.
        if (messageBean.getSend_status() == 1){
            iv_red_point.setVisibility(View.VISIBLE);
        }else if (messageBean.getSend_status() == 3){
            iv_red_point.setVisibility(View.GONE);
        }

        tv_content.setText(messageBean.getContent());
        tv_time.setText(MyDateUtil.toString(messageBean.getUpdated_at(),MyDateUtil.nyrsfm2));

        final SendContent sendContent = messageBean.getSend_contents();
        // The constant is on the left, so a null mark takes the else branch instead of throwing.
        if ("buyTC".equals(sendContent.getMark())){
            tv_show.setText("立即购买");
        }else {
            // LearnDetail and any other mark: the layout's own label, not a recycled row's.
            tv_show.setText("立即查看");
        }
        // The listener captures this bind's SendContent and label view, so a recycled row acts for
        // the item it now shows.
        tv_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(sendContent,tv_show);
            }
        });
    }

    @Override
    public int getItemCount() {
        return messageBeans.size();
    }


    /**
     * Builds an Intent from the mark. buyTC opens BuyTimeActivity, LearnDetail opens
     * RNMainPageActivity with a flag and the content's param as paramId, and MyLearnPackage opens
     * MyLearnPackageActivity. For the first two marks the label is set again so it matches the
     * screen being opened.
     */
    private void show(SendContent sendContent,TextView tv_show){
        Intent intent = new Intent();
        if ("buyTC".equals(sendContent.getMark())){
            tv_show.setText("立即购买");
            intent.setClass(activity,BuyTimeActivity.class);
            // The first of the three substrings found in the content picks the grade extra.
            // Content that contains none of them still opens the screen, just without a grade
            // extra.
            if (sendContent.getContent().contains("小学")){
                intent.putExtra(ParamCons.grade,"五年级");
            }else if (sendContent.getContent().contains("初中")){
                intent.putExtra(ParamCons.grade,"八年级");
            }else if (sendContent.getContent().contains("高中")){
                intent.putExtra(ParamCons.grade,"高二");
            }
        }else if ("LearnDetail".equals(sendContent.getMark())){
            tv_show.setText("立即查看");
            intent.setClass(activity,RNMainPageActivity.class);
            intent.putExtra("flag","LearnDetail");
            intent.putExtra("paramId",sendContent.getParam());
        }else if ("MyLearnPackage".equals(sendContent.getMark())){
            intent.setClass(activity,MyLearnPackageActivity.class);
        }else {
            // A mark with no screen opens nothing.
            return;
        }

        // Each screen that is started gets this extra, set to the simple class name of
        // SystemMessageActivity.
        intent.putExtra(ParamCons.activity_come_flag, SystemMessageActivity.class.getSimpleName());
        activity.startActivity(intent);
    }

    static class ViewHolder extends IViewHolder {
        TextView tv_date;
        ImageView iv_red_point;
        TextView tv_content;
        TextView tv_time;
        TextView tv_show;

        /**
         * Looks up the five row views once per inflated row.
         */
        ViewHolder(View itemView) {
            super(itemView);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            iv_red_point = (ImageView) itemView.findViewById(R.id.iv_red_point);
            tv_content =(TextView) itemView.findViewById(R.id.tv_content);
            tv_time =(TextView) itemView.findViewById(R.id.tv_time);
            tv_show =(TextView) itemView.findViewById(R.id.tv_show);
        }
    }

}
