/*
 * Checks the online practice tab. openPracticeTab stores grade 8, launches MainActivity, selects
 * the tab, and waits until the fragment's chapterSelect holds chapter 1081 with its ratios loaded.
 * Tests then find a chapter's page in the banner carousel by name, check its completion and win
 * percentages, and click modes that start RNMainPageActivity or LoginActivity. The activity and
 * practice fields are filled by openPracticeTab and read by every helper afterwards.
 */
package com.drametec.student.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drametec.student.AppTest;
import com.drametec.student.R;
import com.drametec.student.activity.LoginActivity;
import com.drametec.student.activity.MainActivity;
import com.drametec.student.activity.RNMainPageActivity;
import com.drametec.student.app.AuthPreferences;
import com.drametec.student.app.PreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.concurrent.Callable;

public class OnlinePracticeFragmentTest extends AppTest {

    private MainActivity activity;
    private OnlinePracticeFragment practice;

    private void openPracticeTab() {
        // Both values go into the application's preferences before launch, so the fragment sees
        // them on its first load.
        PreferencesUtils.putInt(org.robolectric.RuntimeEnvironment.getApplication(), "user_grade", -1);
        PreferencesUtils.putInt(org.robolectric.RuntimeEnvironment.getApplication(), "grade", 8);
        activity = launch(MainActivity.class);
        click(activity, R.id.layout_onlinePractice);
        practice = (OnlinePracticeFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_onlinePractice");
        waitForStats(1081);
    }

    private void waitForStats(final int chapterId) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the id and the ratio flag are checked, so the wait ends only once the stats
                // for that chapter are in, not merely when the chapter is selected.
                return practice.chapterSelect != null && practice.chapterSelect.getId() == chapterId
                        && practice.chapterSelect.getIs_load_ratio();
            }
        });
    }

    /** The shown page of the chapter carousel. */
    private View chapterPage(String chapterName) {
        ViewPager pager = bannerPager(practice.getView().findViewById(R.id.banner_normal));
        // Every pager child is scanned, because a ViewPager keeps neighbouring pages as children
        // as well. The first name starting with chapterName wins; no match fails the test.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView name = (TextView) pager.getChildAt(i).findViewById(R.id.tv_chapter_name);
            if (name.getText().toString().startsWith(chapterName)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + chapterName);
    }

    @Test
    public void practiceModesOpenTheReactPageForTheShownChapter() {
        logIn(newMobile());
        openPracticeTab();
        assertEquals("语文", ((TextView) practice.getView().findViewById(R.id.tv_select_subject)).getText().toString());
        View page = chapterPage("第一章");
        assertRatios(page, "85%", "60%");

        click(page.findViewById(R.id.layout_test));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RNMainPageActivity.class.getName(), next.getComponent().getClassName());
        // The test mode passes flag dycs with chapter 1081 and subject 1, the chapter and subject
        // shown on the tab.
        assertEquals("dycs", next.getStringExtra("flag"));
        assertEquals(1081, next.getIntExtra("chapterId", 0));
        assertEquals(1, next.getIntExtra("subjectId", 0));

        click(practice.getView().findViewById(R.id.online_jiazhang));
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals("jzxt", next.getStringExtra("flag"));
    }

    private static void assertRatios(View page, String complete, String win) {
        assertEquals(complete, ((TextView) page.findViewById(R.id.tv_rate_complete)).getText().toString());
        assertEquals(win, ((TextView) page.findViewById(R.id.tv_win)).getText().toString());
    }

    @Test
    public void swipingToAChapterShowsTheStatsTheServerHoldsForIt() {
        // The seed's second chapter is the one swiped to. Its object is edited in place, so only
        // the later stats answer carries the new figure.
        JsonObject second = server.seed.getAsJsonArray("chapters").get(1).getAsJsonObject();
        openPracticeTab();
        // The server's figures change after the list came, so only the stats answer shows them.
        second.addProperty("my_answer_ratio", 73);
        try {
            ViewPager pager = bannerPager(practice.getView().findViewById(R.id.banner_normal));
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            waitForStats(1082);
            assertRatios(chapterPage("第二章"), "73%", "25%");
        } finally {
            // Restoring 40 in finally keeps the shared seed as other tests expect it, even when an
            // assertion above fails.
            second.addProperty("my_answer_ratio", 40);
        }
    }

    @Test
    public void subjectPopupSwitchesSubjectAndReloadsChapters() {
        logIn(newMobile());
        openPracticeTab();
        click(practice.getView().findViewById(R.id.tv_select_subject));
        RecyclerView subjects = (RecyclerView) lastWindow().findViewById(R.id.recyclerView);
        // Row index 1 of the subject popup is expected to set 数学, subject 2, and chapters starting
        // at 2081.
        click(subjects.getChildAt(1).findViewById(R.id.tv_grade));
        assertEquals("数学", ((TextView) practice.getView().findViewById(R.id.tv_select_subject)).getText().toString());
        waitForStats(2081);
        assertEquals(2, practice.selectSubjectPopwidow.getResultSubject());
    }

    @Test
    public void loggedOutPracticeAsksForLoginAndMidTermIsNotOpen() {
        AuthPreferences.saveUserToken("");
        // With an empty token the tab still loads its chapters, but the exercise mode leads to
        // LoginActivity.
        openPracticeTab();
        click(chapterPage("第一章").findViewById(R.id.layout_exercise));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(practice.getView().findViewById(R.id.online_qizhong));
        assertEquals("暂未开放", latestToast());
    }
}
