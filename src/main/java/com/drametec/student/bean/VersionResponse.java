/*
 * Holds the version data from the server reply. The mandatory flag stays an int as sent, and links
 * is kept as a raw Gson JsonObject that callers read by key.
 */
package com.drametec.student.bean;

import com.google.gson.JsonObject;

/**
 * api/version/android 的版本；links 含 upgrade、market
 */
public class VersionResponse {

    private String name;
    private String description;
    private int is_mandatory;
    private JsonObject links;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getIs_mandatory() {
        return is_mandatory;
    }

    public JsonObject getLinks() {
        return links;
    }
}
