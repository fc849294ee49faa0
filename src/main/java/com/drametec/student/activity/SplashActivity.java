/*
 * Routes on the saved grade id: -1, which getInt returns when nothing is stored, leads to grade
 * and gender selection, and any other value leads to MainActivity.
 */
package com.drametec.student.activity;

import android.os.Bundle;

import com.drametec.student.app.PreferencesUtils;
import com.drametec.student.constant.PreferenceKeyCons;

/**
 * 启动页：还没选过年级时先选年级和性别，否则直接进入首页
 */
public class SplashActivity extends AbstractAsyncActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferencesUtils.getInt(this, PreferenceKeyCons.sp_key_grade_id) == -1) {
            SelectGradeSexActivity.start(this);
        } else {
            MainActivity.start(this);
        }
        // Finished in both branches, so Back from the next screen does not come back here.
        finish();
    }
}
