/*
 * Edits the student's nickname and returns the updated profile to the caller. It requires a
 * StudentInfo extra and shows its nickname as the field's hint. On save it checks the trimmed
 * length, then posts the new nickname together with the stored grade and gender. The profile
 * parsed from the response's data field replaces the local copy and goes back in the result
 * Intent.
 */
package com.drametec.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drametec.student.R;
import com.drametec.student.bean.StudentInfo;
import com.drametec.student.retrofit.HttpUtil;
import com.drametec.student.retrofit.NetCallBack;
import com.drametec.student.utils.DataUtils;
import com.drametec.student.utils.ViewUtil;
import com.drametec.student.widget.TitleBarView;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ResetNicknameActivity extends AbstractAsyncActivity {
    @Bind(R.id.titleBar)
    TitleBarView mTitleBarView;
    @Bind(R.id.edt_nickname)
    EditText edt_nickname;
    @Bind(R.id.iv_edt_nickname_clear)
    ImageView iv_edt_nickname_clear;


    Context mContext;
    /**
     * Read from the caller's Intent, then replaced by the server's copy after a successful save.
     */
    private StudentInfo studentInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_nickname);
        mContext = this;
        ButterKnife.bind(this);
        initTitleBar();
        // The extra must be present: the next line calls getNickname on it, and every save reads
        // grade and gender from it.
        studentInfo = getIntent().getParcelableExtra("studentInfo");
        // Set as a hint, not as text, so the field starts empty; saving without typing gives
        // length 0 and the too-short toast.
        edt_nickname.setHint(studentInfo.getNickname());
    }

    @OnClick({R.id.iv_edt_nickname_clear})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_edt_nickname_clear:
                edt_nickname.setText("");
                break;
        }
    }

    private void initTitleBar() {
        mTitleBarView.setTitleVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mTitleBarView.setTitleText(R.string.reset_nickname);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBarView.getBtnRight().setTextColor(getResources().getColor(R.color.green_text));
        mTitleBarView.setBtnRightText(R.string.save);
        mTitleBarView.setBtnRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nickname = edt_nickname.getText().toString().trim();
                // Accepted lengths are 2 to 12 inclusive after trimming; for example, 13
                // characters is rejected and exactly 2 goes through.
                if (nickname.length() > 12) {
                    ViewUtil.showCenterToast(mContext, "昵称太长，需要小于12个字符");
                } else if (nickname.length() < 2) {
                    ViewUtil.showCenterToast(mContext, "昵称太短，需要大于2个字符");
                } else {
                    doProfile(nickname);
                }
            }
        });
    }

    private void doProfile(String nickname) {
        // The dialog is dismissed at the start of both callbacks, so it closes whether the request
        // succeeds or fails.
        showProgressDialog("保存中");
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("nickname", nickname);
        map.put("grade", studentInfo.getGrade());
        map.put("gender", studentInfo.getGender());
        HttpUtil.getInstance().postRequestData("api/user/profile", map, new NetCallBack() {
            @Override
            public void onSuccess(String jsonObjectStr) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(jsonObjectStr);
                    // Only the data member of the response is parsed into StudentInfo; the rest of
                    // the response is ignored.
                    String objStr = jsonObject.optString("data");
                    studentInfo = DataUtils.getGson().fromJson(objStr, StudentInfo.class);
                    Toast.makeText(mContext, "设置成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("studentInfo", studentInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message, String data) {
                dismissProgressDialog();
                // The server's message is shown, and the activity stays open for another attempt.
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });


    }
}
