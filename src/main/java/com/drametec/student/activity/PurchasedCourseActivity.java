/*
 * Shows the purchased courses screen, whose only action opens MyLearnPackageActivity. onCreate
 * binds the views, keeps the grade_id passed in the intent and sets up a title bar whose back
 * button simply finishes the activity. The grade id is then forwarded when my_learn_package is
 * tapped.
 */
package com.drametec.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drametec.student.R;
import com.drametec.student.constant.ParamCons;
import com.drametec.student.widget.TitleBarView;

/**
 * 我的已购课程
 */

public class PurchasedCourseActivity extends AbstractAsyncActivity{

    private final String tag = PurchasedCourseActivity.class.getSimpleName();
    private Context mContext;
    @Bind(R.id.titleBar)
    TitleBarView mTitleBarView;

    @Bind(R.id.my_learn_package)
    LinearLayout my_learn_package;
    private int grade_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchased_course);
        ButterKnife.bind(this);

        mContext = this;
        // -1 is used when the extra is absent, and that value is forwarded unchanged to the next
        // screen.
        grade_id = getIntent().getIntExtra(ParamCons.grade_id, -1);
        initTitleBar();
    }


    private void initTitleBar(){

        mTitleBarView.setTitleVisibility(View.VISIBLE,View.VISIBLE,View.GONE);
        mTitleBarView.setTitleText(R.string.buy);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               // Unlike the order screen, back closes here directly with no confirmation.
               finish();
            }
        });
    }
    @OnClick({R.id.my_learn_package})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.my_learn_package:
                Intent intent = new Intent();
                intent.setClass(mContext, MyLearnPackageActivity.class);
                // The grade is put under the same ParamCons.grade_id key it was read with, so the
                // next screen reads it the same way.
                intent.putExtra(ParamCons.grade_id,grade_id);
                startActivity(intent);
                break;

        }
    }


}
