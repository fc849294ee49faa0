/*
 * Shows one teacher's profile fetched from the server. onCreate binds the views, reads the
 * teacherId extra, sets up the title bar, shows a progress dialog and requests
 * api/coach/teacher/{id}, and both callbacks dismiss that dialog. On success, setViewData fills
 * the name, avatar, star rating, score, session count, introduction and a grid of tags, which the
 * inner GridAdapter renders. A JSON error in any required field is only printed, so fields set
 * before it keep their values and later ones stay as laid out.
 */
package com.drametec.student.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.drametec.student.R;
import com.drametec.student.bean.TagBean;
import com.drametec.student.retrofit.HttpUtil;
import com.drametec.student.retrofit.NetCallBack;
import com.drametec.student.utils.DataUtils;
import com.drametec.student.utils.StringUtil;
import com.drametec.student.utils.ViewUtil;
import com.drametec.student.widget.CircleImageView;
import com.drametec.student.widget.FoldTextView;
import com.drametec.student.widget.MyGridView;
import com.drametec.student.widget.MyRatingBar;
import com.drametec.student.widget.TitleBarView;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师详情页
 */
public class TeacherDetailActivity extends AbstractAsyncActivity {
    @Bind(R.id.titleBar)
    TitleBarView mTitleBarView;
    @Bind(R.id.iv_avatar)
    CircleImageView iv_avatar;
    @Bind(R.id.tv_name)
    TextView tv_name;
    @Bind(R.id.tv_coach_num)
    TextView tv_coach_num;
    @Bind(R.id.tv_score)
    TextView tv_score;
    @Bind(R.id.levelRatingBar)
    MyRatingBar levelRatingBar;
    @Bind(R.id.gridView)
    MyGridView gridView;
    @Bind(R.id.foldTextView)
    FoldTextView foldTextView;

    private Context mContext;
    /**
     * Defaults to 0 when the extra is absent, in which case the request goes to
     * api/coach/teacher/0.
     */
    private int teacherId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_detail);
        // Must follow setContentView so the bound ids resolve.
        ButterKnife.bind(this);
        mContext = this;
        parseIntent();
        initTitleBar();
        // Shown before the request starts; it is dismissed in onSuccess and in onFailure.
        showProgressDialog();
        getTeacherDetail(teacherId);
    }

    private void parseIntent() {
        teacherId = getIntent().getIntExtra("teacherId", 0);
    }

    private void initTitleBar() {
        mTitleBarView.setTitleVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setTitleText(R.string.teacher_detail);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getTeacherDetail(int id) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The id is a path segment and the map stays empty, e.g. id 42 requests
        // api/coach/teacher/42.
        HttpUtil.getInstance().getRequestData("api/coach/teacher/" + id, map, new NetCallBack() {

            @Override
            public void onSuccess(String data) {
                // Dismissed before parsing, so a JSON error below cannot leave the dialog open.
                dismissProgressDialog();
                try {
                    JSONObject dataObject = new JSONObject(data).getJSONObject("data");
                    setViewData(dataObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message, String data) {
                dismissProgressDialog();
                ViewUtil.showCenterToast(getApplicationContext(), "获取老师详情失败");
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void setViewData(JSONObject dataObject) throws JSONException {
        // Each get call throws JSONException on a missing or mistyped field, which ends
        // setViewData at that point.
        tv_name.setText(dataObject.getString("nickname"));
        Glide.with(mContext).load(dataObject.getString("avatar")).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_avatar);
        initRatingBar(dataObject.getDouble("star"));
        // The double is appended as text, e.g. 4.5 shows as 4.5分 and 5 shows as 5.0分.
        tv_score.setText(dataObject.getDouble("score") + "分");
        tv_coach_num.setText(dataObject.getInt("coach_num") + "次");

        // A JSON null introduction counts as none, not as the text "null".
        String supplement = dataObject.isNull("supplement") ? "" : dataObject.getString("supplement");
        // A blank introduction shows the no-introduction message; any other text is shown after
        // the introduction label.
        if (StringUtil.isBlank(supplement)) {
            foldTextView.setText("暂无简介");
        } else {
            foldTextView.setText("老师简介：" + supplement);
        }

        // 老师标签列表
        JSONArray jsonArray = dataObject.getJSONArray("tag_summaries");
        // The array goes back to text so Gson can map it to TagBean objects; an empty array gives
        // an empty grid.
        List<TagBean> tagBeanList = DataUtils.getGson().fromJson(jsonArray.toString(), new TypeToken<List<TagBean>>() {
        }.getType());
        // A new adapter is set on each successful load, replacing any previous one.
        GridAdapter mAdapter = new GridAdapter(mContext, tagBeanList);
        gridView.setAdapter(mAdapter);
    }

    private void initRatingBar(Double score) {
        // Display only, so the user cannot change the stars.
        levelRatingBar.setIsIndicator(true);
        try {
            //保留1位小数,四舍五入
            Double scoreData = Math.round(score * 10) / 10.0;
            // Goes through the string form, e.g. 3.46 gives Math.round(34.6)=35, then 3.5, then
            // "3.5", then 3.5f. The try keeps a failure here from stopping setViewData.
            levelRatingBar.setStarMark(Float.parseFloat(scoreData + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 标签宫格视图
     */
    class GridAdapter extends BaseAdapter {
        /**
         * Holds the list parsed from tag_summaries; count, items and ids all read from it by
         * position.
         */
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
            // The position doubles as the item id, since tags carry no id used here.
            return position;
        }

        @Override
        @SuppressLint("SetTextI18n")
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Inflates a fresh item view on each call instead of reusing the passed-in view.
            View gridview_item = View.inflate(ctx, R.layout.gridview_teacher_detail_item, null);
            TextView tv_name = (TextView) gridview_item.findViewById(R.id.tv_name);
            TextView tv_cnt = (TextView) gridview_item.findViewById(R.id.tv_cnt);

            tv_name.setText(list.get(position).getName());
            // The count is concatenated into text because setText with an int would be read as a
            // string resource id.
            tv_cnt.setText(list.get(position).getCnt() + "");
            return gridview_item;
        }
    }
}
