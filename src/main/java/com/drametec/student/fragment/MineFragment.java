/*
 * The "mine" tab shows the user's avatar, nickname and unread message count, and routes taps to
 * settings, login or the user's pages. The view is inflated once and kept across onCreateView
 * calls. onResume and onHiddenChanged both call initViewData, which shows logged-out defaults when
 * the token is blank and otherwise fetches the profile and the unread count. onClick lets anyone
 * open settings and sends every other entry to login first when there is no token.
 */
package com.drametec.student.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drametec.student.R;
import com.drametec.student.activity.FeedBackActivity;
import com.drametec.student.activity.LoginActivity;
import com.drametec.student.activity.MessageCenterActivity;
import com.drametec.student.activity.PurchasedCourseActivity;
import com.drametec.student.activity.SettingActivity;
import com.drametec.student.activity.UserInfoActivity;
import com.drametec.student.app.AuthPreferences;
import com.drametec.student.app.PreferencesUtils;
import com.drametec.student.bean.StudentInfo;
import com.drametec.student.constant.IntentCodeCons;
import com.drametec.student.constant.ParamCons;
import com.drametec.student.constant.PreferenceKeyCons;
import com.drametec.student.retrofit.HttpUtil;
import com.drametec.student.retrofit.NetCallBack;
import com.drametec.student.utils.DataUtils;
import com.drametec.student.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * 我的：头像昵称、消息、已购课程、意见反馈、设置
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    /**
     * Kept across onCreateView calls so the layout and its listeners are built only once per
     * fragment instance.
     */
    private View view;
    private ImageView ivAvatar;
    private TextView tvNickname;
    private TextView tvMessageNum;

    public MineFragment() {
        // Required empty public constructor
    }

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    public interface OnFragmentInteractionListener {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_mine, container, false);
            ivAvatar = (ImageView) view.findViewById(R.id.iv_mine_avatar);
            tvNickname = (TextView) view.findViewById(R.id.tv_mine_nickname);
            tvMessageNum = (TextView) view.findViewById(R.id.tv_message_num);
            for (int id : new int[]{R.id.ll_mine_header, R.id.ll_mine_message, R.id.ll_mine_course,
                    R.id.ll_mine_feedback, R.id.ll_mine_setting}) {
                view.findViewById(id).setOnClickListener(this);
            }
        }
        // A view can have only one parent, so the cached view is removed from its old container
        // before being returned again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes every time the fragment resumes, for example after returning from login or the
        // profile page.
        initViewData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions do not call onResume, so the data is refreshed here when the
        // tab becomes visible.
        if (!hidden) {
            initViewData();
        }
    }

    /**
     * 未登录时显示登录入口；已登录时加载头像、昵称和未读消息数
     */
    public void initViewData() {
        // Called before onCreateView has run, this returns without touching any views.
        if (view == null) {
            return;
        }
        // A blank token means logged out. The views are reset right away and no request is sent.
        if (StringUtil.isBlank(AuthPreferences.getUserToken())) {
            tvNickname.setText("登录/注册");
            ivAvatar.setImageResource(R.drawable.ic_avatar_default);
            showMessageNums(0);
            return;
        }
        // The profile and unread-count requests run independently; either can arrive first. On
        // failure the previous values stay on screen.
        HttpUtil.getInstance().getRequestData("api/user", new LinkedHashMap<String, String>(), new NetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The "data" member is taken as text and mapped to StudentInfo by Gson; a
                    // reply without it gives an empty string to parse.
                    StudentInfo studentInfo = DataUtils.getGson().fromJson(new JSONObject(result).optString("data"), StudentInfo.class);
                    // isAdded guards against loading into a fragment that was detached while the
                    // request was in flight.
                    if (studentInfo != null && isAdded()) {
                        tvNickname.setText(studentInfo.getNickname());
                        Glide.with(mContext).load(studentInfo.getAvatar()).placeholder(R.drawable.ic_avatar_default).into(ivAvatar);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String error, String result) {
            }
        });
        HttpUtil.getInstance().getRequestData("api/messages/unread-count", new LinkedHashMap<String, String>(), new NetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A reply missing data.count throws JSONException, which is caught, so the
                    // badge keeps its old value.
                    showMessageNums(new JSONObject(result).getJSONObject("data").getInt("count"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String error, String result) {
            }
        });
    }

    /**
     * 未读消息数，0 时不显示
     */
    public void showMessageNums(int num) {
        // Safe to call before the views exist; it simply does nothing then.
        if (tvMessageNum == null) {
            return;
        }
        tvMessageNum.setText(String.valueOf(num));
        // Zero or a negative count hides the badge entirely.
        tvMessageNum.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Settings is the only entry that opens without a login.
        if (v.getId() == R.id.ll_mine_setting) {
            startActivity(new Intent(mContext, SettingActivity.class));
            return;
        }
        // 其他入口需要登录
        if (StringUtil.isBlank(AuthPreferences.getUserToken())) {
            LoginActivity.start(mContext);
            return;
        }
        switch (v.getId()) {
            case R.id.ll_mine_header:
                // Started from the activity so that MainActivity's onActivityResult receives the
                // result, the same as for the message entry below.
                getActivity().startActivityForResult(new Intent(mContext, UserInfoActivity.class),
                        IntentCodeCons.MainActivity_Open_UserInfoActivity);
                break;
            case R.id.ll_mine_message:
                // 由 Activity 发起，MainActivity 的 onActivityResult 才能收到 71
                getActivity().startActivityForResult(new Intent(mContext, MessageCenterActivity.class),
                        IntentCodeCons.MainActivity_open_MessageCenterActivity);
                break;
            case R.id.ll_mine_course:
                // The grade id comes from the stored preference, so this screen shows the grade
                // chosen last.
                startActivity(new Intent(mContext, PurchasedCourseActivity.class)
                        .putExtra(ParamCons.grade_id, PreferencesUtils.getInt(mContext, PreferenceKeyCons.sp_key_grade_id)));
                break;
            case R.id.ll_mine_feedback:
                startActivity(new Intent(mContext, FeedBackActivity.class));
                break;
        }
    }
}
