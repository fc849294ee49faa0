/*
 * Collects user feedback and an optional contact, then posts both to the server. After binding the
 * views, onCreate sets up the title bar, whose left button simply finishes the screen. A submit
 * tap checks that the feedback is not blank and calls postAdvice, which sends both fields and
 * closes the screen only on success.
 */
package com.drametec.student.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drametec.student.R;
import com.drametec.student.retrofit.HttpUtil;
import com.drametec.student.retrofit.NetCallBack;
import com.drametec.student.utils.StringUtil;
import com.drametec.student.utils.ViewUtil;
import com.drametec.student.widget.TitleBarView;

import java.util.LinkedHashMap;

/**
 * @description ${意见反馈}
 */
public class FeedBackActivity extends AbstractAsyncActivity {

	@Bind(R.id.titleBar)
	TitleBarView mTitleBarView;
	@Bind(R.id.edt_feedfack_content)
	EditText edt_feedfack_content;
	@Bind(R.id.edt_contacts)
	EditText edt_contacts;
	@Bind(R.id.btn_submit)
	Button btn_submit;

	private Context mContext;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mContext	= this;
		ButterKnife.bind(this);
		initTitleBar();
	}

	private void initTitleBar(){
		mTitleBarView.setTitleVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBarView.setTitleText(R.string.mine_feedback);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@OnClick({R.id.btn_submit})
	public void onViewClick(View view){
		switch (view.getId()){
			case R.id.btn_submit:
				// Trimmed before the check, so text made only of spaces counts as blank and is
				// refused with a toast.
				String content = edt_feedfack_content.getText().toString().trim();
				if (StringUtil.isBlank(content)) {
					ViewUtil.showCenterToast(mContext, "意见不能为空");
				} else {
					// The contact is optional: an empty field is sent as an empty string.
					String contact_info = edt_contacts.getText().toString().trim();
					postAdvice(content, contact_info);
				}
				break;
		}
	}

	private void postAdvice(String content, String contact_info) {
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		map.put("content", content);
		map.put("contact_info", contact_info);
		HttpUtil.getInstance().postRequestData("api/advice", map, new NetCallBack() {
			@Override
			public void onSuccess(String data) {
				Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
				FeedBackActivity.this.finish();
			}

			@Override
			public void onFailure(int code, String message, String data) {
				// On failure the screen stays open with the text intact, so the user can tap
				// submit again.
				ViewUtil.showCenterToast(mContext, "提交失败");
			}
		});
	}

}
