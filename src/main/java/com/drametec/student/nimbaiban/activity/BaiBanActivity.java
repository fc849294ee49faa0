/*
 * Runs a one-on-one coaching screen that combines a live video call, a shared whiteboard session
 * and a server-side coaching record. onCreate reads the launch extras, builds the call controller,
 * wires the views and observers, starts video and joins the whiteboard session named by the room
 * id, and binds a heartbeat service for as long as the screen lives. A control command from the
 * peer starts the on-screen timer and posts the coaching start, and the begin response stored from
 * that post later decides whether stopping posts a coaching end or only a connection interrupt.
 * Every path out of connectStop ends in a hang-up and finish, and onDestroy leaves the whiteboard
 * session and unregisters what onCreate registered.
 */
package com.drametec.student.nimbaiban.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedTreeMap;
import com.drametec.student.R;
import com.drametec.student.activity.AddCoachContentActivity;
import com.drametec.student.activity.RNMainPageActivity;
import com.drametec.student.activity.SelectTeacherActivity;
import com.drametec.student.app.AppManager;
import com.drametec.student.app.StudentApplication;
import com.drametec.student.bean.CoachBeginResponse;
import com.drametec.student.bean.CoachEndResponse;
import com.drametec.student.bean.ConnectionResponse;
import com.drametec.student.bean.FileUploadResponse;
import com.drametec.student.common.photo.TakePhotoActivity;
import com.drametec.student.constant.IntentCodeCons;
import com.drametec.student.constant.ParamCons;
import com.drametec.student.dialog.ConfirmCancelDialog;
import com.drametec.student.dialog.SingleButtonDialog;
import com.drametec.student.nim.controll.AVChatController;
import com.drametec.student.nimbaiban.doodle.ActionTypeEnum;
import com.drametec.student.nimbaiban.doodle.DoodleView;
import com.drametec.student.nimbaiban.doodle.SupportActionType;
import com.drametec.student.nimbaiban.doodle.Transaction;
import com.drametec.student.nimbaiban.doodle.TransactionCenter;
import com.drametec.student.nimbaiban.doodle.action.MyPath;
import com.drametec.student.nimbaiban.helper.ChatRoomMemberCache;
import com.drametec.student.nimbaiban.helper.VideoListener;
import com.drametec.student.retrofit.HttpUtil;
import com.drametec.student.retrofit.NetCallBack;
import com.drametec.student.service.HeartSendService;
import com.drametec.student.utils.DataUtils;
import com.drametec.student.utils.MyDateUtil;
import com.drametec.student.utils.ViewUtil;
import com.drametec.student.utils.sys.ScreenUtil;
import com.drametec.student.widget.PopupList;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.rts.RTSCallback;
import com.netease.nimlib.sdk.rts.RTSChannelStateObserver;
import com.netease.nimlib.sdk.rts.RTSManager2;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own video-call state observer, as the whiteboard's flip listener and as the video
 * listener that ChatRoomMemberCache callbacks lead into, so most interface methods below are
 * callbacks driven by the SDK and not called from this class.
 */
public class BaiBanActivity extends AppCompatActivity implements VideoListener, AVChatStateObserver, DoodleView.FlipListener {

    private static final String TAG = BaiBanActivity.class.getSimpleName();

    /**
     * Packs the launch extras under the same keys parseIntent reads back; durations is the allowed
     * length in minutes, since the timer compares elapsed seconds against durations * 60, and
     * fileUploadResponseList_size is how many images were already attached, which feeds the
     * five-image cap.
     */
    public static void start(Context context, String roomId, AVChatData data,
                             ConnectionResponse connectionResponse,
                             int durations, int fileUploadResponseList_size) {
        Intent intent = new Intent();
        intent.setClass(context, BaiBanActivity.class);
        intent.putExtra("ROOM_ID", roomId);
        intent.putExtra("ConnectionResponse", connectionResponse);
        intent.putExtra("AVChatData", data);
        intent.putExtra("durations", durations);
        intent.putExtra("fileUploadResponseList_size", fileUploadResponseList_size);
        context.startActivity(intent);
    }

    /**
     * Container that addIntoPreviewLayout fills with remote video renderers as users join the
     * call.
     */
    private ViewGroup firstRightVideoLayout;
    private DoodleView doodleView;
    private String roomId;
    private TextView statusText;
    private Button btnStopcoach;

    private Context mContext;
    private AVChatController avChatController;
    private AVChatData avChatData;
    private ConnectionResponse connectionResponse;
    private ConfirmCancelDialog stopCoachDialog;//是否停止辅导弹出框
    private SingleButtonDialog minSurplusDialog;
    private TextView tvHasProblem;
    /**
     * Stays null until postCoachBegin parses a begin response; connectStop checks it to choose
     * between the interrupt request and the coaching-end request.
     */
    CoachBeginResponse coachBeginResponse;
    private Chronometer chronometer;
    /**
     * Allowed session length in minutes; a missing extra reads as 0, and then the first timer tick
     * already meets the end check and stops the session.
     */
    private int durations;
    /**
     * Count of images attached to this coaching; it starts from the launch extra and grows only
     * after sendImgId succeeds.
     */
    private int fileUploadResponseList_size;
    private ImageView ivTakephoto;
    /**
     * showView opens a video window only for accounts found in this list.
     */
    private List<String> userJoinedList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order matters: parseIntent must run before initData because the controller is
        // built from avChatData, and findViews must run before setListener and enterRoom because
        // both use the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baiban);
        //设置android屏幕强制选项 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Kept as the Context handed to dialogs, toasts, renderers and the call controller created
        // below.
        mContext = this;
        parseIntent();
        initData();
        findViews();
        setListener();
        registerObservers(true);
        enterRoom();
        Intent service = new Intent(this, HeartSendService.class);
        // Binding with BIND_AUTO_CREATE creates the heartbeat service if needed and keeps it
        // running while bound; onDestroy unbinds with the same conn object.
        bindService(service, conn, Context.BIND_AUTO_CREATE);
    }

    private void parseIntent() {
        // roomId doubles as the whiteboard session id and the chat-room id throughout this class.
        roomId = getIntent().getStringExtra("ROOM_ID");
        connectionResponse = getIntent().getParcelableExtra("ConnectionResponse");
        avChatData = (AVChatData) getIntent().getSerializableExtra("AVChatData");
        // Missing integer extras default to 0.
        durations = getIntent().getIntExtra("durations", 0);
        fileUploadResponseList_size = getIntent().getIntExtra("fileUploadResponseList_size", 0);
    }

    private void initData() {
        // The controller wraps the call data passed in; hangUp, getAvChatData and the picture
        // notice all go through it.
        avChatController = new AVChatController(mContext, avChatData);
    }

    private void findViews() {
        firstRightVideoLayout = (ViewGroup) findViewById(R.id.first_video_layout);
        statusText = (TextView) findViewById(R.id.online_status);
        doodleView = (DoodleView) findViewById(R.id.doodle_view);
        tvHasProblem = (TextView) findViewById(R.id.tv_has_problem);
        btnStopcoach = (Button) findViewById(R.id.btn_stopCoach);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        ivTakephoto = (ImageView) findViewById(R.id.iv_takePhoto);
    }

    private void setListener() {
        //有问题
        tvHasProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProblemMenuPop(tvHasProblem);
            }
        });

        //停止辅导
        btnStopcoach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStopCoachDialog();
            }
        });

        //照相
        ivTakephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cap is checked against the local counter, which counts only images whose ids
                // were successfully attached, so a failed upload does not use up one of the five
                // places.
                if (fileUploadResponseList_size >= 5) {
                    ViewUtil.showCenterToast(mContext, "一次辅导最多只能上传5张图片");
                } else {
                    startTakePhotoActivity();
                }
            }
        });
    }

    /**
     * One method serves both subscribing and unsubscribing, so onDestroy can pass false and remove
     * exactly the observers that were added with true.
     */
    private void registerObservers(boolean register) {
        AVChatManager.getInstance().observeControlNotification(callControlObserver, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatus, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, register);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);
        AVChatManager.getInstance().observeAVChatState(this, register);
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, register);

        //会议控制回调观察者
        ChatRoomMemberCache.getInstance().registerMeetingControlObserver(meetingControlObserver, register);
    }

    /**
     * 注册白板会话观察者
     */
    private void registerRTSObservers(String sessionId, boolean register) {
        // Whiteboard observers are keyed by session id, so the same roomId must be passed on
        // register and unregister.
        RTSManager2.getInstance().observeChannelState(sessionId, channelStateObserver, register);
        RTSManager2.getInstance().observeReceiveData(sessionId, receiveDataObserver, register);
    }

    /**
     * 进入房间操作
     */
    private void enterRoom() {
        // Observers are registered before joinRTSSession, so the channel-state callback is already
        // in place when the join connects and reports its result.
        initLiveVideo();
        initRTSView();
        registerRTSObservers(roomId, true);
        joinRTSSession();
    }

    /**
     * 打开视频
     */
    public void initLiveVideo() {
        // Turns on the real-time engine before asking it to start the local camera preview.
        AVChatManager.getInstance().enableRtc();
        AVChatManager.getInstance().startVideoPreview();
    }

    /**
     * 展示第一个view（老师方）
     */
    private void addIntoPreviewLayout(SurfaceView surfaceView) {
        // A null renderer is ignored so callers need no null check.
        if (surfaceView == null) {
            return;
        }

        // An Android view can have only one parent, so a renderer still attached elsewhere is
        // detached first; adding it without this would throw.
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }

        firstRightVideoLayout.addView(surfaceView);
        // Media-overlay z-order lets this video surface draw above other SurfaceViews in the same
        // window.
        surfaceView.setZOrderMediaOverlay(true);
    }


    /**
     * 初始化白板
     */
    private void initRTSView() {
        // Sets editability from the cached open flag before the board is initialised with no
        // account.
        initView();
        initDoodleView(null);
        registerObservers(true);
    }


    public void initView() {
        // The open flag is false until the whiteboard join succeeds, so the board starts read-only
        // and becomes editable once joinRTSSession's success handler sets the flag and calls this
        // again.
        boolean isOpen = ChatRoomMemberCache.getInstance().isRTSOpen();
        if (isOpen) {
            // 白板开启则处于可编辑状态
            doodleView.setEnableView(true);
        } else {
            // 白板未开启，则置为不可编辑状态
            doodleView.setEnableView(false);
        }
    }

    private void initDoodleView(String account) {
        Log.i(TAG, "初始化白板成功");
        // 若需要使用自定义类型的action，需要在初始化之前如下处理，当然，不使用自定义类型的不需要调用这一步
        SupportActionType.getInstance().addSupportActionType(ActionTypeEnum.Path.getValue(), MyPath.class);

        /**
         参数依次为会话ID，账号，MODE（编辑模式），背景颜色，画笔颜色，上下文，监听器
         */

        doodleView.init(roomId, account, DoodleView.Mode.BOTH, Color.WHITE,
                Color.BLACK, mContext, this);

        // Paint size and type are set after init so they apply to the initialised board.
        doodleView.setPaintSize(3);
        doodleView.setPaintType(ActionTypeEnum.Path.getValue());
        // 监听activity是否显示状态栏，根据这个状态重新设置偏移量
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect frame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);//获取当前Activity上面的状态栏高度和标题栏高度
                int statusBarHeight = frame.top;
                int marginTop = doodleView.getTop();
                int marginLeft = doodleView.getLeft();
                float offsetX = marginLeft + ScreenUtil.dip2px(80) * 1.0f;
                float offsetY = statusBarHeight + marginTop + ScreenUtil.dip2px(0) * 1.0f
                        + ScreenUtil.dip2px(0) * 1.0f;
                doodleView.setPaintOffset(offsetX, offsetY);
            }

        }, 50);
    }
    /**
     * 进入白板会话
     */
    private void joinRTSSession() {
        // Recording is always requested for this whiteboard session.
        boolean isOpen = true; // 是否开启白板录制功能
        Log.i(TAG, "rts record is open->" + isOpen);
        RTSManager2.getInstance().joinSession(roomId, isOpen, new RTSCallback<RTSData>() {

            @Override
            public void onSuccess(RTSData rtsData) {
                // Marking the session open in the shared cache and re-running initView is what
                // switches the board to editable.
                ChatRoomMemberCache.getInstance().setRTSOpen(true);
                initView();
                Log.i(TAG, "进入白板房间成功，rts extra:" + rtsData.getExtra());
            }

            @Override
            public void onFailed(int code) {
                Log.d(TAG, "join rts session failed, code:" + code);
                // On failure the screen stays open with a read-only board; only a toast reports
                // it.
                ViewUtil.showCenterToast(mContext, "进入白板房间失败");
            }

            @Override
            public void onException(Throwable exception) {
                ViewUtil.showCenterToast(mContext, "进入白板房间失败");
            }
        });
    }


    private void endSession() {
        // Leaving is fire-and-forget: the result is only logged and the caller does not wait for
        // it.
        RTSManager2.getInstance().leaveSession(roomId, new RTSCallback<Void>() {

            @Override
            public void onSuccess(Void aVoid) {
                Log.i(TAG, "leave session success");
            }

            @Override
            public void onFailed(int code) {
                Log.i(TAG, "leave session failed, code:" + code);
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    /**
     * 打开account的视频窗口
     *
     * @param account
     */
    private void showView(Map<Integer, String> imageMap, String account) {
        // An account is shown only if it takes part in the call, is not the local user, has no
        // window yet and fewer than three windows exist.
        if (userJoinedList == null || !userJoinedList.contains(account)) {
            // 当前account不在参与去视频聊天的account列表
            return ;
        }

        if (StudentApplication.nim_account.equals(account) || imageMap.containsValue(account)) {//视频容器中已经包括account的窗口
            return;
        }

        if (imageMap.size() >= 3)
            return;//视频窗口最多3个

        // The loop checks only slot 0, so in practice one window is ever mapped: with an empty
        // map, slot 0 is free and the account is stored as {0: account}; a second account finds
        // slot 0 taken and nothing is added.
        for (int i = 0; i < 1; i++) {
            if (!imageMap.containsKey(i)) {//空余的视频窗口
// account创建本地视频窗口并于account绑定
                AVChatSurfaceViewRenderer render = new AVChatSurfaceViewRenderer(mContext);
                boolean isSetup = false;
                // If setup throws, isSetup stays false and the slot is left free for a later call.
                try {
                    if (StudentApplication.nim_account.equals(account)) {
                        isSetup = AVChatManager.getInstance().setupLocalVideoRender(render, false, 2);
                    } else {
                        isSetup = AVChatManager.getInstance().setupRemoteVideoRender(account, render, false, 2);
                    }
                    Log.i(TAG, "setup render, creator account:" + StudentApplication.nim_account
                            + ", render account:" + account + ", isSetup:" + isSetup);
                } catch (Exception e) {
                    Log.e(TAG, "set up video render error:" + e.getMessage());
                    e.printStackTrace();
                }
                if (isSetup && render != null) {
                    imageMap.put(i, account);
                }
                return;
            }
        }
    }

    /**
     * 登录状态变化处理
     */
    public void onOnlineStatusChanged(boolean isOnline) {
        // The offline banner is shown when offline and hidden when online; the room-info fetch
        // that follows only logs its outcome.
        statusText.setVisibility(isOnline ? View.GONE : View.VISIBLE);
        NIMClient.getService(ChatRoomService.class).fetchRoomInfo(roomId).setCallback(
                new RequestCallback<ChatRoomInfo>() {
                    @Override
                    public void onSuccess(ChatRoomInfo chatRoomInfo) {
                        Log.d(TAG, "onSuccess");
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        Log.d(TAG, "onFailed");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Log.d(TAG, "onException");
                    }
                });
    }

    /**
     * 聊天室在线状态变化
     */
    Observer<ChatRoomStatusChangeData> onlineStatus = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData chatRoomStatusChangeData) {
            // CONNECTING, LOGINING and states that will not auto-login are deliberately left
            // without action; apart from UNLOGIN and LOGINED, only NET_BROKEN changes the UI.
            if (chatRoomStatusChangeData.status == StatusCode.CONNECTING) {
            } else if (chatRoomStatusChangeData.status == StatusCode.UNLOGIN) {
                // For this particular enter error code the room is exited and the screen finished
                // directly, without going through connectStop or a hang-up; any other logged-out
                // cause only shows the offline banner.
                if (NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId) == 13002) {
                    Toast.makeText(mContext, R.string.chatroom_status_exception, Toast.LENGTH_SHORT).show();
                    NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
                    finish();
                } else {
                    Toast.makeText(mContext, R.string.nim_status_unlogin, Toast.LENGTH_SHORT).show();
                    onOnlineStatusChanged(false);
                }
            } else if (chatRoomStatusChangeData.status == StatusCode.LOGINING) {
            } else if (chatRoomStatusChangeData.status == StatusCode.LOGINED) {
                onOnlineStatusChanged(true);
            } else if (chatRoomStatusChangeData.status.wontAutoLogin()) {

            } else {
                if (chatRoomStatusChangeData.status == StatusCode.NET_BROKEN) {
                    Toast.makeText(mContext,
                            R.string.net_broken, Toast.LENGTH_SHORT).show();

                    onOnlineStatusChanged(false);
                }
            }

            Log.i(TAG, "Chat Room Online Status:" + chatRoomStatusChangeData.status.name());
        }
    };

    /**
     * kick out砍掉事件
     */
    Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
            // Being kicked out of the chat room ends the coaching through the same connectStop
            // path the stop button uses.
            connectStop("用户退出白板房间");
        }
    };

    /**
     * 用户在线状态监听
     */
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code.wontAutoLogin()) {
            }
        }
    };

    /**
     * 挂断通知：标记辅导结束
     */
    Observer<AVChatCommonEvent> callHangupObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent avChatHangUpInfo) {
            // The stored call data is refreshed from the controller, and hang-ups for any other
            // chat id are ignored.
            avChatData = avChatController.getAvChatData();
            if (avChatData == null || avChatData.getChatId() != avChatHangUpInfo.getChatId()) {
                return;
            }
            // Only a flag is set here; the hang-up itself does not close the screen.
            if (!isCoachEnd) {
                isCoachEnd = true;
            } else {
            }
        }
    };

    /**
     * 对方控制命令监听
     * <p>
     * 收到命令1时开始计时
     */
    Observer<AVChatControlEvent> callControlObserver = new Observer<AVChatControlEvent>() {
        @Override
        public void onEvent(final AVChatControlEvent netCallControlNotification) {

            // Commands belonging to a different call are dropped.
            if (AVChatManager.getInstance().getCurrentChatId() != netCallControlNotification.getChatId()) {
                return;
            }

            switch (netCallControlNotification.getControlCommand()) {
                case 1:
                    // isStartTime makes command 1 act once, so a repeated command neither restarts
                    // the timer nor posts a second coaching begin.
                    if (!isStartTime) {
                        Toast.makeText(mContext, "计时开始", Toast.LENGTH_SHORT).show();
                        startTime();//开始计时
                        //请求开始辅导接口
                        postCoachBegin("" + StudentApplication.coach_id, MyDateUtil.toString(new Date(), MyDateUtil.nyrsfm_24en));
                        isStartTime = true;
                    }

                    break;
                case 3:
                    Toast.makeText(mContext, "对方开启了摄像头", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(mContext, "对方暂时关闭了摄像头", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * isFirstComing separates the first successful whiteboard connect from later reconnects in
     * onConnectResult.
     */
    private boolean isFirstComing = true;
    private boolean isStartTime = false;
    private boolean isCoachEnd = false;
    /**
     * Makes sure the two-minute warning dialog is shown only once per session, even though several
     * ticks may be checked.
     */
    private boolean haveShowMinSurplusDialog = false;
    private boolean haveStartAvRecord = false;


    /**
     * 用来通讯的RTS观察者
     */
    private RTSChannelStateObserver channelStateObserver = new RTSChannelStateObserver() {
        @Override
        public void onConnectResult(String sessionId, RTSTunnelType type, long channelId, int errorCode, String extra) {
            Log.i(TAG, "onConnectResult, tunType=" + type.toString() + ", channelId=" + channelId + ", code=" + errorCode);
            // Any result code other than 200 makes the client leave the whiteboard session.
            if (errorCode != 200) {
                RTSManager2.getInstance().leaveSession(roomId, null);
            } else {
                List<Transaction> transactionList = new ArrayList<>(1);
                // On the first connect the client sends a clear-self transaction and a page flip
                // to the remote side together; on any later connect it only reports the network as
                // restored to TransactionCenter.
                if (isFirstComing) {
                    isFirstComing = false;
                    // 请老师画面自己刷新
                    transactionList.add(new Transaction().makeClearSelfTransaction());
                    // 添加翻页从A页到B页
                    transactionList.add(new Transaction().makeFlipTranscation("", 0, 0, 1));
                    // 发送给远端
                    TransactionCenter.getInstance().sendToRemote(roomId, null, transactionList);
                } else {
                    TransactionCenter.getInstance().onNetWorkChange(roomId, true);
                }
            }
        }

        @Override
        public void onChannelEstablished(String sessionId, RTSTunnelType type) {
            Log.i(TAG, "onCallEstablished,tunType=" + type.toString());
        }

        @Override
        public void onUserJoin(String sessionId, RTSTunnelType type, String account) {
            Log.i(TAG, "On User Join, account:" + account);
        }

        @Override
        public void onUserLeave(String sessionId, RTSTunnelType type, String account, int event) {
            Log.i(TAG, "On User Leave, account:" + account);
        }

        @Override
        public void onDisconnectServer(String sessionId, RTSTunnelType type) {
            Toast.makeText(mContext, "onDisconnectServer, tunType=" + type.toString(), Toast.LENGTH_SHORT).show();
            // Only a DATA tunnel disconnect leaves the session; for other tunnel types a toast is
            // all that happens.
            if (type == RTSTunnelType.DATA) {
                Toast.makeText(mContext, "TCP通道断开，自动结束会话", Toast.LENGTH_SHORT).show();
                //暂先做退出操作
                RTSManager2.getInstance().leaveSession(sessionId, null);
            }
        }

        @Override
        public void onError(String sessionId, RTSTunnelType type, int code) {

            Toast.makeText(mContext, "onError, tunType=" + type.toString() + ", error=" + code, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onNetworkStatusChange(String sessionId, RTSTunnelType type, int value) {
            Log.i(TAG, "network status:" + value);
        }

    };

    /**
     * 接收到远端发送的数据
     */
    private Observer<RTSTunData> receiveDataObserver = new Observer<RTSTunData>() {
        @Override
        public void onEvent(RTSTunData rtsTunData) {
            Log.i(TAG, "receive data");
            // The placeholder text is what gets passed on if decoding throws.
            String data = "[parse bytes error]";
            try {
                // Only the first getLength bytes of the buffer are decoded, since the array may be
                // longer than the payload.
                data = new String(rtsTunData.getData(), 0, rtsTunData.getLength(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The decoded text and the sender account go to TransactionCenter, which applies them
            // to the shared board.
            TransactionCenter.getInstance().onReceive(roomId, rtsTunData.getAccount(), data);
        }
    };


    /**
     * 会议控制回调
     */
    ChatRoomMemberCache.MeetingControlObserver meetingControlObserver = new ChatRoomMemberCache.MeetingControlObserver() {
        @Override
        public void onAccept(String account) {

        }

        @Override
        public void onReject(String account) {

        }

        @Override
        public void onPermissionResponse(String roomID, List<String> accounts) {
            // Each account granted permission is saved to the cache and then given a video window
            // through onVideoOn.
            for (String account : accounts) {
                ChatRoomMemberCache.getInstance().savePermissionMemberbyId(roomID, account);
                onVideoOn(account);
            }
        }

        @Override
        public void onSendMyPermission(String roomID, String args) {
        }

        @Override
        public void onSaveMemberPermission(String roomID, List<String> permissionList) {
            Log.i(TAG, "onSaveMemberPermission");
        }

        @Override
        public void onHandsUp(String roomID, String account) {
        }

        @Override
        public void onHandsDown(String roomID, String account) {
        }

        @Override
        public void onStatusNotify(String roomID, List<String> onStageList) {
        }
    };

    @Override
    public void onTakeSnapshotResult(String account, boolean success, String file) {

    }

    @Override
    public void onAVRecordingCompletion(String account, String filePath) {
        Log.i(TAG, "account-filePath == " + filePath);
    }

    @Override
    public void onAudioRecordingCompletion(String account) {
        Log.i(TAG, "account == " + account);
    }

    @Override
    public void onLowStorageSpaceWarning(long availableSize) {

    }

    @Override
    public void onAudioMixingEvent(int event) {

    }

    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {

    }

    @Override
    public void onUserJoined(String account) {
        // Each joined user gets a fresh renderer bound to the account and added to the video
        // container, so several joins stack several surfaces in it.
        AVChatSurfaceViewRenderer render = new AVChatSurfaceViewRenderer(mContext);
        AVChatManager.getInstance().setupRemoteVideoRender(account, render, false, 2);
        addIntoPreviewLayout(render);
    }

    @Override
    public void onUserLeave(String account, int event) {

    }

    @Override
    public void onLeaveChannel() {

    }

    @Override
    public void onProtocolIncompatible(int status) {

    }

    @Override
    public void onDisconnectServer(int status) {

    }

    @Override
    public void onNetworkQuality(String user, int quality, AVChatNetworkStats stats) {

    }

    @Override
    public void onCallEstablished() {

    }

    @Override
    public void onDeviceEvent(int code, String desc) {

    }

    @Override
    public void onConnectionTypeChanged(int netType) {

    }

    @Override
    public void onFirstVideoFrameAvailable(String account) {

    }

    @Override
    public void onFirstVideoFrameRendered(String user) {

    }

    @Override
    public void onVideoFrameResolutionChanged(String user, int width, int height, int rotate) {

    }

    @Override
    public void onVideoFpsReported(String user, int fps) {

    }

    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput) {
        return false;
    }

    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame frame) {
        return false;
    }

    @Override
    public void onAudioDeviceChanged(int device) {

    }

    @Override
    public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {

    }

    @Override
    public void onSessionStats(AVChatSessionStats sessionStats) {

    }

    @Override
    public void onLiveEvent(int event) {

    }

    /**
     * 翻页
     *
     * @param transaction
     */
    @Override
    public void onFlipPage(Transaction transaction) {
    }

    /**
     * 老师视频图像的展示
     *
     * @param account
     */
    @SuppressLint("UseSparseArrays")
    @Override
    public void onVideoOn(String account) {
        // The window map lives in ChatRoomMemberCache per room; it is read, changed in place by
        // showView and saved back, so the next call sees which slot is already taken.
        Map<Integer, String> imageMap = ChatRoomMemberCache.getInstance().getImageMap(roomId);
        if (imageMap == null) {
            imageMap = new HashMap<>();
        }
        showView(imageMap, account);
        ChatRoomMemberCache.getInstance().saveImageMap(roomId, imageMap);
    }

    @Override
    public void onVideoOff(String account) {

    }

    @Override
    public void onKickOutSuccess(String account) {

    }

    @Override
    public void onUserLeave(String account) {

    }

    @Override
    public void onAcceptConfirm() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume to the board so it can restore its drawing state.
        doodleView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Teardown runs before super.onDestroy: the board is ended first, then the session left,
        // then every observer removed with false, then the heartbeat service unbound.
        if (doodleView != null) {
            doodleView.end(); //离开白板房间
        }
        endSession();//离开白板会话
        registerObservers(false);//移除各种监听器
        registerRTSObservers(roomId, false);
        unbindService(conn);//停止心跳
        super.onDestroy();
    }

    /**
     * 开始计时
     */
    public void startTime() {
        // Resetting the base to now makes elapsed time start at zero, so m computes to 0 and the
        // format becomes "00:%s"; Chronometer puts its own "MM:SS" text in place of %s, so 5
        // minutes 3 seconds displays as "00:05:03".
        chronometer.setVisibility(View.VISIBLE);
        //先重置
        chronometer.setBase(SystemClock.elapsedRealtime());
        // 使SystemClock.elapsedRealtime()跟chronometer基准一样，正数在前
        int m = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60); //显示分钟
        String hh = "0" + String.valueOf(m) + ":%s";
        chronometer.setFormat(hh);
        chronometer.start();
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Elapsed time is in seconds; with durations of 30, the warning fires on the tick
                // reading exactly 1680 and the session stops at 1800 or later.
                long countTime = MyDateUtil.getChronometerTime(chronometer);//单位秒
                // The warning needs a tick that lands exactly on the mark; the flag prevents a
                // second dialog.
                if (countTime == (durations - 2) * 60) {
                    if (!haveShowMinSurplusDialog) {
                        haveShowMinSurplusDialog = true;
                        showMinSurplusDialog();
                    }

                } else if (countTime >= durations * 60) {
                    // The chronometer is stopped right after the stop request, so later ticks do
                    // not send it again.
                    connectStop("辅导时长用完了");
                    chronometer.stop();
                }
            }

        });

    }

    //弹出对话框提示辅导还剩两分钟
    private void showMinSurplusDialog() {
        // The dialog is kept in a field so its own button handler can dismiss it.
        minSurplusDialog = new SingleButtonDialog.Builder(mContext)
                .setMessage(R.string.stop_this_connect_after_two_min)
                .setIcon(R.drawable.ball_icon_clock)
                .setPositiveButton(R.string.know, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        minSurplusDialog.dismiss();
                    }
                }).createDialog();
        minSurplusDialog.show();
    }

    //是否停止辅导对话框
    private void showStopCoachDialog() {
        // Continuing only dismisses the dialog; stopping goes through connectStop, which ends the
        // call and then closes this screen.
        stopCoachDialog = new ConfirmCancelDialog.Builder(mContext)
                .setMessage(R.string.confirm_stop_coach)
                .setNegativeButton(R.string.continue_connect, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopCoachDialog.dismiss();
                    }
                }).setPositiveButton(R.string.stop_connect, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        connectStop("学生挂断");
                        stopCoachDialog.dismiss();
                    }
                }).createDialog();

        stopCoachDialog.show();
    }

    private void connectStop(String stopReason) {
        // A coaching that never got a begin time from the server is closed as an interrupted
        // connection; once a begin time exists it is closed with a coaching end, with the
        // requester's id as operator.
        if (coachBeginResponse == null || coachBeginResponse.getBegin_at() == null) {//只请求连接中断接口
            patchConnectInterrupt("" + connectionResponse.getId(), stopReason, "" + connectionResponse.getRequester().getId());
        } else {
            //请求结束连接接口
            String end_at = MyDateUtil.toString(new Date(), MyDateUtil.nyrsfm_24en);
            postCoachEnd("" + StudentApplication.coach_id, end_at, "" + connectionResponse.getRequester().getId());
        }
    }

    //连接中断 结束辅导信息
    private void patchConnectInterrupt(String id, String reason, String operator_id) {
        // Success and failure both hang up and finish, so the screen closes even when the server
        // rejects the interrupt.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("id", id);
        params.put("reason", reason);
        params.put("operator_id", operator_id);
        HttpUtil.getInstance().patchRequestData("api/connection/interrupt", params, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                doHangUp(2);
            }

            @Override
            public void onFailure(int errorCode, String msg, String data) {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                doHangUp(2);
            }
        });
    }

    //开始辅导
    private void postCoachBegin(String id, String begin_at) {
        // The begin time is sent in the MyDateUtil pattern used by the other end-time posts.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("id", id);
        params.put("begin_at", begin_at);
        HttpUtil.getInstance().postRequestData("api/coach/begin", params, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                String dataStr;
                try {
                    // The coaching object is read from data.coach; when that field is absent
                    // optString returns an empty string, from which Gson yields null, so
                    // coachBeginResponse stays null and a later stop takes the interrupt path.
                    dataStr = new JSONObject(data).getJSONObject("data").optString("coach");
                    coachBeginResponse = DataUtils.getGson().fromJson(dataStr, CoachBeginResponse.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If the begin response cannot be parsed, the call is hung up and the screen
                    // closed. The same happens when the request fails.
                    doHangUp(2);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, String data) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                doHangUp(2);
            }
        });
    }

    //结束辅导
    private void postCoachEnd(String id, String end_at, String operator) {
        // Every outcome hangs up the call; only a map content with non-zero amount and minutes
        // leads to the rating page, while all other outcomes also close the earlier coaching
        // screens.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("id", id);
        params.put("end_at", end_at);
        params.put("operator", operator);
        HttpUtil.getInstance().postRequestData("api/coach/end", params, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                String dataStr;
                try {
                    dataStr = new JSONObject(data).optString("data");
                    CoachEndResponse coachEndResponse = DataUtils.getGson().fromJson(dataStr, CoachEndResponse.class);
                    // Gson parses an untyped JSON object into a LinkedTreeMap and its numbers into
                    // Double, which is why the values are cast to Double.
                    if (coachEndResponse.getContent() instanceof LinkedTreeMap) {
                        LinkedTreeMap<String, Object> resMap = (LinkedTreeMap) coachEndResponse.getContent();
                        Double amount = (Double) resMap.get("amount");
                        Double minutes = (Double) resMap.get("minutes");
                        // A missing amount or minutes makes this unboxing throw, which the catch
                        // below handles with the same cleanup as a zero value.
                        if (amount == 0 || minutes == 0) {
                            doHangUp(2);
                            AppManager.getAppManager().finishActivity(AppManager.getAppManager().getActivity(AddCoachContentActivity.class));
                            AppManager.getAppManager().finishActivity(AppManager.getAppManager().getActivity(SelectTeacherActivity.class));
                            finish();
                        } else {
                            doHangUp(2);
                            // For example, amount 12.0 and minutes 30.0 reach the rating page as
                            // the strings "12.0" and "30.0", together with the coaching id from
                            // the begin response and the acceptor's id.
                            startCoachEndActivity(amount, minutes, coachBeginResponse.getId(), connectionResponse.getAcceptor().getId());
                        }
                        return;
                    }
                    // Any other content leaves nothing to rate: the same cleanup as a zero amount.
                    doHangUp(2);
                    AppManager.getAppManager().finishActivity(AppManager.getAppManager().getActivity(AddCoachContentActivity.class));
                    AppManager.getAppManager().finishActivity(AppManager.getAppManager().getActivity(SelectTeacherActivity.class));
                    finish();
                } catch (Exception e) {
                    // Parse, cast and unboxing failures all end with the same cleanup as a zero
                    // amount.
                    e.printStackTrace();
                    doHangUp(2);
                    AppManager.getAppManager().finishActivity(AppManager.getAppManager().getActivity(AddCoachContentActivity.class));
                    AppManager.getAppManager().finishActivity(AppManager.getAppManager().getActivity(SelectTeacherActivity.class));
                    finish();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, String data) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                // On failure the earlier screens are left open; only this one closes.
                doHangUp(2);
            }
        });
    }


    /**
     * Every server-driven end of the session goes through here, so the call is always hung up
     * before the screen finishes.
     */
    private void doHangUp(int exitCode) {
        avChatController.hangUp(exitCode);
        finish();
    }

    //弹出菜单
    private void showProblemMenuPop(View view) {
        // The string array must have at least three entries; list positions 0 to 2 line up with
        // the switch cases below.
        List<String> popupMenuItemList = new ArrayList<>();
        String[] category_names = mContext.getResources().getStringArray(R.array.str_arr_has_problem);
        popupMenuItemList.add(category_names[0]);
        popupMenuItemList.add(category_names[1]);
        popupMenuItemList.add(category_names[2]);
        PopupList normalViewPopupList = new PopupList(mContext);
        normalViewPopupList.bind(view, popupMenuItemList, new PopupList.PopupListListener() {
            @Override
            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                return true;
            }

            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position) {
                switch (position) {
                    case 0:
                        sendProblem("没声音");
                        break;
                    case 1:
                        sendProblem("看不到板书");
                        break;
                    case 2:
                        // The third problem also posts a coaching end at once, whether or not a
                        // begin response was received, and that post then closes the screen.
                        sendProblem("无法正常结束");
                        String end_at = MyDateUtil.toString(new Date(), MyDateUtil.nyrsfm_24en);
                        postCoachEnd("" + StudentApplication.coach_id, end_at, "" + connectionResponse.getRequester().getId());
                        break;
                }
            }
        });

    }

    //发送问题
    private void sendProblem(String content) {
        // Each problem report is posted as a comment against the current coaching id; the result
        // is only shown as a toast.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("type", "4");
        params.put("item_id", "" + StudentApplication.coach_id);
        params.put("content", content);
        HttpUtil.getInstance().postRequestData("api/comment", params, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                Toast.makeText(mContext, "故障反馈成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int errorCode, String msg, String data) {
                Toast.makeText(mContext, "故障反馈失败：" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    //去评价activity
    private void startCoachEndActivity(double amount, double minutes, int coach_id, int teacherId) {
        // The two earlier coaching screens are finished before the rating page opens; every value
        // is passed as a string, and the flag extra tells the page which view to show.
        Intent intent = new Intent();
        AppManager.getAppManager().finishActivity(AppManager.getAppManager().getActivity(AddCoachContentActivity.class));
        AppManager.getAppManager().finishActivity(AppManager.getAppManager().getActivity(SelectTeacherActivity.class));
        //在RN页面评价
        intent.setClass(mContext, RNMainPageActivity.class);
        intent.putExtra("amount", "" + amount);
        intent.putExtra("minutes", "" + minutes);
        intent.putExtra("coach_id", "" + coach_id);
        intent.putExtra("teacherId", "" + teacherId);
        intent.putExtra("flag", "OneOnOneEnd");
        startActivity(intent);
    }

    //开始照相
    private void startTakePhotoActivity() {
        Intent intent = new Intent();
        intent.setClass(mContext, TakePhotoActivity.class);
        // The caller's class name is passed so the photo screen knows which screen opened it.
        intent.putExtra(ParamCons.activity_come_flag, BaiBanActivity.class.getSimpleName());
        startActivityForResult(intent, IntentCodeCons.BaiBanActivity_TakePhoto_requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IntentCodeCons.BaiBanActivity_TakePhoto_requestCode://拍照activity返回
                // Only a successful return carries the picture path; cancelled results are
                // ignored.
                if (resultCode == RESULT_OK) {
                    String picDirName = data.getStringExtra("picDirName");
                    sendImg(picDirName);//请求上传图片
                }
                break;
        }
    }

    //发送图片
    private void sendImg(String filePath) {
        // Upload takes two steps: the file is posted first, then its returned id is attached to
        // the coaching by sendImgId.
        LinkedHashMap<String, String> sendMap = new LinkedHashMap<>();
        sendMap.put("item_type", "coach");
        sendMap.put("file_type", "images");
        HttpUtil.getInstance().postUploadFile("api/file", sendMap, filePath, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                String dataStr;
                try {
                    dataStr = new JSONObject(data).optString("data");
                    FileUploadResponse fileUploadResponse = DataUtils.getGson().fromJson(dataStr, FileUploadResponse.class);
                    sendImgId(fileUploadResponse.getId());
                } catch (JSONException e) {
                    // A response that cannot be parsed is dropped silently; no id is attached and
                    // the counter is unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, String data) {
                ViewUtil.showCenterToast(getApplicationContext(), "图片上传失败");
            }
        });
    }

    //发送图片id
    private void sendImgId(String imgId) {
        LinkedHashMap<String, String> sendMap = new LinkedHashMap<>();
        sendMap.put("id", "" + StudentApplication.coach_id);
        List<String> picIdList = new ArrayList<>();
        picIdList.add(imgId);
        // The single id is sent as a JSON array string, for example ["<id>"], under one form
        // field.
        sendMap.put("image_ids", DataUtils.getGson().toJson(picIdList));
        HttpUtil.getInstance().postRequestData("api/coach/images", sendMap, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                Toast.makeText(getApplicationContext(), "图片上传成功", Toast.LENGTH_SHORT).show();
                // The counter grows only here, so the five-image cap counts images that were both
                // uploaded and attached; the teacher is notified after each one.
                fileUploadResponseList_size++;
                avChatController.sendPictureNoticeToTeacher();//发送图片已上传通知
            }

            @Override
            public void onFailure(int errorCode, String msg, String data) {
                ViewUtil.showCenterToast(getApplicationContext(), "图片上传失败");
            }
        });
    }

    /**
     * The connection only logs; the binding exists to keep the heartbeat service alive while this
     * screen lives.
     */
    private ServiceConnection conn = new ServiceConnection() {


        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("HeartSendService", "------onServiceDisconnected---------");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("HeartSendService", "------onServiceConnected---------");
        }

    };

    /**
     * super is not called, so back never closes the screen directly; it only opens the stop
     * confirmation.
     */
    @Override
    public void onBackPressed() {
        //返回键弹出是否停止辅导对话框
        showStopCoachDialog();
    }

}
