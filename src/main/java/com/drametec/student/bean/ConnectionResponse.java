/*
 * Holds the connection id and its two sides as Member records, and is parcelable so it can travel
 * in an Intent. Each Member carries an id, nickname, avatar and a nested YunxinBean. Every level
 * writes its children with writeParcelable, so the whole tree round-trips through a single parcel.
 */
package com.drametec.student.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * api/connection 建立的连线：requester 是学生，acceptor 是老师，各带云信账号
 */
public class ConnectionResponse implements Parcelable {

    private int id;
    private Member requester;
    private Member acceptor;

    public int getId() {
        return id;
    }

    public Member getRequester() {
        return requester;
    }

    public Member getAcceptor() {
        return acceptor;
    }

    /**
     * One side of the connection; it is parcelable on its own so the outer object can nest it.
     */
    public static class Member implements Parcelable {
        private int id;
        private String nickname;
        private String avatar;
        private YunxinBean yunxin;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public YunxinBean getYunxin() {
            return yunxin;
        }

        /**
         * The read order must match writeToParcel exactly: id, nickname, avatar, yunxin. The two
         * strings can be swapped without any error, so a mismatch would silently mix up nickname
         * and avatar.
         */
        protected Member(Parcel in) {
            id = in.readInt();
            nickname = in.readString();
            avatar = in.readString();
            // The class loader lets readParcelable find YunxinBean's CREATOR. A null yunxin
            // written by writeParcelable reads back as null.
            yunxin = in.readParcelable(YunxinBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(nickname);
            dest.writeString(avatar);
            dest.writeParcelable(yunxin, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Member> CREATOR = new Creator<Member>() {
            @Override
            public Member createFromParcel(Parcel in) {
                return new Member(in);
            }

            @Override
            public Member[] newArray(int size) {
                return new Member[size];
            }
        };
    }

    /**
     * Reads in the order writeToParcel writes: id, then requester, then acceptor.
     */
    protected ConnectionResponse(Parcel in) {
        id = in.readInt();
        // Member's class loader is needed for readParcelable to find Member.CREATOR.
        requester = in.readParcelable(Member.class.getClassLoader());
        acceptor = in.readParcelable(Member.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeParcelable(requester, flags);
        dest.writeParcelable(acceptor, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConnectionResponse> CREATOR = new Creator<ConnectionResponse>() {
        @Override
        public ConnectionResponse createFromParcel(Parcel in) {
            return new ConnectionResponse(in);
        }

        @Override
        public ConnectionResponse[] newArray(int size) {
            return new ConnectionResponse[size];
        }
    };
}
