/*
 * Mutable bag of call details: room name, session id, grade, and the student's avatar, id and
 * name. Each field has its own getter and setter, nothing here is required or checked, and unset
 * fields stay null or 0.
 */
package com.drametec.student.bean;

/**
 * 呼叫老师时附带的信息
 */
public class NimExtendMessage {

    private String roomName;
    private int coach_id;
    private String grade;
    private String studentAvatar;
    private int studentId;
    private String studentName;

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getCoach_id() {
        return coach_id;
    }

    public void setCoach_id(int coach_id) {
        this.coach_id = coach_id;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getStudentAvatar() {
        return studentAvatar;
    }

    public void setStudentAvatar(String studentAvatar) {
        this.studentAvatar = studentAvatar;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }
}
