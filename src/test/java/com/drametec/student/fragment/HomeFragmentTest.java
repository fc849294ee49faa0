/*
 * Checks the home tab of MainActivity. Each test launches the main screen, reaches the home
 * fragment's view through its tag, clicks entries, and reads the next started intent from the
 * activity's shadow. Login is switched by saving an empty token or calling logIn, and the grade by
 * writing the grade preference directly. This lets one button be driven through each of its
 * branches within a single test.
 */
package com.drametec.student.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drametec.student.AppTest;
import com.drametec.student.R;
import com.drametec.student.activity.ActiveCenterActivity;
import com.drametec.student.activity.LoginActivity;
import com.drametec.student.activity.MainActivity;
import com.drametec.student.activity.RNMainPageActivity;
import com.drametec.student.activity.WebViewActivity;
import com.drametec.student.app.AuthPreferences;
import com.drametec.student.app.PreferencesUtils;
import com.drametec.student.bean.TypeBean;
import com.drametec.student.common.photo.TakePhotoActivity;
import com.drametec.student.widget.SelectGradePopwidow;

import org.junit.Test;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class HomeFragmentTest extends AppTest {

    /**
     * Looks the fragment up by the tag fragment_home on every call. It throws NullPointerException
     * if no such fragment is attached.
     */
    private static View home(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("fragment_home").getView();
    }

    /**
     * Gives the class name of the next started activity, or null when nothing was started, so
     * assertions compare names instead of failing on a null intent.
     */
    private static String started(MainActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void coachButtonAsksForLoginThenAGradeThenOpensTheCamera() {
        // An empty token is the logged-out state, so the coach button must send the user to
        // LoginActivity first.
        AuthPreferences.saveUserToken("");
        MainActivity activity = launch(MainActivity.class);
        click(home(activity).findViewById(R.id.btn_coach));
        assertEquals(LoginActivity.class.getName(), started(activity));

        logIn(newMobile());
        // With grade -1 stored, the second click stops at the toast asking for a grade.
        PreferencesUtils.putInt(activity, "grade", -1);
        click(home(activity).findViewById(R.id.btn_coach));
        assertEquals("请选择年级", latestToast());

        click(home(activity).findViewById(R.id.tv_select_grade));
        RecyclerView grades = (RecyclerView) lastWindow().findViewById(R.id.recyclerView);
        // The row at index 7 is expected to set the label to 八年级 and, after the next coach click,
        // store grade 8: one more than the index.
        click(grades.getChildAt(7).findViewById(R.id.tv_grade));
        assertEquals("八年级", ((android.widget.TextView) home(activity).findViewById(R.id.tv_select_grade)).getText().toString());
        click(home(activity).findViewById(R.id.btn_coach));
        assertEquals(8, PreferencesUtils.getInt(activity, "grade"));
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(TakePhotoActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("MainActivity", camera.getStringExtra("comefrom"));
    }

    @Test
    public void gradePopupShowsAndPicksFromAReplacedList() {
        MainActivity activity = launch(MainActivity.class);
        TextView label = new TextView(activity);
        ArrayList<TypeBean> grades = new ArrayList<>();
        grades.add(new TypeBean(1, "一年级"));
        grades.add(new TypeBean(2, "二年级"));
        grades.add(new TypeBean(3, "三年级"));
        // The popup is built with three grades, then setList swaps in two others. A row count of 2
        // proves the list was replaced rather than appended to.
        SelectGradePopwidow popup = new SelectGradePopwidow(activity, grades, label, -1);
        ArrayList<TypeBean> high = new ArrayList<>();
        high.add(new TypeBean(10, "高一"));
        high.add(new TypeBean(11, "高二"));
        popup.setList(high);
        popup.showAsDropDown(home(activity).findViewById(R.id.tv_select_grade));
        idle();
        RecyclerView rows = (RecyclerView) lastWindow().findViewById(R.id.recyclerView);
        assertEquals(2, rows.getChildCount());
        // Row index 1 writes its name into the given label. getResultGrade then returns that
        // bean's id, 11, not the row index.
        click(rows.getChildAt(1).findViewById(R.id.tv_grade));
        assertEquals("高二", label.getText().toString());
        assertEquals(11, popup.getResultGrade());
    }

    @Test
    public void indexBannerShowsAndOpensItsLink() {
        final MainActivity activity = launch(MainActivity.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home(activity).findViewById(R.id.banner_normal).getVisibility() == View.VISIBLE;
            }
        });
        ViewPager pager = bannerPager(home(activity).findViewById(R.id.banner_normal));
        // The banner's first page is expected to open WebViewActivity with a link built from the
        // test server's base URL.
        click(pager.getChildAt(0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.url() + "static/activity.html", next.getStringExtra("link"));
    }

    @Test
    public void practiceShortcutsNeedLoginAndGoThroughThePracticeTab() {
        AuthPreferences.saveUserToken("");
        final MainActivity activity = launch(MainActivity.class);
        click(home(activity).findViewById(R.id.layout_exercise));
        assertEquals(LoginActivity.class.getName(), started(activity));

        logIn(newMobile());
        PreferencesUtils.putInt(activity, "grade", 8);
        // With a login and grade 8, the shortcut selects the practice tab instead of starting a
        // screen. Waiting for chapterSelect lets that tab load its chapter before the test goes
        // back home.
        click(home(activity).findViewById(R.id.layout_exercise));
        assertTrue(activity.findViewById(R.id.layout_onlinePractice).isSelected());
        final OnlinePracticeFragment practice = (OnlinePracticeFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_onlinePractice");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return practice.chapterSelect != null;
            }
        });

        click(activity, R.id.layout_home);
        // The patriarch entry then opens the React page with chapter 1081 and subject 1, the ones
        // the practice tab loaded.
        click(home(activity).findViewById(R.id.layout_patriarch));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RNMainPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("jzxt", next.getStringExtra("flag"));
        assertEquals(1081, next.getIntExtra("chapterId", 0));
        assertEquals(1, next.getIntExtra("subjectId", 0));
    }

    @Test
    public void activityIconOpensTheActivityCentre() {
        MainActivity activity = launch(MainActivity.class);
        // The test sets neither a token nor a grade before this click, and the entry is expected
        // to open the activity centre directly.
        click(home(activity).findViewById(R.id.iv_activity));
        assertEquals(ActiveCenterActivity.class.getName(), started(activity));
    }
}
