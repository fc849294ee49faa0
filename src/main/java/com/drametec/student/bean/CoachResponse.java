/*
 * Holds the created session's id and is parcelable, so it can travel between screens in an Intent.
 */
package com.drametec.student.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * api/coach 创建的辅导
 */
public class CoachResponse implements Parcelable {

    private int id;

    public int getId() {
        return id;
    }

    /**
     * Reads back the single int that writeToParcel writes; both methods must stay in step.
     */
    protected CoachResponse(Parcel in) {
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
     * The framework calls CREATOR to rebuild an instance, or a typed array, from a parcel.
     */
    public static final Creator<CoachResponse> CREATOR = new Creator<CoachResponse>() {
        @Override
        public CoachResponse createFromParcel(Parcel in) {
            return new CoachResponse(in);
        }

        @Override
        public CoachResponse[] newArray(int size) {
            return new CoachResponse[size];
        }
    };
}
