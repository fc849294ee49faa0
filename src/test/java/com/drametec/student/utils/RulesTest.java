/*
 * Pins down the behaviour of small helpers with Robolectric: the mobile-number check, version
 * comparison, how numbers come back from JSON and from JavaScript maps, server date parsing,
 * reading seconds from chronometer text, and finding and finishing screens in AppManager. Each
 * test uses its own inputs; only the last one touches shared state, the screens registered with
 * AppManager.
 */
package com.drametec.student.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Chronometer;

import com.drametec.student.activity.AATestActivity;
import com.drametec.student.activity.SettingActivity;
import com.drametec.student.app.AppManager;
import com.drametec.student.bean.MessageBean;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void mobileNumbersAreElevenDigitMainlandNumbers() {
        // Accepted: 11 digits with a valid second digit. Rejected: 10 or 12 digits, a second digit
        // of 2, a letter, and null, which gives false rather than throwing.
        assertTrue(DataUtils.isMobileExact("13800138000"));
        assertTrue(DataUtils.isMobileExact("19912345678"));
        assertFalse(DataUtils.isMobileExact("1380013800"));
        assertFalse(DataUtils.isMobileExact("12800138000"));
        assertFalse(DataUtils.isMobileExact("138001380001"));
        assertFalse(DataUtils.isMobileExact("1380013800a"));
        assertFalse(DataUtils.isMobileExact(null));
    }

    @Test
    public void versionsCompareByNumberPerField() {
        assertEquals(1, AppUtils.compareVersion("1.2.0", "1.1.0"));
        // Fields compare as numbers rather than text, so 10 beats 9. A missing field counts as 0,
        // so "1.1" equals "1.1.0". The result is always 1, 0 or -1.
        assertEquals(1, AppUtils.compareVersion("1.10", "1.9.9"));
        assertEquals(0, AppUtils.compareVersion("1.1", "1.1.0"));
        assertEquals(-1, AppUtils.compareVersion("1.0.9", "1.1.0"));
    }

    @Test
    public void wholeNumbersComeBackAsIntegers() {
        Map<?, ?> map = JsonMapStringUtil.getMapFromJsonString("{\"canpay\":1,\"price\":9.5,\"name\":\"a\"}");
        // A whole JSON number such as canpay 1 comes back as Integer 1, while 9.5 stays a Double.
        assertEquals(1, map.get("canpay"));
        assertEquals(9.5, map.get("price"));
        Map<String, Object> js = new HashMap<>();
        js.put("code", 2.0);
        js.put("ratio", 0.5);
        js.put("title", "t");
        // parseReadableMap applies the same rule to JavaScript values: 2.0 becomes Integer 2, 0.5
        // stays 0.5, and strings pass through unchanged.
        HashMap<String, Object> parsed = DataUtils.parseReadableMap(new ReadableMap(js));
        assertEquals(2, parsed.get("code"));
        assertEquals(0.5, parsed.get("ratio"));
        assertEquals("t", parsed.get("title"));
    }

    @Test
    public void serverDatesParseInBothForms() {
        // The ISO form ending in Z is read as UTC, so it shows 06:05 in a UTC calendar.
        MessageBean iso = DataUtils.getGson().fromJson("{\"updated_at\":\"2018-03-07T06:05:00Z\"}", MessageBean.class);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTime(iso.getUpdated_at());
        assertEquals(6, utc.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, utc.get(Calendar.MINUTE));
        // The space-separated form is read in the default zone and formats back to the same
        // minute, 14:05.
        MessageBean local = DataUtils.getGson().fromJson("{\"updated_at\":\"2018-03-07 14:05:00\"}", MessageBean.class);
        assertEquals("2018-03-07 14:05", MyDateUtil.toString(local.getUpdated_at(), MyDateUtil.nyrsfm2));
    }

    /** The lesson room shows "00:" before the chronometer's own text, which gains an hour field after 60 minutes. */
    @Test
    public void chronometerTimeCountsFieldsFromTheRight() {
        assertEquals(12 * 60 + 34, secondsOf("00:12:34"));
        // Up to three fields are read from the right as seconds, minutes and hours; the extra
        // leading "00:" of a four-field text is ignored, so 1:00:00 gives 3600.
        assertEquals(3600, secondsOf("00:1:00:00"));
        assertEquals(3723, secondsOf("01:02:03"));
        assertEquals(12 * 60 + 34, secondsOf("12:34"));
    }

    private static long secondsOf(String text) {
        Chronometer chronometer = new Chronometer(RuntimeEnvironment.getApplication());
        // setText replaces the displayed text, so getChronometerTime reads exactly the given
        // string.
        chronometer.setText(text);
        return MyDateUtil.getChronometerTime(chronometer);
    }

    @Test
    public void activityStackFinishesByClassAndToleratesNull() {
        Activity first = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Activity second = Robolectric.buildActivity(AATestActivity.class).setup().get();
        AppManager manager = AppManager.getAppManager();
        // Setting up the activities is expected to put both screens on AppManager's stack.
        assertSame(first, manager.getActivity(SettingActivity.class));
        // Finishing null must do nothing rather than throw.
        manager.finishActivity((Activity) null);
        // no such screen open: getActivity answers null, and finishing it does nothing
        manager.finishActivity(manager.getActivity(com.drametec.student.activity.LoginActivity.class));
        // Finishing by class closes only that class's screen and removes it from the stack, so the
        // other screen becomes the current one.
        manager.finishActivity(SettingActivity.class);
        assertTrue(first.isFinishing());
        assertNull(manager.getActivity(SettingActivity.class));
        assertFalse(second.isFinishing());
        assertSame(second, manager.getCurrentActivity());
    }
}
