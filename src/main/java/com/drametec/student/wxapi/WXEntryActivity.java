/*
 * Handles the result of a WeChat login request. onResp takes the authorization code from a
 * successful SendAuth response, and getAccessToken trades it for an access token and openid.
 * getUserInfo then fetches the profile with those, and the profile is posted on the default
 * EventBus as a ThirdPartBean before the activity finishes. A non-OK or non-login response
 * finishes at once. A reply carrying an errcode, or one that fails to parse, shows a toast first
 * and then finishes.
 */
package com.drametec.student.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drametec.student.bean.ThirdPartBean;
import com.drametec.student.constant.ErrorCodes;
import com.drametec.student.retrofit.HttpUtilSnsOauth;
import com.drametec.student.retrofit.NetCallBack;
import com.drametec.student.utils.ViewUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * 微信登录回调：用授权码换取用户信息，发给 LoginActivity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Package-private so that WXPayEntryActivity registers with the same app id.
     */
    static final String APP_ID = "YOUR_WEIXIN_APP_ID";
    private static final String APP_SECRET = "YOUR_WEIXIN_APP_SECRET";

    /**
     * Created in onCreate; onNewIntent relies on it already being set.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent just handled when the activity is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled, denied or non-login responses finish with no message.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            getAccessToken(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    private void getAccessToken(String code) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("appid", APP_ID);
        map.put("secret", APP_SECRET);
        map.put("code", code);
        // The LinkedHashMap keeps parameters in insertion order. Grant type authorization_code
        // asks the server to exchange the one-time code for a token.
        map.put("grant_type", "authorization_code");
        HttpUtilSnsOauth.getInstance().getRequestData("sns/oauth2/access_token", map, new SnsCallBack() {
            @Override
            void onResult(JSONObject result) throws JSONException {
                // getString throws if either field is missing. That JSONException is caught in
                // onSuccess and reported as a parse failure.
                getUserInfo(result.getString("access_token"), result.getString("openid"));
            }
        });
    }

    private void getUserInfo(String accessToken, String openid) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("access_token", accessToken);
        map.put("openid", openid);
        HttpUtilSnsOauth.getInstance().getRequestData("sns/userinfo", map, new SnsCallBack() {
            @Override
            void onResult(JSONObject result) throws JSONException {
                // openid and nickname are required. headimgurl and sex use optString, so a missing
                // one becomes an empty string instead of a failure.
                EventBus.getDefault().post(new ThirdPartBean("weixin", result.getString("openid"),
                        result.getString("nickname"), result.optString("headimgurl"), result.optString("sex")));
                // Finishes only after posting, so the EventBus subscriber still receives the
                // profile.
                finish();
            }
        });
    }

    /**
     * WeChat answers its errors with HTTP 200 and an errcode.
     */
    private abstract class SnsCallBack implements NetCallBack {
        /**
         * Called only for a reply that parsed and has no nonzero errcode.
         */
        abstract void onResult(JSONObject result) throws JSONException;

        @Override
        public void onSuccess(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optInt returns 0 when errcode is absent, so a reply without it counts as
                // success. For example, {"errcode":40029,...} goes to onFailure with code 40029
                // and its errmsg.
                if (jsonObject.optInt("errcode") != 0) {
                    onFailure(jsonObject.optInt("errcode"), jsonObject.optString("errmsg"), result);
                    return;
                }
                onResult(jsonObject);
            } catch (JSONException e) {
                onFailure(ErrorCodes.ERROR_DATA_PARSE, ErrorCodes.MSG_ERROR_DATA_PARSE, result);
            }
        }

        @Override
        public void onFailure(int code, String error, String result) {
            // Every call to onFailure shows the same toast and closes the screen, whatever the
            // code.
            ViewUtil.showCenterToast(WXEntryActivity.this, "微信登录失败");
            finish();
        }
    }
}
