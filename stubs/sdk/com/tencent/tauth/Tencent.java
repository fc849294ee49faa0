/*
 * Stand-in for the QQ open SDK. Sign-in and share are done by another program, the QQ app: login
 * starts its authorisation for request 11101, and its answer comes back as that activity result,
 * which onActivityResultData parses. With no QQ app installed, login and share answer onError.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_LOGIN = "com.tencent.qq.action.LOGIN";
    public static final String ACTION_SHARE = "com.tencent.qq.action.SHARE";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_SHARE = 10103;
    /** Fields of the QQ app's answer: the authorisation, then the profile. */
    static final String[] AUTH_FIELDS = {"openid", "access_token", "expires_in"};
    static final String[] PROFILE_FIELDS = {"nickname", "gender", "figureurl_qq_2"};

    /** Profiles that the QQ app returned, by openid; UserInfo answers from them. */
    private static final Map<String, JSONObject> profiles = new HashMap<>();

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN).setPackage(QQ_PACKAGE)
                .putExtra("client_id", token.getAppId()).putExtra("scope", scope);
        start(activity, intent, REQUEST_LOGIN, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        start(activity, new Intent(ACTION_SHARE).setPackage(QQ_PACKAGE).putExtras(params), REQUEST_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        start(activity, new Intent(ACTION_SHARE).setPackage(QQ_PACKAGE).putExtras(params)
                .putExtra("qzone", true), REQUEST_SHARE, listener);
    }

    private static void start(Activity activity, Intent intent, int requestCode, IUiListener listener) {
        if (activity == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            listener.onError(new UiError(-6, "QQ is not installed", null));
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** Turns the QQ app's answer to a login into onComplete (the authorisation) or onCancel. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("openid") == null) {
            listener.onCancel();
            return true;
        }
        try {
            JSONObject auth = new JSONObject();
            for (String key : AUTH_FIELDS) {
                auth.put(key, data.getStringExtra(key));
            }
            JSONObject profile = new JSONObject();
            for (String key : PROFILE_FIELDS) {
                profile.put(key, data.getStringExtra(key));
            }
            profiles.put(auth.getString("openid"), profile);
            listener.onComplete(auth);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), null));
        }
        return true;
    }

    /** The profile returned with the authorisation of this openid, for UserInfo. */
    public static JSONObject profileOf(String openId) {
        return profiles.get(openId);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }
}
