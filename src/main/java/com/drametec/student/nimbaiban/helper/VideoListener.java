/*
 * Listener with account-keyed callbacks for video on, video off, a user leaving and a kick-out,
 * plus one argument-less accept callback.
 */
package com.drametec.student.nimbaiban.helper;

public interface VideoListener {

	/**
	 * 有人打开了视频
	 */
	void onVideoOn(String account);

	/**
	 * 有人关闭了视频
	 */
	void onVideoOff(String account);

	/**
	 * 有人离开
	 */
	void onUserLeave(String account);

	/**
	 * 接受连麦邀请
	 */
	void onAcceptConfirm();

	/**
	 * 踢人成功
	 */
	void onKickOutSuccess(String account);

}
