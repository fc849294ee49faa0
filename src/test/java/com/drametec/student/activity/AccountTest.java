/*
 * Drives the register and password-reset screens the way the login screen opens them, checking the
 * success paths that end in MainActivity and the refusals. The login screen starts each flow for a
 * result, and the test launches the child screen from that same intent. After the child finishes,
 * returnTo passes its result back to the login screen by hand. SMS codes are read from the server
 * with smsCode, so a test must wait until the server holds a code before typing it.
 */
package com.drametec.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.drametec.student.AppTest;
import com.drametec.student.R;
import com.drametec.student.app.AuthPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

/** Registering and resetting the password with an SMS code, each ending in the automatic login. */
public class AccountTest extends AppTest {

    /**
     * Polls until the server has stored a code for this number and action, then calls idle() so
     * the screen can catch up with the answer to its send request.
     */
    private static void waitForCode(final String mobile, final String action) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.smsCode(mobile, action) != null;
            }
        });
        idle();
    }


    /** Hands the finished screen's result back to the login screen that asked for it. */
    private static void returnTo(LoginActivity login, ShadowActivity.IntentForResult request, Activity finished) {
        // Uses the request code the login screen chose, plus the result code and data the finished
        // screen set. The login screen must then finish itself and start MainActivity.
        login.onActivityResult(request.requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        waitFinishing(login);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerWithAnSmsCodeThenLogsIn() {
        // Clears the stored token so the test starts logged out.
        AuthPreferences.saveUserToken("");
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.ll_register);
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // 21 is the login screen's request code for registering; the reset flow below uses 23.
        // returnTo passes the code back unchanged.
        assertEquals(21, request.requestCode);
        RegisterActivity register = launch(RegisterActivity.class, request.intent);

        String mobile = newMobile();
        type(register, R.id.edit_register_account, mobile);
        click(register, R.id.btn_valid_code);
        waitForToast("验证码已发送");
        // While the countdown runs, the code button is disabled and its text ends with the seconds
        // suffix.
        assertFalse(register.findViewById(R.id.btn_valid_code).isEnabled());
        assertTrue(text(register, R.id.btn_valid_code).endsWith("s后重新获取"));

        // The code is stored under the action "register", the same action read back here.
        type(register, R.id.edt_valid_code, server.smsCode(mobile, "register"));
        type(register, R.id.edit_register_password, "secret1");
        click(register, R.id.btn_register);
        waitFinishing(register);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        returnTo(login, request, register);
        // After the automatic login, the saved account is the number just registered.
        assertEquals(mobile, AuthPreferences.getUserAccount());
    }

    @Test
    public void registeredMobileAndWrongCodeAreRefused() {
        String mobile = newMobile();
        // Because the number is already registered, the server refuses to send a code, so nothing
        // is stored under "register".
        server.addStudent(mobile, "secret1");
        RegisterActivity register = launch(RegisterActivity.class);
        type(register, R.id.edit_register_account, mobile);
        click(register, R.id.btn_valid_code);
        waitForToast("该手机号已注册");
        assertNull(server.smsCode(mobile, "register"));

        // A fresh number with a made-up code gets past the send step to the register call itself;
        // the refusal toast appears and the screen stays open.
        type(register, R.id.edit_register_account, newMobile());
        type(register, R.id.edt_valid_code, "000000");
        type(register, R.id.edit_register_password, "secret1");
        click(register, R.id.btn_register);
        waitForToast("验证码不正确");
        assertFalse(register.isFinishing());
    }

    @Test
    public void resetPasswordWithAnSmsCodeThenLogsIn() {
        String mobile = newMobile();
        server.addStudent(mobile, "secret1");
        AuthPreferences.saveUserToken("");
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_forget_password);
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(23, request.requestCode);
        ResetPasswordActivity reset = launch(ResetPasswordActivity.class, request.intent);

        type(reset, R.id.edt_reset_account, mobile);
        click(reset, R.id.btn_valid_code);
        // Unlike registration, no toast is awaited; waiting for the stored code is enough before
        // typing it.
        waitForCode(mobile, "reset_password");
        type(reset, R.id.edt_valid_code, server.smsCode(mobile, "reset_password"));
        type(reset, R.id.edit_reset_password, "newsecret");
        click(reset, R.id.btn_reset);
        waitFinishing(reset);
        returnTo(login, request, reset);
        // A non-empty token shows that the automatic login after the reset succeeded.
        assertTrue(AuthPreferences.getUserToken().length() > 0);
    }

    @Test
    public void resetForAnUnknownMobileSendsNoCode() {
        String mobile = newMobile();
        ResetPasswordActivity reset = launch(ResetPasswordActivity.class);
        type(reset, R.id.edt_reset_account, mobile);
        click(reset, R.id.btn_valid_code);
        waitForToast("手机号不存在，请先注册");
        assertNull(server.smsCode(mobile, "reset_password"));
        // The button keeps its initial label because no countdown starts after the refusal.
        assertEquals("获取验证码", ((TextView) reset.findViewById(R.id.btn_valid_code)).getText().toString());
    }
}
