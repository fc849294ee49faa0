/*
 * Covers asking a question by photo. This includes the camera flow that opens the coaching screen,
 * and uploading, browsing and deleting pictures up to five. It also covers picking a subject and
 * the checks the coach button makes before calling a teacher. photographAndOpen logs in a new user
 * with grade 8, takes one picture and waits for its upload and the grade's subject list. It keeps
 * the login token in the token field so later steps can grant that user minutes. Each camera
 * result is delivered through the activity's shadow.
 */
package com.drametec.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drametec.student.AppTest;
import com.drametec.student.R;
import com.drametec.student.app.PreferencesUtils;
import com.drametec.student.bean.RecommandTeacherBean;
import com.drametec.student.common.photo.TakePhotoActivity;
import com.drametec.student.dialog.TwoButtonDialog;
import com.drametec.student.nim.activity.NimConnectActivity;
import com.drametec.student.views.pickerview.WheelView;
import com.drametec.student.widget.ImageGroupView;
import com.drametec.student.widget.ImageItemView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

/** Asking a question by photo: the camera, the pictures, the subject and the minutes left. */
public class CoachingByPhotoTest extends AppTest {

    /**
     * Token of the user logged in by photographAndOpen; grantMinutes needs it.
     */
    private String token;

    /** The home tab's camera opens the coaching screen with the picture it took. */
    private AddCoachContentActivity photographAndOpen() {
        token = logIn(newMobile());
        PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "grade", 8);
        installCamera();
        TakePhotoActivity camera = launch(TakePhotoActivity.class, new Intent(RuntimeEnvironment.getApplication(), TakePhotoActivity.class)
                .putExtra("comefrom", "MainActivity"));
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        // Request code 5 is the capture that TakePhotoActivity waits on before passing the picture
        // on.
        assertEquals(5, capture.requestCode);
        String picture = takePicture();
        // The result carries no data intent. The path the next screen gets as picDirName must
        // match what takePicture prepared.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(picture, next.getStringExtra("picDirName"));
        // Counts taken before launch let the waits below catch the upload and the grade-8 subject
        // request this screen makes as it starts.
        int uploads = count("POST api/file");
        int subjects = count("GET api/subject/8");
        final AddCoachContentActivity coach = launch(AddCoachContentActivity.class, next);
        waitForRequest("POST api/file", uploads);
        waitForRequest("GET api/subject/8", subjects);
        // Cleared so later reads of started activities see only what each test does next.
        clearStarted();
        return coach;
    }

    private static ImageGroupView pictures(AddCoachContentActivity coach) {
        return (ImageGroupView) coach.findViewById(R.id.imageGroupView);
    }

    private static void pickSubject(AddCoachContentActivity coach, int index) {
        click(coach, R.id.ll_subject_select);
        View root = latestDialog().getWindow().getDecorView();
        // The subject picker is a dialog holding a WheelView. Setting its item and then tapping
        // the confirm text picks that subject.
        WheelView wheel = find(root, WheelView.class);
        wheel.setCurrentItem(index);
        click(withText(root, "确定"));
    }

    /** The picture screen answering request 1. */
    private void addPicture(AddCoachContentActivity coach) {
        // The last child of the picture group is the add tile; tapping it asks the camera screen
        // for a picture with request code 1.
        click(pictures(coach).getChildAt(pictures(coach).getChildCount() - 1));
        ShadowActivity.IntentForResult request = shadowOf(coach).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        assertEquals("AddCoachContentActivity", request.intent.getStringExtra("comefrom"));
        installCamera();
        TakePhotoActivity camera = launch(TakePhotoActivity.class, request.intent);
        String picture = takePicture();
        // The camera's own capture result completes first. Its result is then handed to the
        // coaching screen by hand as request 1, and the new path must be last in the list.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        coach.onActivityResult(1, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertEquals(picture, pictures(coach).getPicPathList().get(pictures(coach).getPicPathList().size() - 1));
    }

    @Test
    public void picturesAreUploadedBrowsedDeletedAndCappedAtFive() {
        final int uploadsBefore = count("POST api/file");
        final AddCoachContentActivity coach = photographAndOpen();
        // the picture and the add tile make one row, from the first measure on
        assertEquals(2, pictures(coach).getChildCount());
        assertEquals(pictures(coach).getChildAt(0).getHeight(), pictures(coach).getHeight());
        pickSubject(coach, 1);
        assertEquals("数学", text(coach, R.id.tv_subject_select));

        for (int i = 0; i < 4; i++) {
            addPicture(coach);
        }
        assertEquals(5, pictures(coach).getPicPathList().size());
        // With five pictures, the add tile refuses to add more.
        click(pictures(coach).getChildAt(pictures(coach).getChildCount() - 1));
        assertEquals("最多只能上传5张图片", latestToast());

        // Tapping the second picture opens the browser on all five paths at page 1.
        click(((ImageItemView) pictures(coach).getChildAt(1)).getImageView());
        Intent browse = shadowOf(coach).getNextStartedActivity();
        assertEquals(5, browse.getStringArrayListExtra("images").size());
        ImageBrowseActivity browser = launch(ImageBrowseActivity.class, browse);
        assertEquals(1, ((ViewPager) browser.findViewById(R.id.viewPager)).getCurrentItem());

        // Waits for the four further uploads before deleting the first picture.
        waitForRequest("POST api/file", uploadsBefore + 4);
        click(((ImageItemView) pictures(coach).getChildAt(0)).getCloseView());
        waitForToast("图片删除成功");
        assertEquals(4, pictures(coach).getPicPathList().size());
    }

    @Test
    public void coachChecksPictureSubjectAndMinutesThenCallsTheTeacher() {
        // A screen opened without a picture is refused first, before the subject or minutes are
        // checked.
        AddCoachContentActivity empty = launch(AddCoachContentActivity.class);
        click(empty, R.id.btn_coach);
        assertEquals("请先拍照上传题目", latestToast());

        final AddCoachContentActivity coach = photographAndOpen();
        click(coach, R.id.btn_coach);
        assertEquals("请选择辅导科目", latestToast());
        pickSubject(coach, 1);

        // no minutes: buy some
        click(coach, R.id.btn_coach);
        waitForStart(coach);
        assertEquals(BuyTimeActivity.class.getName(), shadowOf(coach).getNextStartedActivity().getComponent().getClassName());

        // under ten minutes: asked first, and going on calls the recommended teacher
        server.grantMinutes(token, 5);
        click(coach, R.id.btn_coach);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return latestDialog() instanceof TwoButtonDialog && latestDialog().isShowing();
            }
        });
        // Going on is the dialog's negative button; the call carries the five granted minutes as
        // durations.
        click(latestDialog().findViewById(R.id.negativeButton));
        waitForStart(coach);
        Intent call = shadowOf(coach).getNextStartedActivity();
        assertEquals(NimConnectActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(101, ((RecommandTeacherBean) call.getParcelableExtra("RecommandTeacherBean")).getId());
        assertEquals(5, call.getIntExtra("durations", 0));
        // image_ids must be a JSON array with one quoted id. The regex strips brackets and quotes,
        // and the expected text rebuilds a one-element array around what is left. ["12"] gives
        // back ["12"], but ["1","2"] would give ["1,2"] and fail.
        assertEquals("[\"" + server.lastParams("api/coach").get("image_ids").replaceAll("[\\[\\]\"]", "") + "\"]", server.lastParams("api/coach").get("image_ids"));

        // no free teacher for the subject
        server.grantMinutes(token, 60);
        server.setTeacherOnline(101, false);
        server.setTeacherOnline(102, false);
        // The teachers are set back online in finally, so a failed wait does not leave them
        // offline on the shared server for later tests.
        try {
            click(coach, R.id.btn_coach);
            waitForToast("暂无可推荐的老师");
        } finally {
            server.setTeacherOnline(101, true);
            server.setTeacherOnline(102, true);
        }
    }
}
