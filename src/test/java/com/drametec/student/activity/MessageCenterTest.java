/*
 * Covers the message centre, its per-type message lists, the purchased-course screens and the
 * message list adapter against the test server. The first test follows one logged-in user from the
 * unread badges through both message types. It then refreshes the centre to see the counts cleared
 * and checks the total returned to its caller. The other tests check an empty and a granted
 * learning package, and recovery from an unreadable list answer. The last one checks that a reused
 * row rebinds every field from its new message.
 */
package com.drametec.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drametec.student.AppTest;
import com.drametec.student.R;
import com.drametec.student.adapter.MessageListAdapter;
import com.drametec.student.bean.MessageBean;
import com.drametec.student.utils.DataUtils;
import com.drametec.student.views.irecyclerview.IViewHolder;
import com.google.gson.reflect.TypeToken;
import com.drametec.student.views.irecyclerview.IRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

public class MessageCenterTest extends AppTest {

    @Test
    public void messageTypesListTheirMessagesAndReturnTheUnreadTotal() {
        // A fresh account, so the badge counts reflect only this user's messages.
        logIn(newMobile());
        final MessageCenterActivity center = launch(MessageCenterActivity.class);
        // The counts arrive asynchronously, so both badges are polled instead of asserted once.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2".equals(text(center, R.id.tv_remind_num)) && "1".equals(text(center, R.id.tv_notice_num));
            }
        });
        click(center, R.id.ll_remind);
        Intent open = shadowOf(center).getNextStartedActivity();
        assertEquals("remind", open.getStringExtra("message_type"));

        SystemMessageActivity remind = launch(SystemMessageActivity.class, open);
        // The two messages are read from children 1 and 2, so child 0 is not a message row.
        RecyclerView list = listWithRows(remind, 2);
        View buy = list.getChildAt(1);
        assertEquals(View.VISIBLE, buy.findViewById(R.id.iv_red_point).getVisibility());
        assertEquals("立即购买", ((TextView) buy.findViewById(R.id.tv_show)).getText().toString());
        // The buy action passes the grade along to BuyTimeActivity.
        click(buy.findViewById(R.id.tv_show));
        Intent buyTime = shadowOf(remind).getNextStartedActivity();
        assertEquals(BuyTimeActivity.class.getName(), buyTime.getComponent().getClassName());
        assertEquals("八年级", buyTime.getStringExtra("grade"));
        // The second reminder leads to the learning packages.
        click(list.getChildAt(2).findViewById(R.id.tv_show));
        assertEquals(MyLearnPackageActivity.class.getName(), shadowOf(remind).getNextStartedActivity().getComponent().getClassName());

        // Launched directly with the notice type, since the tap from the centre was already
        // covered by the remind flow.
        SystemMessageActivity notice = launch(SystemMessageActivity.class, new Intent(center, SystemMessageActivity.class).putExtra("message_type", "notice"));
        View detail = listWithRows(notice, 1).getChildAt(1);
        assertEquals("立即查看", ((TextView) detail.findViewById(R.id.tv_show)).getText().toString());
        click(detail.findViewById(R.id.tv_show));
        Intent learn = shadowOf(notice).getNextStartedActivity();
        assertEquals("LearnDetail", learn.getStringExtra("flag"));
        // The notice's parameter travels as an int extra.
        assertEquals(12, learn.getIntExtra("paramId", 0));

        // listing marked them read
        center.onResume();
        // onResume refetches the counts; the wait ends once the remind badge is hidden.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return center.findViewById(R.id.tv_remind_num).getVisibility() == View.GONE;
            }
        });
        // Finishing sets the result read next; the -1 default proves that sum_num was present and
        // was 0.
        center.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(center).getResultCode());
        assertEquals(0, shadowOf(center).getResultIntent().getIntExtra("sum_num", -1));
    }

    @Test
    public void purchasedCoursesListTheBoughtPackages() {
        String token = logIn(newMobile());
        // The grade id of 8 must reach the next screen unchanged.
        PurchasedCourseActivity courses = launch(PurchasedCourseActivity.class, new Intent().putExtra("grade_id", 8)
                .setClassName("com.drametec.student", PurchasedCourseActivity.class.getName()));
        click(courses, R.id.my_learn_package);
        Intent open = shadowOf(courses).getNextStartedActivity();
        assertEquals(8, open.getIntExtra("grade_id", 0));
        // Nothing has been bought yet, so the empty state must appear.
        final MyLearnPackageActivity none = launch(MyLearnPackageActivity.class, open);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return none.findViewById(R.id.rl_no_package).getVisibility() == View.VISIBLE;
            }
        });

        // Grants time to this token; a second launch from the same intent must now list exactly
        // one package.
        server.grantMinutes(token, 60);
        final MyLearnPackageActivity bought = launch(MyLearnPackageActivity.class, open);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((android.view.ViewGroup) bought.findViewById(R.id.ll_packages)).getChildCount() == 1;
            }
        });
        // Shows the 60 granted minutes.
        assertEquals("剩余60分钟", text(bought, R.id.tv_package_minutes));
        assertEquals(View.GONE, bought.findViewById(R.id.rl_no_package).getVisibility());
    }

    @Test
    public void anUnreadableListStopsTheSpinnerSoThatPullingAgainReloads() {
        logIn(newMobile());
        // The next messages answer reports success but carries an empty object as data, which the
        // list cannot read.
        server.answerNext("api/messages", 200, "{\"code\":0,\"data\":{}}");
        SystemMessageActivity remind = launch(SystemMessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), SystemMessageActivity.class).putExtra("message_type", "remind"));
        waitForToast("数据解析异常");
        // Counted after the failure, so the check below sees exactly one more request.
        int loads = count("GET api/messages");
        ((IRecyclerView) remind.findViewById(R.id.iRecyclerView)).setRefreshing(true);
        // Setting refreshing by hand fires a reload, which only works if the failure stopped the
        // spinner; this time the normal answer comes back with two rows.
        listWithRows(remind, 2);
        assertEquals(loads + 1, count("GET api/messages"));
    }

    @Test
    public void aReusedRowShowsItsOwnDateUnreadDotAndAction() {
        logIn(newMobile());
        SystemMessageActivity remind = launch(SystemMessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), SystemMessageActivity.class).putExtra("message_type", "remind"));
        // An adapter bound by hand to a single holder, outside the activity's list, so reuse can
        // be simulated exactly.
        MessageListAdapter adapter = new MessageListAdapter(remind);
        adapter.setList(oneMessage(3, "buyTC"));
        IViewHolder row = adapter.onCreateViewHolder(new FrameLayout(remind), 0);
        adapter.onBindViewHolder(row, 0);
        // scrolled away and back
        adapter.onBindViewHolder(row, 0);
        // Binding the same message twice must leave the date visible rather than toggled or hidden
        // by the earlier bind.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.tv_date).getVisibility());

        // A message with send status 1 and a mark no screen handles is bound into the holder that
        // showed the status-3 one.
        adapter.setList(oneMessage(1, "NoSuchScreen"));
        adapter.onBindViewHolder(row, 0);
        // The unread dot is visible after rebinding with the new message.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.iv_red_point).getVisibility());
        // Cleared so the null below reflects only this tap: an unknown mark starts nothing.
        clearStarted();
        click(row.itemView.findViewById(R.id.tv_show));
        assertNull(shadowOf(remind).getNextStartedActivity());
    }

    private static List<MessageBean> oneMessage(int sendStatus, String mark) {
        // Parsed with the app's own Gson so the field names and date format match what the adapter
        // reads.
        return DataUtils.getGson().fromJson("[{\"content\":\"c\",\"updated_at\":\"2018-03-07 14:05:00\",\"send_status\":" + sendStatus
                + ",\"send_contents\":{\"mark\":\"" + mark + "\",\"content\":\"\",\"param\":0}}]", new TypeToken<List<MessageBean>>() {
        }.getType());
    }
}
