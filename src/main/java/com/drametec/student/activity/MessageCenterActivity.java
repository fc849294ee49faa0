/*
 * Shows unread counts for two message kinds and opens SystemMessageActivity for the row the user
 * taps. Counts are fetched again in every onResume, so coming back from the message list refreshes
 * them. The total from the last successful fetch is kept in sumNum and returned as the result when
 * the screen finishes.
 */
package com.drametec.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drametec.student.R;
import com.drametec.student.constant.ParamCons;
import com.drametec.student.retrofit.HttpUtil;
import com.drametec.student.retrofit.NetCallBack;
import com.drametec.student.widget.TitleBarView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * 消息中心：系统消息(remind)和课程公告(notice)及其未读数；返回时把未读总数 sum_num 交给 MainActivity
 */
public class MessageCenterActivity extends AbstractAsyncActivity implements View.OnClickListener {
    private Context mContext;
    private TextView tvRemindNum;
    private TextView tvNoticeNum;
    /**
     * The total from the last successful response; it stays 0 if no fetch has succeeded.
     */
    private int sumNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        mContext = this;
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setTitleVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        titleBarView.setTitleText(R.string.message_center);
        tvRemindNum = (TextView) findViewById(R.id.tv_remind_num);
        tvNoticeNum = (TextView) findViewById(R.id.tv_notice_num);
        findViewById(R.id.ll_remind).setOnClickListener(this);
        findViewById(R.id.ll_notice).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, not only the first start.
        getUnreadCount();
    }

    private void getUnreadCount() {
        // Sends no query parameters. The reply is read as data.count, data.remind and data.notice.
        HttpUtil.getInstance().getRequestData("api/messages/unread-count", new LinkedHashMap<String, String>(), new NetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    // The total is taken as sent in "count", not added up from remind and notice.
                    sumNum = data.getInt("count");
                    showNum(tvRemindNum, data.getInt("remind"));
                    showNum(tvNoticeNum, data.getInt("notice"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failure leaves the earlier counts and badges unchanged.
            @Override
            public void onFailure(int code, String error, String result) {
            }
        });
    }

    private void showNum(TextView textView, int num) {
        textView.setText(String.valueOf(num));
        // A count of 0 hides the badge; any positive count shows the number.
        textView.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, SystemMessageActivity.class);
        // Only two rows have this listener, so any id other than ll_remind means notices.
        intent.putExtra(ParamCons.message_type, v.getId() == R.id.ll_remind ? "remind" : "notice");
        startActivity(intent);
    }

    @Override
    public void finish() {
        // Setting the result in finish covers every way the screen is closed.
        setResult(RESULT_OK, new Intent().putExtra(ParamCons.sum_num, sumNum));
        super.finish();
    }
}
