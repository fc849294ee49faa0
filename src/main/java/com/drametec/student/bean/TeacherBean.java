/*
 * Describes one teacher in a list and can be passed between Android components as a Parcelable.
 * The constructor that reads a Parcel and writeToParcel handle the same five fields in the same
 * order, and CREATOR is what the platform uses to rebuild instances and arrays. tag_summaries
 * stays raw text here, so any parsing of it happens in the caller.
 */
package com.drametec.student.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 老师列表的一项；tag_summaries 是 JSON 数组的文本
 */
public class TeacherBean implements Parcelable {

    private int user_id;
    private String avatar;
    private String nickname;
    /**
     * Boxed Double, so a missing rating stays null instead of becoming 0.
     */
    private Double star;
    private String tag_summaries;

    public int getUser_id() {
        return user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public Double getStar() {
        return star;
    }

    public String getTag_summaries() {
        return tag_summaries;
    }

    protected TeacherBean(Parcel in) {
        // Reads must follow writeToParcel's order exactly; swapping two reads would put values
        // into the wrong fields.
        user_id = in.readInt();
        avatar = in.readString();
        nickname = in.readString();
        // readValue pairs with writeValue below, which records the value's type, so a null star
        // survives the round trip.
        star = (Double) in.readValue(Double.class.getClassLoader());
        tag_summaries = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(user_id);
        dest.writeString(avatar);
        dest.writeString(nickname);
        dest.writeValue(star);
        dest.writeString(tag_summaries);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TeacherBean> CREATOR = new Creator<TeacherBean>() {
        @Override
        public TeacherBean createFromParcel(Parcel in) {
            return new TeacherBean(in);
        }

        @Override
        public TeacherBean[] newArray(int size) {
            return new TeacherBean[size];
        }
    };
}
