/*
 * Plays one video in a JzvdStd player. onCreate takes the "url" extra, finds the player and sets
 * it up with that url and a fixed title. Back goes to the player first, which uses it to leave
 * full screen. onPause releases all players, so playback stops when the screen is left.
 */
package com.drametec.student.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.drametec.student.R;
import com.drametec.student.utils.StringUtil;

public class VideoPlayActivity extends AppCompatActivity {

    private static String VIDEO_URL = "";
    private static String VIDEO_TITLE = "讲解视频";
    JzvdStd jzvdStd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // VIDEO_URL is static, so a blank or missing extra keeps the url from an earlier launch.
        if (StringUtil.isNotBlank(getIntent().getStringExtra("url")))
            VIDEO_URL = getIntent().getStringExtra("url");

        initView();
        initVideo();
    }

    private void initView() {
        jzvdStd = (JzvdStd) this.findViewById(R.id.videoplayer);
    }

    private void initVideo() {
        jzvdStd.setUp(VIDEO_URL, VIDEO_TITLE, 0);
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player consumed the key, and the activity then stays
        // open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }
}
