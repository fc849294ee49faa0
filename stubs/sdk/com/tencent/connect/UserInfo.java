/*
 * Stand-in for the QQ open SDK's profile request: answers with the profile that the QQ app
 * returned with the authorisation of this token.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        JSONObject profile = token.getOpenId() == null ? null : Tencent.profileOf(token.getOpenId());
        if (profile == null) {
            listener.onError(new UiError(100030, "not authorised", null));
        } else {
            listener.onComplete(profile);
        }
    }
}
