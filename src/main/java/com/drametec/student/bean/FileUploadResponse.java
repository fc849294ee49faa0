/*
 * Holds the uploaded file's id as a string and is parcelable, so it can be handed between screens
 * in an Intent.
 */
package com.drametec.student.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * api/file 上传后的文件
 */
public class FileUploadResponse implements Parcelable {

    private String id;

    public String getId() {
        return id;
    }

    /**
     * Reads the single string that writeToParcel writes; a null id survives the round trip because
     * writeString accepts null.
     */
    protected FileUploadResponse(Parcel in) {
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework calls CREATOR to rebuild an instance or typed array from a parcel.
     */
    public static final Creator<FileUploadResponse> CREATOR = new Creator<FileUploadResponse>() {
        @Override
        public FileUploadResponse createFromParcel(Parcel in) {
            return new FileUploadResponse(in);
        }

        @Override
        public FileUploadResponse[] newArray(int size) {
            return new FileUploadResponse[size];
        }
    };
}
