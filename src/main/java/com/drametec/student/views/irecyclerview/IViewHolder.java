package com.drametec.student.views.irecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class IViewHolder extends RecyclerView.ViewHolder {

    public IViewHolder(View itemView) {
        super(itemView);
    }
}
