/*
 * Exercises MainActivity's bottom tabs, its double-back exit, the upgrade dialog and the pop-up
 * banner. The version entry in the server's seed data is shared between tests. The
 * mandatory-upgrade test edits it in place and relies on restoreVersion to put back the copy taken
 * when the test instance was built. Dialog tests wait until a dialog of the wanted class is
 * showing, tap its buttons, then read the intent the activity or the application started.
 */
package com.drametec.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametec.student.AppTest;
import com.drametec.student.R;
import com.drametec.student.app.DemoCache;
import com.drametec.student.dialog.ActiveBannerDialog;
import com.drametec.student.dialog.VersionUpgradeDialog;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class MainActivityTest extends AppTest {

    /**
     * A live reference into the seed as Gson returns it, so edits made through it change the seed
     * itself.
     */
    private final JsonObject version = server.seed.getAsJsonObject("version");
    /**
     * Deep copy taken before any edit; JUnit builds a fresh instance per test, so each test
     * snapshots the seed as it then stands.
     */
    private final JsonObject savedVersion = version.deepCopy();

    @After
    public void restoreVersion() {
        // Replaces the whole entry instead of undoing single edits, so every property changed
        // during a test is reverted.
        server.seed.add("version", savedVersion);
    }

    /**
     * Polls until find succeeds, then looks the dialog up again because the callable cannot hand
     * back what it found.
     */
    private static <T extends Dialog> T shown(final Class<T> type) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(type) != null;
            }
        });
        return find(type);
    }

    private static <T extends Dialog> T find(Class<T> type) {
        // The list can hold dialogs that were later dismissed, so isShowing keeps only one on
        // screen; the first match in list order wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        // Null tells shown to keep polling.
        return null;
    }

    private static int color(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void tabsSwitchWithTheirIconsAndColours() {
        MainActivity activity = launch(MainActivity.class);
        // Colours come from the resources, so the test follows the theme values instead of fixed
        // numbers.
        int green = activity.getResources().getColor(R.color.green_text);
        int black = activity.getResources().getColor(R.color.black);
        // Home starts out selected.
        assertEquals(green, color(activity, R.id.tv_home));

        click(activity, R.id.layout_onlinePractice);
        assertTrue(activity.findViewById(R.id.layout_onlinePractice).isSelected());
        assertEquals(green, color(activity, R.id.tv_onlinePractice));
        assertEquals(black, color(activity, R.id.tv_home));
        // Icons are identified by the resource each drawable was created from; both the new tab
        // and the old one must have swapped.
        assertEquals(R.drawable.tab_online_s, shadowOf(((ImageView) activity.findViewById(R.id.iv_onlinePractice)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.tab_home_n, shadowOf(((ImageView) activity.findViewById(R.id.iv_home)).getDrawable()).getCreatedFromResId());

        click(activity, R.id.layout_mine);
        assertEquals(green, color(activity, R.id.tv_mine));
        // Switching tabs shows the chosen fragment and hides the previous one, not just
        // recolouring the bar.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("fragment_mine").isVisible());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("fragment_onlinePractice").isVisible());
    }

    @Test
    public void twoBackPressesWithinTwoSecondsExit() {
        MainActivity activity = launch(MainActivity.class);
        // The first press only arms the exit; the second, sent with no delay, falls inside the
        // two-second window.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // other keys, such as volume, are left to the system
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void newerVersionDownloadsTheApkAndHandsItToTheInstaller() {
        // Clearing the flag makes the launch run the version check; the end of the test expects it
        // set again.
        DemoCache.setIsCheckVersion(false);
        launch(MainActivity.class);
        VersionUpgradeDialog dialog = shown(VersionUpgradeDialog.class);
        // A non-mandatory upgrade offers a way to decline.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.negativeButton).getVisibility());
        click(dialog.findViewById(R.id.positiveButton));
        // The installer intent is started from the application, so the wait polls the
        // application's queue; peeking leaves the intent there for the read below.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's path must point to a downloaded file with content.
        assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
        assertTrue(DemoCache.isIsCheckVersion());
    }

    @Test
    public void mandatoryVersionWithOnlyAMarketLinkOpensTheMarketPage() {
        // Edits go straight into the shared seed and are undone by restoreVersion.
        version.addProperty("is_mandatory", 1);
        // With the upgrade link empty only the market link remains, so the positive button opens
        // the web page instead of downloading.
        version.getAsJsonObject("links").addProperty("upgrade", "");
        DemoCache.setIsCheckVersion(false);
        MainActivity activity = launch(MainActivity.class);
        VersionUpgradeDialog dialog = shown(VersionUpgradeDialog.class);
        // A mandatory upgrade hides the decline button.
        assertEquals(View.GONE, dialog.findViewById(R.id.negativeButton).getVisibility());
        click(dialog.findViewById(R.id.positiveButton));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.url() + "static/market.html", next.getStringExtra("link"));
    }

    @Test
    public void popUpBannerOpensTheWeekPickPage() {
        MainActivity activity = launch(MainActivity.class);
        ActiveBannerDialog dialog = shown(ActiveBannerDialog.class);
        ViewPager pager = bannerPager(dialog.findViewById(R.id.banner_normal));
        click(pager.getChildAt(0));
        // The banner dismisses itself before navigating.
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RNMainPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("WeekPick", next.getStringExtra("flag"));
    }
}
