/*
 * Getters only; the token and message are filled by deserialization.
 */
package com.drametec.student.bean;

/**
 * 登录、注册等接口的顶层字段
 */
public class BaseResponse {

    private String access_token;
    private String message;

    public String getAccess_token() {
        return access_token;
    }

    public String getMessage() {
        return message;
    }
}
