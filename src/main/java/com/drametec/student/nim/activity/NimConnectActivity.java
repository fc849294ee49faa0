/*
 * Places a video call from the student to a chosen teacher, waits for the answer, and then hands
 * the call over to the whiteboard screen. On creation it reads the teacher and two counts from the
 * intent, shows the teacher, starts the ringtone and asks the server for a connection record. That
 * record supplies the student's chat login; after login a whiteboard room is created and the
 * teacher is called. Listeners registered at login react to the teacher's answer, a call timeout
 * or a local phone call. Success is reported to the server before the whiteboard screen opens,
 * while cancellation, rejection, timeout and call failures are reported as interrupts with a
 * reason.
 */
package com.drametec.student.nim.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drametec.student.R;
import com.drametec.student.app.PreferencesUtils;
import com.drametec.student.app.StudentApplication;
import com.drametec.student.bean.ConnectionResponse;
import com.drametec.student.bean.NimExtendMessage;
import com.drametec.student.bean.RecommandTeacherBean;
import com.drametec.student.bean.TeacherBean;
import com.drametec.student.bean.YunxinBean;
import com.drametec.student.constant.CoachCons;
import com.drametec.student.dialog.ConfirmCancelDialog;
import com.drametec.student.nim.AVChatProfile;
import com.drametec.student.nim.controll.AVChatController;
import com.drametec.student.nim.controll.AVChatSoundPlayer;
import com.drametec.student.nim.module.AVChatControllerCallback;
import com.drametec.student.nim.module.AVChatTimeoutObserver;
import com.drametec.student.nim.receiver.PhoneCallStateObserver;
import com.drametec.student.nimbaiban.activity.BaiBanActivity;
import com.drametec.student.retrofit.HttpUtil;
import com.drametec.student.retrofit.NetCallBack;
import com.drametec.student.utils.DataUtils;
import com.drametec.student.utils.MyDateUtil;
import com.drametec.student.utils.ViewUtil;
import com.drametec.student.utils.sys.NetworkUtil;
import com.drametec.student.widget.CircleImageView;
import com.drametec.student.widget.TitleBarView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.rts.RTSCallback;
import com.netease.nimlib.sdk.rts.RTSManager2;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向老师发起视频呼叫并等待老师应答的界面，老师接听后进入白板界面
 */
public class NimConnectActivity extends AppCompatActivity {

    private static final String TAG = NimConnectActivity.class.getSimpleName();

    /**
     * Created in initData while avChatData is still null; the call data is handed to it only once
     * doCalling succeeds.
     */
    private AVChatController avChatController;

    /**
     * Null until the call has been placed; patchConnectSuccess and BaiBanActivity read it after
     * the teacher agrees.
     */
    private AVChatData avChatData;
    /**
     * Whiteboard room id set in initRTSSession; it is also sent as white_board_channel_id and
     * passed to the whiteboard screen.
     */
    String roomId;
    private Context mContext;
    /**
     * Both counts come from the intent with a default of 0 and are only passed on to
     * BaiBanActivity.
     */
    private int durations;
    private int fileUploadResponseList_size;
    /**
     * Server record from api/connection, null until that request succeeds; every later step reads
     * its id, requester or acceptor.
     */
    private ConnectionResponse connectionResponse;
    /**
     * When teacherBean is null, recommandTeacherBean supplies the avatar, name and acceptor id, so
     * one of the two must be in the intent.
     */
    private TeacherBean teacherBean;
    private RecommandTeacherBean recommandTeacherBean;

    @Bind(R.id.titleBar)
    TitleBarView mTitleBarView;
    @Bind(R.id.iv_avatar)
    CircleImageView iv_avatar;
    @Bind(R.id.tv_name)
    TextView tv_name;
    @Bind(R.id.iv_wave_image)
    ImageView iv_wave_image;

    /**
     * Kept as a field so the dialog's own button listeners can dismiss it.
     */
    private ConfirmCancelDialog stopConnectDialog;

    /**
     * The order matters: parseIntent fills the teacher beans that initData reads, and initView
     * binds the views that initData fills. The acceptor id is the teacher's user id, or the
     * recommended teacher's id when no TeacherBean was passed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // 屏幕保持长亮
        dismissKeyguard();
        parseIntent();
        initView();
        initData();
        if (teacherBean == null) {
            getConnectionInfo("" + StudentApplication.coach_id, "" + recommandTeacherBean.getId());
        } else {
            getConnectionInfo("" + StudentApplication.coach_id, "" + teacherBean.getUser_id());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Lets the calling screen wake the device and stay visible over the lock screen while the call
     * rings.
     */
    private void dismissKeyguard() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON         // 打开屏幕
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED                  // 显示在Lockscreen上
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON                    // 保持长亮
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);                 // 不要keyguard
    }

    /**
     * Missing int extras default to 0; missing parcelables stay null.
     */
    private void parseIntent() {
        teacherBean = getIntent().getParcelableExtra("TeacherBean");
        recommandTeacherBean = getIntent().getParcelableExtra("RecommandTeacherBean");
        durations = getIntent().getIntExtra("durations", 0);
        fileUploadResponseList_size = getIntent().getIntExtra("fileUploadResponseList_size", 0);
    }

    /**
     * setContentView must run before ButterKnife.bind, because binding fails when a bound id is
     * missing from the current layout. The left title button runs the same cancel prompt as the
     * back key.
     */
    private void initView() {
        setContentView(R.layout.activity_nim_connection);
        ButterKnife.bind(this);
        mTitleBarView.setTitleVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setTitleText(R.string.homework_coach);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBack();
            }
        });
    }

    /**
     * Builds a new dialog on each press. Keeping the call only dismisses the dialog; cancelling
     * sends a cancel to the teacher, hangs up and finishes the screen.
     */
    private void clickBack() {
        stopConnectDialog = new ConfirmCancelDialog.Builder(mContext)
                .setMessage(R.string.stop_this_connect)
                .setNegativeButton(R.string.continue_this_connect, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopConnectDialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.cancel_this_connect, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopConnectDialog.dismiss();
                        // Before the connection has been made there is nothing to report yet;
                        // its answer, when it comes, is reported as cancelled.
                        if (connectionResponse != null) {
                            patchConnectInterrupt("" + connectionResponse.getId(), "学生取消", "" + connectionResponse.getRequester().getId());
                        }
                        avChatController.sendCancelToTeacher();
                        doHangUp(2); // 语音接通之前取消
                    }
                })
                .createDialog();

        stopConnectDialog.show();
    }

    /**
     * Loads the avatar and name of whichever teacher bean is set, loads the wave image, and starts
     * the ring. The ring plays until a matching answer arrives or the screen is destroyed.
     */
    private void initData() {
        avChatController = new AVChatController(this, avChatData);
        if (teacherBean == null) {
            Glide.with(mContext).load(recommandTeacherBean.getAvatar()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_avatar);
            tv_name.setText(recommandTeacherBean.getNickname());
        } else {
            Glide.with(mContext).load(teacherBean.getAvatar()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_avatar);
            tv_name.setText(teacherBean.getNickname());
        }
        Glide.with(mContext).load(R.drawable.waveimage).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_wave_image);
        AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
    }

    /**
     * Packs the room name, coach id, grade name and the student's avatar, id and name into the
     * extension sent with the video call. The grade name is the stored "grade" preference int
     * looked up in gradeIdNameMap.
     */
    private void showCallUI(String roomName, String receiverId) {
        NimExtendMessage nimExtendMessage = new NimExtendMessage();
        nimExtendMessage.setRoomName(roomName);
        nimExtendMessage.setCoach_id(StudentApplication.coach_id);
        nimExtendMessage.setGrade(CoachCons.gradeIdNameMap.get(PreferencesUtils.getInt(mContext, "grade")));
        nimExtendMessage.setStudentAvatar(connectionResponse.getRequester().getAvatar());
        nimExtendMessage.setStudentId(connectionResponse.getRequester().getId());
        nimExtendMessage.setStudentName(connectionResponse.getRequester().getNickname());
        avChatController.doCalling(nimExtendMessage, receiverId, AVChatType.VIDEO, new AVChatControllerCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData data) {
                // The call data is stored both here and in the controller, because callAckObserver
                // matches answers against the controller's copy and patchConnectSuccess reads this
                // field.
                avChatData = data;
                avChatController.setAvChatData(avChatData);
                // A non-Wi-Fi network does not stop the call; it only shows a tip.
                if (!NetworkUtil.isWifi(mContext)) {
                    ViewUtil.showCenterToast(mContext, R.string.connect_internet_tip);
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                // A failed call is reported to the server as an interrupt, and the screen closes.
                patchConnectInterrupt("" + connectionResponse.getId(), "学生发起呼叫失败", "" + connectionResponse.getRequester().getId());
                closeSession();
            }
        });
    }

    private void closeSession() {
        finish();
    }

    /**
     * **************************** 监听 ****************************
     */

    // 监听被叫方应答（尤其是BUSY）
    Observer<AVChatCalleeAckEvent> callAckObserver = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(AVChatCalleeAckEvent ackInfo) {
            // Answers that belong to another call, or that arrive before the call data is set, are
            // ignored by comparing chat ids.
            AVChatData info = avChatController.getAvChatData();
            if (info != null && info.getChatId() == ackInfo.getChatId()) {
                // For a matching answer, the timeout listener is removed and the ring stops, so a
                // timeout cannot fire after the teacher has responded.
                AVChatTimeoutObserver.getInstance().observeTimeoutNotification(timeoutObserver, false, false);
                AVChatSoundPlayer.instance().stop();
                // 对方正在忙
                if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_BUSY) {
                    // Busy plays the busy tone and hangs up without an interrupt report; other
                    // event types leave the call unchanged.
                    ViewUtil.showCenterToast(mContext, "老师忙");
                    AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.PEER_BUSY);
                    avChatController.onHangUp(6);
                } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_AGREE) {
                    // The whiteboard screen opens only after this server call succeeds, not
                    // directly on the agree event.
                    patchConnectSuccess("" + connectionResponse.getId(), "" + avChatData.getChatId(), roomId);
                } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_REJECT) {
                    patchConnectInterrupt("" + connectionResponse.getId(), "老师拒绝", "" + connectionResponse.getRequester().getId());
                    avChatController.onHangUp(1);
                }
            }
        }
    };

    // 监听呼叫超时未接听
    Observer<Integer> timeoutObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer event) {
            // Fires when the teacher does not answer in time. It reports the interrupt, cancels
            // the call on the teacher's side, and closes through doHangUp with code 20.
            Toast.makeText(mContext, "老师未响应", Toast.LENGTH_SHORT).show();
            patchConnectInterrupt("" + connectionResponse.getId(), "老师未响应", "" + connectionResponse.getRequester().getId());
            avChatController.sendCancelToTeacher();
            doHangUp(20);
        }
    };

    // 监听来电接听或挂断时,本地Phone来电。
    Observer<Integer> autoHangUpForLocalPhoneObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer event) {
            // A local phone call ends the call through the controller; this listener itself
            // neither reports an interrupt nor finishes the screen.
            avChatController.onHangUp(6);
        }
    };

    //服务器主动登出，异地登录，被踢都会收到该回调
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode statusCode) {
            if (statusCode.wontAutoLogin()) {
            }
        }
    };

    /**
     * Registers or removes all four listeners with the same flag. It is called with true from
     * loginNim and with false from onDestroy.
     */
    private void registerObserves(boolean register) {
        AVChatManager.getInstance().observeCalleeAckNotification(callAckObserver, register);
        AVChatTimeoutObserver.getInstance().observeTimeoutNotification(timeoutObserver, register, false);
        PhoneCallStateObserver.getInstance().observeAutoHangUpForLocalPhone(autoHangUpForLocalPhoneObserver, register);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);
    }
    /*************************** 监听 ***************************/

    @Override
    public void onBackPressed() {
        // The back key does not close the screen directly; it asks for confirmation first.
        clickBack();
    }

    @Override
    protected void onDestroy() {
        // Runs on every exit path, since each one ends in finish(). The ring is stopped, the
        // listeners are removed and the chatting flag is cleared there.
        super.onDestroy();
        // 移除 AVChat 相关监听
        AVChatSoundPlayer.instance().stop();
        registerObserves(false);
        AVChatProfile.getInstance().setAVChatting(false);
    }

    //    api/connection
    private void getConnectionInfo(String coach_id, String acceptor_id) {
        // Posts the coach and teacher ids; the reply's data.connection object is parsed with Gson
        // into connectionResponse.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("coach_id", coach_id);
        map.put("acceptor_id", acceptor_id);
        HttpUtil.getInstance().postRequestData("api/connection", map, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    String dataStr = new JSONObject(data).getJSONObject("data").optString("connection");
                    connectionResponse = DataUtils.getGson().fromJson(dataStr, ConnectionResponse.class);
                    // If the student has already left this screen, the record just created is
                    // closed and no chat login starts.
                    if (isFinishing()) {
                        patchConnectInterrupt("" + connectionResponse.getId(), "学生取消", "" + connectionResponse.getRequester().getId());
                        return;
                    }
                    loginNim();
                } catch (JSONException e) {
                    // Malformed JSON closes the screen without a report, because no record id is
                    // known at that point.
                    e.printStackTrace();
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String message, String data) {
                // A request failure shows the server's message and finishes the screen, with no
                // record to report.
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void loginNim() {
        // The listeners are registered here, before the call exists. Login uses the student's
        // accid and token from the connection record.
        registerObserves(true);
        YunxinBean yunxinBean = connectionResponse.getRequester().getYunxin();
        LoginInfo info = new LoginInfo(yunxinBean.getAccid(), yunxinBean.getToken());

        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // The logged-in account is stored application-wide before the whiteboard room is
                // created.
                StudentApplication.nim_account = param.getAccount();
                initRTSSession();
            }

            @Override
            public void onFailed(int code) {
                Log.e(TAG, "loginNim--onFailed");
                // Login failure or exception only finishes the screen; no interrupt is reported
                // for the record.
                finish();
            }

            @Override
            public void onException(Throwable exception) {
                Log.e(TAG, "" + exception.getMessage());
                finish();
            }
        };
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }

    /**
     * 创建白板房间，创建成功或房间已被预定时向老师发起呼叫
     */
    private void initRTSSession() {
        // The room id comes from MyDateUtil.getCurrentRoomId and is kept in the field, because the
        // success report and the whiteboard screen reuse it.
        roomId = MyDateUtil.getCurrentRoomId();
        RTSManager2.getInstance().createSession(roomId, "test", new RTSCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e(TAG, "创建白板房间成功");
                // The teacher's chat account, taken from the record's acceptor, is the receiver of
                // the call.
                String teacherAccid = connectionResponse.getAcceptor().getYunxin().getAccid();
                showCallUI(roomId, teacherAccid);
            }

            @Override
            public void onFailed(int code) {
                // Code 417 means the room is already reserved, which still counts as usable, so
                // the teacher is called. Any other failure ends the call as a failed one.
                if (code == 417) {
                    Log.e(TAG, "白板房间已经被预定");
                    String teacherAccid = connectionResponse.getAcceptor().getYunxin().getAccid();
                    showCallUI(roomId, teacherAccid);
                } else {
                    // The failed attempt is reported to the server as an interrupt, and the screen
                    // closes.
                    patchConnectInterrupt("" + connectionResponse.getId(), "学生发起呼叫失败", "" + connectionResponse.getRequester().getId());
                    closeSession();
                }
                Log.d(TAG, "create rts session failed, code:" + code);
            }

            @Override
            public void onException(Throwable throwable) {
                // An exception is handled like a failed room creation: it is reported as a failed
                // call and the screen closes.
                Log.e("", "" + throwable.getMessage());
                patchConnectInterrupt("" + connectionResponse.getId(), "学生发起呼叫失败", "" + connectionResponse.getRequester().getId());
                closeSession();
            }
        });

    }

    /**
     * Sends the record id, the chat id of the call and the whiteboard room id to the server.
     */
    private void patchConnectSuccess(String id, String im_channel_id, String white_board_channel_id) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("id", id);
        map.put("im_channel_id", im_channel_id);
        map.put("white_board_channel_id", white_board_channel_id);
        HttpUtil.getInstance().patchRequestData("api/connection/success", map, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                // The controller's isCallEstablish is set before the whiteboard screen starts and
                // this screen finishes.
                avChatController.isCallEstablish.set(true);
                BaiBanActivity.start(mContext, roomId, avChatData, connectionResponse, durations, fileUploadResponseList_size);
                finish();
            }

            @Override
            public void onFailure(int code, String message, String data) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                // The teacher has answered: hang up, so the call does not stay open on that side.
                doHangUp(2);
            }
        });
    }

    /**
     * Reports the end of an attempt with a free-text reason and the student as operator. A success
     * needs no action, and a failure only shows the server's message. That toast uses the
     * application context, because the calls here are mostly followed by finish().
     */
    private void patchConnectInterrupt(String id, String reason, String operator_id) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("id", id);
        map.put("reason", reason);
        map.put("operator_id", operator_id);
        HttpUtil.getInstance().patchRequestData("api/connection/interrupt", map, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFailure(int code, String message, String data) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hangs up through the controller with the given exit code, then finishes. Callers pass 2 for
     * a cancel before the call connects and 20 for a timeout.
     */
    private void doHangUp(int aVChatExitCode) {
        avChatController.hangUp(aVChatExitCode);
        closeSession();
    }
}
