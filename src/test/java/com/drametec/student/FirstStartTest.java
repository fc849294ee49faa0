/*
 * Checks the app's first run from the launcher. The launcher activity finishes at once and opens
 * the grade-and-sex picker. Two taps there store the grade and lead to the home screen. A second
 * launcher start then goes straight to MainActivity. The other test rebuilds the picker before any
 * tap and checks that the picks still work on the new instance. The second start relies on the
 * grade stored earlier in the same test.
 */
package com.drametec.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.drametec.student.activity.MainActivity;
import com.drametec.student.activity.SelectGradeSexActivity;
import com.drametec.student.app.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class FirstStartTest extends AppTest {

    /** The activity that the manifest marks MAIN/LAUNCHER, started as Android starts it. */
    private Activity startFromLauncher() throws ClassNotFoundException {
        // The launcher is resolved through the package manager rather than named, so the test
        // follows whatever activity the manifest marks MAIN/LAUNCHER.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Exactly one activity must match, so taking index 0 below cannot pick the wrong one.
        assertEquals(1, launchers.size());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launchers.get(0).activityInfo.name);
        // The intent gets an explicit component, so launch starts that exact class with the same
        // action and category Android uses.
        return launch(launcher, main.setClassName(RuntimeEnvironment.getApplication(), launcher.getName()));
    }

    @Test
    public void firstStartAsksGradeAndSexThenOpensHome() throws Exception {
        Activity splash = startFromLauncher();
        assertTrue(splash.isFinishing());
        SelectGradeSexActivity picker = follow(splash, SelectGradeSexActivity.class);
        assertEquals("请选择你的年级", text(picker, R.id.tv_select_tip));

        click(picker, R.id.tv_grade8);
        assertEquals("请选择你的性别", text(picker, R.id.tv_select_tip));
        click(picker, R.id.tv_girl);

        // Tapping tv_grade8 stores the int 8 under the key "grade".
        assertEquals(8, PreferencesUtils.getInt(picker, "grade"));
        MainActivity main = follow(picker, MainActivity.class);
        assertTrue(main.findViewById(R.id.layout_home).isSelected());

        // With a grade now stored, a second start from the launcher must skip the picker and open
        // MainActivity.
        Activity secondStart = startFromLauncher();
        follow(secondStart, MainActivity.class);
    }

    @Test
    public void pickerMadeAgainAfterRotationStillPicks() {
        // relaunch recreates the picker before any tap, as a rotation would, and every tap below
        // goes to the new instance.
        SelectGradeSexActivity picker = relaunch(launch(SelectGradeSexActivity.class), null);
        click(picker, R.id.tv_grade3);
        assertEquals("请选择你的性别", text(picker, R.id.tv_select_tip));
        click(picker, R.id.tv_boy);
        assertEquals(3, PreferencesUtils.getInt(picker, "grade"));
        follow(picker, MainActivity.class);
    }
}
