/*
 * Defines custom permission name strings as constants inside a nested permission class.
 */
package com.drametec.student;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.drametec.student.permission.JPUSH_MESSAGE";
    public static final String RECEIVE_MSG="com.drametec.permission.RECEIVE_MSG";
  }
}
