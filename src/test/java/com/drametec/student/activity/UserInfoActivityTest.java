/*
 * Drives the profile screen against the test server through the shared test base. Each test logs
 * in a fresh mobile number and launches UserInfoActivity, usually through openProfile, which waits
 * until the mobile row shows the expected text as a sign that the profile has loaded. The test
 * then acts on one row and checks the label, the stored preference, the request sent to the server
 * or the screen started for a result. Results from started screens are handed back by calling
 * onActivityResult directly.
 */
package com.drametec.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.drametec.student.AppTest;
import com.drametec.student.R;
import com.drametec.student.app.AuthPreferences;
import com.drametec.student.app.PreferencesUtils;
import com.drametec.student.views.pickerview.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;


public class UserInfoActivityTest extends AppTest {

    /**
     * Returns only after the mobile row reads expectedMobileText, so later clicks act on a loaded
     * profile and not on the empty layout. For an account without a number, that text is the bind
     * prompt.
     */
    private UserInfoActivity openProfile(final String expectedMobileText) {
        final UserInfoActivity profile = launch(UserInfoActivity.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(profile, R.id.tv_mobile).equals(expectedMobileText);
            }
        });
        return profile;
    }

    @Test
    public void gradeFromTheWheelIsSavedAndStored() {
        String mobile = newMobile();
        logIn(mobile);
        final UserInfoActivity profile = openProfile(mobile);
        assertEquals("七年级", text(profile, R.id.tv_grade));
        click(profile, R.id.ll_grade);
        Dialog picker = latestDialog();
        View root = picker.getWindow().getDecorView();
        // Wheel index 9 is expected to show 高一 and store 10, so the stored grade is one more than
        // the wheel index.
        find(root, WheelView.class).setCurrentItem(9);
        click(withText(root, "确定"));
        waitForToast("设置成功");
        assertEquals("高一", text(profile, R.id.tv_grade));
        assertEquals(10, PreferencesUtils.getInt(profile, "user_grade"));
        assertEquals("高一", server.lastParams("api/user/profile").get("grade"));
    }

    @Test
    public void rowsDoNothingWhileTheProfileIsMissing() {
        logIn(newMobile());
        // Only the next api/user call fails with 500, so the screen opens without a profile. The
        // two clicks must then start no screen and show no dialog.
        server.answerNext("api/user", 500, "{\"code\":500,\"error\":\"服务器错误\"}");
        UserInfoActivity profile = launch(UserInfoActivity.class);
        waitForToast("网络异常");
        click(profile, R.id.ll_mobile);
        click(profile, R.id.ll_gender);
        assertNull(shadowOf(profile).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void avatarFromTheCameraIsUploadedAndShown() {
        logIn(newMobile());
        installCamera();
        UserInfoActivity profile = openProfile(AuthPreferences.getUserAccount());

        click(profile, R.id.ll_avatar);
        // Item 0 of the avatar chooser starts the capture, with request code 41. The same code is
        // used below when the result is delivered.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        idle();
        ShadowActivity.IntentForResult capture = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(41, capture.requestCode);
        takePicture();
        // the process dies while the camera is open, and the screen is made again from its state
        profile = relaunch(profile, new Runnable() {
            @Override
            public void run() {
                // Clearing the static capture URI mimics the lost process memory, so the recreated
                // screen must get the photo location from its saved state.
                UserInfoActivity.mCameraCaptureURI = null;
            }
        });
        final UserInfoActivity restored = profile;
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(restored, R.id.tv_mobile).equals(AuthPreferences.getUserAccount());
            }
        });
        // The data intent is null. The upload toast and a POST to api/user/avatar show that the
        // screen still found the picture through the restored URI.
        profile.onActivityResult(41, Activity.RESULT_OK, null);
        waitForToast("设置成功");
        assertTrue(count("POST api/user/avatar") > 0);
    }

    @Test
    public void nicknameOfTwoToTwelveCharactersIsSavedAndShown() {
        logIn(newMobile());
        UserInfoActivity profile = openProfile(AuthPreferences.getUserAccount());
        click(profile, R.id.ll_nickname);
        ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
        final ResetNicknameActivity rename = launch(ResetNicknameActivity.class, request.intent);
        // A single character is refused with the too-short toast; a four-character name then
        // passes and closes the screen.
        type(rename, R.id.edt_nickname, "小");
        click(((com.drametec.student.widget.TitleBarView) rename.findViewById(R.id.titleBar)).getBtnRight());
        assertEquals("昵称太短，需要大于2个字符", latestToast());
        type(rename, R.id.edt_nickname, "新的昵称");
        click(((com.drametec.student.widget.TitleBarView) rename.findViewById(R.id.titleBar)).getBtnRight());
        waitFinishing(rename);
        // The rename screen's result code and intent are passed to the profile by hand, because
        // the two screens were launched separately.
        profile.onActivityResult(request.requestCode, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("新的昵称", text(profile, R.id.tv_nickname));
    }

    @Test
    public void accountWithoutMobileOffersBinding() {
        // a QQ account, made through the server's own endpoint
        String body = post("api/social-login", "", "provider", "qq", "user_id", "qq-" + newMobile(),
                "nickname", "小红", "avatar", "", "gender", "女", "role", "student");
        // The greedy regex keeps only the access_token value, for example
        // {"access_token":"abc","x":1} becomes abc. If nothing matches, replaceAll returns the
        // whole body unchanged.
        AuthPreferences.saveUserToken(body.replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1"));
        UserInfoActivity profile = openProfile("去绑定");
        click(profile, R.id.ll_mobile);
        ShadowActivity.IntentForResult bind = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(BindPhoneActivity.class.getName(), bind.intent.getComponent().getClassName());
        // For an account without a mobile number, the mobile row starts BindPhoneActivity for a
        // result with code 61.
        assertEquals(61, bind.requestCode);
    }
}
