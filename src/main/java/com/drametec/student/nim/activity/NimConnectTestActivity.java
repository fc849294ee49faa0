/*
 * Runs an outgoing video call from the student to a chosen teacher. It asks the server to open a
 * connection, logs into NIM with the returned requester credentials, creates an RTS session and
 * video-calls the acceptor's account. These steps chain through callbacks in a fixed order:
 * getConnectionInfo fills connectionResponse, loginNim registers the observers and logs in,
 * initRTSSession sets roomId, and showCallUI stores the resulting AVChatData. The callee's ack,
 * the call timeout, a local phone call and the back-button dialog then end the wait, reporting
 * success or an interrupt to the server where needed, and hang up or finish the activity.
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
import com.drametec.student.retrofit.HttpUtil;
import com.drametec.student.retrofit.NetCallBack;
import com.drametec.student.utils.DataUtils;
import com.drametec.student.utils.MyDateUtil;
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
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.rts.RTSCallback;
import com.netease.nimlib.sdk.rts.RTSManager2;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NimConnectTestActivity extends AppCompatActivity {
    private static final String TAG = NimConnectTestActivity.class.getSimpleName();
    @Bind(R.id.titleBar)
    TitleBarView mTitleBarView;
    /**
     * Kept so that the anonymous callbacks and dialogs can reach the activity as a Context.
     */
    private Context mContext;
    /**
     * Only one of these two beans is expected per launch; teacherBean takes precedence wherever
     * both are checked.
     */
    private TeacherBean teacherBean;
    private RecommandTeacherBean recommandTeacherBean;
    private ConfirmCancelDialog stopConnectDialog;
    /**
     * Set once the connection request succeeds; every later step reads the connection id, the
     * requester and the acceptor from it.
     */
    private ConnectionResponse connectionResponse;
    @Bind(R.id.iv_avatar)
    CircleImageView iv_avatar;

    @Bind(R.id.tv_name)
    TextView tv_name;

    @Bind(R.id.iv_wave_image)
    ImageView iv_wave_image;

    /**
     * RTS room id created in initRTSSession; also sent as the whiteboard channel when the callee
     * agrees.
     */
    String roomId;

    private AVChatController avChatController;
    /**
     * Stays null until doCalling succeeds; its chat id is reported as the IM channel on success.
     */
    private AVChatData avChatData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Window flags are set before setContentView, so the call screen can appear over a locked
        // device.
        dismissKeyguard();
        parseIntent();
        initView();
        initData();
        // Requires at least one of the two intent extras. A TeacherBean is identified by
        // getUser_id, while a RecommandTeacherBean is identified by getId; the result is the
        // acceptor_id sent to the server.
        if(teacherBean == null){
            getConnectionInfo(StudentApplication.coach_id+"",recommandTeacherBean.getId()+"");
        }else {
            getConnectionInfo(StudentApplication.coach_id+"", teacherBean.getUser_id()+"");
        }
    }

    private void getConnectionInfo(String coach_id, String acceptor_id){
        LinkedHashMap<String,String> infoMap = new LinkedHashMap<>();
        infoMap.put("coach_id",coach_id);
        infoMap.put("acceptor_id",acceptor_id);
        // The response is expected to have the shape {"data":{"connection":...}}. Its connection
        // value is read as JSON text and mapped to ConnectionResponse by Gson.
        HttpUtil.getInstance().postRequestData("api/connection", infoMap, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    object = object.getJSONObject("data");
                    String connection = object.optString("connection");
                    connectionResponse = DataUtils.getGson().fromJson(connection,ConnectionResponse.class);
                    // If the user already left the screen while the request was in flight, the
                    // connection just opened is reported as interrupted and the call is never
                    // started.
                    if (isFinishing()) {
                        patchConnectInterrupt(connectionResponse.getId()+"","学生取消",connectionResponse.getRequester().getId()+"");
                        return;
                    }
                    loginNim();
                } catch (JSONException e) {
                    e.printStackTrace();
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String message, String data) {
                Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void loginNim(){
        // Observers are registered before login, so ack, timeout, phone-call and online-status
        // events are heard once the call exists; onDestroy removes them.
        registerObserves(true);
        YunxinBean yunxinBean = this.connectionResponse.getRequester().getYunxin();

        // Logs in with the requester's accid and token taken from the server response, not with
        // any credentials stored on the device.
        LoginInfo info = new LoginInfo(yunxinBean.getAccid(), yunxinBean.getToken());
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        // Stores the logged-in account in a static field and then moves on to
                        // creating the RTS session; a failure or exception instead closes the
                        // screen.
                        StudentApplication.nim_account = param.getAccount();
                        initRTSSession();
                    }

                    @Override
                    public void onFailed(int code) {
                        Toast.makeText(mContext,"onFailed::" + code,Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Log.e(TAG,"" + exception.getMessage());
                        finish();
                    }
                };
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(callback);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
    }

    /**
     * 窗口覆盖系统KeyGuard
     */
    private void dismissKeyguard() {
        // Besides covering the keyguard, these flags turn the screen on and keep it on while the
        // call rings.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

    }

    private void parseIntent() {
        // getParcelableExtra returns null for an absent extra, which is how onCreate and initData
        // choose between the two beans.
        teacherBean = getIntent().getParcelableExtra("TeacherBean");
        recommandTeacherBean = getIntent().getParcelableExtra("RecommandTeacherBean");
    }

    private void initView() {
        setContentView(R.layout.activity_nim_connection);
        // Must follow setContentView, because the generated binder looks the views up in the
        // layout that is now set.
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

    private void clickBack() {

        // The negative button ends the attempt: it reports the interrupt and hangs up with exit
        // code 2. The positive button only dismisses the dialog and keeps waiting.
        stopConnectDialog = new ConfirmCancelDialog.Builder(mContext)
                .setMessage(R.string.stop_this_connect)
                .setNegativeButton(
                        R.string.cancel_this_connect,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                stopConnectDialog.dismiss();
                                // Reported only once getConnectionInfo has set connectionResponse;
                                // a later answer is reported then. The interrupt report is not
                                // awaited; hang-up and finish follow at once.
                                if (connectionResponse != null) {
                                    patchConnectInterrupt(connectionResponse.getId()+"","学生取消",connectionResponse.getRequester().getId()+"");
                                }
                                doHangUp(2);
                            }
                        })
                .setPositiveButton(
                        R.string.continue_this_connect,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                stopConnectDialog.dismiss();
                            }
                        })
                .createDialog();
        stopConnectDialog.show();
    }

    private void initData() {
        // avChatData is still null here. The controller receives the real data later through
        // setAvChatData in showCallUI.
        avChatController = new AVChatController(this, avChatData);
        // The avatar and nickname come from whichever bean was passed, using the same precedence
        // as onCreate.
        if(teacherBean == null){
            Glide.with(mContext).load(recommandTeacherBean.getAvatar()).placeholder(R.mipmap.ic_launcher)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_avatar);
            tv_name.setText(recommandTeacherBean.getNickname());
        }else {
            Glide.with(mContext).load(teacherBean.getAvatar()).placeholder(R.mipmap.ic_launcher)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_avatar);
            tv_name.setText(teacherBean.getNickname());


        }
        Glide.with(mContext).load(R.drawable.waveimage).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_wave_image);
        // Ringing starts before the server request. It stops on the callee's ack or in onDestroy.
        AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
    }

    /**
     * roomName is the RTS roomId and receiverId is the acceptor's accid. The extension message
     * carries the room, the coach id, the grade name looked up from the stored "grade" preference,
     * and the requester's avatar, id and nickname, so connectionResponse must already be set.
     */
    private void showCallUI(String roomName,String receiverId){
        NimExtendMessage nimExtendMessage = new NimExtendMessage();
        nimExtendMessage.setRoomName(roomName);
        nimExtendMessage.setCoach_id(StudentApplication.coach_id);
        nimExtendMessage.setGrade(CoachCons.gradeIdNameMap.get(PreferencesUtils.getInt(mContext,"grade")));
        nimExtendMessage.setStudentAvatar( connectionResponse.getRequester().getAvatar());
        nimExtendMessage.setStudentId(connectionResponse.getRequester().getId());
        nimExtendMessage.setStudentName(connectionResponse.getRequester().getNickname());
        avChatController.doCalling(nimExtendMessage,receiverId, AVChatType.VIDEO, new AVChatControllerCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData data) {
                // Kept both here and in the controller. callAckObserver matches chat ids against
                // the controller's copy, while patchConnectSuccess reads this field.
                avChatData = data;
                avChatController.setAvChatData(avChatData);
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                // If the call cannot be placed, the connection is reported as interrupted and the
                // screen closes without a hang-up.
                patchConnectInterrupt(connectionResponse.getId()+"","学生取消",connectionResponse.getRequester().getId()+"");
                closeSession();
            }
        });
    }

    private void closeSession(){
        finish();
    }

    Observer<AVChatCalleeAckEvent> callAckObserver = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(AVChatCalleeAckEvent ackInfo) {
            AVChatData info = avChatController.getAvChatData();
            // Acks for another chat are ignored. So is any ack that arrives before doCalling
            // succeeded, because getAvChatData is then still null.
            if (info != null && info.getChatId() == ackInfo.getChatId()) {
                // The callee's ack cancels the timeout observer, so the no-answer path cannot fire
                // after the callee replied.
                AVChatTimeoutObserver.getInstance().observeTimeoutNotification(timeoutObserver, false, false);
                AVChatSoundPlayer.instance().stop();

                if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_BUSY) {
                    AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.PEER_BUSY);
                    avChatController.onHangUp(6);

                } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_AGREE) {
                    // Reports the connection id, the AV chat id as the IM channel and the RTS
                    // roomId as the whiteboard channel. The screen finishes only after the server
                    // accepts this.
                    patchConnectSuccess(connectionResponse.getId()+"",avChatData.getChatId()+"",roomId);
                } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_REJECT) {
                    // A rejection is reported with the teacher-rejected reason, so the server can
                    // tell it apart from the student cancelling.
                    patchConnectInterrupt(connectionResponse.getId()+"","老师拒绝",connectionResponse.getRequester().getId()+"");
                    avChatController.onHangUp(1);
                }
            }
        }
    };

    /**
     * Fired by AVChatTimeoutObserver when nobody answers. It reports the interrupt with the
     * student-cancel reason and hangs up with exit code 20, which also finishes the activity.
     */
    Observer<Integer> timeoutObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer integer) {
            Toast.makeText(mContext,"无人应答",Toast.LENGTH_SHORT).show();
            patchConnectInterrupt(connectionResponse.getId()+"","学生取消",connectionResponse.getRequester().getId()+"");
            doHangUp(20);
        }
    };

    /**
     * 通话控制（音视频）信息
     */
    Observer<AVChatControlEvent> callControlObserver = new Observer<AVChatControlEvent>() {

        @Override
        public void onEvent(AVChatControlEvent netCallControlNotification) {
            if (AVChatManager.getInstance().getCurrentChatId() != netCallControlNotification.getChatId()) {
                return; // 过滤
            }
            switch (netCallControlNotification.getControlCommand()) {
                case 3: // 对方打开摄像头
                    Toast.makeText(mContext,"对方开启了摄像头",Toast.LENGTH_SHORT).show();
                    break;
                case 4: // 对方关闭摄像头
                    Toast.makeText(mContext,"对方暂时关闭了摄像头",Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * On an incoming phone call the controller hangs up with code 6; this observer itself neither
     * reports to the server nor finishes the activity.
     */
    Observer<Integer> autoHangUpForLocalPhoneObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer integer) {
            avChatController.onHangUp(6);
        }
    };
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code.wontAutoLogin()) {
            }
        }
    };

    /**
     * Registers the four observers when called with true from loginNim and removes them with false
     * from onDestroy, so both calls must pass the same observer instances.
     */
    private void registerObserves(boolean register) {
        //监听对方的ack
        AVChatManager.getInstance().observeCalleeAckNotification(callAckObserver, register);
        //超时时间
        AVChatTimeoutObserver.getInstance().observeTimeoutNotification(timeoutObserver, register, false);
        //来电广播（自动挂断）
        PhoneCallStateObserver.getInstance().observeAutoHangUpForLocalPhone(autoHangUpForLocalPhoneObserver, register);
        //监听手机下线
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);
    }

    /**
     * Maps a server auth result to a quit toast code. 200 only logs; 101 maps to 19, 401 to 10 and
     * 417 to 14. Any other value, for example 403, falls to the last branch and maps to 10.
     */
    protected void handleWithConnectServerResult(int auth_result) {
        Log.i(TAG, "result code->" + auth_result);
        if (auth_result == 200) {
            Log.d(TAG, "onConnectServer success");
        } else if (auth_result == 101) {
            avChatController.showQuitToast(19);
        } else if (auth_result == 401) {
            avChatController.showQuitToast(10);
        } else if (auth_result == 417) {
            avChatController.showQuitToast(14);
        } else {
            avChatController.showQuitToast(10);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key shows the same confirm dialog as the title bar's left button instead of
        // closing the screen directly.
        clickBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup runs however the screen ends, including when the connection request failed
        // before loginNim ever registered the observers.
        AVChatSoundPlayer.instance().stop();
        registerObserves(false);
        AVChatProfile.getInstance().setAVChatting(false);
    }

    /**
     * RTS
     */
    private void initRTSSession() {
        // Stored in a field because the RTS callbacks here and callAckObserver later both need the
        // same room id.
        roomId = MyDateUtil.getCurrentRoomId();
        RTSManager2.getInstance().createSession(roomId, "test", new RTSCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                String teacherAccid = connectionResponse.getAcceptor().getYunxin().getAccid();
                showCallUI(roomId,teacherAccid);
            }

            @Override
            public void onFailed(int code) {
                // Code 417 is handled like success: the call proceeds with the same roomId. Any
                // other failure reports an interrupt with the call-failed reason and closes the
                // screen.
                if (code == 417) {
                    String teacherAccid = connectionResponse.getAcceptor().getYunxin().getAccid();
                    showCallUI(roomId,teacherAccid);
                } else {
                    patchConnectInterrupt(connectionResponse.getId()+"","学生发起呼叫失败",connectionResponse.getRequester().getId()+"");
                    closeSession();
                }
                Log.d(TAG, "create rts session failed, code:" + code);
            }

            @Override
            public void onException(Throwable throwable) {
                Log.e("","" + throwable.getMessage());
                patchConnectInterrupt(connectionResponse.getId()+"","学生发起呼叫失败",connectionResponse.getRequester().getId()+"");
                closeSession();
            }
        });
    }

    /**
     * PATCHes api/connection/success with the connection id and both channel ids. On success it
     * sets the controller's isCallEstablish flag before finishing.
     */
    private void patchConnectSuccess(String id,String im_channel_id,String white_board_channel_id){


        LinkedHashMap<String,String> infoMap = new LinkedHashMap<>();
        infoMap.put("id",id);
        infoMap.put("im_channel_id",im_channel_id);
        infoMap.put("white_board_channel_id",white_board_channel_id);

        HttpUtil.getInstance().patchRequestData("api/connection/success", infoMap, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                avChatController.isCallEstablish.set(true);
                finish();
            }

            @Override
            public void onFailure(int code, String message, String data) {
                // The server's message is shown before the hang-up.
                Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
                // The teacher has answered: hang up, so the call does not stay open on that side.
                doHangUp(2);
            }
        });

    }


    /**
     * PATCHes api/connection/interrupt with the connection id, a reason text and the requester id
     * as operator. The response is not awaited and success is ignored, so callers hang up or
     * finish right after calling this.
     */
    private void patchConnectInterrupt(String id,String reason,String operator_id){
        LinkedHashMap<String,String> infoMap = new LinkedHashMap<>();
        infoMap.put("id",id);
        infoMap.put("reason",reason);
        infoMap.put("operator_id",operator_id);

        HttpUtil.getInstance().patchRequestData("api/connection/interrupt", infoMap, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFailure(int code, String message, String data) {
                // The application context is used because the activity is often already finishing
                // when this failure arrives.
                Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hangs up through the controller with the given exit code, then finishes. Callers pass 2 for
     * a user cancel or a failed success report, and 20 for a timeout.
     */
    private void doHangUp(int exitCode){
        avChatController.hangUp(exitCode);
        closeSession();
    }
}
