/*
 * Opens the url from the "link" extra in an in-app WebView under a title bar. onCreate reads both
 * extras, then sets the title, configures the WebView and loads the page. That order makes the
 * settings apply before the first load. The back key walks back through the WebView's history
 * before it closes the screen.
 */
package com.drametec.student.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drametec.student.R;
import com.drametec.student.constant.ParamCons;
import com.drametec.student.widget.TitleBarView;

public class WebViewActivity extends AbstractAsyncActivity {

    @Bind(R.id.titleBar)
    TitleBarView mTitleBarView;
    @Bind(R.id.webView)
    WebView webView;

    private Context mContext;
    private String link;
    private int activity_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mContext = this;
        ButterKnife.bind(this);
        link = getIntent().getStringExtra("link");
        // -1 marks that no title resource was passed, in which case initTitleBar keeps the default
        // title.
        activity_title = getIntent().getIntExtra(ParamCons.activity_title, -1);
        initTitleBar();
        initView();
        initData();
    }

    private void initTitleBar() {
        mTitleBarView.setTitleVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setTitleText(R.string.active_detail);
        if (activity_title != -1)
            mTitleBarView.setTitleText(activity_title);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
    private void initView() {
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even a stale one, and uses the network
        // only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);
    }

    private void initData() {
        webView.loadUrl(link);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while there is history. Otherwise default handling runs
        // and the activity finishes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
