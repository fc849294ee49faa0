/*
 * Drives the login screen through its two fields and the sign-in button against the test server,
 * and checks three outcomes. A good login stores a token and the account and starts MainActivity.
 * Malformed input is refused with a toast before any login request is sent. A wrong password from
 * the server leaves the screen open, stores no token and starts nothing.
 */
package com.drametec.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.drametec.student.AppTest;
import com.drametec.student.R;
import com.drametec.student.app.AuthPreferences;

import org.junit.Test;


public class LoginActivityTest extends AppTest {

    /**
     * Each call launches a new LoginActivity, so every attempt starts from empty fields, and
     * returns it so callers can wait on it or read what it started.
     */
    private LoginActivity login(String mobile, String password) {
        LoginActivity activity = launch(LoginActivity.class);
        type(activity, R.id.edit_login_account, mobile);
        type(activity, R.id.edit_login_password, password);
        click(activity, R.id.sign_in_button);
        return activity;
    }

    @Test
    public void loginStoresTheTokenAndOpensMain() {
        String mobile = newMobile();
        server.addStudent(mobile, "secret1");
        // Emptying the token first means a non-empty token afterwards can only come from this
        // login.
        AuthPreferences.saveUserToken("");
        final LoginActivity activity = login(mobile, "secret1");
        waitFinishing(activity);
        assertTrue(AuthPreferences.getUserToken().length() > 0);
        assertEquals(mobile, AuthPreferences.getUserAccount());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badInputIsRefusedBeforeAnyRequest() {
        // Login requests counted so far; the last assertion proves neither bad attempt reached the
        // server.
        int before = count("POST api/login");
        // Ten digits with a valid password, so only the mobile format check can refuse it.
        login("1380013800", "secret1");
        assertEquals("手机号格式不正确", latestToast());
        // A valid mobile with a five-character password isolates the length check.
        login(newMobile(), "12345");
        assertEquals("密码不能少于6位", latestToast());
        assertEquals(before, count("POST api/login"));
    }

    @Test
    public void serverRefusalShowsItsMessage() {
        String mobile = newMobile();
        server.addStudent(mobile, "secret1");
        AuthPreferences.saveUserToken("");
        LoginActivity activity = login(mobile, "wrong-password");
        waitForToast("手机号或密码错误");
        assertTrue(!activity.isFinishing());
        // Still the empty string set above, so the refused login stored nothing.
        assertEquals("", AuthPreferences.getUserToken());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
