/*
 * A recommended teacher's id, avatar and nickname, parcelable so the recommendation can be handed
 * between screens in an Intent.
 */
package com.drametec.student.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * api/coach 推荐的老师
 */
public class RecommandTeacherBean implements Parcelable {

    private int id;
    private String avatar;
    private String nickname;

    public int getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Reads in write order: id, avatar, nickname. Both strings are plain strings, so swapping
     * their order on one side would raise no error and only exchange the values.
     */
    protected RecommandTeacherBean(Parcel in) {
        id = in.readInt();
        avatar = in.readString();
        nickname = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(avatar);
        dest.writeString(nickname);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework calls CREATOR to rebuild a teacher or a typed array from a parcel.
     */
    public static final Creator<RecommandTeacherBean> CREATOR = new Creator<RecommandTeacherBean>() {
        @Override
        public RecommandTeacherBean createFromParcel(Parcel in) {
            return new RecommandTeacherBean(in);
        }

        @Override
        public RecommandTeacherBean[] newArray(int size) {
            return new RecommandTeacherBean[size];
        }
    };
}
