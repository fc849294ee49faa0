/*
 * Wraps the NIM AVChatManager for the student side of a call. doCalling places the call and stores
 * the returned AVChatData. Later control commands and hangUp use that data's chat id and do
 * nothing on the SDK side while it is still null. showQuitToast turns an end code into a message.
 */
package com.drametec.student.nim.controll;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.drametec.student.bean.NimExtendMessage;
import com.drametec.student.nim.module.AVChatControllerCallback;
import com.drametec.student.utils.DataUtils;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 呼叫老师、挂断和给老师发控制命令
 */
public class AVChatController {

    /**
     * 控制命令：取消呼叫、学生上传了图片
     */
    static final byte COMMAND_CANCEL = 2;
    static final byte COMMAND_PICTURE_UPLOADED = 5;

    private final Context context;
    private AVChatData avChatData;
    /**
     * Public and atomic so other code can read or flip it across threads; hangUp always resets it
     * to false.
     */
    public AtomicBoolean isCallEstablish = new AtomicBoolean(false);

    public AVChatController(Context context, AVChatData avChatData) {
        this.context = context;
        this.avChatData = avChatData;
    }

    /**
     * 向 account 发起通话，附带给老师的扩展信息
     */
    public void doCalling(NimExtendMessage extendMessage, String account, AVChatType type,
                          final AVChatControllerCallback<AVChatData> callback) {
        // The extension message is serialized to JSON with the shared Gson instance and sent along
        // with the call.
        AVChatManager.getInstance().call(account, type, DataUtils.getGson().toJson(extendMessage))
                .setCallback(new RequestCallback<AVChatData>() {
                    @Override
                    public void onSuccess(AVChatData data) {
                        // Stored before the callback runs so the callback can already send
                        // commands or hang up using this call.
                        avChatData = data;
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailed(int code) {
                        // The SDK's failure code is passed through unchanged, with a fixed
                        // message.
                        callback.onFailed(code, "呼叫失败");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // Exceptions are reported as code -1 with the exception's own message.
                        callback.onFailed(-1, exception.getMessage());
                    }
                });
    }

    public AVChatData getAvChatData() {
        return avChatData;
    }

    public void setAvChatData(AVChatData avChatData) {
        this.avChatData = avChatData;
    }

    /**
     * 通知老师：学生取消了呼叫
     */
    public void sendCancelToTeacher() {
        sendControlCommand(COMMAND_CANCEL);
    }

    /**
     * 通知老师：本次辅导上传了新图片
     */
    public void sendPictureNoticeToTeacher() {
        sendControlCommand(COMMAND_PICTURE_UPLOADED);
    }

    private void sendControlCommand(byte command) {
        // Before a call is established or set, there is no chat id, so the command is dropped.
        if (avChatData != null) {
            AVChatManager.getInstance().sendControlCommand(avChatData.getChatId(), command);
        }
    }

    /**
     * 本方挂断
     */
    public void hangUp(int exitCode) {
        if (avChatData != null) {
            AVChatManager.getInstance().hangUp(avChatData.getChatId());
        }
        // Reset even when there was no call to hang up, so the flag never stays true after hangUp.
        isCallEstablish.set(false);
    }

    /**
     * 对方忙、拒绝或本机来电时结束通话，并关闭等待页面
     */
    public void onHangUp(int exitCode) {
        hangUp(exitCode);
        // Only an Activity context can be finished; any other context just hangs up.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void showQuitToast(int code) {
        String text;
        // Known codes map to specific texts, for example 6 shows "peer busy" and 20 shows "no
        // answer"; any other code shows the generic call error text.
        switch (code) {
            case 1:
                text = "对方拒绝了通话";
                break;
            case 2:
                text = "通话已结束";
                break;
            case 6:
                text = "对方正忙";
                break;
            case 10:
                text = "网络连接失败";
                break;
            case 14:
                text = "房间已被占用";
                break;
            case 19:
                text = "连接超时";
                break;
            case 20:
                text = "对方无应答";
                break;
            default:
                text = "通话异常";
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
