/*
 * Shows the online-practice page, with a subject picker in the title bar and a swipeable banner of
 * chapters for the current grade and subject. On first view creation it reads the grade from
 * preferences and requests the subject list. The first subject triggers a chapter request, whose
 * result fills the banner, and per-chapter stats are then requested as pages are selected.
 * Choosing another subject in the popup, or showing the fragment again after the stored grade
 * changed, reruns that chain. The banner's three actions and the online_jiazhang entry open
 * RNMainPageActivity with a flag, chapter id and subject id, or open the login screen when no
 * token is stored.
 */
package com.drametec.student.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.drametec.student.R;
import com.drametec.student.activity.LoginActivity;
import com.drametec.student.activity.RNMainPageActivity;
import com.drametec.student.app.AuthPreferences;
import com.drametec.student.app.PreferencesUtils;
import com.drametec.student.app.StudentApplication;
import com.drametec.student.bean.ChapterResponse;
import com.drametec.student.bean.TypeBean;
import com.drametec.student.retrofit.HttpUtil;
import com.drametec.student.retrofit.NetCallBack;
import com.drametec.student.utils.DataUtils;
import com.drametec.student.utils.StringUtil;
import com.drametec.student.utils.ViewUtil;
import com.drametec.student.utils.sys.ScreenUtil;
import com.drametec.student.views.banner.MZBannerView;
import com.drametec.student.views.banner.holder.MZHolderCreator;
import com.drametec.student.views.banner.holder.MZViewHolder;
import com.drametec.student.widget.SelectSubjectPopwidow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link OnlinePracticeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OnlinePracticeFragment extends Fragment {

    @Bind(R.id.titleBar)
    LinearLayout titleBar;
    @Bind(R.id.tv_select_subject)
    TextView tv_select_subject;
    @Bind(R.id.iv_corner)
    ImageView iv_corner;
    @Bind(R.id.banner_normal)
    MZBannerView<ChapterResponse> banner_normal;
    @Bind(R.id.online_jiazhang)
    LinearLayout online_jiazhang;
    @Bind(R.id.online_qizhong)
    LinearLayout online_qizhong;

    /**
     * Replaced by each successfully parsed subject response.
     */
    private ArrayList<TypeBean> subjectList= new ArrayList<>();
    private Context mContext;
    private OnFragmentInteractionListener mListener;

    private View view;
    /**
     * Stays null until a non-empty subject list arrives; the tv_select_subject branch of
     * onViewClick checks for that before showing it.
     */
    public SelectSubjectPopwidow selectSubjectPopwidow;
    /**
     * BannerViewHolder.onBind switches on this name to pick the card background, which is why
     * initTitleBar sets it before any chapter request is sent.
     */
    public String defaultSubject;
    /**
     * Set to the first chapter when a list arrives and updated on each page selection; while it is
     * null, tapping online_jiazhang does nothing.
     */
    public ChapterResponse chapterSelect;//当前滚动到的课程
    /**
     * initData and onHiddenChanged treat -1 as an unset grade.
     */
    private int userGradeId;//当前年级id
    /**
     * Latest list from api/chapters, replaced on every subject or grade change; getChapterStats
     * captures the reference before its request for that reason.
     */
    List<ChapterResponse> chapterResponses;

    public static OnlinePracticeFragment newInstance() {
        OnlinePracticeFragment fragment = new OnlinePracticeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public OnlinePracticeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the popup, Glide loads, toasts and intents in later callbacks.
        mContext=getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view survives later onCreateView calls, so inflation, binding and the first
        // data load run only on the first call.
        if (view==null) {
            view = inflater.inflate(R.layout.fragment_online_practice, container, false);
            ButterKnife.bind(this,view);
            initData();
        }
        //缓存的rootView需要判断是否已经被加过parent，
        //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the empty interface at the bottom of this class, otherwise
        // attaching throws at once.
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

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a change to visible re-checks the grade. Example: with userGradeId 3, a stored
        // user_grade of 5 sets userGradeId to 5 and reloads subjects; a stored -1 or an unchanged
        // 3 does nothing.
        if (!hidden){//如果用户切换年级，刷新数据
            int gradeId = PreferencesUtils.getInt(StudentApplication.context,"user_grade");
            if (gradeId!=-1 && userGradeId!=gradeId) {
                userGradeId=gradeId;
                getSubject(userGradeId);
            }
        }
    }

    private void initData() {
        //重新计算titleBar高度 防止和statusBar混淆
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
        params.setMargins(0, ScreenUtil.getStatusBarHeight(mContext), 0, 0);
        titleBar.setLayoutParams(params);

        userGradeId = PreferencesUtils.getInt(StudentApplication.context,"user_grade");
        if (userGradeId==-1){//若用户切换为null 则取登录后保存默认信息
            userGradeId = PreferencesUtils.getInt(StudentApplication.context,"grade");
        }
        getSubject(userGradeId);

    }
    //获取科目
    private void getSubject(int grade_id){
        LinkedHashMap<String,String> map = new LinkedHashMap<>();
        map.put("scene","online-practice");
        HttpUtil.getInstance().getRequestData("api/subject/" + grade_id, map, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String dataStr = jsonObject.optString("data");
                    // A parse error at any step is caught and printed, so initTitleBar is skipped
                    // and the page keeps its old state.
                    subjectList = DataUtils.getGson().fromJson(dataStr,new TypeToken<List<TypeBean>>(){}.getType());
                    initTitleBar(subjectList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message, String data) {
            }
        });

    }

    private void initTitleBar(final ArrayList<TypeBean> subjectList) {
        // Skips all work when the list is reported empty, so the existing popup and banner stay as
        // they were.
        if (!DataUtils.isEmpty(subjectList) && subjectList.size()!=0) {
            // The first subject becomes the default, and its chapters are requested before the
            // popup is built.
            defaultSubject=subjectList.get(0).getName();
            //加载第一个科目的课程
            getChapterBanner(subjectList.get(0).getId(),userGradeId,10);

            // A new popup is built each time a subject list arrives, for example after a grade
            // change.
            selectSubjectPopwidow = new SelectSubjectPopwidow(mContext, subjectList,tv_select_subject,defaultSubject);
            //当成功选择科目
            selectSubjectPopwidow.setOnResultSelectListener(new SelectSubjectPopwidow.OnResultSelectListener() {
                @Override
                public void onResult(int resultSubjectId, String resultSubjectName) {
                    // defaultSubject is updated before the reload so that the next onBind picks
                    // the new subject's background.
                    defaultSubject=resultSubjectName;
                    //根据科目 和 id 刷新banner数据
                    getChapterBanner(resultSubjectId,userGradeId,10);
                }
            });
            //当弹窗取消时,箭头恢复原先
            selectSubjectPopwidow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Glide.with(mContext).load(R.drawable.corner_down).into(iv_corner);
                }
            });
        }
    }

    @OnClick({R.id.tv_select_subject, R.id.online_jiazhang,R.id.online_qizhong})
    public void onViewClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tv_select_subject:
                //科目尚未加载时没有弹窗
                if (selectSubjectPopwidow == null) {
                    break;
                }
                // The arrow turns up only when the popup was hidden, but showAsDropDown is called
                // in both cases.
                if (!selectSubjectPopwidow.isShowing()) {
                    Glide.with(mContext).load(R.drawable.corner_up).into(iv_corner);
                }
                //显示在title下方
                selectSubjectPopwidow.showAsDropDown(titleBar);
                break;
            case R.id.online_jiazhang:
                String token = AuthPreferences.getUserToken();
                // A blank token opens login instead of the chapter.
                if (StringUtil.isBlank(token)) {
                    // 未登录，打开登录页面
                    LoginActivity.start(mContext);
                } else {
                    // Uses the chapter on the current banner page and the subject id selected in
                    // the popup.
                    if (chapterSelect!=null){
                        int chapterId=chapterSelect.getId();
                        int subjectId=selectSubjectPopwidow.getResultSubject();
                        intent.setClass(mContext, RNMainPageActivity.class);
                        intent.putExtra("flag", "jzxt");
                        intent.putExtra("chapterId", chapterId);
                        intent.putExtra("subjectId", subjectId);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.online_qizhong:
                ViewUtil.showCenterToast(mContext,"暂未开放");
                break;
        }
    }

    //获取滚动banner列表
    private void getChapterBanner(int subject_id,int grade_id,int textbook_id){
        LinkedHashMap<String,String> map = new LinkedHashMap<>();
        map.put("subject_id",subject_id+"");
        map.put("grade_id",grade_id+"");
        HttpUtil.getInstance().getRequestData("api/chapters", map, new NetCallBack() {
            @Override
            public void onSuccess(String jsonObjectStr) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonObjectStr);
                    // getJSONObject throws when data is missing or is not an object, and the catch
                    // then only prints the stack trace, so the banner is not updated.
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    String chaptersJson = jsonData.optString("chapters");

                    chapterResponses = DataUtils.getGson().fromJson(chaptersJson,new TypeToken<List<ChapterResponse>>(){}.getType());

                    setViewData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message, String data) {
            }
        });
    }

    //设置banner数据
    private void setViewData(){
        // An empty chapter list leaves the banner and chapterSelect as they were for the previous
        // subject.
        if (!DataUtils.isEmpty(chapterResponses)){
            chapterSelect=chapterResponses.get(0);

            //自定义 indicator 背景样式
            banner_normal.setIndicatorRes(R.color.transparent,R.color.transparent);
            // 设置滚动监听器
            banner_normal.addPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    chapterSelect = chapterResponses.get(position);//更新当前选中item
                    // Stats are fetched once per chapter object, because getChapterStats marks it
                    // with setIs_load_ratio(true); swiping back to that page reuses its ratios.
                    if (!chapterSelect.getIs_load_ratio()){//如果没有加载过,滑动才加载
                        getChapterStats(position,chapterSelect.getId());
                    }
                }
                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // 设置数据
            banner_normal.setPages(chapterResponses, new MZHolderCreator<BannerViewHolder>() {
                @Override
                public BannerViewHolder createViewHolder() {
                    return new BannerViewHolder();
                }
            });
            //初始化加载第一个数据
            getChapterStats(0, chapterSelect.getId());
        }

    }
    //获取chapterItem详情
    private void getChapterStats(final int position, final int chapterId){
        // An answer that comes after a subject or grade change lands on the list it was asked for.
        final List<ChapterResponse> chapters = chapterResponses;
        LinkedHashMap<String,String> map = new LinkedHashMap<>();
        // Requests api/chapter/stats/{id} with no query parameters. Only the two ratios from the
        // reply are copied into the list entry at position, which is then marked as loaded, and
        // that banner page is redrawn. For example, position 2 with chapter 57 updates
        // chapters.get(2) and refreshes page 2.
        HttpUtil.getInstance().getRequestData("api/chapter/stats/" + chapterId, map, new NetCallBack() {
            @Override
            public void onSuccess(String jsonObjectStr) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonObjectStr);
                    String data = jsonObject.optString("data");
                    ChapterResponse stats = DataUtils.getGson().fromJson(data,ChapterResponse.class);

                    chapters.get(position).setLess_user_ratio(stats.getLess_user_ratio());
                    chapters.get(position).setMy_answer_ratio(stats.getMy_answer_ratio());
                    chapters.get(position).setIs_load_ratio(true);
                    banner_normal.DataSetChanged(position);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message, String data) {
                // Unlike the subject and chapter requests, a failure here shows the server message
                // as a short toast.
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //banner内布局
    public class BannerViewHolder implements MZViewHolder<ChapterResponse> {

        private RelativeLayout online_bg;
        private TextView tv_chapter_name;
        private TextView tv_rate_complete;//完成率
        private TextView tv_win;//胜率
        private LinearLayout layout_companionpk,layout_exercise,layout_test;

        @Override
        public View createView(Context context) {
            // 返回滚动界面布局View
            View view = LayoutInflater.from(context).inflate(R.layout.banner_chapter_item, null);
            online_bg = (RelativeLayout) view.findViewById(R.id.online_bg);
            tv_chapter_name = (TextView) view.findViewById(R.id.tv_chapter_name);
            tv_rate_complete = (TextView) view.findViewById(R.id.tv_rate_complete);
            tv_win = (TextView) view.findViewById(R.id.tv_win);
            layout_companionpk=(LinearLayout) view.findViewById(R.id.layout_companionpk);
            layout_exercise=(LinearLayout) view.findViewById(R.id.layout_exercise);
            layout_test=(LinearLayout) view.findViewById(R.id.layout_test);

            return view;
        }

        @Override
        public void onBind(final Context context, int position, final ChapterResponse data) {
            // 数据绑定
            switch (defaultSubject){
                case "语文":
                    online_bg.setBackground(context.getResources().getDrawable(R.drawable.online_chinese_bg));
                    break;
                case "数学":
                    online_bg.setBackground(context.getResources().getDrawable(R.drawable.online_mathematics_bg));
                    break;
                case "英语":
                    online_bg.setBackground(context.getResources().getDrawable(R.drawable.online_english_bg));
                    break;
                case "物理":
                    online_bg.setBackground(context.getResources().getDrawable(R.drawable.online_physics_bg));
                    break;
                case "化学":
                    online_bg.setBackground(context.getResources().getDrawable(R.drawable.online_chemistry_bg));
                    break;
                case "生物":
                    online_bg.setBackground(context.getResources().getDrawable(R.drawable.online_biology_bg));
                    break;
                case "地理":
                    online_bg.setBackground(context.getResources().getDrawable(R.drawable.online_geography_bg));
                    break;
                case "政治":
                    online_bg.setBackground(context.getResources().getDrawable(R.drawable.online_politics_bg));
                    break;
            }
            // Only the first space becomes a line break; for example, "Chapter 1 Numbers" shows as
            // "Chapter" over "1 Numbers".
            tv_chapter_name.setText(data.getName().replaceFirst(" ","\r\n"));
            // Shows each ratio with a percent sign, using whatever the chapter carries until its
            // stats request fills it in.
            tv_rate_complete.setText(data.getMy_answer_ratio()+"%");
            tv_win.setText(data.getLess_user_ratio()+"%");

            // Each of the three actions checks the token at tap time and passes its own flag to
            // startRNActivity. Every listener captures this page's data, so binding the page again
            // replaces it.
            layout_companionpk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String token = AuthPreferences.getUserToken();
                    if (StringUtil.isBlank(token)) {
                        // 未登录，打开登录页面
                        LoginActivity.start(mContext);
                    } else {
                        startRNActivity(context,"tbpk",data);
                    }
                }
            });
            layout_exercise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String token = AuthPreferences.getUserToken();
                    if (StringUtil.isBlank(token)) {
                        // 未登录，打开登录页面
                        LoginActivity.start(mContext);
                    } else {
                        startRNActivity(context,"cglx",data);
                    }
                }
            });
            layout_test.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String token = AuthPreferences.getUserToken();
                    if (StringUtil.isBlank(token)) {
                        // 未登录，打开登录页面
                        LoginActivity.start(mContext);
                    } else {
                        startRNActivity(context,"dycs",data);
                    }
                }
            });
        }
        /**
         * Starts the activity from the binding context with the tapped chapter's id and the
         * subject id currently selected in the popup, so the subject comes from the picker, not
         * from the chapter.
         */
        private void startRNActivity(Context context,String flag,ChapterResponse data){
            int chapterId=data.getId();
            int subjectId=selectSubjectPopwidow.getResultSubject();
            Intent intent = new Intent();
            intent.setClass(context, RNMainPageActivity.class);
            intent.putExtra("flag", flag);
            intent.putExtra("chapterId", chapterId);
            intent.putExtra("subjectId", subjectId);
            context.startActivity(intent);
        }
    }

    /**
     * Has no methods; onAttach only checks that the host activity implements it.
     */
    public interface OnFragmentInteractionListener {
    }

}
