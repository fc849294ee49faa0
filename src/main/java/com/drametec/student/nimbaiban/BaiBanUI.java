/*
 * Drives the student side of a whiteboard call screen: it binds the views under a given root, then
 * routes taps to three flows (ending the coaching session, taking a photo, reporting a problem). A
 * photo is sent in two chained requests: sendImg uploads the file, and sendImgId attaches the
 * returned file id to the session identified by StudentApplication.coach_id. Ending goes through
 * postCoachEnd, which shows a summary screen when the server returns amount and minutes, then
 * hangs up through the AVChatController and finishes the activity. postCoachBegin and startTime
 * are public and are called by the hosting screen.
 */
package com.drametec.student.nimbaiban;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedTreeMap;
import com.drametec.student.R;
import com.drametec.student.activity.RNMainPageActivity;
import com.drametec.student.app.AuthPreferences;
import com.drametec.student.app.StudentApplication;
import com.drametec.student.bean.CoachBeginResponse;
import com.drametec.student.bean.CoachEndResponse;
import com.drametec.student.bean.FileUploadResponse;
import com.drametec.student.common.photo.TakePhotoActivity;
import com.drametec.student.constant.IntentCodeCons;
import com.drametec.student.constant.ParamCons;
import com.drametec.student.dialog.ConfirmCancelDialog;
import com.drametec.student.nim.controll.AVChatController;
import com.drametec.student.nimbaiban.activity.BaiBanActivity;
import com.drametec.student.nimbaiban.doodle.DoodleView;
import com.drametec.student.retrofit.HttpUtil;
import com.drametec.student.retrofit.NetCallBack;
import com.drametec.student.utils.DataUtils;
import com.drametec.student.utils.MyDateUtil;
import com.drametec.student.widget.PopupList;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiBanUI  implements View.OnClickListener{

    private String roomId;
    private Activity activity;
    /**
     * Used only by doHangUp, which ends the call with an exit code.
     */
    private AVChatController avChatController;
    private AVChatData avChatData;

    // 白板
    private ArrayList<String> mImgUrls;
    private Chronometer chronometer;
    /**
     * Single-slot array that findBaiBanView fills with firstRightVideoLayout.
     */
    private ViewGroup[] viewLayouts = new ViewGroup[1];
    private ViewGroup firstRightVideoLayout;
    private TextView statusText;
    private View root;
    private DoodleView doodleView;
    private ImageView iv_takePhoto;
    private Button btn_stopCoach;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it after it has been built.
     */
    private ConfirmCancelDialog stopCoachDialog;
    private boolean haveShowMinSurplusDialog = false;
    private TextView tv_has_problem;


    /**
     * Views are bound immediately. If root is null, every view field stays null.
     */
    public BaiBanUI(Activity activity, View root, String roomId, AVChatData avChatData, AVChatController avChatController) {
        this.activity = activity;
        this.root = root;
        this.roomId = roomId;
        this.avChatData = avChatData;
        this.avChatController = avChatController;
        findBaiBanView();
    }

    /**
     * Guards findBaiBanView so that a second call does nothing and listeners are not registered
     * twice.
     */
    private boolean viewInit = false;

    private void findBaiBanView() {
        if (!viewInit && root != null) {
            firstRightVideoLayout = (ViewGroup) root.findViewById(R.id.first_video_layout);
            viewLayouts[0] = firstRightVideoLayout;

            statusText = (TextView) root.findViewById(R.id.online_status);
            doodleView = (DoodleView) root.findViewById(R.id.doodle_view);

            btn_stopCoach = (Button) root.findViewById(R.id.btn_stopCoach);
            chronometer = (Chronometer) root.findViewById(R.id.chronometer);
            iv_takePhoto = (ImageView) root.findViewById(R.id.iv_takePhoto);
            tv_has_problem = (TextView) root.findViewById(R.id.tv_has_problem);
            // All three clickable views share this instance as their listener, and onClick tells
            // them apart by view id.
            tv_has_problem.setOnClickListener(this);


            iv_takePhoto.setOnClickListener(this);
            btn_stopCoach.setOnClickListener(this);
            viewInit = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from any id not listed here are ignored.
        switch (v.getId()) {
            case R.id.btn_stopCoach:
                showStopCoachDialog();
                break;
            case R.id.iv_takePhoto:
                startTakePhotoActivity();
                break;
            case R.id.tv_has_problem:
                showProblemMenuPop(tv_has_problem);
                break;
        }

    }


    /**
     * The result comes back to the hosting activity under BaiBanActivity_TakePhoto_requestCode.
     * The extra carries the simple name of BaiBanActivity so TakePhotoActivity can identify its
     * caller.
     */
    private void startTakePhotoActivity() {
        Intent intent = new Intent();
        intent.setClass(activity, TakePhotoActivity.class);
        intent.putExtra(ParamCons.activity_come_flag, BaiBanActivity.class.getSimpleName());
        activity.startActivityForResult(intent, IntentCodeCons.BaiBanActivity_TakePhoto_requestCode);
    }

    /**
     * First step of the photo flow: a multipart upload tagged with item_type coach and file_type
     * images. On success, the response's "data" field is parsed as FileUploadResponse, and its id
     * is passed on to sendImgId.
     */
    public void sendImg(String filePath) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("item_type", "coach");
        map.put("file_type", "images");

        HttpUtil.getInstance().postUploadFile("api/file", map, filePath, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    // optString returns an empty string when "data" is absent, rather than
                    // throwing.
                    String dataStr = new JSONObject(data).optString("data");
                    FileUploadResponse fileUploadResponse = DataUtils.getGson().fromJson(dataStr, FileUploadResponse.class);
                    // 通知添加到教练
                    sendImgId(fileUploadResponse.getId());
                } catch (JSONException e) {
                    // A JSON parse error is only logged, so the user sees no toast and the id is
                    // never attached.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int code, String message, String data) {
                Toast.makeText(StudentApplication.context, "图片上传失败，" + message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Second step: links one uploaded file id to the current coaching session. The id is wrapped
     * in brackets by string concatenation, so id 42 is sent as "[42]".
     */
    private void sendImgId(String imgId) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("id", "" + StudentApplication.coach_id);
        map.put("images", "[" + imgId + "]");

        HttpUtil.getInstance().postRequestData("api/coach/images", map, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                Toast.makeText(StudentApplication.context, "图片上传成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String message, String data) {
                Toast.makeText(StudentApplication.context, "图片上传失败，" + message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Files a fault report against the current session with type "4". The content is the fixed
     * label chosen from the problem menu.
     */
    private void sendProblem(String content) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("type","4");
        map.put("item_id",""+ StudentApplication.coach_id);
        map.put("content",content);

        HttpUtil.getInstance().getRequestData("api/comment", map, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                Toast.makeText(StudentApplication.context, "故障反馈成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String message, String data) {
                Toast.makeText(StudentApplication.context, "故障反馈失败："+message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Builds the menu from the first three entries of str_arr_has_problem, so that array needs at
     * least three items or indexing throws.
     */
    private void showProblemMenuPop(View v) {
        List<String> popupMenuItemList = new ArrayList<>();
        String[] category_names = activity.getResources().getStringArray(R.array.str_arr_has_problem);
        popupMenuItemList.add(category_names[0]);
        popupMenuItemList.add(category_names[1]);
        popupMenuItemList.add(category_names[2]);

        PopupList normalViewPopupList = new PopupList(activity);
        normalViewPopupList.bind(v, popupMenuItemList, new PopupList.PopupListListener() {
            @Override
            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                // Returning true lets the popup open on every press.
                return true;
            }

            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position) {
                // The position matches the order of the three menu entries added above.
                switch (position) {
                    case 0:
                        // 没有声音了
                        sendProblem("没声音");
                        break;
                    case 1:
                        // 看不到板书了
                        sendProblem("看不到板书");
                        break;
                    case 2:
                        // 不能正常结束
                        sendProblem("无法正常结束");
                        // The third choice also ends the session with the current time. The end
                        // request is sent right away and does not wait for the problem report to
                        // finish.
                        String end_at = MyDateUtil.toString(new Date(), MyDateUtil.nyrsfm_24en);
                        postCoachEnd("" + StudentApplication.coach_id, end_at,
                                AuthPreferences.getUserAccount());
                        break;
                }
            }
        });
    }

    /***
     * 结束一个教练
     * @param id   教练ID
     * @param end_at  结束时间
     * @param operator  主动方
     */
    private void postCoachEnd(String id, String end_at, String operator) {
        // Every path (success, JSON parse error, request failure) ends in doHangUp(2). The call is
        // therefore torn down and the activity closed whatever the server returns.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("id", id);
        map.put("end_at", end_at);
        map.put("operator", operator);

        HttpUtil.getInstance().postRequestData("api/coach/end", map, new NetCallBack() {
            @Override
            public void onSuccess(String data) {

                try {
                    String dataStr = new JSONObject(data).optString("data");
                    CoachEndResponse coachEndResponse = DataUtils.getGson().fromJson(dataStr, CoachEndResponse.class);
                    // Gson turns an untyped JSON object into a LinkedTreeMap with numbers as
                    // Double. Both "amount" and "minutes" must be present, because the Double
                    // values are unboxed into startCoachEndActivity's double parameters.
                    if (coachEndResponse.getContent() instanceof LinkedTreeMap) {
                        LinkedTreeMap<String,Double> resMap =  (LinkedTreeMap<String,Double>) coachEndResponse.getContent();
                        startCoachEndActivity(resMap.get("amount"), resMap.get("minutes"));
                    } else if (coachEndResponse.getContent() instanceof JSONArray) {

                    }

                    // Runs after the summary activity is started, so the summary is launched
                    // before this activity finishes.
                    doHangUp(2);
                } catch (JSONException e) {
                    e.printStackTrace();
                    doHangUp(2);
                }

            }

            @Override
            public void onFailure(int code, String message, String data) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                doHangUp(2);
            }
        });


    }

    /**
     * The exit code goes straight to the controller, and every caller here passes 2.
     */
    private void doHangUp(int exitCode) {
        avChatController.hangUp(exitCode);
        activity.finish();
    }


    /**
     * The values are turned into strings by concatenation, so 12.0 becomes "12.0". The "flag"
     * extra is set to OneOnOneEnd.
     */
    private void startCoachEndActivity(double amount, double minutes) {
        Intent intent = new Intent();
        intent.setClass(activity, RNMainPageActivity.class);
        intent.putExtra("amount", "" + amount);
        intent.putExtra("minutes", "" + minutes);
        intent.putExtra("flag", "OneOnOneEnd");
        activity.startActivity(intent);
    }


    /**
     * A new dialog is built on each press. Confirming posts the end with the user's account as
     * operator. Cancelling only dismisses.
     */
    private void showStopCoachDialog() {
        stopCoachDialog = new ConfirmCancelDialog.Builder(activity).setMessage(R.string.confirm_stop_coach)
                .setPositiveButton(R.string.stop_connect, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String end_at = MyDateUtil.toString(new Date(), MyDateUtil.nyrsfm_24en);
                        postCoachEnd("" + StudentApplication.coach_id, end_at,
                                AuthPreferences.getUserAccount());// 主动挂断
                        stopCoachDialog.dismiss();
                    }
                }).setNegativeButton(R.string.continue_connect, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopCoachDialog.dismiss();
                    }
                }).createDialog();
        stopCoachDialog.show();
    }


    /**
     * Reports the session start. Any failure, either from the request or from parsing, shows
     * nothing further and closes the activity.
     */
    public void postCoachBegin(String id, String begin_at) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("id", id);
        map.put("begin_at", begin_at);

        HttpUtil.getInstance().postRequestData("api/coach/begin", map, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    // Unlike optString, getJSONObject throws when "data" is missing or is not an
                    // object. That routes to the catch block, which closes the activity.
                    String dataStr = new JSONObject(data).getJSONObject("data").optString("coach");
                    CoachBeginResponse response = DataUtils.getGson().fromJson(dataStr, CoachBeginResponse.class);

                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.finish();
                }
            }

            @Override
            public void onFailure(int code, String message, String data) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                activity.finish();

            }
        });

    }

    /**
     * Makes the timer visible and starts it counting from the moment of this call.
     */
    public void startTime() {
        chronometer.setVisibility(View.VISIBLE);
        // 从开机到现在的毫秒数(手机睡眠(sleep)的时间也包括在内)
        chronometer.setBase(SystemClock.elapsedRealtime());
        // The base has just been set to the current time, so this difference is the few
        // milliseconds between two calls. Integer division gives 0, for example 3 ms / 1000 / 60 =
        // 0.
        int hour = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60);
        // With hour 0 the format is "00:%s", so an elapsed 03:15 is shown as 00:03:15.
        chronometer.setFormat("0" + String.valueOf(hour) + ":%s");
        chronometer.start();
    }
}
