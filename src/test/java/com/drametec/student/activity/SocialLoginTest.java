/*
 * Sign-in through QQ and WeChat is simulated without either app. The package manager is given an
 * activity that answers the QQ login action. WeChat's reply is built with its SDK's own Resp class
 * and message channel. bindOffer polls until the latest dialog is a showing ConfirmCancelDialog.
 * The QQ test then binds a mobile with the SMS code the server records, and the WeChat test also
 * checks how the WeChat calls are logged.
 */
package com.drametec.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.drametec.student.AppTest;
import com.drametec.student.R;
import com.drametec.student.app.AuthPreferences;
import com.drametec.student.dialog.ConfirmCancelDialog;
import com.drametec.student.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** QQ and WeChat sign-in, done by their apps, then the bind-phone offer for an account without a mobile. */
public class SocialLoginTest extends AppTest {

    /**
     * Only waits; whichever dialog is latest when it returns is the one handed back.
     */
    private static ConfirmCancelDialog bindOffer() {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return latestDialog() instanceof ConfirmCancelDialog && latestDialog().isShowing();
            }
        });
        return (ConfirmCancelDialog) latestDialog();
    }

    @Test
    public void qqLoginOffersBindingAndBindPhoneOpensMain() {
        // Registering this activity with the login action lets the SDK find QQ as installed and
        // start it for a result.
        ComponentName qq = new ComponentName(Tencent.QQ_PACKAGE, "com.tencent.open.agent.AgentActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(qq);
        IntentFilter filter = new IntentFilter(Tencent.ACTION_LOGIN);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(qq, filter);
        AuthPreferences.saveUserToken("");

        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.ll_qq_login);
        // The same request code is used below to deliver the answer.
        assertEquals(11101, shadowOf(login).getNextStartedActivityForResult().requestCode);
        // the QQ app's answer
        Intent answer = new Intent().putExtra("openid", "qq-" + newMobile()).putExtra("access_token", "tok")
                .putExtra("expires_in", "7776000").putExtra("nickname", "小明").putExtra("gender", "女")
                .putExtra("figureurl_qq_2", server.url() + "static/qq.png");
        // Delivered straight to onActivityResult, since no real app replies.
        login.onActivityResult(11101, Activity.RESULT_OK, answer);

        ConfirmCancelDialog offer = bindOffer();
        click(offer.findViewById(R.id.positiveButton));
        BindPhoneActivity bind = follow(login, BindPhoneActivity.class);
        // Stored by the social login; it identifies the account whose mobile is checked at the
        // end.
        String token = AuthPreferences.getUserToken();

        String mobile = newMobile();
        // The mobile already belongs to a student, and the wait below expects the code under the
        // reset_password purpose.
        server.addStudent(mobile, "secret1");
        type(bind, R.id.edt_account, mobile);
        click(bind, R.id.btn_valid_code);
        // Copied into a final local so the anonymous Callable can read it.
        final String code = mobile;
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.smsCode(code, "reset_password") != null;
            }
        });
        type(bind, R.id.edt_valid_code, server.smsCode(mobile, "reset_password"));
        type(bind, R.id.edit_password, "secret2");
        click(bind, R.id.btn_bind);
        final BindPhoneActivity binding = bind;
        waitFinishing(binding);
        assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        // The server now maps the social account's token to the bound mobile.
        assertEquals(mobile, server.mobileOf(token));
    }

    @Test
    public void qqNotInstalledOrCancelledLeavesTheUserLoggedOut() {
        AuthPreferences.saveUserToken("");
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.ll_qq_login);
        // With no QQ app registered, the attempt fails at once with a toast.
        assertEquals("授权失败", latestToast());
        // A cancelled result with null data must not store a token.
        login.onActivityResult(11101, Activity.RESULT_CANCELED, null);
        assertEquals("", AuthPreferences.getUserToken());
    }

    @Test
    public void wechatAnswerReachesWXEntryActivityAndLogsIn() {
        AuthPreferences.saveUserToken("");
        LoginActivity login = launch(LoginActivity.class);

        // WeChat calls the app back through its SDK's channel
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-" + newMobile();
        resp.state = "wechat_sdk_demo_test";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "com.tencent.mm";
        args.bundle = bundle;
        // Wraps the application but reports WeChat's package name, so the channel sends as if from
        // WeChat.
        Context wechat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        MMessageActV2.send(wechat, args);
        // The channel starts the target activity from the application, so the intent is taken from
        // the application's queue.
        Intent callback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        final WXEntryActivity entry = launch(WXEntryActivity.class, callback);
        // WXEntryActivity finishes once it hands the result on, after which the bind offer must
        // appear.
        waitFinishing(entry);
        bindOffer();
        assertTrue(AuthPreferences.getUserToken().length() > 0);
        // The social login request named the weixin provider.
        assertEquals("weixin", server.lastParams("api/social-login").get("provider"));
        // The login screen stays open behind the offer.
        assertTrue(!login.isFinishing());
        // the WeChat calls are logged without their query, which holds the secret and the tokens
        int logged = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains("sns/")) {
                logged++;
                assertFalse(item.msg, item.msg.contains("?"));
            }
        }
        // At least one such call was logged, so the check in the loop actually ran.
        assertTrue(logged > 0);
    }
}
