/*
 * Holds keys for stored user settings; apart from studentAvatar, each key's text differs from its
 * constant name.
 */
package com.drametec.student.constant;

public class PreferenceKeyCons {
    public static final String studentAvatar="studentAvatar";

    /**
     * 课程id
     */
    public static final String sp_key_subject = "subject";
    public static final String sp_key_subject_name = "subject_name";
    /**
     * The text is "grade", not "grade_id"; the user's own grade is kept under the separate key
     * user_grade.
     */
    public static final String sp_key_grade_id = "grade";
    public static final String sp_key_gender = "gender";
    public static final String sp_key_user_grade_id = "user_grade";

    /**
     * 老师列表 刷新时间
     */
    public static final String sp_key_teacher_list_refresh_time = "teacher_list_refresh_time";


}
