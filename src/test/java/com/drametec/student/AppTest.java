package com.drametec.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drametec.student.app.AppManager;
import com.drametec.student.app.AuthPreferences;
import com.drametec.student.common.permission.PermissionUtils;
import com.drametec.student.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of the job tests: the app talks to one server stand-in per sandbox, started before the
 * first request builds HttpUtil.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final StubServer server;

    static {
        // Retrofit delivers its answers on Android's main looper only when it sees Android's VM.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            server = StubServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("student.api.url", server.url());
        System.setProperty("student.weixin.url", server.url());
    }

    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private static int mobileCounter = (int) (System.nanoTime() % 10000000);

    @Before
    public void clearAppState() {
        // the user has granted what the app asks for at start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.BASIC_PERMISSIONS);
        while (AppManager.getAppManager().getCurrentActivity() != null) {
            AppManager.getAppManager().finishActivity(AppManager.getAppManager().getCurrentActivity());
        }
    }

    @After
    public void destroyActivities() {
        // answers still on their way reach the screens that asked for them, before these close
        settle(30);
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        idle();
    }

    /** A new mobile number that no other test uses. */
    protected static String newMobile() {
        return "138" + String.format("%08d", mobileCounter++ % 100000000);
    }

    /** Posts a form to the server as the app would, and returns the answer's body. */
    protected static String post(String path, String token, String... fields) {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        okhttp3.Request request = new okhttp3.Request.Builder().url(server.url() + path)
                .header("Authorization", "Bearer " + token).post(form.build()).build();
        try {
            return new okhttp3.OkHttpClient().newCall(request).execute().body().string();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a student on the server and logs the app in as it; returns the token. */
    protected static String logIn(String mobile) {
        String token = server.addStudent(mobile, "secret1");
        AuthPreferences.saveUserToken(token);
        AuthPreferences.saveUserAccount(mobile);
        return token;
    }

    protected <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    protected <T extends Activity> T launch(Class<T> activityClass) {
        return launch(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    /**
     * Makes the screen again from its saved state, as Android does after a rotation or after the
     * process was killed; meanwhile (if given) runs in between, where the old process would have gone.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T relaunch(T activity, Runnable meanwhile) {
        Bundle state = new Bundle();
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                controller.saveInstanceState(state).pause().stop().destroy();
            }
        }
        if (meanwhile != null) {
            meanwhile.run();
        }
        ActivityController<T> again = Robolectric.buildActivity((Class<T>) activity.getClass(), activity.getIntent()).setup(state);
        controllers.add(again);
        idle();
        return again.get();
    }

    /** Starts the activity that the given one asked for, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return launch(expected, next);
    }

    /** Forgets the activities started so far. */
    protected static void clearStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: answers from the server come on other threads. */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting; server saw " + server.requests);
                }
                idle();
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        idle();
    }

    /** Waits for the next request to that path to be answered and handled. */
    protected static void waitForRequest(final String request, final int countBefore) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(request) > countBefore;
            }
        });
        // let the answer reach its callback
        settle(20);
    }

    /** Runs the main looper for that many rounds of 10 ms, so answers in flight can land. */
    private static void settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static int count(String request) {
        synchronized (server) {
            int n = 0;
            for (String r : server.requests) {
                if (r.equals(request)) {
                    n++;
                }
            }
            return n;
        }
    }

    protected static void waitFinishing(final Activity activity) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Waits until the activity has asked for another one. */
    protected static void waitForStart(final Activity from) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(latestToast());
            }
        });
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a view; waits first, since the app ignores a second tap within 500 ms. */
    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
        idle();
    }

    /**
     * A camera app on the device, and the media provider that Android asks to turn the file:// output
     * of an app targeting SDK 23 into a content:// one.
     */
    protected static void installCamera() {
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        android.content.ComponentName camera = new android.content.ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(pm).addActivityIfNotPresent(camera);
        android.content.IntentFilter filter = new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addIntentFilterForActivity(camera, filter);
        Robolectric.setupContentProvider(MediaProvider.class, android.provider.MediaStore.AUTHORITY);
    }

    public static class MediaProvider extends android.content.ContentProvider {
        /** The file that the app last handed to a camera. */
        static String lastScanned;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            lastScanned = arg;
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.parse("content://media/external/images/media/1"));
            return out;
        }
    }

    /** The camera app writes a picture to the file the app gave it; returns its path. */
    protected static String takePicture() {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(MediaProvider.lastScanned)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return MediaProvider.lastScanned;
    }

    /** The root view of the window shown last, such as a popup. */
    @SuppressWarnings("unchecked")
    protected static View lastWindow() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> list = (List<View>) views.get(global);
            return list.get(list.size() - 1);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The screen's pull-to-refresh list once it holds that many rows (besides its refresh header and
     * load-more footer), laid out so that its rows are views.
     */
    protected static android.support.v7.widget.RecyclerView listWithRows(Activity activity, final int rows) {
        final android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) activity.findViewById(R.id.iRecyclerView);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == rows + 2;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list;
    }

    /** The ViewPager inside a banner view. */
    protected static android.support.v4.view.ViewPager bannerPager(View banner) {
        return (android.support.v4.view.ViewPager) ((android.view.ViewGroup) banner).getChildAt(0);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
