/*
 * Callback for connectivity changes that hands back a boolean result.
 */
package com.drametec.student.nimbaiban.doodle;

public interface OnlineStatusObserver
{
	boolean onNetWorkChange(boolean isDisConnected);

}
