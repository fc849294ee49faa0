/*
 * Lets a student attach up to five photos and pick a subject, then starts a coaching session.
 * Photos come from the "picDirName" extra at creation or from TakePhotoActivity results. Each
 * photo is shown in imageGroupView ahead of the camera tile and uploaded, and the server reply is
 * collected in fileUploadResponseList. Subjects for the stored grade are fetched into subjectList
 * and subjectNameIdMap, which the picker and both action buttons read. The coach button first asks
 * the server for the remaining duration, then routes to the buy-time screen, a low-time warning or
 * createCoach, which posts the session and opens NimConnectActivity with the recommended teacher.
 */
package com.drametec.student.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.drametec.student.R;
import com.drametec.student.app.PreferencesUtils;
import com.drametec.student.app.StudentApplication;
import com.drametec.student.bean.CoachResponse;
import com.drametec.student.bean.FileUploadResponse;
import com.drametec.student.bean.RecommandTeacherBean;
import com.drametec.student.bean.TypeBean;
import com.drametec.student.common.permission.PermissionUtils;
import com.drametec.student.common.photo.TakePhotoActivity;
import com.drametec.student.constant.IntentCodeCons;
import com.drametec.student.constant.ParamCons;
import com.drametec.student.dialog.TwoButtonDialog;
import com.drametec.student.nim.activity.NimConnectActivity;
import com.drametec.student.retrofit.HttpUtil;
import com.drametec.student.retrofit.NetCallBack;
import com.drametec.student.utils.DataUtils;
import com.drametec.student.utils.ViewUtil;
import com.drametec.student.utils.sys.ScreenUtil;
import com.drametec.student.views.pickerview.PickerViewUtil;
import com.drametec.student.widget.ImageGroupView;
import com.drametec.student.widget.ImageItemView;
import com.drametec.student.widget.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 功  能:添加辅导内容
 */

public class AddCoachContentActivity extends AbstractAsyncActivity {
    @Bind(R.id.titleBar)
    TitleBarView mTitleBarView;
    @Bind(R.id.imageGroupView)
    ImageGroupView imageGroupView;
    @Bind(R.id.tv_subject_select)
    TextView tvSubjectSelect;
    @Bind(R.id.btn_coach)
    Button btnCoach;
    @Bind(R.id.tv_find_favorite_teacher)
    TextView tvFindFavoriteTeacher;
    private Context mContext;
    /**
     * Replaced wholesale by each successful getSubject response. While it is empty, the subject
     * row retries the fetch instead of opening the picker.
     */
    ArrayList<TypeBean> subjectList = new ArrayList<>();
    /**
     * Maps a displayed subject name to its id, so the picked label can be turned back into an id.
     * Entries are only added, and a repeated name overwrites the earlier id.
     */
    Map<String, Integer> subjectNameIdMap = new HashMap<>();

    /**
     * Gets one entry per successful upload, in the order the replies arrive. Both action buttons
     * require it to be non-empty, and createCoach sends its ids.
     */
    ArrayList<FileUploadResponse> fileUploadResponseList = new ArrayList<>();
    /**
     * Kept in a field so the button listeners created inside the builder chain can dismiss the
     * dialog they belong to.
     */
    private TwoButtonDialog timeLowerDialog;
    ArrayList<String> picPathList;
    /**
     * The permanent camera tile; addPicToShow keeps it as the last child of imageGroupView.
     */
    private ImageItemView takePicture;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_coach_content);
        // Binding must happen before initTitleBar and init, because both dereference the bound
        // views.
        ButterKnife.bind(this);
        this.mContext = this;
        initTitleBar();
        init();
        // When the screen is opened with a photo already taken, that photo is shown and uploaded
        // right away, the same way a TakePhotoActivity result is.
        String picDirName = getIntent().getStringExtra("picDirName");
        if (null!=picDirName) {
            addPicToShow(picDirName);
            sendImg(picDirName);
        }
        // The subject fetch runs in the background, and subjectList stays empty until its callback
        // succeeds.
        getSubject(PreferencesUtils.getInt(mContext, "grade"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    private void initTitleBar() {
        mTitleBarView.setTitleVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setTitleText(R.string.add_coach_content);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void init() {
        picPathList = new ArrayList<>();
        // Each cell is the screen width divided by the group's column count, less 30. For example,
        // a 1080-wide screen with 4 columns gives 270, so cells are 240 by 240.
        int cellWidth = ScreenUtil.getDisplayWidth() / imageGroupView.maxColumns;
        imageGroupView.setmCellHeight(cellWidth-30);
        imageGroupView.setmCellWidth(cellWidth-30);
        imageGroupView.setmContext(this);
        //默认布局显示拍照图标
        takePicture = new ImageItemView(mContext);
        imageGroupView.addView(takePicture);
        takePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-double-click check stops a quick double tap from opening the camera
                // twice.
                if (!ViewUtil.isFastDoubleClick())
                    startTakePhotoActivity();
            }
        });
    }
    @OnClick({R.id.ll_subject_select, R.id.btn_coach, R.id.tv_find_favorite_teacher})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.ll_subject_select:
                // An empty list means the subject fetch has not succeeded yet. The tap then shows
                // a toast and retries the fetch rather than opening an empty picker.
                if (DataUtils.isEmpty(subjectList)) {
                    Toast.makeText(mContext,"未能获取到辅导科目数据，请检查网络连接",Toast.LENGTH_SHORT).show();
                    int grade_id = PreferencesUtils.getInt(mContext, "grade");
                    getSubject(grade_id);
                }else {
                    //若已选择过科目，则默认选中该科目
                    int selectPosition=-1;
                    // The loop does not break, so if two subjects share the current label the last
                    // index wins. With no match, selectPosition stays -1.
                    for (int i = 0; i < subjectList.size(); i++) {
                        if (tvSubjectSelect.getText().toString().trim().equals(subjectList.get(i).getName())) {
                            selectPosition=i;
                        }
                    }
                    PickerViewUtil.alertBottomWheelOption(mContext,subjectList,selectPosition,R.string.select_subject,
                            new PickerViewUtil.OnWheelViewClick() {//传入显示的内容和响应函数
                                @Override
                                public void onClick(View view, int postion) {
                                    // postion indexes subjectList, the same list that was handed
                                    // to the picker.
                                    tvSubjectSelect.setText(subjectList.get(postion).getName());
                                }
                            });
                }
                break;
            case R.id.btn_coach:
                if (!ViewUtil.isFastDoubleClick()) {
                    // Both lists must be non-empty. A single photo whose upload has not returned
                    // yet is therefore not enough to continue.
                    if (imageGroupView.getPicPathList().size()==0||fileUploadResponseList.size()==0) {
                        ViewUtil.showCenterToast(mContext, R.string.no_picture_error_tip);
                    }else if (tvSubjectSelect.getText().toString().equals("请选择")) {
                        ViewUtil.showCenterToast(mContext, R.string.no_select_subject_error_tip);
                    }else {
                        //获取可用答疑时间
                        int grade_id = PreferencesUtils.getInt(mContext, "grade");
                        // The session is created only after the server reports the remaining
                        // duration; getDuration decides what happens next.
                        getDuration(grade_id);
                    }
                }
                break;
            case R.id.tv_find_favorite_teacher:
                if (!ViewUtil.isFastDoubleClick()) {
                    if (imageGroupView.getPicPathList().size()==0||fileUploadResponseList.size()==0) {
                        ViewUtil.showCenterToast(mContext, R.string.no_picture_error_tip);
                    }else if (tvSubjectSelect.getText().toString().equals("请选择")) {
                        ViewUtil.showCenterToast(mContext, R.string.no_select_subject_error_tip);
                    }else {
                        // Resolves the picked label to its id and stores both in preferences, as
                        // createCoach does, before opening SelectTeacherActivity with the
                        // uploaded-file list.
                        int subject_id = subjectNameIdMap.get(tvSubjectSelect.getText().toString().trim()).intValue();
                        PreferencesUtils.putString(StudentApplication.context, "subject_name", tvSubjectSelect.getText().toString().trim());
                        PreferencesUtils.putInt(StudentApplication.context, "subject", subject_id);
                        Intent intent = new Intent();
                        intent.setClass(mContext, SelectTeacherActivity.class);
                        intent.putParcelableArrayListExtra("fileUploadResponseList", fileUploadResponseList);
                        startActivity(intent);
                    }
                }
                break;
        }
    }
    /**
     * 启动拍照界面
     */
    private void startTakePhotoActivity() {
        // The five-picture cap counts the paths held by imageGroupView.
        if (imageGroupView.getPicPathList().size()>=5) {
            ViewUtil.showCenterToast(mContext, R.string.picture_max_five);
        }else {
            // Without the picture permissions, the tap only requests them (request code 2); the
            // camera does not open on this tap.
            if (EasyPermissions.hasPermissions(this, PermissionUtils.PICTURE_PERMISSIONS)) {
                Intent intent = new Intent();
                intent.setClass(mContext, TakePhotoActivity.class);
                // The launching screen's simple class name is passed so TakePhotoActivity can tell
                // which screen started it.
                intent.putExtra(ParamCons.activity_come_flag,AddCoachContentActivity.class.getSimpleName());
                startActivityForResult(intent,IntentCodeCons.AddCoachContentActivity_TakePhoto_requestCode);
            } else {
                EasyPermissions.requestPermissions(this, "请开启摄像头权限", 2, PermissionUtils.PICTURE_PERMISSIONS);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IntentCodeCons.AddCoachContentActivity_TakePhoto_requestCode:
                // A cancelled or failed capture (not RESULT_OK) adds nothing and uploads nothing.
                if (resultCode==RESULT_OK) {
                    String picDirName = data.getStringExtra("picDirName");
                    addPicToShow(picDirName);
                    sendImg(picDirName);
                }
                break;
        }
    }
    /**
     * 功能:显示图片，在对应的位置显示图片
     */
    private void addPicToShow(String picDirName) {
        ImageItemView iiv = new ImageItemView(mContext, picDirName);
        // Removing the camera tile and re-adding it after the new picture keeps it last. For
        // example, [A, camera] becomes [A, B, camera].
        imageGroupView.removeView(takePicture);
        imageGroupView.addView(iiv);
        imageGroupView.addView(takePicture);
    }
    /**
     * 功能:查询辅导科目信息
     */
    private void getSubject(final int grade_id) {
        // The parameter map is empty because the grade travels in the path; for example, grade 3
        // requests "api/subject/3".
        LinkedHashMap<String, String> map= new LinkedHashMap<>();
        HttpUtil.getInstance().getRequestData("api/subject/" + grade_id, map, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String dataStr = jsonObject.optString("data");
                    // If parsing throws, the catch below only prints the error, and the previous
                    // list and map are left as they were.
                    subjectList = DataUtils.getGson().fromJson(dataStr, new TypeToken<List<TypeBean>>() {}.getType());
                    if (!DataUtils.isEmpty(subjectList)) {
                        for (TypeBean typeBean : subjectList) {
                            subjectNameIdMap.put(typeBean.getName(),typeBean.getId());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int code, String message, String data) {
                Toast.makeText(mContext,"未能获取到辅导科目数据！", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 上传图片
     * @param filePath 本地图片路径
     */
    private void sendImg(final String filePath) {
        LinkedHashMap<String, String> map= new LinkedHashMap<>();
        // These form fields tag the upload as a coach image alongside the file at filePath.
        map.put("item_type", "coach");
        map.put("file_type", "images");
        HttpUtil.getInstance().postUploadFile("api/file", map, filePath, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String dataStr = jsonObject.optString("data");
                    FileUploadResponse fileUploadResponse = DataUtils.getGson().fromJson(dataStr, FileUploadResponse.class);
                    // Stores the server id against the local path in the group view, then keeps
                    // the full response for the later id list and the SelectTeacherActivity extra.
                    imageGroupView.putImagePathIdMap(filePath, fileUploadResponse.getId());
                    fileUploadResponseList.add(fileUploadResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int code, String message, String data) {
                Toast.makeText(mContext, "图片上传失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 功能:获取家庭可用的答疑时间
     */
    private void getDuration(int grade_id) {
        LinkedHashMap<String, String> map= new LinkedHashMap<>();
        map.put("grade_id", ""+grade_id);
        HttpUtil.getInstance().getRequestData("api/coach/duration", map, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject dataObj = new JSONObject(data).getJSONObject("data");
                    String dataStr = dataObj.optString("durations");
                    // A missing "durations" key gives an empty string. parseInt then throws, and
                    // the catch only prints it, so the tap has no visible effect.
                    int durations = Integer.parseInt(dataStr);
                    // Zero or less opens the buy screen, 1 to 9 shows the warning dialog, and 10
                    // or more creates the session directly. For example, 7 shows the dialog and 25
                    // calls createCoach.
                    if (durations<=0) {
                        startBuyTimeActivity();
                    }else {
                        if (durations<10) {
                            showTimeLowerDialog(durations);
                        }else {
                            createCoach(durations);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int code, String message, String data) {
                Toast.makeText(mContext,"获取可用答疑时间失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 功能:展示可用购买的辅导时间不足警告弹窗
     */
    private void showTimeLowerDialog(final int durations) {
        timeLowerDialog = new TwoButtonDialog.Builder(mContext)
                .setMessage(R.string.connecting_time_low_tip)
                .setIcon(R.drawable.pk_clock)
                .setNegativeButton(R.string.connecting_continue, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timeLowerDialog.dismiss();
                        createCoach(durations);
                    }
                })
                .setPositiveButton(R.string.connecting_buy_time, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timeLowerDialog.dismiss();
                        startBuyTimeActivity();
                    }
                })
                .createTwoButtonDialog();
        timeLowerDialog.show();
    }
    /**
     * 功能:启动购买答疑时间界面
     */
    private void startBuyTimeActivity() {
        Intent intent = new Intent();
        intent.setClass(mContext, BuyTimeActivity.class);
        startActivity(intent);
    }
    /**
     * 功能:创建辅导会话
     * @param durations 可用答疑时间
     */
    private void createCoach(final int durations) {
        LinkedHashMap<String, String> map= new LinkedHashMap<>();
        // Looks up the id by the trimmed label, the same way the favorite-teacher branch does, and
        // saves name and id to preferences before the request.
        int subject_id = subjectNameIdMap.get(tvSubjectSelect.getText().toString().trim()).intValue();
        PreferencesUtils.putString(StudentApplication.context, "subject_name", tvSubjectSelect.getText().toString().trim());
        PreferencesUtils.putInt(StudentApplication.context, "subject", subject_id);
        map.put("subject_id", ""+subject_id);
        // The grade is read again from preferences here instead of being passed on from
        // getDuration.
        map.put("grade_id", ""+PreferencesUtils.getInt(StudentApplication.context,"grade"));

        // image_ids is the JSON array of upload ids; for example, uploads "a1" and "b2" give
        // ["a1","b2"]. The field is omitted when there are no uploads.
        if (!DataUtils.isEmpty(fileUploadResponseList)) {
            List<String> picIdList = new ArrayList<>();
            for (FileUploadResponse fileUploadResponse : fileUploadResponseList) {
                picIdList.add(fileUploadResponse.getId());
            }
            map.put("image_ids" , DataUtils.getGson().toJson(picIdList));
        }
        HttpUtil.getInstance().postRequestData("api/coach", map, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject jsonObjectCoach = jsonObject.getJSONObject("data");
                    String coachStr = jsonObjectCoach.optString("coach");
                    String teacherStr = jsonObjectCoach.optString("teacher");
                    CoachResponse coachResponse = DataUtils.getGson().fromJson(coachStr, CoachResponse.class);
                    // The coach id is stored globally before the teacher check, so it is set even
                    // when no teacher is recommended.
                    StudentApplication.coach_id = coachResponse.getId();
                    RecommandTeacherBean recommandTeacherBean = DataUtils.getGson().fromJson(teacherStr, RecommandTeacherBean.class);
                    // A missing "teacher" key yields an empty string, which Gson parses to null.
                    // That case lands in the toast branch.
                    if (null != recommandTeacherBean) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, NimConnectActivity.class);
                        intent.putExtra("RecommandTeacherBean", recommandTeacherBean);
                        intent.putExtra("CoachResponse", coachResponse);
                        intent.putExtra("durations", durations);
                        // Only the number of uploads is passed on here, not the responses
                        // themselves.
                        intent.putExtra("fileUploadResponseList_size", fileUploadResponseList.size());
                        startActivity(intent);
                    }else {
                        ViewUtil.showCenterToast(mContext, R.string.no_recommand_teacher);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int code, String message, String data) {
                Toast.makeText(mContext, "网络异常，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
