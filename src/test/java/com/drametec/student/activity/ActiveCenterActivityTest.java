/*
 * Tests the activity-list screen against the seeded banner data the server returns, including an
 * empty list and a refresh after the data changes. The seed's index_activity array is shared
 * server state. Each test's changes are undone in restoreBanners from a deep copy taken when the
 * test object is built. listWithRows supplies the laid-out list, and the three rows are read at
 * children 1 to 3.
 */
package com.drametec.student.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drametec.student.AppTest;
import com.drametec.student.R;
import com.drametec.student.views.irecyclerview.IRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.Callable;

public class ActiveCenterActivityTest extends AppTest {

    private final JsonObject banners = server.seed.getAsJsonObject("banners");
    /**
     * A deep copy is needed because tests replace the array or edit its elements in place; a plain
     * reference would carry those edits into the restore.
     */
    private final JsonArray saved = banners.getAsJsonArray("index_activity").deepCopy();

    @After
    public void restoreBanners() {
        // Putting the saved copy back under the same key undoes both a replaced array and edited
        // elements.
        banners.add("index_activity", saved);
    }

    @Test
    public void listShowsTheActivitiesAndOpensThem() {
        ActiveCenterActivity activity = launch(ActiveCenterActivity.class);
        RecyclerView list = listWithRows(activity, 3);
        View expired = list.getChildAt(3);
        assertEquals("暑期打卡活动", ((TextView) expired.findViewById(R.id.active_title)).getText().toString());
        assertEquals(View.VISIBLE, expired.findViewById(R.id.is_expired).getVisibility());
        // The third row's entry is not expired, so its badge is GONE.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.is_expired).getVisibility());

        // The second row opens the React Native page with flag WeekPick. The third opens a web
        // link on the server. The two kinds of entry lead to different screens.
        click(list.getChildAt(1).findViewById(R.id.item_active));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RNMainPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("WeekPick", next.getStringExtra("flag"));
        click(list.getChildAt(2).findViewById(R.id.item_active));
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.url() + "static/activity.html", next.getStringExtra("link"));
    }

    @Test
    public void emptyListShowsThePlaceholder() {
        banners.add("index_activity", new JsonArray());
        final ActiveCenterActivity activity = launch(ActiveCenterActivity.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.rl_no_active).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void aRowReusedForAnOpenActivityShowsItsTitleInTheNormalColour() {
        final ActiveCenterActivity activity = launch(ActiveCenterActivity.class);
        RecyclerView list = listWithRows(activity, 3);
        // Marks the expired row's entry as open in the seed, then refreshes so the same row is
        // bound again with the new data.
        banners.getAsJsonArray("index_activity").get(2).getAsJsonObject().addProperty("is_expired", 0);
        ((IRecyclerView) list).setRefreshing(true);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listWithRows(activity, 3).getChildAt(3).findViewById(R.id.is_expired).getVisibility() == View.GONE;
            }
        });
        // Besides the badge, the title colour must return to 0xFF333333; a row bound earlier as
        // expired must not keep the expired colour.
        assertEquals(0xFF333333, ((TextView) list.getChildAt(3).findViewById(R.id.active_title)).getCurrentTextColor());
    }
}
