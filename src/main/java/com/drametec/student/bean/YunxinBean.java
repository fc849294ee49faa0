/*
 * Holds a Yunxin account id and token and can be passed between components as a Parcelable. Both
 * fields are written and read as strings in the same order, and CREATOR rebuilds instances.
 */
package com.drametec.student.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 云信账号
 */
public class YunxinBean implements Parcelable {

    private String accid;
    private String token;

    public String getAccid() {
        return accid;
    }

    public String getToken() {
        return token;
    }

    protected YunxinBean(Parcel in) {
        // Must read in the order writeToParcel writes: accid first, then token.
        accid = in.readString();
        token = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accid);
        dest.writeString(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<YunxinBean> CREATOR = new Creator<YunxinBean>() {
        @Override
        public YunxinBean createFromParcel(Parcel in) {
            return new YunxinBean(in);
        }

        @Override
        public YunxinBean[] newArray(int size) {
            return new YunxinBean[size];
        }
    };
}
