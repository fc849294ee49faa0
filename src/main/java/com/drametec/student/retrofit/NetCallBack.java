/*
 * Result sink: raw body on success, else code, message and body.
 */
package com.drametec.student.retrofit;

//自定义网络回调接口
public interface NetCallBack {

    void onSuccess(String result);
    void onFailure(int code, String error, String result);
}
