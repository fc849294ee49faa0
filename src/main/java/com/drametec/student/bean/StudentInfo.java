/*
 * Student profile fields, parcelable so the profile can be passed in an Intent. Gender, grade,
 * mobile and avatar have setters so local copies can be edited. Nickname has no setter and changes
 * only through deserialization or a parcel.
 */
package com.drametec.student.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * api/user 的学生资料；grade 是年级名称
 */
public class StudentInfo implements Parcelable {

    private String nickname;
    private String gender;
    private String grade;
    private String mobile;
    private String avatar;

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Five strings read in the order writeToParcel writes them: nickname, gender, grade, mobile,
     * avatar. Because all five are strings, an order mismatch raises no error and only swaps
     * values.
     */
    protected StudentInfo(Parcel in) {
        nickname = in.readString();
        gender = in.readString();
        grade = in.readString();
        mobile = in.readString();
        avatar = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeString(gender);
        dest.writeString(grade);
        dest.writeString(mobile);
        dest.writeString(avatar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework calls CREATOR to rebuild a profile or a typed array of profiles from a parcel.
     */
    public static final Creator<StudentInfo> CREATOR = new Creator<StudentInfo>() {
        @Override
        public StudentInfo createFromParcel(Parcel in) {
            return new StudentInfo(in);
        }

        @Override
        public StudentInfo[] newArray(int size) {
            return new StudentInfo[size];
        }
    };
}
