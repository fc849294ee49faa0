/*
 * Hosts the student app's three-tab main screen and runs its start-up checks. Tab taps, EventBus
 * setTab events and homeFragmentStartRN all lead to onTabSelect. It hides the visible tab
 * fragments and marks one tab selected, then selectedFragment creates that tab's fragment on first
 * use under a fixed tag, repaints the icons and commits. restoreFragments uses the same tags to
 * recover fragments the system recreated, and onSaveInstanceState stores the current tag. Creation
 * also requests permissions, checks the app version once per DemoCache flag and shows pop-up
 * banners.
 */
package com.drametec.student.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.drametec.student.R;
import com.drametec.student.app.AppManager;
import com.drametec.student.app.AuthPreferences;
import com.drametec.student.app.DemoCache;
import com.drametec.student.bean.BannerResponse;
import com.drametec.student.bean.EventBusBean;
import com.drametec.student.bean.PageDataResponse;
import com.drametec.student.bean.VersionResponse;
import com.drametec.student.common.permission.PermissionUtils;
import com.drametec.student.constant.IntentCodeCons;
import com.drametec.student.constant.ParamCons;
import com.drametec.student.dialog.ActiveBannerDialog;
import com.drametec.student.dialog.VersionUpgradeDialog;
import com.drametec.student.fragment.HomeFragment;
import com.drametec.student.fragment.MineFragment;
import com.drametec.student.fragment.OnlinePracticeFragment;
import com.drametec.student.retrofit.HttpUtil;
import com.drametec.student.retrofit.NetCallBack;
import com.drametec.student.retrofit.download.DownloadApkUtil;
import com.drametec.student.utils.AppUtils;
import com.drametec.student.utils.DataUtils;
import com.drametec.student.utils.StringUtil;
import com.drametec.student.utils.sys.ScreenUtil;

import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AbstractAsyncActivity
        implements EasyPermissions.PermissionCallbacks, HomeFragment.OnFragmentInteractionListener, OnlinePracticeFragment.OnFragmentInteractionListener, MineFragment.OnFragmentInteractionListener {

    private final String TAG = MainActivity.class.getSimpleName();
    private static final String KEY_FRAGMENT_TAG = "fragment_tag";
    private static final String FRAGMENT_TAG_HOME = "fragment_home";
    private static final String FRAGMENT_TAG_ONLINEPRACTICE = "fragment_onlinePractice";
    private static final String FRAGMENT_TAG_MINE = "fragment_mine";
    /**
     * The order matches mLayouts and the 0/1/2 tab indices used by messageEventBus. hideFragments
     * and restoreFragments both walk this list to find fragments by tag.
     */
    private String[] mFragmentTags = {FRAGMENT_TAG_HOME, FRAGMENT_TAG_ONLINEPRACTICE, FRAGMENT_TAG_MINE};
    /**
     * Holds the last tab chosen by selectedFragment and is written into the saved state. It starts
     * as the home tag.
     */
    private String mFragmentCurrentTag = FRAGMENT_TAG_HOME;
    /**
     * Each fragment field stays null until its tab is first opened, either by selectedFragment
     * creating it or by restoreFragments taking it back from the FragmentManager. That is why
     * onResume, onActivityResult and homeFragmentStartRN check for null.
     */
    private HomeFragment mHomeFragment;
    private OnlinePracticeFragment mOnlinePracticeFragment;
    private MineFragment mMineFragment;

    @Bind(R.id.main_bottom)
    LinearLayout main_bottom;
    @Bind(R.id.layout_home)
    LinearLayout mHomeLayout;
    @Bind(R.id.iv_home)
    ImageView iv_home;
    @Bind(R.id.tv_home)
    TextView tv_home;
    @Bind(R.id.layout_onlinePractice)
    LinearLayout mOnlinePracticeLayout;
    @Bind(R.id.iv_onlinePractice)
    ImageView iv_onlinePractice;
    @Bind(R.id.tv_onlinePractice)
    TextView tv_onlinePractice;
    @Bind(R.id.layout_mine)
    LinearLayout mMineLayout;
    @Bind(R.id.iv_mine)
    ImageView iv_mine;
    @Bind(R.id.tv_mine)
    TextView tv_mine;
    private Context mContext;

    /**
     * Holds the tab containers in the order home, online practice, mine. initData fills it after
     * binding, and onTabSelect iterates it, so no tab can be selected before initData runs.
     */
    private LinearLayout[] mLayouts = null;

    VersionUpgradeDialog versionUpgradeDialog;
    ActiveBannerDialog activeBannerDialog;

    /**
     * Time in milliseconds of the last back press that armed exit; 0 means no press yet.
     */
    private long time = 0;


    /**
     * Launches with a plain explicit intent, with no extras or flags.
     */
    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, MainActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the FragmentManager already holds the tab fragments. restoreFragments
        // points the fields at those fragments and hides them, so a later tab selection shows the
        // old instance instead of adding a second fragment under the same tag.
        if (savedInstanceState != null) {
            restoreFragments();
            mFragmentCurrentTag = savedInstanceState.getString(KEY_FRAGMENT_TAG);
        }
        setContentView(R.layout.activity_main);
        ScreenUtil.setSystemStatusBarTrasparent(this);
        mContext = this;
        // Binding must come after setContentView so the ids resolve. It must also come before
        // initData, which copies the bound layouts into mLayouts.
        ButterKnife.bind(this);
        requestBasicPermission();
        // The request is sent only while the DemoCache flag is false. The flag is set at once,
        // before any response, so later creations skip the check even if this request fails.
        if (!DemoCache.isIsCheckVersion()) {
            getVersion();
            DemoCache.setIsCheckVersion(true);
        }
        initData();
        // Goes through the bound click listener, so the home tab is selected and its fragment
        // shown on every creation, including after a restore.
        mHomeLayout.performClick();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so the value is part of the bundle read back in onCreate.
        outState.putString(KEY_FRAGMENT_TAG, mFragmentCurrentTag);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String token = AuthPreferences.getUserToken();
        // With a blank stored token, the mine tab redraws its content if it has already been
        // created. Nothing happens if that tab was never opened.
        if (StringUtil.isBlank(token)) {
            if (mMineFragment != null) {
                mMineFragment.initViewData();
            }
        }

    }

    private void initData() {

        mLayouts = new LinearLayout[]{mHomeLayout, mOnlinePracticeLayout, mMineLayout};
        // This registration is undone in onDestroy.
        EventBus.getDefault().register(this);
        getBanner();

    }

    @OnClick({R.id.layout_home, R.id.layout_onlinePractice, R.id.layout_mine})
    public void onViewClick(View view) {
        // All three ids lead to the same call. The view is cast to LinearLayout because the bound
        // tab containers are LinearLayouts.
        switch (view.getId()) {
            case R.id.layout_home:
                onTabSelect((LinearLayout) view);
                break;
            case R.id.layout_onlinePractice:
                onTabSelect((LinearLayout) view);
                break;
            case R.id.layout_mine:
                onTabSelect((LinearLayout) view);
                break;
        }
    }

    /**
     * Hides whichever tab fragments are visible, clears the selected state on all three containers
     * and selects the tapped one. selectedFragment then shows its fragment, and everything is
     * committed in one transaction at the end. An id other than the three tab ids leaves every
     * fragment hidden.
     */
    public void onTabSelect(LinearLayout itemLayout) {
        int id = itemLayout.getId();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(fragmentManager, transaction);

        for (int i = 0; i < mLayouts.length; i++) {
            mLayouts[i].setSelected(false);
        }

        itemLayout.setSelected(true);


        if (id == R.id.layout_home) {
            selectedFragment(transaction, FRAGMENT_TAG_HOME);
        } else if (id == R.id.layout_onlinePractice) {
            selectedFragment(transaction, FRAGMENT_TAG_ONLINEPRACTICE);
        } else if (id == R.id.layout_mine) {
            selectedFragment(transaction, FRAGMENT_TAG_MINE);
        }
        transaction.commit();
    }

    /**
     * On first use the tab's fragment is created and added to fragment_container under its tag;
     * later calls only show it. Each branch sets all three icons and labels: the selected image
     * and green_text colour for the chosen tab, and the unselected image and black for the others.
     * An unknown tag still overwrites mFragmentCurrentTag but changes nothing else.
     */
    private void selectedFragment(FragmentTransaction transaction, String fragmentTag) {
        mFragmentCurrentTag = fragmentTag;
        switch (fragmentTag) {
            case FRAGMENT_TAG_HOME:
                if (mHomeFragment == null) {
                    mHomeFragment = HomeFragment.newInstance();
                    transaction.add(R.id.fragment_container, mHomeFragment, fragmentTag);
                }
                transaction.show(mHomeFragment);
                iv_home.setImageResource(R.drawable.tab_home_s);
                tv_home.setTextColor(getResources().getColor(R.color.green_text));
                iv_onlinePractice.setImageResource(R.drawable.tab_online_n);
                tv_onlinePractice.setTextColor(getResources().getColor(R.color.black));
                iv_mine.setImageResource(R.drawable.tab_mine_n);
                tv_mine.setTextColor(getResources().getColor(R.color.black));

                break;
            case FRAGMENT_TAG_ONLINEPRACTICE:
                if (mOnlinePracticeFragment == null) {
                    mOnlinePracticeFragment = OnlinePracticeFragment.newInstance();
                    transaction.add(R.id.fragment_container, mOnlinePracticeFragment,
                            fragmentTag);
                }
                transaction.show(mOnlinePracticeFragment);
                iv_home.setImageResource(R.drawable.tab_home_n);
                tv_home.setTextColor(getResources().getColor(R.color.black));
                iv_onlinePractice.setImageResource(R.drawable.tab_online_s);
                tv_onlinePractice.setTextColor(getResources().getColor(R.color.green_text));
                iv_mine.setImageResource(R.drawable.tab_mine_n);
                tv_mine.setTextColor(getResources().getColor(R.color.black));

                break;
            case FRAGMENT_TAG_MINE:
                if (mMineFragment == null) {
                    mMineFragment = MineFragment.newInstance();
                    transaction.add(R.id.fragment_container, mMineFragment, fragmentTag);
                }
                transaction.show(mMineFragment);
                iv_home.setImageResource(R.drawable.tab_home_n);
                tv_home.setTextColor(getResources().getColor(R.color.black));
                iv_onlinePractice.setImageResource(R.drawable.tab_online_n);
                tv_onlinePractice.setTextColor(getResources().getColor(R.color.black));
                iv_mine.setImageResource(R.drawable.tab_mine_s);
                tv_mine.setTextColor(getResources().getColor(R.color.green_text));
                break;
        }
    }

    /**
     * Looks fragments up by tag instead of through the fields, so fragments restored by the system
     * are hidden too. Only the fragments currently visible are added to the transaction.
     */
    private void hideFragments(FragmentManager fragmentManager,
                               FragmentTransaction transaction) {
        for (int i = 0; i < mFragmentTags.length; i++) {
            String fragmentTag = mFragmentTags[i];
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
            if (fragment != null && fragment.isVisible()) {
                transaction.hide(fragment);
            }
        }
    }

    /**
     * Runs before setContentView and ButterKnife.bind, touching only the FragmentManager and the
     * fragment fields. Each found fragment is matched to a field by its class, so the assignment
     * does not depend on the order of mFragmentTags.
     */
    private void restoreFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < mFragmentTags.length; i++) {
            String fragmentTag = mFragmentTags[i];
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
            if (fragment instanceof HomeFragment) {
                mHomeFragment = (HomeFragment) fragment;
            }else if (fragment instanceof OnlinePracticeFragment) {
                mOnlinePracticeFragment = (OnlinePracticeFragment) fragment;
            }else if (fragment instanceof MineFragment) {
                mMineFragment = (MineFragment) fragment;
            }
            // tabs never opened before the state was saved have no fragment
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // Hiding them leaves the container empty until onTabSelect shows one, which onCreate
        // triggers through performClick.
        transaction.commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the message-centre request code is handled. Its OK result carries a message total
        // under sum_num, defaulting to 0, which the mine tab displays if it exists.
        switch (requestCode) {
            case IntentCodeCons.MainActivity_open_MessageCenterActivity:
                if (resultCode == RESULT_OK) {
                    int sum_num = data.getIntExtra("sum_num", 0);
                    if (mMineFragment != null) {
                        mMineFragment.showMessageNums(sum_num);
                    }
                }
                break;

        }
    }

    /**
     * 检测版本
     */
    private void getVersion() {
        // Requests api/version/android with client=student. The response's version field is parsed
        // as VersionResponse, and its links are parsed again as JSON. The dialog appears only when
        // compareVersion returns 1 for the server name against the installed name. A parse error,
        // or a links object without upgrade or market, ends in the catch and shows nothing.
        // Request failures are ignored.
        final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("client", "student");
        HttpUtil.getInstance().getRequestData("api/version/android", params, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject baseJSONObject = new JSONObject(data);
                    String versionStr = baseJSONObject.optString("version");
                    VersionResponse versionResponse = DataUtils.getGson().fromJson(versionStr, VersionResponse.class);
                    JSONObject linksJSONObject = new JSONObject(versionResponse.getLinks().toString());
                    if (AppUtils.compareVersion(versionResponse.getName(), AppUtils.getVersionName(mContext)) == 1) {
                        String desc = versionResponse.getDescription();
                        String url = linksJSONObject.getString("upgrade");
                        String market = linksJSONObject.getString("market");
                        int is_mandatory = versionResponse.getIs_mandatory();//是否强制更新
                        showVersionUpgradeDialog(desc, url, market, is_mandatory);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int code, String message, String data) {

            }
        });


    }


    /**
     * 版本更新提示广告
     */
    private void showVersionUpgradeDialog(String desc, final String url, final String market, int is_mandatory) {
        // The positive button prefers the direct link: a non-blank url starts a download.
        // Otherwise a non-blank market link opens in WebViewActivity with the market title string,
        // and with both blank the dialog just closes. is_mandatory is passed to the builder to
        // decide whether the negative button appears.
        versionUpgradeDialog = new VersionUpgradeDialog.Builder(mContext)
                .setDesc(desc)
                .hideNegativeButton(is_mandatory)
                .setNegativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        versionUpgradeDialog.dismiss();
                    }
                })
                .setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        versionUpgradeDialog.dismiss();
                        if (StringUtil.isNotBlank(url)) {
                            DownloadApkUtil.retrofitDownload(mContext, url);
                        } else if (StringUtil.isNotBlank(market)) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, WebViewActivity.class);
                            intent.putExtra(ParamCons.activity_title, R.string.apk_market_detail);
                            intent.putExtra("link", market);
                            startActivity(intent);
                        }
                    }
                })
                .createDialog();
        versionUpgradeDialog.show();

    }

    /**
     * 获取广告信息
     */
    private void getBanner() {
        // Sends num=3, client=student, position=pop and type=app. The response's data field is
        // parsed as PageDataResponse, and its own data array becomes the BannerResponse list. A
        // missing or malformed field throws into the catch, and no dialog appears.
        final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("num", "3");
        params.put("client", "student");
        params.put("position", "pop");
        params.put("type", "app");

        HttpUtil.getInstance().getRequestData("api/banners", params, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject baseJSONObject = new JSONObject(data);
                    String dataStr = baseJSONObject.optString("data");
                    PageDataResponse pageDataResponse = DataUtils.getGson().fromJson(dataStr, PageDataResponse.class);
                    JsonArray jsonArray = pageDataResponse.getData();
                    List<BannerResponse> bannerResponses = DataUtils.getGson().fromJson(jsonArray.toString(), new TypeToken<List<BannerResponse>>() {
                    }.getType());
                    showBannerDialog(bannerResponses);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message, String data) {

            }
        });

    }


    /**
     * 显示广告
     */
    private void showBannerDialog(final List<BannerResponse> bannerResponses) {
        // An empty list shows no dialog. A tap on a page opens the banner at that position in the
        // same list, then closes the dialog.
        if (!DataUtils.isEmpty(bannerResponses)) {
            activeBannerDialog = new ActiveBannerDialog.Builder(mContext)
                    .setBanner(bannerResponses)
                    .setPageClickListener(new ActiveBannerDialog.PageItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            showDetail(bannerResponses.get(position));
                            activeBannerDialog.dismiss();
                        }
                    })
                    .createDialog();
            activeBannerDialog.show();

        }
    }


    /**
     * 显示详情
     */
    public void showDetail(BannerResponse bannerResponse) {
        // A banner with a null link does nothing. The exact link WeekPick opens RNMainPageActivity
        // with flag WeekPick, and any other link is passed to WebViewActivity as its link extra.
        Intent intent = new Intent();
        if (bannerResponse.getLink() != null) {
            if (bannerResponse.getLink().equals("WeekPick")) {
                intent.setClass(mContext, RNMainPageActivity.class);
                intent.putExtra("flag", "WeekPick");
                startActivity(intent);
            } else {
                intent.setClass(mContext, WebViewActivity.class);
                intent.putExtra("link", bannerResponse.getLink());
                startActivity(intent);
            }
        }
    }

    private void requestBasicPermission() {
        // Requests permissions with request code 1 only when some basic permission is missing;
        // otherwise it just logs.
        if (EasyPermissions.hasPermissions(this, PermissionUtils.BASIC_PERMISSIONS)) {
            Log.i("", "已获取权限");
        } else {
            EasyPermissions.requestPermissions(this, "请给予照相机权限,否则app无法正常运行", 1, PermissionUtils.BASIC_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // The PermissionUtils dialog appears only when some permission was permanently denied and
        // the request code is 2.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            if (requestCode == 2) {
                PermissionUtils.showDialog(this);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key only ever goes through exit; other keys go on to the system.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Implements a double-press exit. For example, presses at 10000 ms and 11500 ms: the first
     * sees 10000 - 0 > 2000 and arms time=10000, then the second sees 1500 ≤ 2000 and calls
     * AppExit. A second press at 12500 ms would instead re-arm time.
     */
    private void exit() {
        if (System.currentTimeMillis() - time > 2000) {
            time = System.currentTimeMillis();
        } else {
            AppManager.getAppManager().AppExit();
        }

    }


    /**
     * Only setTab events are handled, and tabSelect 0, 1 and 2 follow the mLayouts order; other
     * values are ignored. MAIN thread mode keeps the fragment transaction on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(EventBusBean message) {

        if (message.getEventType().equals("setTab")) {

            switch (message.getTabSelect()) {
                case 0:
                    onTabSelect(mHomeLayout);
                    break;
                case 1:
                    onTabSelect(mOnlinePracticeLayout);
                    break;
                case 2:
                    onTabSelect(mMineLayout);
                    break;
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * If the online-practice tab was never opened, or it has no selected chapter or its default
     * subject is blank, the user is sent to that tab instead. Otherwise RNMainPageActivity starts
     * with the given flag, the selected chapter's id and the subject from the fragment's subject
     * popup.
     */
    @Override
    public void homeFragmentStartRN(String flag) {

        if (mOnlinePracticeFragment == null) {
            onTabSelect(mOnlinePracticeLayout);
        } else {
            if (mOnlinePracticeFragment.chapterSelect == null
                    || StringUtil.isBlank(mOnlinePracticeFragment.defaultSubject)
                    ) {
                onTabSelect(mOnlinePracticeLayout);
            } else {

                Intent intent = new Intent();
                intent.setClass(mContext, RNMainPageActivity.class);
                intent.putExtra("flag", flag);
                intent.putExtra("chapterId", mOnlinePracticeFragment.chapterSelect.getId());//章节的id
                intent.putExtra("subjectId", mOnlinePracticeFragment.selectSubjectPopwidow.getResultSubject());//科目id
                startActivity(intent);
            }

        }

    }


}
