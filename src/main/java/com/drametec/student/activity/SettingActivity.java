/*
 * Settings screen with a title bar whose left button closes it, a version label, and rows for
 * resetting the password and logging out. After the layout is set and the views are bound, the
 * title and version text are filled in, and a single handler, onViewClick, routes taps by view id.
 */
package com.drametec.student.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drametec.student.R;
import com.drametec.student.app.LogoutHelper;
import com.drametec.student.utils.AppUtils;
import com.drametec.student.widget.TitleBarView;

public class SettingActivity extends AbstractAsyncActivity {

    private Context mContext;
    @Bind(R.id.titleBar)
    TitleBarView mTitleBarView;
    @Bind(R.id.ll_version)
    LinearLayout ll_version;
    @Bind(R.id.tv_versionName)
    TextView tv_versionName;
    @Bind(R.id.ll_reset_password)
    LinearLayout ll_reset_password;
    @Bind(R.id.logout)
    Button logout;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        this.mContext=this;
        ButterKnife.bind(this);
        initTitleBar();
        setViewData();
    }

    private void initTitleBar(){
        mTitleBarView.setTitleVisibility(View.VISIBLE,View.VISIBLE,View.GONE);
        mTitleBarView.setTitleText(R.string.setting);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Dispatches on the clicked view's id; an Intent is created for every tap, but only the
     * reset-password case starts it.
     */
    @OnClick({R.id.ll_version,R.id.ll_reset_password,R.id.logout})
    public void onViewClick(View view) {
        Intent intent=new Intent();
        switch (view.getId()) {
            case R.id.ll_reset_password:
                intent.setClass(mContext,ResetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.logout:
                // The screen is finished before LogoutHelper.logout runs, with mContext still
                // referring to this activity.
                finish();
                LogoutHelper.logout(mContext);
                break;
        }
    }

    /**
     * SetTextI18n is suppressed because the label is built by concatenation; a version name of
     * 1.4.2 shows as V1.4.2.
     */
    @SuppressLint("SetTextI18n")
    private void setViewData(){
        tv_versionName.setText("V"+ AppUtils.getVersionName(mContext));
    }
}
