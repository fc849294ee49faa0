/*
 * Shows a list of messages of one type, either system reminders or course notices, chosen by the
 * message_type intent extra. onCreate reads that extra before setting the title and preparing the
 * recycler view, and the title text depends on it. Each pull-to-refresh hides the load-more footer
 * and calls refresh, which requests ten messages from api/messages. The reply fills the adapter,
 * or shows the empty placeholder, and the load time is stored in preferences. showDetail opens a
 * banner link, either in the RN main page or in the web view.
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
import com.drametec.student.adapter.MessageListAdapter;
import com.drametec.student.app.PreferencesUtils;
import com.drametec.student.app.StudentApplication;
import com.drametec.student.bean.BannerResponse;
import com.drametec.student.bean.MessageBean;
import com.drametec.student.bean.PageDataResponse;
import com.drametec.student.constant.ErrorCodes;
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

/**
 * 系统消息与课程公告
 */
public class SystemMessageActivity extends AbstractAsyncActivity implements OnRefreshListener {
    @Bind(R.id.titleBar)
    TitleBarView mTitleBarView;
    @Bind(R.id.iRecyclerView)
    IRecyclerView iRecyclerView;

    /**
     * Footer taken from the recycler view; it is hidden on each refresh because this class
     * requests only a first page.
     */
    private LoadMoreFooterView loadMoreFooterView;
    private MessageListAdapter mAdapter;
    private Context mContext;
    /**
     * Sent as the type query value and used to pick the title; a value other than remind or notice
     * leaves the title text as the layout has it.
     */
    private String messageType;
    @Bind(R.id.rl_no_active)
    RelativeLayout rl_no_active;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_list);
        mContext = this;
        // Must come after setContentView so the bound ids exist in the inflated layout.
        ButterKnife.bind(this);
        // Read before initTitleBar and before any refresh, since both use it.
        messageType = getIntent().getStringExtra("message_type");
        initTitleBar();
        initIRecyclerView();
    }

    private void initTitleBar() {
        mTitleBarView.setTitleVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        if ("remind".equals(messageType)) {
            mTitleBarView.setTitleText(R.string.system_message);
        } else if ("notice".equals(messageType)) {
            mTitleBarView.setTitleText(R.string.activity_bulletin);
        }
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

        mAdapter = new MessageListAdapter(this);
        iRecyclerView.setIAdapter(mAdapter);
        iRecyclerView.setOnRefreshListener(this);
        // Posted so the refresh indicator is switched on after the view is attached and laid out,
        // not during onCreate.
        iRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                iRecyclerView.setRefreshing(true);
            }
        });
    }

    @Override
    public void onRefresh() {

        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        refresh();
    }

    private void refresh() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("type", messageType);//课程公告，notice。系统消息，remind
        // No page number is sent, so the server's default page of at most ten items comes back.
        map.put("page_size", "10");
        HttpUtil.getInstance().getRequestData("api/messages", map, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    // The reply is unwrapped in stages: the top-level data object, then its
                    // messages member taken as text and parsed by Gson into PageDataResponse,
                    // whose data array is finally mapped to MessageBean objects.
                    JSONObject dataObject = new JSONObject(data).getJSONObject("data");
                    String messages = dataObject.optString("messages");
                    PageDataResponse pageDataResponse = DataUtils.getGson().fromJson(messages, PageDataResponse.class);
                    JsonArray jsonArray = pageDataResponse.getData();
                    List<MessageBean> messageBeanList = DataUtils.getGson().fromJson(
                            jsonArray.toString(), new TypeToken<List<MessageBean>>() {
                            }.getType());
                    // The indicator is stopped here and again in the catch, so a parse error does
                    // not leave it spinning.
                    iRecyclerView.setRefreshing(false);
                    // When DataUtils.isEmpty reports no messages, old rows are cleared and the
                    // placeholder shown; otherwise the new list replaces the adapter content and
                    // the placeholder is hidden.
                    if (DataUtils.isEmpty(messageBeanList)) {
                        mAdapter.clear();
                        rl_no_active.setVisibility(View.VISIBLE);
                    } else {
                        mAdapter.setList(messageBeanList);
                        rl_no_active.setVisibility(View.GONE);
                    }

                    // Stored only after a successful parse, formatted as month-day hour:minute.
                    PreferencesUtils.putString(StudentApplication.context, "teacher_list_refresh_time", MyDateUtil.toString(new Date(), "MM-dd HH:mm"));
                } catch (Exception e) {
                    e.printStackTrace();
                    iRecyclerView.setRefreshing(false);
                    ViewUtil.showCenterToast(StudentApplication.context, ErrorCodes.MSG_ERROR_DATA_PARSE);
                }
            }

            @Override
            public void onFailure(int code, String message, String data) {
                // A network or server failure stops the indicator and keeps whatever rows were
                // already shown.
                iRecyclerView.setRefreshing(false);
                ViewUtil.showCenterToast(StudentApplication.context, "刷新老师列表失败");
            }
        });
    }

    /**
     * Matching is exact and case-sensitive: the link WeekPick opens the RN main page with flag
     * WeekPick, and any other link is passed unchanged to the web view as its link extra.
     */
    public void showDetail(BannerResponse bannerResponse) {
        Intent intent = new Intent();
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
