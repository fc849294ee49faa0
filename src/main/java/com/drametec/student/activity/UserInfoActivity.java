/*
 * Shows and edits the logged-in student's profile: avatar, nickname, gender, grade and phone
 * number. onCreate binds the views, fills the fixed grade and gender choices, then fetches the
 * profile from api/user. Row clicks are ignored until that fetch has filled studentInfo. Gender
 * and grade are picked in a bottom wheel and posted at once to api/user/profile. Nickname and
 * phone are edited on other screens, whose results come back through onActivityResult. The avatar
 * comes from the camera or the gallery and is uploaded to api/user/avatar, with the camera file's
 * Uri kept in the static mCameraCaptureURI between launch and result.
 */
package com.drametec.student.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drametec.student.R;
import com.drametec.student.app.PreferencesUtils;
import com.drametec.student.bean.StudentInfo;
import com.drametec.student.bean.TypeBean;
import com.drametec.student.common.imagepicker.ImagePickerUI;
import com.drametec.student.common.photo.utils.PhotoUtils;
import com.drametec.student.constant.CoachCons;
import com.drametec.student.constant.IntentCodeCons;
import com.drametec.student.retrofit.HttpUtil;
import com.drametec.student.retrofit.NetCallBack;
import com.drametec.student.utils.DataUtils;
import com.drametec.student.utils.FileUtil;
import com.drametec.student.utils.StringUtil;
import com.drametec.student.views.pickerview.PickerViewUtil;
import com.drametec.student.widget.CircleImageView;
import com.drametec.student.widget.TitleBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends AbstractAsyncActivity {

    /**
     * Set to this in onCreate. It serves as the Context for intents, toasts, Glide loads and the
     * pickers.
     */
    private Context mContext;

    /**
     * Null until the api/user response is parsed. It is replaced by the server's copy after a
     * profile save, and by the child screen's copy after a nickname or phone edit.
     */
    private StudentInfo studentInfo;

    @Bind(R.id.titleBar)
    TitleBarView mTitleBarView;
    @Bind(R.id.iv_avatar)
    CircleImageView iv_avatar;//头像
    @Bind(R.id.ll_avatar)
    LinearLayout ll_avatar;//选择头像
    @Bind(R.id.ll_nickname)
    LinearLayout ll_nickname;//选择昵称
    @Bind(R.id.tv_nickname)
    TextView tv_nickname;//昵称
    @Bind(R.id.ll_gender)
    LinearLayout ll_gender;//选择性别
    @Bind(R.id.tv_gender)
    TextView tv_gender;//性别
    @Bind(R.id.ll_grade)
    LinearLayout ll_grade;//选择年级
    @Bind(R.id.tv_grade)
    TextView tv_grade;//年级
    @Bind(R.id.ll_mobile)
    LinearLayout ll_mobile;//选择手机号
    @Bind(R.id.tv_mobile)
    TextView tv_mobile;//手机号
    @Bind(R.id.iv_mobile_avatar)
    ImageView iv_mobile_avatar;//手机号头像

    /**
     * Filled once in initData. A picker's chosen position indexes straight into these lists, so
     * their order is the order the wheel shows.
     */
    ArrayList<TypeBean> gradeList = new ArrayList<>();
    ArrayList<TypeBean> genderList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        mContext = this;
        ButterKnife.bind(this);
        // The camera may outlive this process; the file it writes to comes back with the state.
        if (savedInstanceState != null) {
            mCameraCaptureURI = savedInstanceState.getParcelable("cameraCaptureURI");
        }
        // The order matters. initData fills the lists before any picker can open, and getUserInfo
        // runs last because its callback writes into the views bound above.
        initTitleBar();
        initData();
        getUserInfo();
    }

    /**
     * 头部
     */
    private void initTitleBar() {
        mTitleBarView.setTitleVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setTitleText(R.string.user_info);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick({R.id.ll_avatar, R.id.ll_nickname, R.id.ll_gender, R.id.ll_grade, R.id.ll_mobile})
    public void onViewClick(View view) {
        // Every row works on the loaded profile, so none does anything before it has arrived.
        if (studentInfo == null) {
            return;
        }
        // Only the nickname and mobile rows use this intent; the other rows ignore it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ll_avatar://选择头像：调用头像选择工具
                chooseImage();
                break;
            case R.id.ll_nickname://选择昵称：跳转到修改昵称页面
                // The child screen receives the whole StudentInfo, not just the nickname, and
                // returns it under the same key.
                intent.setClass(mContext, ResetNicknameActivity.class);
                intent.putExtra("studentInfo", studentInfo);
                startActivityForResult(intent, IntentCodeCons.SET_USER_INFO_NICKNAME);
                break;
            case R.id.ll_gender://选择性别
                showSelectGender();
                break;
            case R.id.ll_grade://选择年级
                showSelectGrade();
                break;
            case R.id.ll_mobile://选择手机号：未绑定时跳转到绑定页面
                // Only a blank number opens BindPhoneActivity. Tapping a row that already shows a
                // bound number does nothing.
                if (StringUtil.isBlank(studentInfo.getMobile())) {
                    // 去绑定页面
                    intent.setClass(mContext, BindPhoneActivity.class);
                    intent.putExtra("studentInfo", studentInfo);
                    startActivityForResult(intent, IntentCodeCons.BIND_PHONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IntentCodeCons.REQUEST_IMAGE_CAPTURE://头像选择：拍摄图片
                if (resultCode == RESULT_OK) {
                    // The image is read from the Uri stored in launchCamera rather than from data,
                    // because the camera wrote to that EXTRA_OUTPUT file. fileScan is given the
                    // file's path before getRealPathFromURI turns the Uri into the path that is
                    // uploaded.
                    Uri selectedImage = mCameraCaptureURI;
                    FileUtil.fileScan(mContext, selectedImage.getPath());
                    String filePath = PhotoUtils.getRealPathFromURI(mContext, selectedImage);
                    doAvatar(filePath);
                }
                break;
            case IntentCodeCons.REQUEST_IMAGE_LIBRARY://头像选择：相册图片
                if (resultCode == RESULT_OK) {
                    // The gallery returns the chosen image's Uri in data. getRealPathFromURI
                    // converts it to a file path for doAvatar.
                    Uri selectedImage = data.getData();
                    String filePath = PhotoUtils.getRealPathFromURI(mContext, selectedImage);
                    doAvatar(filePath);
                }
                break;
            case IntentCodeCons.SET_USER_INFO_NICKNAME://昵称选择返回值
                // The child page returns the updated StudentInfo under the same
                // "studentInfo" key it was given.
                if (resultCode == RESULT_OK) {
                    studentInfo = data.getParcelableExtra("studentInfo");
                    tv_nickname.setText(studentInfo.getNickname());
                }
                break;
            case IntentCodeCons.BIND_PHONE://手机号绑定返回值
                if (resultCode == RESULT_OK) {
                    studentInfo = data.getParcelableExtra("studentInfo");
                    // Only the label changes. A number bound here leaves iv_mobile_avatar as it
                    // was, unlike setViewData.
                    tv_mobile.setText(studentInfo.getMobile());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化列表数据
     */
    private void initData() {
        gradeList.add(new TypeBean(1, "一年级"));
        gradeList.add(new TypeBean(2, "二年级"));
        gradeList.add(new TypeBean(3, "三年级"));
        gradeList.add(new TypeBean(4, "四年级"));
        gradeList.add(new TypeBean(5, "五年级"));
        gradeList.add(new TypeBean(6, "六年级"));
        gradeList.add(new TypeBean(7, "七年级"));
        gradeList.add(new TypeBean(8, "八年级"));
        gradeList.add(new TypeBean(9, "九年级"));
        gradeList.add(new TypeBean(10, "高一"));
        gradeList.add(new TypeBean(11, "高二"));
        gradeList.add(new TypeBean(12, "高三"));

        genderList.add(new TypeBean(1, "男"));
        genderList.add(new TypeBean(2, "女"));
    }

    /**
     * 弹出底部选择年级名称
     */
    private void showSelectGrade() {
        // Preselects the wheel at the entry whose name equals the grade text now shown. -1 means
        // nothing matched, for example a blank grade. With tv_grade showing "高一", the loop ends
        // with selectPosition 9.
        int selectPosition = -1;
        for (int i = 0; i < gradeList.size(); i++) {
            if (tv_grade.getText().toString().trim().equals(gradeList.get(i).getName()))
                selectPosition = i;
        }
        PickerViewUtil.alertBottomWheelOption(mContext, gradeList, selectPosition, R.string.select_grade,
                new PickerViewUtil.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        // The label and studentInfo change before the server answers. doProfile
                        // then posts nickname, grade and gender together.
                        tv_grade.setText(gradeList.get(postion).getName());
                        studentInfo.setGrade(gradeList.get(postion).getName());
                        doProfile(studentInfo);
                    }
                });
    }

    /**
     * 弹出底部选择性别名称
     */
    private void showSelectGender() {
        // Same matching as the grade picker. "女" gives position 1, and any text other than the two
        // entries leaves -1.
        int selectPosition = -1;
        for (int i = 0; i < genderList.size(); i++) {
            if (tv_gender.getText().toString().trim().equals(genderList.get(i).getName()))
                selectPosition = i;
        }
        PickerViewUtil.alertBottomWheelOption(mContext, genderList, selectPosition, R.string.you_sex,
                new PickerViewUtil.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        tv_gender.setText(genderList.get(postion).getName());
                        studentInfo.setGender(genderList.get(postion).getName());
                        doProfile(studentInfo);
                    }
                });
    }

    /**
     * 请求用户资料接口
     */
    private void getUserInfo() {
        // No parameters are added; the request goes out with an empty map.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        HttpUtil.getInstance().getRequestData("api/user", map, new NetCallBack() {
            @Override
            public void onSuccess(String jsonObjectStr) {
                try {
                    JSONObject json = new JSONObject(jsonObjectStr);
                    // The profile is read from the response's "data" key and mapped to StudentInfo
                    // by Gson. A parse exception is only printed, and setViewData is skipped.
                    String objStr = json.optString("data");
                    studentInfo = DataUtils.getGson().fromJson(objStr, StudentInfo.class);
                    setViewData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message, String data) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 装配用户资料信息
     */
    @SuppressLint("SetTextI18n")
    private void setViewData() {
        tv_nickname.setText(studentInfo.getNickname());
        tv_gender.setText(studentInfo.getGender());
        tv_grade.setText(studentInfo.getGrade());
        // A blank mobile shows the bind prompt and leaves iv_mobile_avatar as the layout sets it.
        // A bound number hides that icon with INVISIBLE, which still keeps its space.
        if (StringUtil.isBlank(studentInfo.getMobile())) {
            tv_mobile.setText("去绑定");
        } else {
            tv_mobile.setText(studentInfo.getMobile());
            iv_mobile_avatar.setVisibility(View.INVISIBLE);
        }
        // DiskCacheStrategy.SOURCE makes Glide cache the downloaded original rather than resized
        // copies.
        Glide.with(mContext).load(studentInfo.getAvatar())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(iv_avatar);
    }

    public void chooseImage() {
        // Only the camera and library choices lead anywhere. Cancel and the other two callbacks do
        // nothing here.
        ImagePickerUI.showDialog(mContext, new ImagePickerUI.OnAction() {
            @Override
            public void onTakePhoto() {
                launchCamera();
            }

            @Override
            public void onUseLibrary() {
                launchImageLibrary();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onCustomButton(@NonNull String title) {

            }

            @Override
            public void onDialogWasCanceled(@NonNull String title) {

            }
        });
    }

    // Open camera
    public void launchCamera() {
        // Launching needs a camera feature plus both storage and camera permission. When a
        // permission is missing, permissionsCheck asks for it and this call starts nothing.
        if (isCameraAvailable()) {
            if (permissionsCheck(UserInfoActivity.this)) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full-size image to this file. The Uri goes into the static
                // field so the capture result can read it.
                File capturedFile = FileUtil.createNewFile(mContext);
                mCameraCaptureURI = Uri.fromFile(capturedFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraCaptureURI);
                // resolveActivity returns null when no app handles the intent. In that case
                // nothing starts, and the file created above is left unused.
                if (cameraIntent.resolveActivity(mContext.getPackageManager()) != null) {
                    startActivityForResult(cameraIntent, IntentCodeCons.REQUEST_IMAGE_CAPTURE);
                }
            }
        }
    }

    // Open image library
    public void launchImageLibrary() {
        // The gallery uses the same two-permission check, camera permission included.
        if (permissionsCheck(UserInfoActivity.this)) {
            Intent libraryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (libraryIntent.resolveActivity(mContext.getPackageManager()) != null) {
                startActivityForResult(libraryIntent, IntentCodeCons.REQUEST_IMAGE_LIBRARY);
            }
        }
    }

    /**
     * Written by launchCamera and read by the REQUEST_IMAGE_CAPTURE result. onCreate restores it
     * from saved state under "cameraCaptureURI".
     */
    public static Uri mCameraCaptureURI;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads back when the activity is recreated.
        outState.putParcelable("cameraCaptureURI", mCameraCaptureURI);
    }

    private boolean isCameraAvailable() {
        // Either feature is enough. FEATURE_CAMERA means a back-facing camera, and
        // FEATURE_CAMERA_ANY means any camera, including a front one.
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) ||
                mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    private boolean permissionsCheck(Activity activity) {
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);

        // If either permission is missing, both are requested together with request code 1 and
        // false is returned at once. The user's answer arrives later and asynchronously.
        if (writePermission != PackageManager.PERMISSION_GRANTED || cameraPermission != PackageManager.PERMISSION_GRANTED) {
            String[] PERMISSIONS = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 1);
            return false;
        }
        return true;
    }

    /**
     * 上传头像到服务器
     */
    private void doAvatar(final String avatarfilePath) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        HttpUtil.getInstance().postUserAvatar("api/user/avatar", map, avatarfilePath, new NetCallBack() {
            @Override
            public void onSuccess(String jsonObjectStr) {
                try {
                    JSONObject json = new JSONObject(jsonObjectStr);
                    // Unlike the profile calls, this reads data.path with getJSONObject and
                    // getString. A missing key throws JSONException, which is printed, and the
                    // success toast is skipped.
                    String avatarPath = json.getJSONObject("data").getString("path");
                    // Only the avatar field and the shown image change. No profile save follows.
                    studentInfo.setAvatar(avatarPath);
                    //设置头像
                    Glide.with(mContext)
                            .load(avatarPath)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(iv_avatar);
                    Toast.makeText(mContext, "设置成功", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message, String data) {
                Toast.makeText(mContext, "上传失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 保存用户资料
     */
    private void doProfile(final StudentInfo data) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // All three editable fields are sent each time, so a gender change also resends the
        // current nickname and grade.
        map.put("nickname", data.getNickname());
        map.put("grade", data.getGrade());
        map.put("gender", data.getGender());
        HttpUtil.getInstance().postRequestData("api/user/profile", map, new NetCallBack() {
            @Override
            public void onSuccess(String jsonObjectStr) {
                try {
                    JSONObject json = new JSONObject(jsonObjectStr);
                    String objStr = json.optString("data");
                    // studentInfo is replaced by the server's version. The views are not refreshed
                    // from it.
                    studentInfo = DataUtils.getGson().fromJson(objStr, StudentInfo.class);
                    // Caches the grade id under "user_grade" by looking up the grade name in
                    // CoachCons.gradeNameIdMap; a student without a grade keeps the cached one.
                    Integer gradeId = CoachCons.gradeNameIdMap.get(studentInfo.getGrade());
                    if (gradeId != null) {
                        PreferencesUtils.putInt(mContext, "user_grade", gradeId);
                    }
                    Toast.makeText(mContext, "设置成功", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message, String data) {
                // The server's message is shown as it is, and the label keeps the choice made in
                // the picker.
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
