/*
 * Lists the student's purchased coaching packages for the grade given in the grade_id extra. One
 * request is made in onCreate, and each package becomes an inflated row showing its name and
 * remaining minutes. The empty view is shown when the list is empty or the request fails.
 */
package com.drametec.student.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametec.student.R;
import com.drametec.student.constant.ParamCons;
import com.drametec.student.retrofit.HttpUtil;
import com.drametec.student.retrofit.NetCallBack;
import com.drametec.student.widget.TitleBarView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * 我的学习套餐：已购买的辅导套餐和剩余分钟
 */
public class MyLearnPackageActivity extends AbstractAsyncActivity {
    private LinearLayout llPackages;
    private View rlNoPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_learn_package);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setTitleVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        titleBarView.setTitleText(R.string.my_learn_package);
        llPackages = (LinearLayout) findViewById(R.id.ll_packages);
        rlNoPackage = findViewById(R.id.rl_no_package);
        // When the extra is absent, -1 is sent as grade_id.
        getMyCombo(getIntent().getIntExtra(ParamCons.grade_id, -1));
    }

    private void getMyCombo(int gradeId) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("grade_id", String.valueOf(gradeId));
        HttpUtil.getInstance().getRequestData("api/coach/my/combo", map, new NetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The package list is nested as data.data in the reply.
                    JSONArray combos = new JSONObject(result).getJSONObject("data").getJSONArray("data");
                    // Zero packages shows the empty view; any package hides it.
                    rlNoPackage.setVisibility(combos.length() == 0 ? View.VISIBLE : View.GONE);
                    for (int i = 0; i < combos.length(); i++) {
                        JSONObject combo = combos.getJSONObject(i);
                        // Inflated against llPackages so its layout params apply, but not
                        // attached; addView below adds it.
                        View item = LayoutInflater.from(MyLearnPackageActivity.this).inflate(R.layout.adapter_learn_package, llPackages, false);
                        ((TextView) item.findViewById(R.id.tv_package_name)).setText(combo.getJSONObject("product").getString("name"));
                        // Remaining is minutes minus used_minutes. For example, 120 bought and 45
                        // used shows 剩余75分钟. Nothing clamps the value, so it goes negative if
                        // used_minutes exceeds minutes.
                        int minutesLeft = combo.getInt("minutes") - combo.getInt("used_minutes");
                        ((TextView) item.findViewById(R.id.tv_package_minutes)).setText("剩余" + minutesLeft + "分钟");
                        // Rows are appended to whatever llPackages already holds.
                        llPackages.addView(item);
                    }
                } catch (JSONException e) {
                    // A parse error partway through keeps the rows already added and skips the
                    // rest.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String error, String result) {
                // Any failed request shows the empty view.
                rlNoPackage.setVisibility(View.VISIBLE);
            }
        });
    }
}
