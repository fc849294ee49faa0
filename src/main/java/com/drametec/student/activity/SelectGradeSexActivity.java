/*
 * Two step onboarding screen in which a pager holds a grade page and a gender page. Tapping a
 * grade stores its number, 1 to 12, in a static field and moves the pager forward. Tapping a
 * gender stores its tag in a second static field, saves both values to preferences and opens
 * MainActivity, closing this screen. The page listener updates the tip text and the pager's
 * no-scroll flag for each page. The static fields carry the choices from the fragments to the
 * static startMainActivity.
 */
package com.drametec.student.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drametec.student.R;
import com.drametec.student.app.PreferencesUtils;
import com.drametec.student.app.StudentApplication;
import com.drametec.student.utils.ViewUtil;
import com.drametec.student.widget.NoScrollViewPager;

/**
 * 功能：选择年级和选择性别的界面
 */
public class SelectGradeSexActivity extends AbstractAsyncActivity {
    @Bind(R.id.tv_select_tip)
    TextView tv_select_tip;
    @Bind(R.id.mViewPager)
    NoScrollViewPager mViewPager;
    /**
     * Holds exactly two entries: index 0 is the grade page and index 1 the gender page. The
     * adapter's page count is this array's length.
     */
    private Fragment[] mFragments = new Fragment[2];
    /**
     * Static so that the static startMainActivity and the nested fragments share it. It stays 0
     * until a grade is tapped, and genderSelect stays null until a gender is tapped.
     */
    private static int gradeSelect = 0;
    private static String genderSelect;

    /**
     * 启动本Activity
     *
     * @param context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SelectGradeSexActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_grade_sex);
        ButterKnife.bind(this);
        // The grade page gets the pager so its taps can move forward. The gender page gets this
        // activity so it can finish it after saving.
        mFragments[0] = SelectGradeFragment.newInstance(mViewPager);
        mFragments[1] = SelectSexFragment.newInstance(this);

        SectionsPagerAdapter mSectionsPagerAdapter;
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        setListener();
    }

    private void setListener() {
        // The two empty overrides keep the default behaviour; only onPageSelected acts.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 passes true to setNoScroll and shows the grade tip, while page 1 passes
                // false and shows the gender tip. No other position exists with two pages.
                if (position == 0) {
                    mViewPager.setNoScroll(true);
                    tv_select_tip.setText(R.string.you_grade);
                } else if (position == 1) {
                    mViewPager.setNoScroll(false);
                    tv_select_tip.setText(R.string.you_sex);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 保存年级和性别后启动MainActivity
     *
     * @param activity
     */
    private static void startMainActivity(Activity activity) {
        // Both values are written before MainActivity starts, and finish then closes this screen
        // so going back does not return to it.
        PreferencesUtils.putInt(StudentApplication.context, "grade", gradeSelect);
        PreferencesUtils.putString(StudentApplication.context, "gender", genderSelect);
        MainActivity.start(activity);
        activity.finish();
    }

    /**
     * Returns the given fragments by position. FragmentPagerAdapter calls getItem only for pages
     * its manager does not hold yet, so these same instances are what the pager shows.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        Fragment[] mFragments;

        SectionsPagerAdapter(FragmentManager fm, Fragment[] fragments) {
            super(fm);
            this.mFragments = fragments;
        }


        @Override
        public Fragment getItem(int position) {
            return mFragments[position];
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }
    }

    @SuppressLint("ValidFragment")
    public static class SelectGradeFragment extends Fragment {
        /**
         * Set by the constructor or, when null, found in the activity's layout in onCreateView.
         * The grade click listener uses it.
         */
        ViewPager mViewPager;

        /**
         * Used when the fragment manager makes the fragment again, e.g. after rotation; the pager
         * is then looked up in onCreateView.
         */
        public SelectGradeFragment() {
        }

        @SuppressLint("ValidFragment")
        public SelectGradeFragment(ViewPager viewPager) {
            this.mViewPager = viewPager;
        }

        /**
         * The pager is held in a field, not in the arguments, which stay empty.
         */
        public static SelectGradeFragment newInstance(ViewPager viewPager) {
            SelectGradeFragment fragment = new SelectGradeFragment(viewPager);
            Bundle args = new Bundle();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_select_grade, container, false);
            if (mViewPager == null) {
                mViewPager = (ViewPager) getActivity().findViewById(R.id.mViewPager);
            }
            TextView tv_grade1 = (TextView) rootView.findViewById(R.id.tv_grade1);
            TextView tv_grade2 = (TextView) rootView.findViewById(R.id.tv_grade2);
            TextView tv_grade3 = (TextView) rootView.findViewById(R.id.tv_grade3);
            TextView tv_grade4 = (TextView) rootView.findViewById(R.id.tv_grade4);
            TextView tv_grade5 = (TextView) rootView.findViewById(R.id.tv_grade5);
            TextView tv_grade6 = (TextView) rootView.findViewById(R.id.tv_grade6);
            TextView tv_grade7 = (TextView) rootView.findViewById(R.id.tv_grade7);
            TextView tv_grade8 = (TextView) rootView.findViewById(R.id.tv_grade8);
            TextView tv_grade9 = (TextView) rootView.findViewById(R.id.tv_grade9);
            TextView tv_grade10 = (TextView) rootView.findViewById(R.id.tv_grade10);
            TextView tv_grade11 = (TextView) rootView.findViewById(R.id.tv_grade11);
            TextView tv_grade12 = (TextView) rootView.findViewById(R.id.tv_grade12);
            // Each grade view's tag is its grade number, which the shared listener reads; tapping
            // tv_grade7, for example, stores 7.
            tv_grade1.setTag(1);
            tv_grade2.setTag(2);
            tv_grade3.setTag(3);
            tv_grade4.setTag(4);
            tv_grade5.setTag(5);
            tv_grade6.setTag(6);
            tv_grade7.setTag(7);
            tv_grade8.setTag(8);
            tv_grade9.setTag(9);
            tv_grade10.setTag(10);
            tv_grade11.setTag(11);
            tv_grade12.setTag(12);
            // All twelve views share one listener. Field initializers run at construction, so the
            // listener already exists here.
            tv_grade1.setOnClickListener(gradeClickListener);
            tv_grade2.setOnClickListener(gradeClickListener);
            tv_grade3.setOnClickListener(gradeClickListener);
            tv_grade4.setOnClickListener(gradeClickListener);
            tv_grade5.setOnClickListener(gradeClickListener);
            tv_grade6.setOnClickListener(gradeClickListener);
            tv_grade7.setOnClickListener(gradeClickListener);
            tv_grade8.setOnClickListener(gradeClickListener);
            tv_grade9.setOnClickListener(gradeClickListener);
            tv_grade10.setOnClickListener(gradeClickListener);
            tv_grade11.setOnClickListener(gradeClickListener);
            tv_grade12.setOnClickListener(gradeClickListener);

            return rootView;
        }

        /**选择年级后的监听*/
        private View.OnClickListener gradeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradeSelect = (int) v.getTag();
                // FOCUS_FORWARD asks the pager to move on from the grade page to the gender page.
                mViewPager.arrowScroll(View.FOCUS_FORWARD);
            }
        };
    }

    /**
     * Second page: tapping either the picture or the label of a gender saves the choice and leaves
     * for MainActivity.
     */
    @SuppressLint("ValidFragment")
    /**
     * A fragment containing a simple view.
     */
    public static class SelectSexFragment extends Fragment {

        /**
         * Set by the constructor or, when null, taken from getActivity in onCreateView. It is the
         * activity that startMainActivity finishes.
         */
        Activity activity;

        /**
         * Used when the fragment manager makes the fragment again; the activity is then taken in
         * onCreateView.
         */
        public SelectSexFragment() {
        }

        @SuppressLint("ValidFragment")
        public SelectSexFragment(Activity activity) {
            this.activity = activity;
        }

        public static SelectSexFragment newInstance(Activity activity) {
            SelectSexFragment fragment = new SelectSexFragment(activity);
            Bundle args = new Bundle();
            fragment.setArguments(args);
            return fragment;
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_select_sex, container, false);
            if (activity == null) {
                activity = getActivity();
            }
            ImageView iv_girl = (ImageView) rootView.findViewById(R.id.iv_girl);
            TextView tv_girl = (TextView) rootView.findViewById(R.id.tv_girl);
            ImageView iv_boy = (ImageView) rootView.findViewById(R.id.iv_boy);
            TextView tv_boy = (TextView) rootView.findViewById(R.id.tv_boy);
            // The picture and the label of each gender carry the same tag, so tapping either one
            // records the same value.
            iv_girl.setTag("女");
            tv_girl.setTag("女");
            iv_boy.setTag("男");
            tv_boy.setTag("男");
            iv_girl.setOnClickListener(girlClickListener);
            tv_girl.setOnClickListener(girlClickListener);
            iv_boy.setOnClickListener(boyClickListener);
            tv_boy.setOnClickListener(boyClickListener);
            return rootView;
        }

        /**
         * 选择男女后的监听*/
        private View.OnClickListener girlClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast double click check comes before anything is stored or started.
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                // The value comes from the tapped view's tag. startMainActivity is static, so the
                // activity to finish is passed in.
                genderSelect = (String) v.getTag();
                startMainActivity(activity);
            }
        };
        /**
         * Same steps as the girl listener; only the tag on the tapped view differs.
         */
        private View.OnClickListener boyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                genderSelect = (String) v.getTag();
                startMainActivity(activity);
            }
        };

    }
}
