/*
 * Shows BannerResponse entries as rows, each with a Glide-loaded image, a title and an expired
 * marker, and passes a row tap on to ActiveCenterActivity.showDetail. The adapter owns its list
 * and changes it only through setList, append and clear, each of which sends RecyclerView a
 * matching notice. Rows are created once by onCreateViewHolder and the ViewHolder lookups, then
 * refilled on every bind, so a bind has to set every view state it touches.
 */
package com.drametec.student.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drametec.student.R;
import com.drametec.student.activity.ActiveCenterActivity;
import com.drametec.student.bean.BannerResponse;
import com.drametec.student.utils.ViewUtil;
import com.drametec.student.views.irecyclerview.IViewHolder;
import com.drametec.student.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ActiveListAdapter extends RecyclerView.Adapter<IViewHolder> {
    /**
     * Serves both as the inflation context and as the receiver of row taps.
     */
    private ActiveCenterActivity activity;
    private List<BannerResponse> bannerResponses;

    public ActiveListAdapter(ActiveCenterActivity activity) {
        this.activity = activity;
        bannerResponses = new ArrayList<>();
    }

    /**
     * Clearing first makes append see a start of 0, so replacing the list always ends in a full
     * refresh.
     */
    public void setList(List<BannerResponse> list) {
        bannerResponses.clear();
        append(list);
    }

    public void append(List<BannerResponse> list) {
        // Read before addAll so it marks the index of the first new item.
        int positionStart = bannerResponses.size();
        int itemCount = list.size();
        bannerResponses.addAll(list);
        // A partial insert notice is sent only when rows already existed and new ones arrived:
        // with 10 rows and 5 new items this is notifyItemRangeInserted(10, 5). Appending to an
        // empty list, or appending nothing, falls back to notifyDataSetChanged. The argument must
        // not be null, because its size is read first.
        if(positionStart > 0 && itemCount > 0) {
            notifyItemRangeInserted(positionStart, itemCount);
        } else {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        bannerResponses.clear();
        notifyDataSetChanged();
    }

    @Override
    public @NonNull
    IViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_active_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        RelativeLayout item_active = ((ViewHolder) holder).item_active;
        RoundImageView active_image = ((ViewHolder) holder).active_image;
        TextView active_title = ((ViewHolder) holder).active_title;
        TextView is_expired = ((ViewHolder) holder).is_expired;

        active_image.setExcept(false,false,true,true);

        final BannerResponse bannerResponse = bannerResponses.get(position);

        // Glide.with ties the load to the activity's lifecycle, and SOURCE keeps the downloaded
        // original on disk.
        Glide.with(activity).load(bannerResponse.getImage())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(active_image);
        active_title.setText(bannerResponse.getTitle());

        // Only a flag of exactly 1 counts as expired. Both branches set visibility and text
        // colour, so a recycled row never keeps the previous item's look.
        if (bannerResponse.getIs_expired() == 1){
            is_expired.setVisibility(View.VISIBLE);
            active_title.setTextColor(activity.getResources().getColor(R.color.gray_999999));
        }else {
            is_expired.setVisibility(View.GONE);
            active_title.setTextColor(activity.getResources().getColor(R.color.gray_333333));
        }

        // The listener is replaced on each bind and captures this bind's item. Taps for which
        // ViewUtil.isFastDoubleClick() returns true are dropped.
        item_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ViewUtil.isFastDoubleClick()) {
                    activity.showDetail(bannerResponse);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return bannerResponses.size();
    }

    static class ViewHolder extends IViewHolder {
        RelativeLayout item_active;
        RoundImageView active_image;
        TextView is_expired;
        TextView active_title;

        /**
         * Looks up the child views once per inflated row so that later binds can reuse them.
         */
        ViewHolder(View itemView) {
            super(itemView);
            item_active = (RelativeLayout) itemView.findViewById(R.id.item_active);
            active_image = (RoundImageView) itemView.findViewById(R.id.active_image);
            is_expired = (TextView) itemView.findViewById(R.id.is_expired);
            active_title = (TextView) itemView.findViewById(R.id.active_title);
        }
    }

}
