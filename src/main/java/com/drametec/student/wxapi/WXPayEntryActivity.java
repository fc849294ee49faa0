/*
 * Receives the result of a WeChat payment, posts a ThirdPartBean to the default EventBus saying
 * whether it succeeded, then finishes. It registers with the app id from WXEntryActivity and
 * handles both the launching intent and any later one.
 */
package com.drametec.student.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drametec.student.bean.ThirdPartBean;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调：把结果发给 OrderDetailActivity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WXEntryActivity.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types post nothing, but the activity finishes either way. Any error code
        // other than ERR_OK, including a user cancel, is posted as false.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new ThirdPartBean(resp.errCode == BaseResp.ErrCode.ERR_OK));
        }
        finish();
    }
}
