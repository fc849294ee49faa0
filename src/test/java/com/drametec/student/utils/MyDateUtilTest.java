package com.drametec.student.utils;

import static org.junit.Assert.assertEquals;

import android.widget.Chronometer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyDateUtilTest {

    private static long secondsOf(String text) {
        Chronometer chronometer = new Chronometer(RuntimeEnvironment.getApplication());
        chronometer.setText(text);
        return MyDateUtil.getChronometerTime(chronometer);
    }

    /** The lesson room shows "00:" before the chronometer's own text, which gains an hour field after 60 minutes. */
    @Test
    public void chronometerTimeCountsFieldsFromTheRight() {
        assertEquals(12 * 60 + 34, secondsOf("00:12:34"));
        assertEquals(3600, secondsOf("00:1:00:00"));
        assertEquals(3723, secondsOf("01:02:03"));
    }
}
