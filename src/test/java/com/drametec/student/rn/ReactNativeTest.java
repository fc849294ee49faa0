/*
 * Drives RNMainPageActivity as JavaScript would: each test starts the page with intent extras,
 * then calls its native module through callNativeMethod and checks what comes back. Results are
 * read from launch options, started intents, callback arguments, finishing state, alert dialogs
 * and toasts. The stub ReactActivity builds the launch options and the module map once in
 * onCreate, so every call goes through a page that has already been launched. page() aims an
 * intent at RNMainPageActivity and launches it; options() launches with one fixed set of extras
 * and returns the launch options. Tests whose bridge calls need a user call logIn first.
 */
package com.drametec.student.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.drametec.student.AppTest;
import com.drametec.student.R;
import com.drametec.student.activity.AddCoachContentActivity;
import com.drametec.student.activity.BuyTimeActivity;
import com.drametec.student.activity.LoginActivity;
import com.drametec.student.activity.MainActivity;
import com.drametec.student.activity.RNMainPageActivity;
import com.drametec.student.activity.VideoPlayActivity;
import com.drametec.student.activity.WebViewActivity;
import com.drametec.student.app.AuthPreferences;
import com.drametec.student.common.photo.TakePhotoActivity;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/** The React Native pages and the JS bridge; the tests call the bridge where JavaScript would. */
public class ReactNativeTest extends AppTest {

    /**
     * callNativeMethod looks the module up by this name, so it must equal the getName() of a
     * module in the application's packages; an unknown name throws IllegalArgumentException.
     */
    private static final String MODULE = "RNCalliOSAction";

    /** What JavaScript's callback received. */
    static class Answer implements Callback {
        /**
         * Holds only the arguments of the last invoke, and is null until the callback runs, so
         * reading it too early throws NullPointerException. The tests read index 1 as a status
         * code and index 2 as a path or value.
         */
        Object[] args;

        @Override
        public void invoke(Object... args) {
            this.args = args;
        }
    }

    private RNMainPageActivity page(Intent extras) {
        // setClassName fills in the component and returns the same intent, so the caller's extras
        // reach the launched page.
        return launch(RNMainPageActivity.class, extras.setClassName(RuntimeEnvironment.getApplication(), RNMainPageActivity.class.getName()));
    }

    private Bundle options(String flag) {
        // Passes every extra that any flag reads, so each flag is tested against the same inputs:
        // paramId 12, chapterId 1081, subjectId 1, grade_id 8, and string values for the rest.
        return page(new Intent().putExtra("flag", flag).putExtra("paramId", 12).putExtra("chapterId", 1081)
                .putExtra("subjectId", 1).putExtra("grade_id", 8).putExtra("amount", "30.0").putExtra("minutes", "30.0")
                .putExtra("coach_id", "7").putExtra("teacherId", "101")).getLaunchOptions();
    }

    @Test
    public void eachFlagOpensXueXiWithItsLaunchOptions() {
        Bundle weekPick = options("WeekPick");
        // WeekPick yields a bundle with exactly one entry.
        assertEquals(1, weekPick.size());
        // LearnDetail renames the int extra paramId (12) to "id".
        assertEquals(12, options("LearnDetail").getInt("id"));
        Bundle end = options("OneOnOneEnd");
        assertEquals("30.0", end.getString("coach_time"));
        assertEquals("30.0", end.getString("coach_amount"));
        assertEquals("7", end.getString("coach_id"));
        assertEquals("101", end.getString("teacherId"));
        // Each of these four flags nests chapterId and subjectId in an "onlineData" bundle instead
        // of putting them at the top level.
        for (String flag : new String[]{"tbpk", "cglx", "dycs", "jzxt"}) {
            Bundle online = options(flag).getBundle("onlineData");
            assertEquals(1081, online.getInt("chapterId"));
            assertEquals(1, online.getInt("subjectId"));
        }
        // grade_id 8 comes back under the key "grade".
        assertEquals(8, options("PurchasedCourse").getInt("grade"));
        // A flag the page does not know yields a bundle that holds only the flag itself.
        Bundle unknown = options("Other");
        assertEquals(1, unknown.size());
        assertEquals("Other", unknown.getString("flag"));
        RNMainPageActivity shown = page(new Intent().putExtra("flag", "WeekPick"));
        // The stub host shows one TextView with the component name followed by the options, so its
        // text starting with "XueXi" shows which component was started.
        assertTrue(((TextView) ((android.view.ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0)).getText().toString().startsWith("XueXi"));
    }

    @Test
    public void bridgeAnswersTheTokenOpensScreensAndSetsTheTab() {
        String token = logIn(newMobile());
        RNMainPageActivity page = page(new Intent().putExtra("flag", "WeekPick"));
        Answer answer = new Answer();
        // getToken answers error-first: null at index 0, and at index 1 the token that logIn
        // returned.
        page.callNativeMethod(MODULE, "getToken", answer);
        assertNull(answer.args[0]);
        assertEquals(token, answer.args[1]);

        page.callNativeMethod(MODULE, "callbackEvent", "buyTC1", new Answer());
        // getNextStartedActivity removes the intent from the queue, so each later check sees only
        // the screen started after it.
        Intent buy = shadowOf(page).getNextStartedActivity();
        assertEquals(BuyTimeActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("八年级", buy.getStringExtra("grade"));

        // The URL is passed on unchanged as the "url" extra.
        page.callNativeMethod(MODULE, "playVideo", "http://127.0.0.1/video.mp4");
        Intent video = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://127.0.0.1/video.mp4", video.getStringExtra("url"));
        page.callNativeMethod(MODULE, "openUrl", server.url() + "static/activity.html");
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());

        MainActivity main = launch(MainActivity.class);
        // JavaScript numbers arrive as doubles, and callNativeMethod turns 2.0 into 2 for an int
        // parameter. MainActivity is launched first so that a tab bar exists, and idle() runs the
        // posted work before tab 2 (layout_mine) is checked.
        page.callNativeMethod(MODULE, "setTab", 2.0);
        idle();
        assertTrue(main.findViewById(R.id.layout_mine).isSelected());

        // This call finishes the page itself.
        page.callNativeMethod(MODULE, "backToViewController");
        assertTrue(page.isFinishing());
    }

    @Test
    public void logoutAndBackFromTheLessonEndClose() {
        logIn(newMobile());
        AddCoachContentActivity coaching = launch(AddCoachContentActivity.class);
        RNMainPageActivity end = page(new Intent().putExtra("flag", "OneOnOneEnd"));
        // backFromOOOE finishes both the coaching screen opened earlier and the lesson-end page.
        end.callNativeMethod(MODULE, "callbackEvent", "backFromOOOE", new Answer());
        assertTrue(coaching.isFinishing());
        assertTrue(end.isFinishing());

        RNMainPageActivity page = page(new Intent().putExtra("flag", "WeekPick"));
        Answer answer = new Answer();
        page.callNativeMethod(MODULE, "callbackEvent", "logout", answer);
        // On logout the callback gets no arguments, the stored token becomes "", and LoginActivity
        // is started.
        assertEquals(0, answer.args.length);
        assertEquals("", AuthPreferences.getUserToken());
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void picturesComeBackToJavaScript() {
        installCamera();
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        // Registers a gallery activity that answers ACTION_PICK on content URIs, so the library
        // option of chooseImage has an app to resolve to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        pick.addDataScheme("content");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gallery, pick);
        RNMainPageActivity page = page(new Intent().putExtra("flag", "WeekPick"));

        // the coaching camera, through TakePhotoActivity
        Answer photo = new Answer();
        page.callNativeMethod(MODULE, "openCameraChooseImage", photo);
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(TakePhotoActivity.class.getName(), request.intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the test launches TakePhotoActivity
        // itself from that intent.
        TakePhotoActivity camera = launch(TakePhotoActivity.class, request.intent);
        String path = takePicture();
        // Returns RESULT_OK with no data to the camera's own capture request; the callback then
        // receives 200 and the path that takePicture produced.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(200, photo.args[1]);
        assertEquals(path, photo.args[2]);

        // chooseImage: camera, then library, then cancel
        Answer chosen = new Answer();
        page.callNativeMethod(MODULE, "chooseImage", chosen);
        // Item 0 of the chooser dialog is the camera, which is requested with code 41.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult capture = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(41, capture.requestCode);
        path = takePicture();
        shadowOf(page).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(path, chosen.args[2]);

        Answer library = new Answer();
        page.callNativeMethod(MODULE, "chooseImage", library);
        // Item 1 is the library, requested with code 42. The picked file URI of the earlier path
        // must come back as that same path.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult picked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(42, picked.requestCode);
        shadowOf(page).receiveResult(picked.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(new java.io.File(path))));
        assertEquals(200, library.args[1]);
        assertEquals(path, library.args[2]);

        Answer cancelled = new Answer();
        page.callNativeMethod(MODULE, "chooseImage", cancelled);
        // The negative button cancels the chooser; after idle() the callback gets 500 and an empty
        // string.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(500, cancelled.args[1]);
        assertEquals("", cancelled.args[2]);
    }

    private static ReadableMap shareTo(int code) {
        Map<String, Object> share = new HashMap<>();
        // The code is stored as a double because that is the type JavaScript numbers arrive as.
        // Code 0 shares to QQ and code 2 to WeChat.
        share.put("code", (double) code);
        share.put("type", "学生端");
        share.put("title", "每周精选");
        share.put("description", "一起来练习");
        share.put("webpageUrl", "http://127.0.0.1/share");
        share.put("imageUrl", "http://127.0.0.1/share.png");
        return new ReadableMap(share);
    }

    @Test
    public void shareGoesToQqWhenInstalledAndSaysWhenWechatIsMissing() {
        RNMainPageActivity page = page(new Intent().putExtra("flag", "WeekPick"));
        // With no QQ activity registered, sharing only shows a failure toast.
        page.callNativeMethod(MODULE, "share", shareTo(0));
        assertEquals("分享失败:QQ is not installed", latestToast());

        // Registering an activity in Tencent.QQ_PACKAGE that handles Tencent.ACTION_SHARE makes QQ
        // count as installed, so the share intent starts carrying the title and package.
        ComponentName qq = new ComponentName(Tencent.QQ_PACKAGE, "com.tencent.mobileqq.Share");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(qq);
        IntentFilter filter = new IntentFilter(Tencent.ACTION_SHARE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(qq, filter);
        page.callNativeMethod(MODULE, "share", shareTo(0));
        Intent shared = shadowOf(page).getNextStartedActivity();
        assertEquals("每周精选", shared.getStringExtra("title"));
        assertEquals(Tencent.QQ_PACKAGE, shared.getPackage());

        // No WeChat activity is registered, so code 2 ends in the not-installed toast.
        page.callNativeMethod(MODULE, "share", shareTo(2));
        assertEquals("您还没有安装微信", latestToast());
    }
}
