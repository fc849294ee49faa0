/*
 * Tests the rating screen shown after a coaching session. A comment is required, the chosen tag
 * and the star value are sent to api/comment, and sending closes the coaching screen too.
 * openRating creates a real coaching record through api/coach, so the rating refers to an existing
 * coach id. Teacher 104, the amount and the minutes are passed as intent extras.
 */
package com.drametec.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.drametec.student.AppTest;
import com.drametec.student.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

public class CoachEndActivityTest extends AppTest {

    private CoachEndActivity openRating() throws JSONException {
        String token = logIn(newMobile());
        // The new record's id is read from data.coach.id in the JSON answer.
        int coachId = new JSONObject(post("api/coach", token, "subject_id", "2", "grade_id", "3"))
                .getJSONObject("data").getJSONObject("coach").getInt("id");
        return launch(CoachEndActivity.class, new Intent(RuntimeEnvironment.getApplication(), CoachEndActivity.class)
                .putExtra("amount", 30.0).putExtra("minutes", 30.0).putExtra("coach_id", coachId)
                .putExtra("teacherId", 104).putExtra("teacher_avatar", server.url() + "static/teacher-104.png"));
    }

    @Test
    public void ratingNeedsACommentThenIsSentAndClosesTheCoachingScreens() throws JSONException {
        final CoachEndActivity rating = openRating();
        AddCoachContentActivity coaching = launch(AddCoachContentActivity.class);
        // The minutes extra 30.0 is shown as the double's text, "30.0".
        assertEquals("30.0", text(rating, R.id.tv_coach_minute));
        final GridView tags = (GridView) rating.findViewById(R.id.gridView);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tags arrive by request, so the test waits until the adapter exists and holds
                // four entries.
                return tags.getAdapter() != null && tags.getAdapter().getCount() == 4;
            }
        });

        click(rating, R.id.btn_submit);
        // Submitting with no comment is refused at once with a toast, before any request is sent.
        assertEquals("请先评价再提交", latestToast());

        type(rating, R.id.edt_content, "讲得很清楚");
        // The counter shows the typed length over the limit: the five-character comment gives
        // 5/20.
        assertEquals("5/20", text(rating, R.id.tv_context_index));
        // The view for position 1 is made outside the grid. A freshly made view for the same
        // position must show it selected, so the pick has to live in the adapter's data rather
        // than the view.
        View second = tags.getAdapter().getView(1, null, tags);
        click(second.findViewById(R.id.tv_name));
        // a view the grid makes again for that tag shows it picked
        assertTrue(tags.getAdapter().getView(1, null, tags).findViewById(R.id.tv_name).isSelected());
        click(rating, R.id.btn_submit);
        waitFinishing(rating);
        assertEquals("提交成功", latestToast());
        assertTrue(coaching.isFinishing());
        // The server receives type 3, star 5.0 although no star was touched, the picked tag as the
        // JSON array ["2"], and teacher 104 as to_user_id.
        assertEquals("3", server.lastParams("api/comment").get("type"));
        assertEquals("5.0", server.lastParams("api/comment").get("star"));
        assertEquals("[\"2\"]", server.lastParams("api/comment").get("tag_ids"));
        assertEquals("104", server.lastParams("api/comment").get("to_user_id"));
    }

    @Test
    public void submitWaitsForTheAnswerAndAnEmptyAnswerIsAFailure() throws JSONException {
        CoachEndActivity rating = openRating();
        type(rating, R.id.edt_content, "讲得很清楚");
        int comments = count("POST api/comment");
        // The next comment request gets status 204 with an empty body, which the screen must treat
        // as a parse failure.
        server.answerNext("api/comment", 204, "");
        View submit = rating.findViewById(R.id.btn_submit);
        // performClick is called directly so the button can be checked before the answer arrives.
        // It is disabled while waiting and enabled again after the failure.
        submit.performClick();
        assertFalse(submit.isEnabled());
        waitForToast("提交失败：数据解析异常");
        assertTrue(submit.isEnabled());
        assertFalse(rating.isFinishing());
        // Exactly one comment request was sent.
        assertEquals(comments + 1, count("POST api/comment"));
    }
}
