/*
 * Drives the call to a teacher from NimConnectActivity and NimConnectTestActivity. coachingCall
 * logs in, creates a coaching request on the test server and builds the intent. call launches the
 * screen and waits until AVChatManager records one more call, and RemotePeer.answer plays the
 * teacher's reply. Outcomes are checked through the screen finishing, toasts, the SDK's recorded
 * hang-ups and control commands, and the reason sent with PATCH api/connection/interrupt. After
 * each test the server ends all lessons and the last call's room is left.
 */
package com.drametec.student.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.drametec.student.AppTest;
import com.drametec.student.R;
import com.drametec.student.app.StudentApplication;
import com.drametec.student.bean.RecommandTeacherBean;
import com.drametec.student.nim.activity.NimConnectActivity;
import com.drametec.student.nim.activity.NimConnectTestActivity;
import com.drametec.student.nimbaiban.activity.BaiBanActivity;
import com.drametec.student.utils.DataUtils;
import com.netease.nimlib.sdk.RemotePeer;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.rts.RTSManager2;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Calling the teacher, who is another program: the tests answer through RemotePeer. */
public class CallTest extends AppTest {

    @After
    public void leaveTheRoom() throws JSONException {
        server.endAllLessons();
        // This is skipped when no call was placed. Otherwise it leaves the session named by
        // roomName in the last call's JSON extra.
        if (RemotePeer.lastCall() != null) {
            RTSManager2.getInstance().leaveSession(new JSONObject(RemotePeer.lastCall().getExtra()).getString("roomName"), null);
        }
    }

    /** A coaching request for grade 8 maths, and the intent that calls its recommended teacher. */
    static Intent coachingCall(Class<?> screen) throws JSONException {
        return coachingCall(screen, 30, 1);
    }

    /**
     * The new coach id is stored in StudentApplication.coach_id. The answer's teacher is parsed
     * with the app's Gson and put into the intent as a parcelable, together with the lesson length
     * and the picture count.
     */
    static Intent coachingCall(Class<?> screen, int durations, int pictures) throws JSONException {
        String token = logIn(newMobile());
        com.drametec.student.app.PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "grade", 8);
        JSONObject data = new JSONObject(post("api/coach", token, "subject_id", "2", "grade_id", "8")).getJSONObject("data");
        StudentApplication.coach_id = data.getJSONObject("coach").getInt("id");
        RecommandTeacherBean teacher = DataUtils.getGson().fromJson(data.getJSONObject("teacher").toString(), RecommandTeacherBean.class);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("RecommandTeacherBean", teacher)
                .putExtra("durations", durations).putExtra("fileUploadResponseList_size", pictures);
    }

    private <T extends android.app.Activity> T call(Class<T> screen, final String callee) throws JSONException {
        // The count is taken before launch, so the wait ends on the call this screen places and
        // not on one made earlier in the same test.
        final int calls = AVChatManager.getInstance().calls.size();
        Intent intent = coachingCall(screen);
        T activity = launch(screen, intent);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AVChatManager.getInstance().calls.size() > calls;
            }
        });
        // the recommended teacher's NetEase account, unless the screen calls another one
        assertEquals(callee != null ? callee : "teacher_" + ((RecommandTeacherBean) intent.getParcelableExtra("RecommandTeacherBean")).getId(),
                RemotePeer.lastCall().getAccount());
        return activity;
    }


    private static String interruptReason() {
        // Returns the reason sent with the latest interrupt request the server received.
        return server.lastParams("api/connection/interrupt").get("reason");
    }

    @Test
    public void teacherAgreesAndTheLessonRoomOpens() throws JSONException {
        NimConnectActivity calling = call(NimConnectActivity.class, null);
        JSONObject extension = new JSONObject(RemotePeer.lastCall().getExtra());
        // The call's extra carries the coach id, the name of grade 8, and the room that the lesson
        // screen is later opened with.
        assertEquals(StudentApplication.coach_id, extension.getInt("coach_id"));
        assertEquals("八年级", extension.getString("grade"));
        RemotePeer.answer(AVChatEventType.CALLEE_ACK_AGREE);
        waitFinishing(calling);
        Intent room = shadowOf(calling).getNextStartedActivity();
        assertEquals(BaiBanActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(extension.getString("roomName"), room.getStringExtra("ROOM_ID"));
        assertEquals(30, room.getIntExtra("durations", 0));
        // The success report must carry the NetEase chat id as im_channel_id.
        assertEquals(String.valueOf(RemotePeer.lastCall().getChatId()), server.lastParams("api/connection/success").get("im_channel_id"));
    }

    @Test
    public void busyRejectAndTheStudentsCancelEndTheCall() throws JSONException {
        NimConnectActivity busy = call(NimConnectActivity.class, null);
        RemotePeer.answer(AVChatEventType.CALLEE_ACK_BUSY);
        waitFinishing(busy);
        assertEquals("老师忙", latestToast());
        // A busy reply closes the screen with a toast and also hangs the call up with the SDK.
        assertTrue(AVChatManager.getInstance().hangUps.contains(RemotePeer.lastCall().getChatId()));

        NimConnectActivity rejected = call(NimConnectActivity.class, null);
        RemotePeer.answer(AVChatEventType.CALLEE_ACK_REJECT);
        waitFinishing(rejected);
        waitForRequest("PATCH api/connection/interrupt", count("PATCH api/connection/interrupt") - 1);
        assertEquals("老师拒绝", interruptReason());

        NimConnectActivity cancelled = call(NimConnectActivity.class, null);
        // Back asks for confirmation. The positive button closes the screen, sends a control
        // command naming the chat id, and reports 学生取消.
        cancelled.onBackPressed();
        assertEquals("确定要取消本次连线吗？", ((android.widget.TextView) latestDialog().findViewById(R.id.dialog_message)).getText().toString());
        click(latestDialog().findViewById(R.id.positiveButton));
        assertTrue(cancelled.isFinishing());
        long[] cancel = AVChatManager.getInstance().controlCommands.get(AVChatManager.getInstance().controlCommands.size() - 1);
        assertEquals(RemotePeer.lastCall().getChatId(), cancel[0]);
        waitForRequest("PATCH api/connection/interrupt", count("PATCH api/connection/interrupt") - 1);
        assertEquals("学生取消", interruptReason());
    }

    @Test
    public void noAnswerInTimeOrALocalPhoneCallEndTheCall() throws JSONException {
        NimConnectActivity unanswered = call(NimConnectActivity.class, null);
        // Advancing the main looper 46 seconds with no reply is expected to close the screen with
        // the no-response toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        assertTrue(unanswered.isFinishing());
        assertEquals("老师未响应", latestToast());

        NimConnectActivity ringing = call(NimConnectActivity.class, null);
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing phone call closes the screen once the looper runs. The state is set back to
        // idle afterwards so the phone is not left ringing.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        idle();
        assertTrue(ringing.isFinishing());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
    }

    /** The student cancels while the connection request is still out; its answer is then reported cancelled. */
    private void cancelBeforeTheConnectionAnswers(Class<? extends android.app.Activity> screen, int cancelButton) throws JSONException {
        // Both counts are taken before launch, so the checks below only see this attempt.
        int calls = AVChatManager.getInstance().calls.size();
        int interrupts = count("PATCH api/connection/interrupt");
        // Holding the next api/connection answer for 1500 ms keeps that request outstanding while
        // back is pressed and the cancel is confirmed.
        server.delayNext("api/connection", 1500);
        android.app.Activity calling = launch(screen, coachingCall(screen));
        calling.onBackPressed();
        click(latestDialog().findViewById(cancelButton));
        assertTrue(calling.isFinishing());
        waitForRequest("PATCH api/connection/interrupt", interrupts);
        assertEquals("学生取消", interruptReason());
        // An unchanged call count shows that no NetEase call was placed after the cancel.
        assertEquals(calls, AVChatManager.getInstance().calls.size());
    }

    /** The whiteboard service fails to make the room: the call is reported failed and the screen closes. */
    private void whiteboardCannotBeMade(Class<? extends android.app.Activity> screen) throws JSONException {
        int interrupts = count("PATCH api/connection/interrupt");
        // The next room creation fails with code 408. That must close the screen and report
        // 学生发起呼叫失败.
        RTSManager2.getInstance().nextCreateFailure = 408;
        android.app.Activity calling = launch(screen, coachingCall(screen));
        waitFinishing(calling);
        waitForRequest("PATCH api/connection/interrupt", interrupts);
        assertEquals("学生发起呼叫失败", interruptReason());
    }

    @Test
    public void cancelBeforeTheConnectionOrAFailedWhiteboardEndTheCall() throws JSONException {
        cancelBeforeTheConnectionAnswers(NimConnectActivity.class, R.id.positiveButton);
        whiteboardCannotBeMade(NimConnectActivity.class);
    }

    @Test
    public void testScreenRingsTheTeacherAndEndsOnRejectCancelOrFailure() throws JSONException {
        NimConnectTestActivity test = call(NimConnectTestActivity.class, null);
        RemotePeer.answer(AVChatEventType.CALLEE_ACK_AGREE);
        waitFinishing(test);
        assertEquals(String.valueOf(RemotePeer.lastCall().getChatId()), server.lastParams("api/connection/success").get("im_channel_id"));

        NimConnectTestActivity rejected = call(NimConnectTestActivity.class, null);
        RemotePeer.answer(AVChatEventType.CALLEE_ACK_REJECT);
        waitFinishing(rejected);
        waitForRequest("PATCH api/connection/interrupt", count("PATCH api/connection/interrupt") - 1);
        assertEquals("老师拒绝", interruptReason());
        assertTrue(AVChatManager.getInstance().hangUps.contains(RemotePeer.lastCall().getChatId()));

        // The test screen's cancel dialog confirms with the negative button, while
        // NimConnectActivity's uses the positive one.
        cancelBeforeTheConnectionAnswers(NimConnectTestActivity.class, R.id.negativeButton);
        whiteboardCannotBeMade(NimConnectTestActivity.class);
    }
}
