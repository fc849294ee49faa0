/*
 * Covers leaving a session: logging out from settings, an expired token refused by several
 * requests at once, and sending feedback. Both logout paths end in assertLoginOpenedLoggedOut. It
 * checks that the login screen was started with the logout flag and that the stored token is
 * empty. The expired-token test also makes sure that simultaneous unauthorised answers raise only
 * one prompt.
 */
package com.drametec.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.drametec.student.AppTest;
import com.drametec.student.R;
import com.drametec.student.app.AuthPreferences;
import com.drametec.student.dialog.SingleButtonDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class SettingsAndLogoutTest extends AppTest {

    private static int shownLogoutDialogs() {
        // Counts instead of finding one, so a duplicate prompt from a second unauthorised answer
        // shows up as 2.
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SingleButtonDialog && dialog.isShowing()) {
                n++;
            }
        }
        return n;
    }

    private static void assertLoginOpenedLoggedOut(Intent next) {
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isLogout", false));
        assertEquals("", AuthPreferences.getUserToken());
    }

    @Test
    public void settingsShowsTheVersionAndLogsOut() {
        logIn(newMobile());
        SettingActivity settings = launch(SettingActivity.class);
        assertEquals("V1.1.0", text(settings, R.id.tv_versionName));
        click(settings, R.id.logout);
        assertTrue(settings.isFinishing());
        assertLoginOpenedLoggedOut(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void severalUnauthorisedAnswersShowOnePromptThatLeadsToLogin() {
        // A token the server does not accept, so each authenticated request is refused.
        AuthPreferences.saveUserToken("expired-token");
        final MainActivity main = launch(MainActivity.class);
        // the mine tab asks for the profile and the unread count at once
        click(main, R.id.layout_mine);
        // Waits for the prompt and for the unread-count request, so more than one refusal can have
        // arrived.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownLogoutDialogs() == 1 && count("GET api/messages/unread-count") > 0;
            }
        });
        // Also waits for the profile request, then checks it added no second prompt.
        waitForRequest("GET api/user", 0);
        assertEquals(1, shownLogoutDialogs());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("登录已失效，请重新登录", ((android.widget.TextView) prompt.findViewById(R.id.dialog_message)).getText().toString());
        click(prompt.findViewById(R.id.positiveButton));
        // Confirming dismisses the prompt and opens login.
        assertFalse(prompt.isShowing());
        assertLoginOpenedLoggedOut(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void feedbackNeedsContentThenIsSentAndCloses() {
        logIn(newMobile());
        final FeedBackActivity feedback = launch(FeedBackActivity.class);
        click(feedback, R.id.btn_submit);
        // Empty content is refused locally before anything is sent.
        assertEquals("意见不能为空", latestToast());
        type(feedback, R.id.edt_feedfack_content, "希望增加错题本");
        type(feedback, R.id.edt_contacts, "13800000000");
        click(feedback, R.id.btn_submit);
        waitFinishing(feedback);
        assertEquals("提交成功", latestToast());
        // The server received the typed content.
        assertEquals("希望增加错题本", server.lastParams("api/advice").get("content"));
    }
}
