/*
 * Defines the integer request and result codes that screens use when they start activities for a
 * result. All of them are small and non-negative, which startActivityForResult needs for a result
 * to be delivered.
 */
package com.drametec.student.constant;

/**
 * 该类中定义所有和 startActivityForResult 或者 setResult 相关的 int 常量
 */
public class IntentCodeCons {

    /**
     * 拍照的requestCode
     * AddCoachContentActivity
     * OneToOneModule
     */
    public static final int AddCoachContentActivity_TakePhoto_requestCode = 1;
    /**
     * Has the same value 1 as the constant above, so a handler that receives both cannot tell them
     * apart by the code alone.
     */
    public static final int OneToOneModule_TakePhoto_requestCode = 1;
    /**
     * 拍照的resultCode
     */
    public static final int TakePhoto_resultCode = 3;
    /**
     * 打开文件时的resultCode
     */
    public static final int TakePhoto_openFile_resultCode = 7;
    /**
     * 打开文件
     */
    public static final int TakePhoto_openFile_requestCode = 5;
    /**
     * 白板
     */
    public static final int BaiBanActivity_TakePhoto_requestCode = 9;

    /**
     * 视频连接 发照片 相关
     */
    public static final int ConnectVideo_TakePhoto_requestCode = 11;

    /**
     * 登录注册模块
     * login_start_register_requestCode
     */
    public static final int login_start_register_requestCode = 21;


    /**
     * 忘记密码
     */
    public static final int login_start_resetPassword_requestCode = 23;

    /**
     * 设置用户信息 Nickname
     */
    public static final int SET_USER_INFO_NICKNAME = 31;


    /**
     * Most codes from 21 up are grouped by tens per feature (21 and 23, 31, 41 and 42, 51, 61,
     * 71), so a new code should take a value not already used here.
     */
    public static final int BIND_PHONE = 61;
    /**
     * MainActivity 模块
     * MainActivity_Open_UserInfoActivity
     */
    public static final int MainActivity_Open_UserInfoActivity = 51;
    public static final int MainActivity_open_MessageCenterActivity = 71;
    /**
     * 拍照
     */
    public static final int REQUEST_IMAGE_CAPTURE = 41;

    /**
     * 图库
     */
    public static final int REQUEST_IMAGE_LIBRARY = 42;

}
