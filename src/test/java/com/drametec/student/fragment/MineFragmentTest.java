/*
 * Checks the Mine tab of MainActivity, both logged out and logged in. Each test opens the tab,
 * reads the header labels from the fragment found by its tag, and clicks the entries one by one.
 * The main field holds the launched activity so the helpers can reach the fragment and the
 * shadow's started intents.
 */
package com.drametec.student.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.drametec.student.AppTest;
import com.drametec.student.R;
import com.drametec.student.activity.FeedBackActivity;
import com.drametec.student.activity.LoginActivity;
import com.drametec.student.activity.MainActivity;
import com.drametec.student.activity.MessageCenterActivity;
import com.drametec.student.activity.PurchasedCourseActivity;
import com.drametec.student.activity.SettingActivity;
import com.drametec.student.activity.UserInfoActivity;
import com.drametec.student.app.AuthPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

public class MineFragmentTest extends AppTest {

    /**
     * Each test sets this before mine or opened is called, and both helpers read it.
     */
    private MainActivity main;

    private View mine() {
        return main.getSupportFragmentManager().findFragmentByTag("fragment_mine").getView();
    }

    /**
     * Clicks the entry and returns the class name of the screen it started. If nothing started,
     * getNextStartedActivity returns null and this throws NullPointerException.
     */
    private String opened(int entry) {
        click(mine().findViewById(entry));
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedOutShowsTheLoginEntryAndAsksForLogin() {
        AuthPreferences.saveUserToken("");
        main = launch(MainActivity.class);
        click(main, R.id.layout_mine);
        assertEquals("登录/注册", ((TextView) mine().findViewById(R.id.tv_mine_nickname)).getText().toString());
        // When logged out, the header and messages entries need a login, while settings opens
        // directly.
        assertEquals(LoginActivity.class.getName(), opened(R.id.ll_mine_header));
        assertEquals(LoginActivity.class.getName(), opened(R.id.ll_mine_message));
        assertEquals(SettingActivity.class.getName(), opened(R.id.ll_mine_setting));
    }

    @Test
    public void loggedInShowsProfileAndUnreadCountAndOpensItsEntries() {
        String mobile = newMobile();
        logIn(mobile);
        main = launch(MainActivity.class);
        click(main, R.id.layout_mine);
        // The wait needs both conditions: the unread badge shown and the nickname changed from the
        // login prompt. Only then do the assertions run.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mine().findViewById(R.id.tv_message_num).getVisibility() == View.VISIBLE
                        && !"登录/注册".equals(((TextView) mine().findViewById(R.id.tv_mine_nickname)).getText().toString());
            }
        });
        assertEquals("3", ((TextView) mine().findViewById(R.id.tv_message_num)).getText().toString());
        // The nickname is 学生 followed by the mobile number from index 7 on; for example
        // 13800001234 gives 学生1234.
        assertEquals("学生" + mobile.substring(7), ((TextView) mine().findViewById(R.id.tv_mine_nickname)).getText().toString());

        assertEquals(UserInfoActivity.class.getName(), opened(R.id.ll_mine_header));
        click(mine().findViewById(R.id.ll_mine_message));
        ShadowActivity.IntentForResult messages = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MessageCenterActivity.class.getName(), messages.intent.getComponent().getClassName());
        // Only the message centre is started for a result, with code 71; the course and feedback
        // entries use plain starts.
        assertEquals(71, messages.requestCode);
        click(mine().findViewById(R.id.ll_mine_course));
        android.content.Intent courses = shadowOf(main).getNextStartedActivity();
        assertEquals(PurchasedCourseActivity.class.getName(), courses.getComponent().getClassName());
        assertEquals(FeedBackActivity.class.getName(), opened(R.id.ll_mine_feedback));
    }
}
