/*
 * Smoke tests for the video player, the web page screen and the test screen, each launched with
 * the extras another screen would pass. The video test checks that the global current-player
 * reference is cleared once the activity is destroyed. The web test checks that back walks the
 * page history while it can, instead of closing the screen.
 */
package com.drametec.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.drametec.student.AppTest;
import com.drametec.student.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

public class OtherScreensTest extends AppTest {

    @Test
    public void videoPlaysTheGivenUrlAndBackOrPauseReleaseThePlayer() {
        VideoPlayActivity video = launch(VideoPlayActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("url", server.url() + "static/lesson.mp4"));
        JzvdStd player = (JzvdStd) video.findViewById(R.id.videoplayer);
        assertEquals(server.url() + "static/lesson.mp4", player.jzDataSource.getCurrentUrl());
        assertEquals("讲解视频", player.titleTextView.getText().toString());
        player.startVideo();
        // Starting playback registers this player as the current one.
        assertTrue(Jzvd.CURRENT_JZVD != null);
        video.onBackPressed();
        assertTrue(video.isFinishing());
        // Destroying the activities runs their teardown, after which no player may remain current.
        destroyActivities();
        assertNull(Jzvd.CURRENT_JZVD);
    }

    @Test
    public void webViewLoadsTheLinkWithItsTitleAndWalksBack() {
        WebViewActivity web = launch(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("link", server.url() + "static/market.html").putExtra("activity_title", R.string.apk_market_detail));
        WebView view = (WebView) web.findViewById(R.id.webView);
        assertEquals(server.url() + "static/market.html", shadowOf(view).getLastLoadedUrl());
        view.loadUrl(server.url() + "static/activity.html");
        // The shadow WebView keeps no real history, so canGoBack is forced true to reach the
        // go-back branch.
        shadowOf(view).setCanGoBack(true);
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        // Back went to the previous page, so the screen stays open.
        assertTrue(!web.isFinishing());
    }

    @Test
    public void testScreenOpensTheMessageCentre() {
        AATestActivity test = launch(AATestActivity.class);
        // The test screen starts the message centre as soon as it launches.
        Intent open = shadowOf(test).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(90, open.getIntExtra("teacherId", 0));
    }
}
