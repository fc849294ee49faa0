/*
 * Keeps the page's list as a raw Gson JsonArray for callers to map themselves.
 */
package com.drametec.student.bean;

import com.google.gson.JsonArray;

/**
 * 分页数据：data 是当前页的列表
 */
public class PageDataResponse {

    private JsonArray data;

    public JsonArray getData() {
        return data;
    }
}
