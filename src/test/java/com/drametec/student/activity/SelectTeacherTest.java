/*
 * Exercises the teacher list that starts a coaching call: star ratings and tags, load-more paging
 * to the end, the teacher detail page, and the checks made before a call. openList stores grade 8
 * and subject 2, launches the list with an empty picture list and waits for two teacher rows. The
 * call test walks the checks in order: no network, no minutes, teacher offline, then success. It
 * restores each network or server state it changes.
 */
package com.drametec.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drametec.student.AppTest;
import com.drametec.student.R;
import com.drametec.student.app.PreferencesUtils;
import com.drametec.student.bean.FileUploadResponse;
import com.drametec.student.bean.TeacherBean;
import com.drametec.student.nim.activity.NimConnectActivity;
import com.drametec.student.views.irecyclerview.footer.LoadMoreFooterView;
import com.drametec.student.widget.MyRatingBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

public class SelectTeacherTest extends AppTest {

    private SelectTeacherActivity openList() {
        // Set before launch so the first load already sees them.
        PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "grade", 8);
        PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "subject", 2);
        // as AddCoachContentActivity starts it, with the pictures uploaded so far
        SelectTeacherActivity activity = launch(SelectTeacherActivity.class, new Intent(RuntimeEnvironment.getApplication(), SelectTeacherActivity.class)
                .putParcelableArrayListExtra("fileUploadResponseList", new java.util.ArrayList<FileUploadResponse>()));
        // Returns only once two rows are present, so callers can look rows up at once.
        listWithRows(activity, 2);
        return activity;
    }

    private static RecyclerView list(SelectTeacherActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.iRecyclerView);
    }

    /** The row of the teacher with that name. */
    private static View row(SelectTeacherActivity activity, String name) {
        RecyclerView list = list(activity);
        // Only attached children are searched; a teacher scrolled off screen fails with the
        // AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView teacher = (TextView) list.getChildAt(i).findViewById(R.id.tv_teacher_name);
            // Children without a name view are skipped by the null check.
            if (teacher != null && name.equals(teacher.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + name);
    }

    @Test
    public void teachersAreListedWithStarsAndTagsUntilTheEnd() {
        logIn(newMobile());
        final SelectTeacherActivity activity = openList();
        View li = row(activity, "李老师");
        // The rating bar must hold 4.5, within 0.01.
        assertEquals(4.5f, ((MyRatingBar) li.findViewById(R.id.levelRatingBar)).getStarMark(), 0.01);
        assertEquals(2, ((ViewGroup) li.findViewById(R.id.tagFlowLayout)).getChildCount());

        // Adapter position 3 holds the load-more footer; the view is kept so its text can be read
        // after the last page arrives.
        final LoadMoreFooterView footer = (LoadMoreFooterView) list(activity).getLayoutManager().findViewByPosition(3);
        activity.onLoadMore();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((LoadMoreFooterView) list(activity).getLayoutManager().findViewByPosition(3)).getStatus() == LoadMoreFooterView.Status.THE_END;
            }
        });
        // Read from the view taken before loading, so that same footer instance was updated.
        assertEquals("没有更多了", footer.getText().toString());
        // Once the end is reached, another load-more must send no request.
        int requests = count("GET api/coach/teachers");
        activity.onLoadMore();
        assertEquals(requests, count("GET api/coach/teachers"));
    }

    @Test
    public void teacherDetailShowsOneTeacher() {
        logIn(newMobile());
        SelectTeacherActivity activity = openList();
        // Tapping the avatar opens the detail with the teacher's id, 102.
        click(row(activity, "李老师").findViewById(R.id.iv_teacher_avatar));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(102, open.getIntExtra("teacherId", 0));
        final TeacherDetailActivity detail = launch(TeacherDetailActivity.class, open);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "李老师".equals(text(detail, R.id.tv_name));
            }
        });
        assertEquals("4.5分", text(detail, R.id.tv_score));
        // With no introduction the fold view shows its placeholder text.
        assertEquals("暂无简介", text(detail, R.id.foldTextView));
        assertEquals(2, ((android.widget.GridView) detail.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void coachChecksNetworkMinutesAndTeacherStatusThenCalls() {
        String token = logIn(newMobile());
        final SelectTeacherActivity activity = openList();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so connectivity can be restored after simulating no network.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network simulates being offline; the refusal comes as a toast right away.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(row(activity, "李老师").findViewById(R.id.btn_coach));
        assertEquals("网络不可用，请检查网络连接", latestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // Cleared so waitForStart sees only the intent from this tap.
        clearStarted();
        click(row(activity, "李老师").findViewById(R.id.btn_coach));
        waitForStart(activity);
        // A new account has no minutes, so coaching sends it to buy time.
        assertEquals(BuyTimeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        server.grantMinutes(token, 60);
        server.setTeacherOnline(102, false);
        // finally puts the teacher back online even if the toast never appears, so later steps and
        // tests see the teacher online.
        try {
            click(row(activity, "李老师").findViewById(R.id.btn_coach));
            waitForToast("老师已下线");
        } finally {
            server.setTeacherOnline(102, true);
        }
        click(row(activity, "李老师").findViewById(R.id.btn_coach));
        waitForStart(activity);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(NimConnectActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(102, ((TeacherBean) call.getParcelableExtra("TeacherBean")).getUser_id());
        // The call carries at least the 60 granted minutes.
        assertTrue(call.getIntExtra("durations", 0) >= 60);
    }
}
