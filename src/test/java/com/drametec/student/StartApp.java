/*
 * Starts the app once as a device would and writes the first real screen to a PNG, for looking at
 * rather than asserting. It finds the launcher activity from the manifest and reads the next
 * activity from its shadow. It launches that screen and gives it half a second plus an idle pass
 * to load. Then it prints the visible texts depth-first and draws the decor view into a bitmap.
 * Native graphics mode and the fixed 360x640dp xhdpi qualifier give the view real pixels and a set
 * size.
 */
package com.drametec.student;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would, against the server stand-in: the launcher activity from the
 * manifest, then the screen it opens. Prints that screen's texts and saves it as
 * target/start-screen.png. Run with the command in the README; not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in at " + server.url());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Unlike FirstStartTest, no count is checked here: any number of matches is accepted and
        // the first is used.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        Activity splash = launch(launcherClass, main.setClassName(RuntimeEnvironment.getApplication(), launcherClass.getName()));
        // The splash screen's next started intent names the first real screen. Reading the class
        // from it means this works whether the picker or MainActivity comes next.
        Intent next = org.robolectric.Shadows.shadowOf(splash).peekNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> firstScreen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity screen = follow(splash, firstScreen);
        // The pause gives work on other threads time to post its results before idle() is called.
        // This lets the picture show loaded content.
        Thread.sleep(500);
        idle();
        System.out.println("first screen: " + firstScreen.getSimpleName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size. At 360dp by 640dp with the xhdpi factor
        // of 2, that is 720 by 1280 pixels if the decor view fills the screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. The target folder must already exist
        // there, or FileOutputStream throws FileNotFoundException.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    /**
     * Recurses depth-first and prints each non-empty TextView text, which includes buttons and
     * edit fields since they subclass TextView. A view that is not VISIBLE is skipped together
     * with all its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
