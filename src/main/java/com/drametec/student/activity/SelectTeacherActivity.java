/*
 * Shows a paged list of teachers for the grade and subject stored in preferences and, when the
 * student picks one, runs a chain of requests before starting a tutoring session. Pull-to-refresh
 * loads page 1 into the adapter and load-more appends later pages, with mPage and the footer
 * status tracking where paging stands. Picking a teacher runs clickCoach, then getDuration, then,
 * depending on the remaining duration, the buy screen, a low-time dialog or getConnectionStatus,
 * and finally createCoach, which opens NimConnectActivity. Every request is asynchronous, so each
 * step starts only from the previous step's success callback.
 */
package com.drametec.student.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.drametec.student.R;
import com.drametec.student.adapter.TeacherListAdapter;
import com.drametec.student.app.PreferencesUtils;
import com.drametec.student.app.StudentApplication;
import com.drametec.student.bean.CoachResponse;
import com.drametec.student.bean.FileUploadResponse;
import com.drametec.student.bean.PageDataResponse;
import com.drametec.student.bean.TeacherBean;
import com.drametec.student.dialog.TwoButtonDialog;
import com.drametec.student.nim.activity.NimConnectActivity;
import com.drametec.student.retrofit.HttpUtil;
import com.drametec.student.retrofit.NetCallBack;
import com.drametec.student.utils.DataUtils;
import com.drametec.student.utils.MyDateUtil;
import com.drametec.student.utils.ViewUtil;
import com.drametec.student.utils.sys.NetworkUtil;
import com.drametec.student.views.irecyclerview.IRecyclerView;
import com.drametec.student.views.irecyclerview.OnLoadMoreListener;
import com.drametec.student.views.irecyclerview.OnRefreshListener;
import com.drametec.student.views.irecyclerview.footer.LoadMoreFooterView;
import com.drametec.student.widget.TitleBarView;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class SelectTeacherActivity extends AbstractAsyncActivity implements OnRefreshListener, OnLoadMoreListener {

    private Context mContext;
    /**
     * Next page to request: refresh resets it to 1 and sets it to 2 after a non-empty first page,
     * and each non-empty load-more adds 1.
     */
    private int mPage = 1;
    @Bind(R.id.titleBar)
    TitleBarView mTitleBarView;
    @Bind(R.id.iRecyclerView)
    IRecyclerView iRecyclerView;
    private LoadMoreFooterView loadMoreFooterView;
    private TeacherListAdapter mAdapter;
    @Bind(R.id.rl_no_teacher)
    RelativeLayout rl_no_teacher;
    /**
     * Grade and subject ids are read from preferences once in initData and sent as filters with
     * every teacher-list request.
     */
    private int grade;
    private int subject;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    private TwoButtonDialog timeLowerDialog;
    /**
     * Uploaded files passed in by the starting intent; their ids go with the session request and
     * their count goes to the next screen.
     */
    ArrayList<FileUploadResponse> fileUploadResponseList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_teacher);
        mContext = this;
        // Binding must follow setContentView, since the views are looked up in the layout just
        // set.
        ButterKnife.bind(this);
        // Replaces the empty list with the intent extra, so the field holds whatever the caller
        // put under this key.
        fileUploadResponseList = getIntent().getParcelableArrayListExtra("fileUploadResponseList");
        initData();
        initTitleBar();
        // initData runs first so grade and subject are set before any list request this screen
        // makes.
        initIRecyclerView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initData() {
        grade = PreferencesUtils.getInt(StudentApplication.context,"grade");
        subject=PreferencesUtils.getInt(StudentApplication.context,"subject");
    }

    private void initTitleBar() {
        mTitleBarView.setTitleVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setTitleText(R.string.select_teacher);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initIRecyclerView() {
        iRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();
        mAdapter = new TeacherListAdapter(SelectTeacherActivity.this);
        iRecyclerView.setIAdapter(mAdapter);
        iRecyclerView.setOnRefreshListener(this);
        iRecyclerView.setOnLoadMoreListener(this);
        // The progress dialog opened here is closed only in refresh's callbacks: on success, on a
        // parse error or on failure.
        showProgressDialog();
        // Posting queues setRefreshing on the UI thread to run once the view is attached, rather
        // than during onCreate.
        iRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                iRecyclerView.setRefreshing(true);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Hides the footer so a load-more status left from the previous list is not shown while
        // page 1 reloads.
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        refresh();
    }

    @Override
    public void onLoadMore() {
        // Load-more is ignored while the footer's canLoadMore is false or the list is still empty,
        // so page 2 is never requested before page 1 has arrived.
        if (loadMoreFooterView.canLoadMore() && mAdapter.getItemCount() > 0) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            loadMore();
        }
    }

    private void refresh() {
        mPage = 1;
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("page", mPage + "");
        map.put("subject_id",subject+"");
        map.put("grade_id",grade+"");
        HttpUtil.getInstance().getRequestData("api/coach/teachers", map, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    // The body's data field holds a page object whose own data array is the
                    // teacher list, so parsing happens twice: first to the page, then the array to
                    // TeacherBean objects.
                    String dataStr = new JSONObject(data).optString("data");
                    PageDataResponse pageDataResponse = DataUtils.getGson().fromJson(dataStr, PageDataResponse.class);
                    JsonArray jsonArray = pageDataResponse.getData();
                    List<TeacherBean> teacherBeanList = DataUtils.getGson().fromJson(jsonArray.toString(), new TypeToken<List<TeacherBean>>() {
                    }.getType());
                    iRecyclerView.setRefreshing(false);
                    // An empty first page clears any old rows and shows the empty-list layout;
                    // otherwise the rows are replaced and paging continues at page 2.
                    if (DataUtils.isEmpty(teacherBeanList)) {
                        mAdapter.clear();
                        rl_no_teacher.setVisibility(View.VISIBLE);
                    } else {
                        mPage = 2;
                        mAdapter.setList(teacherBeanList);
                        rl_no_teacher.setVisibility(View.GONE);
                    }
                    // The refresh time is stored as month-day hours:minutes text, and only after a
                    // successful parse.
                    PreferencesUtils.putString(StudentApplication.context,"teacher_list_refresh_time",
                            MyDateUtil.toString(new Date(),"MM-dd HH:mm"));
                } catch (Exception e) {
                    e.printStackTrace();
                    iRecyclerView.setRefreshing(false);
                }
                // This sits outside the try, so the dialog closes whether parsing succeeded or
                // threw.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(int code, String message, String data) {
                iRecyclerView.setRefreshing(false);
                dismissProgressDialog();
                ViewUtil.showCenterToast(StudentApplication.context, "刷新老师列表失败");
            }
        });
    }

    private void loadMore() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Uses the current mPage: 2 after a successful refresh, then 3 after page 2 arrives, and
        // so on.
        map.put("page", mPage + "");
        map.put("subject_id", subject+"");
        map.put("grade_id",grade+"");
        HttpUtil.getInstance().getRequestData("api/coach/teachers", map, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    String dataStr = new JSONObject(data).optString("data");
                    PageDataResponse pageDataResponse = DataUtils.getGson().fromJson(dataStr, PageDataResponse.class);
                    JsonArray jsonArray = pageDataResponse.getData();
                    List<TeacherBean> teacherBeanList = DataUtils.getGson().fromJson(jsonArray.toString(), new TypeToken<List<TeacherBean>>() {
                    }.getType());
                    // An empty page marks the end and leaves mPage unchanged; a non-empty page
                    // advances mPage and appends its rows after the existing ones.
                    if (DataUtils.isEmpty(teacherBeanList)) {
                        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                    } else {
                        mPage++;
                        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                        mAdapter.append(teacherBeanList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors and request failures both leave the footer in the error state
                    // without advancing mPage, so any later load-more asks for the same page.
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
                }
            }

            @Override
            public void onFailure(int code, String message, String data) {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
                ViewUtil.showCenterToast(StudentApplication.context, "加载老师列表失败");
            }
        });
    }

    public void clickCoach(TeacherBean teacherBean) {
        // Without a connection, only a toast is shown and no request starts.
        if (!NetworkUtil.isNetAvailable(mContext)) {
            Toast.makeText(mContext, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
        } else {
            // Grade and subject are read again from preferences here rather than taken from the
            // fields set in onCreate.
            String grade_id = PreferencesUtils.getInt(StudentApplication.context,"grade")+"";
            String subject_id=PreferencesUtils.getInt(StudentApplication.context,"subject")+"";
            getDuration(grade_id,subject_id,teacherBean);
        }
    }

    public void showTeacherDetail(TeacherBean teacherBean) {
        Intent intent=new Intent();
        intent.setClass(mContext,TeacherDetailActivity.class);
        // Only the teacher's user id is passed; the detail screen receives no other teacher data.
        intent.putExtra("teacherId",teacherBean.getUser_id());
        startActivity(intent);
    }

    private void getDuration(final String grade_id, final String subject_id, final TeacherBean teacherBean) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // Only the grade is sent; subject_id is carried through to the later steps.
        map.put("grade_id", grade_id);
        HttpUtil.getInstance().getRequestData("api/coach/duration", map, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    // data.durations arrives as a string and is parsed to an int; a non-numeric
                    // value throws and is only logged, so the tap has no visible result.
                    String dataStr = ((JSONObject) new JSONObject(data).get("data")).optString("durations");
                    int durations = Integer.parseInt(dataStr);
                    // No time left: buy; little time left: warn first; otherwise connect
                    if (durations <= 0) {
                        startBuyTimeActivity();
                    } else if (durations<10) {
                        showTimeLowerDialog(grade_id,subject_id,teacherBean,durations);
                    }else {
                        getConnectionStatus(grade_id,subject_id,teacherBean,durations);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message, String data) {
                ViewUtil.showCenterToast(StudentApplication.context, "无法");
            }
        });
    }

    private void getConnectionStatus(final String grade_id,final String subject_id,final TeacherBean teacherBean,final int durations) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The teacher's user id goes in the path; the query map is empty.
        HttpUtil.getInstance().getRequestData("api/connection/status/"+teacherBean.getUser_id(), map, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    // status is read from the top level of the body, not from a data object;
                    // values other than 0 to 3 do nothing.
                    int status = new JSONObject(data).getInt("status");
                    switch (status) {
                        // 0 shows an offline message, 2 and 3 show the same busy message, and only
                        // 1 goes on to create a session.
                        case 0:
                            ViewUtil.showCenterToast(mContext,"老师已下线");
                            break;
                        case 1:
                            createCoach(grade_id,subject_id, teacherBean,durations);
                            break;
                        case 2:
                            ViewUtil.showCenterToast(mContext,"该老师正在辅导中，请连线其他老师");
                            break;
                        case 3:
                            ViewUtil.showCenterToast(mContext,"该老师正在辅导中，请连线其他老师");
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message, String data) {
                ViewUtil.showCenterToast(mContext, "无法获取老师的状态");
            }
        });
    }

    private void createCoach(final String grade_id,final String subject_id,final TeacherBean teacherBean,final int durations) {
        LinkedHashMap<String, String> map=new LinkedHashMap<>();
        map.put("grade_id",grade_id);
        map.put("subject_id",subject_id);
        // image_ids is added only when uploaded files exist; it is a JSON array string of their
        // ids, so ids a1 and b2 become ["a1","b2"].
        if (!DataUtils.isEmpty(fileUploadResponseList)) {
            List<String> picIdList = new ArrayList<>();
            for (FileUploadResponse fileUploadResponse : fileUploadResponseList) {
                picIdList.add(fileUploadResponse.getId());
            }
            map.put("image_ids", DataUtils.getGson().toJson(picIdList));
        }
        HttpUtil.getInstance().postRequestData("api/coach", map, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                try{
                    // The new session is read from data.coach, and its id is stored in the shared
                    // StudentApplication.coach_id before the next screen opens.
                    String coachStr=new JSONObject(data).getJSONObject("data").optString("coach");
                    CoachResponse coachResponse=DataUtils.getGson().fromJson(coachStr,CoachResponse.class);
                    StudentApplication.coach_id=coachResponse.getId();
                    Intent intent=new Intent();
                    intent.setClass(mContext,NimConnectActivity.class);
                    intent.putExtra("TeacherBean",teacherBean);
                    intent.putExtra("CoachResponse",coachResponse);
                    // durations is the value fetched in getDuration, passed unchanged through the
                    // dialog and status steps.
                    intent.putExtra("durations",durations);
                    // Only the count of uploaded files is passed, not the files themselves.
                    intent.putExtra("fileUploadResponseList_size",fileUploadResponseList.size());
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message, String data) {
                ViewUtil.showCenterToast(StudentApplication.context,"连接失败");
            }
        });
    }
    /**
     * Continue resumes the flow at the status check with the same arguments, while buy opens the
     * buy screen; either button dismisses the dialog first.
     */
    private void showTimeLowerDialog(final String grade_id,final String subject_id,final TeacherBean teacherBean,final int durations) {
        timeLowerDialog = new TwoButtonDialog.Builder(mContext)
                .setMessage(R.string.connecting_time_low_tip)
                .setIcon(R.drawable.pk_clock)
                .setNegativeButton(R.string.connecting_continue, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timeLowerDialog.dismiss();
                        getConnectionStatus(grade_id,subject_id,teacherBean,durations);
                    }
                }).setPositiveButton(R.string.connecting_buy_time, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timeLowerDialog.dismiss();
                        startBuyTimeActivity();
                    }
                }).createTwoButtonDialog();
        timeLowerDialog.show();
    }

    /**
     * Opens the buy screen with no extras; it is used both for zero or negative remaining duration
     * and from the low-time dialog.
     */
    private void startBuyTimeActivity(){
        Intent intent=new Intent();
        intent.setClass(mContext,BuyTimeActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
