/*
 * Defines the string keys under which screens hand values to one another. For most keys the text
 * equals the constant's own name. The exceptions are activity_come_flag, which holds comefrom,
 * EXTRA_ROOM_ID, which holds ROOM_ID, and the className_ keys, which each hold a bare type name.
 */
package com.drametec.student.constant;

public class ParamCons {

    public static final String MyLearnRecord="MyLearnRecord";
    public static final String LearningPath="LearningPath";
    public static final String WeekPick="WeekPick";
    public static final String LearnDetail="LearnDetail";
    public static final String MessageCenter="MessageCenter";
    public static final String MyWrongNoteEnter="MyWrongNoteEnter";
    public static final String PurchasedCourse="PurchasedCourse";
    public static final String OneOnOneEnd = "OneOnOneEnd";
    public static final String flag="flag";
    /**
     * Unlike most keys here this one is not final, so it is read at run time instead of being
     * inlined as a constant. Any assignment to it changes the key for every later reader, on the
     * writing side and the reading side alike.
     */
    public static  String activity_come_flag = "comefrom";
    /**
     * Also not final, so the same run-time reassignment rule applies.
     */
    public static String activity_title = "activity_title";
    public static final String teacher_avatar = "teacher_avatar";

    public static final String index = "index";
    public static final String studentInfo = "studentInfo";
    public static final String sum_num = "sum_num";
    public static final String selectedProduct = "selectedProduct";
    public static final String jzxt = "jzxt";
    public static final String dycs = "dycs";
    public static final String amount = "amount";
    public static final String teacherAccid = "teacherAccid";
    public static final String orderBean = "orderBean";
    public static final String link = "link";
    public static final String durations = "durations";
    public static final String minutes = "minutes";
    public static final String message_type = "message_type";
    public static final String tbpk = "tbpk";

    /**
     * The list and its count use two separate keys, so writing one does not set the other, and
     * both must be written for a reader that expects both.
     */
    public static final String fileUploadResponseList = "fileUploadResponseList";
    /**
     * Not final either, so it can be reassigned at run time like activity_come_flag.
     */
    public static String grade_id = "grade_id";
    /**
     * Not final, and its text is identical to PreferenceKeyCons.sp_key_grade_id, which is also
     * "grade".
     */
    public static String grade = "grade";
    public static final String fileUploadResponseList_size = "fileUploadResponseList_size";
    /**
     * 课程id
     */
    public static final String subjectId = "subjectId";
    public static final String chapterId = "chapterId";
    public static final String coach_id = "coach_id";
    public static final String cglx = "cglx";
    public static final String nickName = "nickName";
    public static final String teacherId = "teacherId";

    /**
     * AVChatData中传递本对象 的 key
     */
    public static final String className_teacherBean = "TeacherBean";
    /**
     * Like className_teacherBean, each of these keys is a bare type name rather than its
     * constant's name.
     */
    public static final String className_recommandTeacherBean = "RecommandTeacherBean";
    public static final String className_connectionResponse = "ConnectionResponse";
    public static final String className_avChatData = "AVChatData";
    public static final String className_CoachResponse = "CoachResponse";

    /**
     * 频道id
     */
    public static final String EXTRA_ROOM_ID = "ROOM_ID";
}
