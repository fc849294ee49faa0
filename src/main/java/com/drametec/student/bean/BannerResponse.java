/*
 * Read-only fields of one banner; they have no setters and are filled by deserialization.
 */
package com.drametec.student.bean;

/**
 * api/banners 的一条
 */
public class BannerResponse {

    private String link;
    private String image;
    private String title;
    /**
     * Kept as the int the server sends; this class does not interpret it.
     */
    private int is_expired;

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public int getIs_expired() {
        return is_expired;
    }
}
