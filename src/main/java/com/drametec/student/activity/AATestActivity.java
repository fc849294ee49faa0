/*
 * Sets the activity_aatest layout, stores a video URL string in a field, binds views, and then at
 * once starts MessageCenterActivity. Since finish is never called, this screen stays beneath the
 * message center on the back stack.
 */
package com.drametec.student.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;

import com.drametec.student.R;

public class AATestActivity extends AbstractAsyncActivity {
    String url;
    private Context mContext;
    private static final int OVERLAY_PERMISSION_REQ_CODE = 102;

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aatest);
        url="http://dev.app.example/storage/uploads/videos/frontend_math_test.mp4";
        mContext=this;
        ButterKnife.bind(this);
        Intent intent=new Intent(mContext,MessageCenterActivity.class);
        // The teacherId extra is stored as an int, so the receiver can read it with getIntExtra
        // but not getStringExtra.
        intent.putExtra("teacherId",90);
        startActivity(intent);
    }
}
