/*
 * Follows a call into the lesson room. enterRoom places a call with CallTest.coachingCall, has the
 * teacher agree, launches BaiBanActivity with the intent the calling screen started, and keeps its
 * room id in the room field. Tests then play the teacher through RemotePeer with video joins,
 * control commands and whiteboard data. They read what the student sent from the data RTSManager2
 * records for that room. They cover the timer, drawing, fault reports, photos, stopping, the
 * heartbeat service and replay, and the server ends all lessons after each test.
 */
package com.drametec.student.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;

import com.drametec.student.AppTest;
import com.drametec.student.R;
import com.drametec.student.activity.RNMainPageActivity;
import com.drametec.student.common.photo.TakePhotoActivity;
import com.drametec.student.dialog.SingleButtonDialog;
import com.drametec.student.nim.activity.NimConnectActivity;
import com.drametec.student.nimbaiban.activity.BaiBanActivity;
import com.drametec.student.nimbaiban.activity.BaiBanPlayActivity;
import com.drametec.student.nimbaiban.doodle.DoodleView;
import com.drametec.student.service.HeartSendService;
import com.netease.nimlib.sdk.RemotePeer;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.rts.RTSManager2;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** The lesson room with the teacher's video, the timer and the shared whiteboard. */
public class LessonRoomTest extends AppTest {

    /**
     * Set by enterRoom and read by sentToTeacher; holds the ROOM_ID of the room last entered.
     */
    private String room;

    @After
    public void endLessons() {
        server.endAllLessons();
    }

    /** A call that the teacher agrees to, followed into the lesson room. */
    private BaiBanActivity enterRoom(int durations, int pictures) throws JSONException {
        final int calls = AVChatManager.getInstance().calls.size();
        final NimConnectActivity calling = launch(NimConnectActivity.class, CallTest.coachingCall(NimConnectActivity.class, durations, pictures));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AVChatManager.getInstance().calls.size() > calls;
            }
        });
        RemotePeer.answer(AVChatEventType.CALLEE_ACK_AGREE);
        waitFinishing(calling);
        Intent open = shadowOf(calling).getNextStartedActivity();
        room = open.getStringExtra("ROOM_ID");
        BaiBanActivity lesson = launch(BaiBanActivity.class, open);
        // Running the main looper for 100 ms lets work posted during the room's start-up run
        // before the test acts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return lesson;
    }

    private List<String> sentToTeacher() {
        return RTSManager2.getInstance().sentData.get(room);
    }


    private static void touch(View view, int action, float x, float y) {
        // getLocationOnScreen gives the view's origin, so x and y are offsets inside the view. For
        // example, a view at (0, 200) receives (10, 210) for (10, 10). Down time and event time
        // are both now, and meta state is 0.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0));
    }

    @Test
    public void lessonRunsWithVideoTimerWhiteboardAndProblemsThenStops() throws JSONException {
        final BaiBanActivity lesson = enterRoom(30, 1);
        // the first connection asks the teacher's board to clear and turns to the first page
        assertEquals("6;14:,0,0,1;", sentToTeacher().get(0));

        // The teacher's video joining must add one child to the first video layout.
        RemotePeer.joinVideo("teacher_101");
        idle();
        assertEquals(1, ((ViewGroup) lesson.findViewById(R.id.first_video_layout)).getChildCount());

        int begins = count("POST api/coach/begin");
        // Control command 1 from the teacher is expected to show the timer and make the student
        // post api/coach/begin.
        RemotePeer.sendControlCommand((byte) 1);
        idle();
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.chronometer).getVisibility());
        waitForRequest("POST api/coach/begin", begins);

        DoodleView board = (DoodleView) lesson.findViewById(R.id.doodle_view);
        // One stroke sends three messages, so together with the opening message the list holds
        // four: index 1 starts with 1: and index 3 with 3:.
        touch(board, MotionEvent.ACTION_DOWN, 10, 10);
        touch(board, MotionEvent.ACTION_MOVE, 40, 30);
        touch(board, MotionEvent.ACTION_UP, 60, 50);
        assertEquals(4, sentToTeacher().size());
        assertTrue(sentToTeacher().get(1).startsWith("1:"));
        assertTrue(sentToTeacher().get(3).startsWith("3:"));
        assertEquals(1, board.getActionCount());
        // The teacher's stroke uses the same 1:, 2:, 3: steps with fractional coordinates, and it
        // must add a second action to the board.
        RemotePeer.sendWhiteboardData(room, "teacher_101", "1:0.1,0.1,-16777216;2:0.5,0.5,-16777216;3:0.6,0.6,-16777216");
        idle();
        idle();
        assertEquals(2, board.getActionCount());

        click(lesson, R.id.tv_has_problem);
        // Choosing 没有声音 posts feedback of type 4 whose content is the shorter 没声音.
        click(withText(lastWindow(), "没有声音"));
        waitForToast("故障反馈成功");
        assertEquals("4", server.lastParams("api/comment").get("type"));
        assertEquals("没声音", server.lastParams("api/comment").get("content"));

        // Stopping asks for confirmation. It then opens the React end page with teacher id 101 and
        // at least one minute, finishes the room, and hangs up the call.
        click(lesson, R.id.btn_stopCoach);
        click(latestDialog().findViewById(R.id.positiveButton));
        waitForStart(lesson);
        Intent end = shadowOf(lesson).getNextStartedActivity();
        assertEquals(RNMainPageActivity.class.getName(), end.getComponent().getClassName());
        assertEquals("OneOnOneEnd", end.getStringExtra("flag"));
        assertEquals("101", end.getStringExtra("teacherId"));
        assertTrue(Double.parseDouble(end.getStringExtra("minutes")) >= 1);
        assertTrue(lesson.isFinishing());
        assertTrue(AVChatManager.getInstance().hangUps.contains(RemotePeer.lastCall().getChatId()));
    }

    @Test
    public void beginOrEndAnswersWithoutCoachingDataHangUpAndClose() throws JSONException {
        BaiBanActivity failed = enterRoom(30, 1);
        // A 500 answer to begin leaves no coaching data, so the room hangs up and closes.
        server.answerNext("api/coach/begin", 500, "{\"code\":500,\"error\":\"\"}");
        RemotePeer.sendControlCommand((byte) 1);
        waitFinishing(failed);
        assertTrue(AVChatManager.getInstance().hangUps.contains(RemotePeer.lastCall().getChatId()));

        BaiBanActivity lesson = enterRoom(30, 1);
        int begins = count("POST api/coach/begin");
        RemotePeer.sendControlCommand((byte) 1);
        waitForRequest("POST api/coach/begin", begins);
        // An end answer whose content is empty also closes the room and hangs up the call.
        server.answerNext("api/coach/end", 200, "{\"code\":0,\"data\":{\"content\":[]}}");
        click(lesson, R.id.btn_stopCoach);
        click(latestDialog().findViewById(R.id.positiveButton));
        waitFinishing(lesson);
        assertTrue(AVChatManager.getInstance().hangUps.contains(RemotePeer.lastCall().getChatId()));
    }

    @Test
    public void photosAreUploadedAttachedAndAnnouncedUpToFive() throws JSONException {
        // Starting from 4 pictures, one photo makes 5, so the second camera click is refused with
        // the limit toast.
        BaiBanActivity lesson = enterRoom(30, 4);
        installCamera();
        click(lesson, R.id.iv_takePhoto);
        ShadowActivity.IntentForResult request = shadowOf(lesson).getNextStartedActivityForResult();
        assertEquals(9, request.requestCode);
        TakePhotoActivity camera = launch(TakePhotoActivity.class, request.intent);
        takePicture();
        // The camera app's result is fed to TakePhotoActivity, then that screen's result goes to
        // the lesson as the answer to request code 9.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(lesson).receiveResult(request.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        waitForToast("图片上传成功");
        // The last control command names the chat id, and image_ids is sent as a JSON array of
        // strings.
        long[] notice = AVChatManager.getInstance().controlCommands.get(AVChatManager.getInstance().controlCommands.size() - 1);
        assertEquals(RemotePeer.lastCall().getChatId(), notice[0]);
        assertTrue(server.lastParams("api/coach/images").get("image_ids").startsWith("[\""));

        click(lesson, R.id.iv_takePhoto);
        assertEquals("一次辅导最多只能上传5张图片", latestToast());
    }

    /** A tick of the chronometer showing that text (Robolectric's windows never show, so it does not tick by itself). */
    private static void tick(Chronometer chronometer, String text) {
        chronometer.setText(text);
        chronometer.getOnChronometerTickListener().onChronometerTick(chronometer);
        idle();
    }

    @Test
    public void lessonOfAnHourWarnsTwoMinutesBeforeAndStopsWhenTimeRunsOut() throws JSONException {
        // With 61 minutes, the warning comes at 00:59:00, two minutes before the end, and the
        // lesson ends at 00:1:01:00. The ticks one second earlier must do neither.
        BaiBanActivity lesson = enterRoom(61, 1);
        int begins = count("POST api/coach/begin");
        RemotePeer.sendControlCommand((byte) 1);
        idle();
        waitForRequest("POST api/coach/begin", begins);
        Chronometer chronometer = (Chronometer) lesson.findViewById(R.id.chronometer);
        tick(chronometer, "00:58:59");
        assertTrue(!(latestDialog() instanceof SingleButtonDialog));
        tick(chronometer, "00:59:00");
        assertTrue(latestDialog() instanceof SingleButtonDialog && latestDialog().isShowing());
        tick(chronometer, "00:1:00:59");
        assertTrue(!lesson.isFinishing());
        tick(chronometer, "00:1:01:00");
        waitForStart(lesson);
        assertEquals("OneOnOneEnd", shadowOf(lesson).getNextStartedActivity().getStringExtra("flag"));
    }

    @Test
    public void heartbeatRunsWhileTheRoomIsOpen() throws Exception {
        BaiBanActivity lesson = enterRoom(30, 1);
        Intent heartbeat = new Intent(lesson, HeartSendService.class);
        // The service is created by hand. The assertion expects the lesson itself to have bound
        // exactly one connection already.
        ServiceController<HeartSendService> service = Robolectric.buildService(HeartSendService.class, heartbeat).create();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        service.bind();
        final int beats = count("POST api/online-detection");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count("POST api/online-detection") > beats;
            }
        });
        // Finishing and destroying the lesson must leave exactly one unbound connection.
        lesson.finish();
        destroyActivities();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        service.unbind().destroy();
        // These are real-time sleeps. After unbind and destroy, the second 5.5-second window must
        // add no online-detection request; the first lets a request already under way be counted.
        Thread.sleep(5500);
        int after = count("POST api/online-detection");
        Thread.sleep(5500);
        assertEquals(after, count("POST api/online-detection"));
    }

    @Test
    public void replayDrawsTheRecordedStrokes() {
        // Launched without extras, the replay is expected to draw exactly two actions on its
        // board.
        final BaiBanPlayActivity replay = launch(BaiBanPlayActivity.class);
        final DoodleView board = (DoodleView) replay.findViewById(R.id.doodle_view);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return board.getActionCount() == 2;
            }
        });
    }
}
