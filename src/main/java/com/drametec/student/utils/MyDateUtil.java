/*
 * Static helpers that format dates with a pattern, measure whole seconds between two dates, turn a
 * Chronometer's displayed text into seconds, and build an eight-digit day-hour-minute-second
 * string from the current time.
 */
package com.drametec.student.utils;

import android.widget.Chronometer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyDateUtil {
	/**
	 * Pattern strings to pass to toString: date with 24-hour time and seconds, without seconds,
	 * and date only.
	 */
	public static String nyrsfm_24en = "yyyy-MM-dd HH:mm:ss";
	public static String nyrsfm2 = "yyyy-MM-dd HH:mm";
	public static String nyrsfm3 = "yyyy-MM-dd";

   /**
     * 获取Chronometer的时间，单位秒
     */
    public static long getChronometerTime(Chronometer chronometer) {
        // The last three colon-separated fields, counted from the right: "01:02:03" gives 3723, and
        // "00:1:00:00" (the "00:" prefix and a chronometer past one hour) gives 3600.
        // Plain "12:34", with no hour field, gives 754.
        String time = chronometer.getText().toString();
	    String[] split= time.split(":");
	    int n = split.length;
	    int HH=n > 2 ? Integer.parseInt(split[n-3])*3600 : 0;
	    int mm=Integer.parseInt(split[n-2])*60;
	    int ss=Integer.parseInt(split[n-1]);
        return  HH+mm+ss;
    }


	 /**
     * 时间转字符串
     */
    public static String toString(Date d, String pattern) {
        // A new formatter on each call, since SimpleDateFormat instances are not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        String createTime = "";
        try {
            // A null date, or an error while formatting, returns the empty string.
            if (d != null)
                createTime = sdf.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return createTime;
    }


	/**
	 * 时间差(秒)
	 */
	public static long subSecond(Date startTime, Date endTime) {
		// The millisecond difference is truncated toward zero, so 2500 ms gives 2; it is negative
		// when endTime is earlier, and either date being null gives 0.
		if (startTime != null && endTime != null)
			return (endTime.getTime() - startTime.getTime()) / 1000;
		else
			return 0;
	}



	public static String getCurrentRoomId(){
		// Day of month, hour, minute and second: 5th at 09:07:03 gives "05090703", so the same
		// moment in another month gives the same string.
		SimpleDateFormat sdf = new SimpleDateFormat("ddHHmmss",Locale.CHINA);
		String createTime="";
		try {

				createTime = sdf.format(new Date());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  createTime;
	}

}
