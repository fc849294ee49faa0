/*
 * Generic single-method callback reporting a success flag and a typed result.
 */
package com.drametec.student.nimbaiban.helper;

public interface SimpleCallback<T> {

    void onResult(boolean isOk, T entiy);

}
