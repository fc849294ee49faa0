package com.drametec.student.views.irecyclerview.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 列表底部的加载更多状态
 */
public class LoadMoreFooterView extends TextView {

    public enum Status {
        GONE, LOADING, ERROR, THE_END
    }

    private Status mStatus = Status.GONE;
    private OnRetryListener mOnRetryListener;

    public interface OnRetryListener {
        void onRetry(LoadMoreFooterView view);
    }

    public LoadMoreFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStatus == Status.ERROR && mOnRetryListener != null) {
                    mOnRetryListener.onRetry(LoadMoreFooterView.this);
                }
            }
        });
        setStatus(Status.GONE);
    }

    void setOnRetryListener(OnRetryListener listener) {
        mOnRetryListener = listener;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        mStatus = status;
        setVisibility(status == Status.GONE ? View.GONE : View.VISIBLE);
        switch (status) {
            case LOADING:
                setText("加载中…");
                break;
            case ERROR:
                setText("加载失败，点击重试");
                break;
            case THE_END:
                setText("没有更多了");
                break;
            default:
                setText("");
        }
    }

    /**
     * 没在加载、也没到底时可以加载更多
     */
    public boolean canLoadMore() {
        return mStatus == Status.GONE || mStatus == Status.ERROR;
    }
}
