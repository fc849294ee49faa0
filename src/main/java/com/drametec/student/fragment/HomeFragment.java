/*
 * Home screen of the student app. It inflates its layout once, binds the views, fills the grade
 * picker and requests the top banners. Taps route through onViewClick: most entries need a
 * non-blank user token and otherwise open the login screen. The photo entries also need a chosen
 * grade and camera permission, while the practice, test, PK and parent entries ask the hosting
 * activity to open a named RN page. The host must implement OnFragmentInteractionListener, which
 * onAttach enforces before any click can reach mListener.
 */
package com.drametec.student.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.drametec.student.R;
import com.drametec.student.activity.ActiveCenterActivity;
import com.drametec.student.activity.LoginActivity;
import com.drametec.student.activity.MainActivity;
import com.drametec.student.activity.RNMainPageActivity;
import com.drametec.student.activity.WebViewActivity;
import com.drametec.student.app.AuthPreferences;
import com.drametec.student.app.PreferencesUtils;
import com.drametec.student.app.StudentApplication;
import com.drametec.student.bean.BannerResponse;
import com.drametec.student.bean.PageDataResponse;
import com.drametec.student.bean.TypeBean;
import com.drametec.student.common.permission.PermissionUtils;
import com.drametec.student.common.photo.TakePhotoActivity;
import com.drametec.student.constant.ParamCons;
import com.drametec.student.retrofit.HttpUtil;
import com.drametec.student.retrofit.NetCallBack;
import com.drametec.student.utils.DataUtils;
import com.drametec.student.utils.StringUtil;
import com.drametec.student.utils.ViewUtil;
import com.drametec.student.utils.sys.ScreenUtil;
import com.drametec.student.views.banner.MZBannerView;
import com.drametec.student.views.banner.holder.MZHolderCreator;
import com.drametec.student.views.banner.holder.MZViewHolder;
import com.drametec.student.widget.SelectGradePopwidow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 首页
 */
public class HomeFragment extends Fragment {
    /**
     * Set from getActivity in onCreate and used for intents, toasts, the login screen and the
     * grade popup.
     */
    private Context mContext;
    /**
     * Host activity, set in onAttach and cleared in onDetach; the PK, practice, test and parent
     * entries call it to open RN pages.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Cached root view kept across onCreateView calls, so inflation, binding, the grade list and
     * the banner request happen only once per fragment instance.
     */
    private View view;
    /**
     * Holds MainActivity's simple name rather than this class's, and is sent to TakePhotoActivity
     * as the activity_come_flag extra.
     */
    private final String TAG = MainActivity.class.getSimpleName();
    /**
     * Filled by ButterKnife.bind in onCreateView; the binder assigns these fields directly, so
     * they must not be private.
     */
    @Bind(R.id.home_title)
    LinearLayout home_title;

    @Bind(R.id.tv_select_grade)
    TextView tvSelectGrade;
    @Bind(R.id.iv_takePhoto)
    ImageView ivTakephoto;
    @Bind(R.id.btn_coach)
    Button btnCoach;
    @Bind(R.id.iv_activity)
    ImageView iv_activity;
    /**
     * Banner whose pages are BannerResponse items; it only becomes visible once a non-empty list
     * arrives.
     */
    @Bind(R.id.banner_normal)
    MZBannerView<BannerResponse> banner_normal;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is attached empty; nothing in this class reads it.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The guard keeps initTitleBar from running twice, which would append the twelve grades to
        // gradeList a second time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, container, false);
            ButterKnife.bind(this, view);
            initTitleBar();
            getBanner();
        }

        // A view can have only one parent, so the cached view is detached from a previous
        // container; otherwise adding it to the new container would throw.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing fast here guarantees mListener is non-null while attached, since onViewClick
        // calls it without a check.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * pageName values sent by this fragment are "tbpk", "cglx", "dycs" and "jzxt".
     */
    public interface OnFragmentInteractionListener {
        void homeFragmentStartRN(String pageName);
    }


    /**
     * Pads the title bar top by the status bar height so its content sits below the status bar. It
     * builds grades with ids 1 to 12 and creates the popup with the grade last saved under
     * "grade", the same key startTakePhotoActivity writes.
     */
    private void initTitleBar() {
        home_title.setPadding(0, ScreenUtil.getStatusBarHeight(mContext), 0,0);
        gradeList.add(new TypeBean(1, "一年级"));
        gradeList.add(new TypeBean(2, "二年级"));
        gradeList.add(new TypeBean(3, "三年级"));
        gradeList.add(new TypeBean(4, "四年级"));
        gradeList.add(new TypeBean(5, "五年级"));
        gradeList.add(new TypeBean(6, "六年级"));
        gradeList.add(new TypeBean(7, "七年级"));
        gradeList.add(new TypeBean(8, "八年级"));
        gradeList.add(new TypeBean(9, "九年级"));
        gradeList.add(new TypeBean(10, "高一"));
        gradeList.add(new TypeBean(11, "高二"));
        gradeList.add(new TypeBean(12, "高三"));
        int defaultGrade = PreferencesUtils.getInt(StudentApplication.context, "grade");
        selectGradePopwidow = new SelectGradePopwidow(mContext, gradeList, tvSelectGrade, defaultGrade);
        tvSelectGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens anchored below the tapped grade label.
                selectGradePopwidow.showAsDropDown(v);
            }
        });
    }

    /**
     * Created in initTitleBar; getResultGrade returns -1 while no grade has been chosen.
     */
    private SelectGradePopwidow selectGradePopwidow;
    ArrayList<TypeBean> gradeList = new ArrayList<>();

    /**
     * Routes taps by view id. btn_coach and iv_takePhoto behave the same: fast double taps are
     * ignored, a blank token opens login, otherwise the photo flow starts. The four layout entries
     * check the token but not double taps, and iv_activity opens the activity center without any
     * login check.
     */
    @OnClick({R.id.iv_activity, R.id.btn_coach, R.id.iv_takePhoto, R.id.layout_companionpk, R.id.layout_exercise,
            R.id.layout_test, R.id.layout_patriarch
    })
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_coach:
                if (!ViewUtil.isFastDoubleClick()) {
                    String token = AuthPreferences.getUserToken();
                    if (StringUtil.isBlank(token)) {
                        LoginActivity.start(mContext);
                    } else {
                        startTakePhotoActivity();
                    }

                }
                break;
            case R.id.iv_takePhoto:
                if (!ViewUtil.isFastDoubleClick()) {
                    String token = AuthPreferences.getUserToken();
                    if (StringUtil.isBlank(token)) {
                        LoginActivity.start(mContext);
                    } else {
                        startTakePhotoActivity();
                    }

                }
                break;
            case R.id.layout_companionpk://同步PK
                String token = AuthPreferences.getUserToken();
                if (StringUtil.isBlank(token)) {
                    LoginActivity.start(mContext);
                } else {
                    mListener.homeFragmentStartRN("tbpk");
                }
                break;
            case R.id.layout_exercise://练习

                String token2 = AuthPreferences.getUserToken();
                if (StringUtil.isBlank(token2)) {
                    LoginActivity.start(mContext);
                } else {
                    mListener.homeFragmentStartRN("cglx");
                }
                break;
            case R.id.layout_test://测试
                String token3 = AuthPreferences.getUserToken();
                if (StringUtil.isBlank(token3)) {
                    LoginActivity.start(mContext);
                } else {
                    mListener.homeFragmentStartRN("dycs");
                }
                break;
            // Opens the activity center even when no user is logged in.
            case R.id.iv_activity:
                Intent intent = new Intent();
                intent.setClass(mContext, ActiveCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_patriarch://家长
                String token4 = AuthPreferences.getUserToken();
                if (StringUtil.isBlank(token4)) {
                    LoginActivity.start(mContext);
                } else {
                    mListener.homeFragmentStartRN("jzxt");
                }
                break;
        }
    }

    private void startTakePhotoActivity() {
        // A result of -1 means no grade is selected, so the user is asked to pick one instead of
        // opening the camera.
        if (selectGradePopwidow.getResultGrade() == -1) {
            Toast.makeText(mContext, "请选择年级", Toast.LENGTH_SHORT).show();
        } else {
            // The grade is saved before the permission check, so it persists even if the camera is
            // not opened, and it becomes the popup default next time.
            PreferencesUtils.putInt(StudentApplication.context, "grade", selectGradePopwidow.getResultGrade());
            if (EasyPermissions.hasPermissions(mContext, PermissionUtils.PICTURE_PERMISSIONS)) {
                Intent intent_takePhoto = new Intent();
                intent_takePhoto.setClass(mContext, TakePhotoActivity.class);
                intent_takePhoto.putExtra(ParamCons.activity_come_flag, TAG);
                startActivity(intent_takePhoto);
            } else {
                // Request code 2 identifies this camera request when EasyPermissions delivers the
                // result back to this fragment.
                EasyPermissions.requestPermissions(this, "请给予照相机权限,否则app无法正常运行", 2, PermissionUtils.PICTURE_PERMISSIONS);
            }
        }
    }

    /**
     * 首页banner
     */
    private void getBanner() {
        // Sends num=1, client=student, position=index_banner and type=app to api/banners. The JSON
        // reply holds a "data" string that parses to a PageDataResponse, whose inner data array is
        // serialized again and parsed as the banner list. Any parse error is caught and printed,
        // and onFailure does nothing, so on error the banner keeps its layout visibility.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("num", "1");
        map.put("client", "student");
        map.put("position", "index_banner");
        map.put("type", "app");
        HttpUtil.getInstance().getRequestData("api/banners", map, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String dataStr = jsonObject.optString("data");
                    PageDataResponse pageDataResponse = DataUtils.getGson().fromJson(dataStr, PageDataResponse.class);
                    JsonArray jsonArray = pageDataResponse.getData();
                    List<BannerResponse> bannerResponses = DataUtils.getGson().fromJson(jsonArray.toString(), new TypeToken<List<BannerResponse>>() {
                    }.getType());
                    // Both indicator colors are transparent, so no page dots are visible.
                    banner_normal.setIndicatorRes(R.color.transparent, R.color.transparent);
                    // Only an empty or missing list skips this step; visibility is never set back
                    // to hidden here.
                    if (!DataUtils.isEmpty(bannerResponses)) {
                        banner_normal.setVisibility(View.VISIBLE);
                    }
                    banner_normal.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
                        @Override
                        public void onPageClick(View view, int position) {
                            // position indexes the same list passed to setPages, e.g. tapping the
                            // second page opens bannerResponses.get(1).
                            showDetail(bannerResponses.get(position));
                        }
                    });
                    // Looping is off, so paging stops at the first and last banners.
                    banner_normal.setCanLoop(false);
                    banner_normal.setPages(bannerResponses, new MZHolderCreator<BannerViewHolder>() {
                        @Override
                        public BannerViewHolder createViewHolder() {
                            return new BannerViewHolder();
                        }
                    });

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
     * A null link does nothing. The exact link "WeekPick" opens RNMainPageActivity with it as the
     * "flag" extra. Any other link, for example a web address, opens WebViewActivity with it as
     * the "link" extra.
     */
    public void showDetail(BannerResponse bannerResponse) {
        Intent intent = new Intent();
        if (bannerResponse.getLink()!=null){
            if (bannerResponse.getLink().equals("WeekPick")){
                intent.setClass(mContext, RNMainPageActivity.class);
                intent.putExtra("flag",bannerResponse.getLink());
                startActivity(intent);
            } else {
                intent.setClass(mContext, WebViewActivity.class);
                intent.putExtra("link",bannerResponse.getLink());
                startActivity(intent);
            }
        }
    }

    /**
     * Static nested class, so it holds no reference to the fragment. createView must run before
     * onBind because it sets the image and title fields that onBind fills.
     */
    public static class BannerViewHolder implements MZViewHolder<BannerResponse> {
        private ImageView image;
        private TextView title;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.banner_home_top_item, null);
            image = (ImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.title);
            return view;
        }

        /**
         * DiskCacheStrategy.SOURCE makes Glide keep the original downloaded image on disk rather
         * than resized versions.
         */
        @Override
        public void onBind(Context context, int position, BannerResponse data) {
            // 数据绑定
            Glide.with(context)
                    .load(data.getImage())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(image);
            title.setText(data.getTitle());
        }
    }
}
