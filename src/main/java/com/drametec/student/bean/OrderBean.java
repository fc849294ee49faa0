/*
 * Holds the id of the order made at checkout and is parcelable, so it can go to the next screen in
 * an Intent.
 */
package com.drametec.student.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * api/checkout 生成的订单
 */
public class OrderBean implements Parcelable {

    private int id;

    public int getId() {
        return id;
    }

    /**
     * Reads the single int that writeToParcel writes; both methods must stay in step.
     */
    protected OrderBean(Parcel in) {
        id = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework calls CREATOR to rebuild an order or a typed array of orders from a parcel.
     */
    public static final Creator<OrderBean> CREATOR = new Creator<OrderBean>() {
        @Override
        public OrderBean createFromParcel(Parcel in) {
            return new OrderBean(in);
        }

        @Override
        public OrderBean[] newArray(int size) {
            return new OrderBean[size];
        }
    };
}
