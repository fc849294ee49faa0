/*
 * Lets a student rate a finished coaching session and post the comment. The screen shows the
 * session minutes, the teacher's avatar, a star rating that starts at five, a grid of comment tags
 * fetched from the server and a text box. onCreate fills the fields from the intent and builds the
 * screen, while getCommentTags loads the tags asynchronously into GridAdapter, whose TagBeans hold
 * each tag's selected flag. onViewClick reads the text, stars and selected tag ids and hands them
 * to sendComment. On success, on back and on the title bar's left button, finshThisActivity closes
 * this screen together with the coach-content and teacher-selection screens.
 */
package com.drametec.student.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.drametec.student.R;
import com.drametec.student.app.AppManager;
import com.drametec.student.bean.TagBean;
import com.drametec.student.retrofit.HttpUtil;
import com.drametec.student.retrofit.NetCallBack;
import com.drametec.student.utils.DataUtils;
import com.drametec.student.utils.StringUtil;
import com.drametec.student.utils.ViewUtil;
import com.drametec.student.widget.CircleImageView;
import com.drametec.student.widget.MyGridView;
import com.drametec.student.widget.MyRatingBar;
import com.drametec.student.widget.TitleBarView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description ${评价服务}
 */
public class CoachEndActivity extends AbstractAsyncActivity {

    @Bind(R.id.titleBar)
    TitleBarView mTitleBarView;
    @Bind(R.id.tv_coach_minute)
    TextView tv_coach_minute;
    @Bind(R.id.iv_teacher_avatar)
    CircleImageView iv_teacher_avatar;
    @Bind(R.id.tv_teacher_name)
    TextView tv_teacher_name;
    @Bind(R.id.levelRatingBar)
    MyRatingBar levelRatingBar;
    @Bind(R.id.gridView)
    MyGridView gridView;
    @Bind(R.id.edt_content)
    EditText edt_content;
    @Bind(R.id.tv_context_index)
    TextView tv_context_index;
    @Bind(R.id.btn_submit)
    Button btn_submit;

    /**
     * These and the ids below are set by parseIntent; any numeric extra missing from the intent
     * reads as -1, and a missing avatar is null.
     */
    private double amount, minutes;
    private String teacher_avatar;
    private int coach_id, teacherId;

    private Context mContext;
    /**
     * Stays null until the tag list has been fetched and parsed, which is why onViewClick checks
     * it before reading selections.
     */
    GridAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_end);
        mContext	= this;
        // Views must be bound before the calls below, since each of them touches bound fields.
        ButterKnife.bind(this);
        parseIntent();
        initTitleBar();
        setViewData();
    }

    private void parseIntent() {
        amount                  = getIntent().getDoubleExtra("amount", -1);
        minutes                 = getIntent().getDoubleExtra("minutes", -1);
        coach_id                = getIntent().getIntExtra(   "coach_id", -1);
        teacherId               = getIntent().getIntExtra(   "teacherId", -1);
        teacher_avatar          = getIntent().getStringExtra("teacher_avatar");
    }

    private void initTitleBar(){
        mTitleBarView.setTitleVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setTitleText(R.string.evaluate);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finshThisActivity();
            }
        });
    }

    @OnClick({R.id.btn_submit})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit://提交评价
                String submitContent = edt_content.getText().toString().trim();
                if (StringUtil.isBlank(submitContent)) {
                    ViewUtil.showCenterToast(mContext, "请先评价再提交");
                } else {
                    // Holds the 5.0 set by initRatingBar unless the user changed it.
                    float star              = levelRatingBar.getStarMark();
                    // tags may not have loaded; submit without any then
                    List<String> tagIds     = mAdapter != null ? mAdapter.getResultList() : new ArrayList<String>();
                    // Tag ids go out as a JSON array of strings, e.g. ["3","7"], or [] when none
                    // are selected or loaded.
                    // Off until the answer arrives, so a second tap cannot post the comment twice.
                    btn_submit.setEnabled(false);
                    sendComment(coach_id, submitContent, star, DataUtils.getGson().toJson(tagIds), teacherId);
                }
                break;
            default:
                break;
        }
    }

    private void setViewData() {
        // Concatenating a double always shows a decimal, e.g. 25 minutes displays as 25.0, and a
        // missing extra shows -1.0.
        tv_coach_minute.setText("" + minutes);
        Glide.with(mContext).load(teacher_avatar).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_teacher_avatar);
        // Only starts the request; the tag grid fills in later, on success.
        getCommentTags();
        initRatingBar();
        edt_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the typed length against 20, e.g. five characters give 5/20; nothing here
                // stops input past 20.
                tv_context_index.setText(edt_content.getText().toString().length() + "/20");
            }
        });
    }

    private void initRatingBar() {
        levelRatingBar.setIsIndicator(false);
        try {
            Double dou = 5.0;
            // Rounds to one decimal: 5.0 becomes round(50.0)/10 = 5.0, so the bar opens showing
            // five stars.
            dou = Math.round(dou * 10) / (double) 10;
            levelRatingBar.setStarMark(Float.parseFloat(dou + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTagFlowLayout(List<TagBean> tagBeans) {
        mAdapter = new GridAdapter(mContext, tagBeans);
        // Kept in mAdapter so onViewClick can later read the selected tag ids from it.
        gridView.setAdapter(mAdapter);
    }

    private void getCommentTags() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // A GET with no query parameters; the reply is read as an object whose data.asc array
        // lists the tags.
        HttpUtil.getInstance().getRequestData("api/comment/tags/0", map, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject   = new JSONObject(data);
                    JSONObject jsondata     = jsonObject.getJSONObject("data");
                    JSONArray ascJson       = jsondata.getJSONArray("asc");
                    List<TagBean> tagBeanList = DataUtils.getGson().fromJson(ascJson.toString(), new TypeToken<List<TagBean>>() {
                    }.getType());
                    initTagFlowLayout(tagBeanList);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int code, String message, String data) {
                ViewUtil.showCenterToast(mContext, "无法获取评价标签");
            }
        });
    }

    private void sendComment(int coach_id, String content, float star, String tag_ids, int teacherId) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Every value goes out as form text, e.g. a float star of 4 is sent as "4.0"; type is
        // always sent as 3.
        map.put("type", "3");
        map.put("item_id", "" + coach_id);
        map.put("content", content);
        map.put("star", "" + star);
        map.put("tag_ids", tag_ids);
        map.put("to_user_id", "" + teacherId);

        HttpUtil.getInstance().postRequestData("api/comment", map, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
                // Closes the earlier coach-content and teacher-selection screens along with this
                // one.
                finshThisActivity();
            }

            @Override
            public void onFailure(int code, String message, String data) {
                Toast.makeText(mContext, "提交失败：" + message, Toast.LENGTH_SHORT).show();
                // Re-enables the button disabled in onViewClick so the user can retry.
                btn_submit.setEnabled(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity as usual; finshThisActivity then also closes
        // the two earlier screens.
        super.onBackPressed();
        finshThisActivity();
    }

    private void finshThisActivity(){
        // Each screen is looked up by class in AppManager and passed to finishActivity, the two
        // earlier steps first, then this one.
        AppManager.getAppManager().finishActivity(AppManager.getAppManager().getActivity(AddCoachContentActivity.class));
        AppManager.getAppManager().finishActivity(AppManager.getAppManager().getActivity(SelectTeacherActivity.class));
        AppManager.getAppManager().finishActivity(AppManager.getAppManager().getActivity(CoachEndActivity.class));
    }

    /**
     * Adapts the fetched TagBeans to the grid; selection lives on each TagBean, not on the views,
     * so it outlasts any view the grid rebuilds.
     */
    class GridAdapter extends BaseAdapter {
        List<TagBean> list;
        Context ctx;


        GridAdapter(Context resContext, List<TagBean> resList) {
            list = resList;
            ctx = resContext;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id; real tag ids are read only in getResultList.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a fresh item on every call and ignores convertView, so each returned view
            // is new and takes its state from the bean below.
            View gridview_item = View.inflate(ctx, R.layout.gridview_textview_item, null);
            final TextView tv_name = (TextView) gridview_item.findViewById(R.id.tv_name);
            tv_name.setText(list.get(position).getName());
            // A view made again for a tag already picked shows it picked, so a tap takes it off.
            tv_name.setSelected(list.get(position).isSelected());
            tv_name.setTextColor(ctx.getResources().getColor(tv_name.isSelected() ? R.color.green_text : R.color.gray_999999));

            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the bean and the view together, e.g. tapping an unselected tag marks
                    // its bean selected and turns the text green; a second tap turns both back to
                    // gray.
                    if (tv_name.isSelected()) {
                        list.get(position).setSelected(false);
                        tv_name.setSelected(false);
                        tv_name.setTextColor(ctx.getResources().getColor(R.color.gray_999999));

                    } else {
                        list.get(position).setSelected(true);
                        tv_name.setSelected(true);
                        tv_name.setTextColor(ctx.getResources().getColor(R.color.green_text));

                    }

                }
            });

            return gridview_item;
        }


        /**
         * Returns the tag_id of each selected bean as a string, in list order, or an empty list
         * when none are selected.
         */
        private List<String> getResultList() {
            List<String> resultIdList = new ArrayList<>();
            for (TagBean tagBean : list) {
                if (tagBean.isSelected()) {
                    resultIdList.add("" + tagBean.getTag_id());
                }
            }
            return resultIdList;
        }
    }
}
