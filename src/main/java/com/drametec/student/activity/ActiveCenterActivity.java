/*
 * Shows a pull-to-refresh list of banner entries fetched from the server and opens the entry the
 * user picks. onCreate binds views and sets up the title bar and list, and the list's refresh
 * listener then drives refresh(). refresh() requests api/banners and either fills the adapter or
 * shows the empty-state layout. showDetail opens a native page for an entry whose link is WeekPick
 * and a web view for any other link.
 */
package com.drametec.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.drametec.student.R;
import com.drametec.student.adapter.ActiveListAdapter;
import com.drametec.student.app.PreferencesUtils;
import com.drametec.student.app.StudentApplication;
import com.drametec.student.bean.BannerResponse;
import com.drametec.student.bean.PageDataResponse;
import com.drametec.student.retrofit.HttpUtil;
import com.drametec.student.retrofit.NetCallBack;
import com.drametec.student.utils.DataUtils;
import com.drametec.student.utils.MyDateUtil;
import com.drametec.student.utils.ViewUtil;
import com.drametec.student.views.irecyclerview.IRecyclerView;
import com.drametec.student.views.irecyclerview.OnRefreshListener;
import com.drametec.student.views.irecyclerview.footer.LoadMoreFooterView;
import com.drametec.student.widget.TitleBarView;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class ActiveCenterActivity extends AbstractAsyncActivity implements OnRefreshListener {

    @Bind(R.id.iRecyclerView)
    IRecyclerView iRecyclerView;
    @Bind(R.id.titleBar)
    TitleBarView mTitleBarView;
    @Bind(R.id.rl_no_active)
            RelativeLayout rl_no_active;

    private ActiveListAdapter mAdapter;
    private Context mContext;
    private LoadMoreFooterView loadMoreFooterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_list);
        mContext=this;
        ButterKnife.bind(this);
        // ButterKnife.bind must run before both init methods, because they use the bound view
        // fields, which stay null until then.
        initTitleBar();
        initIRecyclerView();
    }

    private void initTitleBar() {
        mTitleBarView.setTitleVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setTitleText(R.string.active_center);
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
        mAdapter = new ActiveListAdapter(this);
        iRecyclerView.setIAdapter(mAdapter);
        iRecyclerView.setOnRefreshListener(this);
        // View.post runs the call on the UI thread once the list is attached, after onCreate
        // returns, so the first refreshing state is set on a view that is in the window.
        iRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                iRecyclerView.setRefreshing(true);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The load-more footer is hidden before every reload, so an old footer status is not shown
        // over a list that is being replaced.
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        refresh();
    }

    private void refresh() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("num", "3");
        map.put("client", "student");
        map.put("position", "index_activity");
        map.put("type", "app");
        HttpUtil.getInstance().getRequestData("api/banners", map, new NetCallBack() {
            @Override
            public void onSuccess(String result){
                try {
                    // The list is nested twice: the top-level data field holds a page object, and
                    // that object's data array holds the banners. If data is absent, optString
                    // gives an empty string, Gson returns null, and the exception that follows
                    // lands in the catch block.
                    JSONObject jsonObject = new JSONObject(result);
                    String data = jsonObject.optString("data");
                    PageDataResponse pageDataResponse = DataUtils.getGson().fromJson(data, PageDataResponse.class);
                    JsonArray jsonArray = pageDataResponse.getData();
                    List<BannerResponse> bannerResponses = DataUtils.getGson().fromJson(jsonArray.toString(), new TypeToken<List<BannerResponse>>() {
                    }.getType());
                    iRecyclerView.setRefreshing(false);
                    // An empty result clears old entries so none from an earlier refresh remain,
                    // and it reveals the empty-state layout. Otherwise the adapter's list is
                    // replaced and the layout is hidden.
                    if (DataUtils.isEmpty(bannerResponses)) {
                        mAdapter.clear();
                        rl_no_active.setVisibility(View.VISIBLE);
                    } else {
                        mAdapter.setList(bannerResponses);
                        rl_no_active.setVisibility(View.GONE);
                    }
                    // The refresh time is saved only after a successful parse, as month-day
                    // hour:minute.
                    PreferencesUtils.putString(StudentApplication.context, "teacher_list_refresh_time", MyDateUtil.toString(new Date(), "MM-dd HH:mm"));
                }catch (Exception e){
                    // Any exception while parsing still stops the spinner here, but unlike
                    // onFailure no toast is shown.
                    e.printStackTrace();
                    iRecyclerView.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, String result) {
                // On failure the spinner stops, the current list stays on screen, and a centered
                // toast is shown.
                iRecyclerView.setRefreshing(false);
                ViewUtil.showCenterToast(StudentApplication.context, "刷新老师列表失败");
            }
        });
    }

    public void showDetail(BannerResponse bannerResponse) {
        Intent intent = new Intent();
        // WeekPick is matched exactly and case-sensitively, so any other link string goes to
        // WebViewActivity as the link extra.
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
