/*
 * Holds two static lookup tables between integer grade ids 1 to 12 and their Chinese grade names,
 * both filled once by the static initializer when the class is loaded; each map is the exact
 * inverse of the other.
 */
package com.drametec.student.constant;

import java.util.HashMap;
import java.util.Map;

public class CoachCons {

    /**
     * 年级id和名称对应的map
     */
    public static Map<Integer, String> gradeIdNameMap = new HashMap<>();

    /**
     * 年级名称和id对应的map
     */
    public static Map<String, Integer> gradeNameIdMap;

    static {
        // Ids 1 to 9 are the numbered grades and 10 to 12 the three senior-high years; any change
        // here needs the matching change below, or the two maps stop being inverses.
        gradeIdNameMap.put(1, "一年级");
        gradeIdNameMap.put(2, "二年级");
        gradeIdNameMap.put(3, "三年级");
        gradeIdNameMap.put(4, "四年级");
        gradeIdNameMap.put(5, "五年级");
        gradeIdNameMap.put(6, "六年级");
        gradeIdNameMap.put(7, "七年级");
        gradeIdNameMap.put(8, "八年级");
        gradeIdNameMap.put(9, "九年级");
        gradeIdNameMap.put(10, "高一");
        gradeIdNameMap.put(11, "高二");
        gradeIdNameMap.put(12, "高三");

        // A name that is not in this map, for example one with extra spaces, gives null from get,
        // so unboxing that result straight to int throws.
        gradeNameIdMap = new HashMap<>();
        gradeNameIdMap.put("一年级", 1);
        gradeNameIdMap.put("二年级", 2);
        gradeNameIdMap.put("三年级", 3);
        gradeNameIdMap.put("四年级", 4);
        gradeNameIdMap.put("五年级", 5);
        gradeNameIdMap.put("六年级", 6);
        gradeNameIdMap.put("七年级", 7);
        gradeNameIdMap.put("八年级", 8);
        gradeNameIdMap.put("九年级", 9);
        gradeNameIdMap.put("高一", 10);
        gradeNameIdMap.put("高二", 11);
        gradeNameIdMap.put("高三", 12);

    }
}
