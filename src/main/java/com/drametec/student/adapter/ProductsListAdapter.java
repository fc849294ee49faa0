/*
 * Shows ProductBean entries as cards with a name, description and price, and marks a card as
 * selected when its bean's select flag is set. Taps on a card go straight to the registered
 * OnItemClickListener with the bound position. The adapter only reads the flag and never sets it,
 * so selection changes have to come from outside: something must update the beans and notify. The
 * list passed in is held, not copied, so caller and adapter share the same beans.
 */
package com.drametec.student.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametec.student.R;
import com.drametec.student.bean.ProductBean;
import com.drametec.student.views.irecyclerview.IViewHolder;

import java.util.List;

public class ProductsListAdapter extends RecyclerView.Adapter<IViewHolder> {

    private Context context;
    private List<ProductBean> productList;

    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public ProductsListAdapter(Context context, List<ProductBean> data) {
        this.context = context;
        this.productList = data;
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_products_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IViewHolder holder, final int position) {
        LinearLayout ll_card = ((ViewHolder) holder).ll_card;
        TextView tv_productName = ((ViewHolder) holder).tv_productName;
        TextView tv_productDesc = ((ViewHolder) holder).tv_productDesc;
        TextView tv_productPrice = ((ViewHolder) holder).tv_productPrice;
        // The listener captures this bind's position. It must be registered before the first tap,
        // since it is called without a check.
        ll_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemClickListener.onItemClick(view, position);
            }
        });

        // The selected state is set in both branches, so a recycled card drops the previous
        // product's state.
        if (productList.get(position).isSelect()){
            ll_card.setSelected(true);
        }else {
            ll_card.setSelected(false);
        }

        tv_productName.setText(productList.get(position).getName());
        tv_productDesc.setText(productList.get(position).getDescription());
        // The price is joined to a unit suffix by string concatenation, so a price of 30 shows as
        // "30元".
        tv_productPrice.setText(productList.get(position).getPrice()+"元");

    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    public void setItemClickListener(ProductsListAdapter.OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    static class ViewHolder extends IViewHolder {

        LinearLayout ll_card;
        TextView tv_productName;
        TextView tv_productDesc;
        TextView tv_productPrice;

        /**
         * Looks up the card and its three text views once per inflated row.
         */
        ViewHolder(View itemView) {
            super(itemView);
            ll_card = (LinearLayout) itemView.findViewById(R.id.ll_card);
            tv_productName = (TextView) itemView.findViewById(R.id.tv_productName);
            tv_productDesc = (TextView) itemView.findViewById(R.id.tv_productDesc);
            tv_productPrice = (TextView) itemView.findViewById(R.id.tv_productPrice);
        }
    }

}
