/*
 * Carries either a third-party login user or a WeChat Pay outcome, depending on which constructor
 * built it. The payment constructor leaves every string null. The login constructor leaves
 * wxPayResult false, so receivers must know which kind they got.
 */
package com.drametec.student.bean;

/**
 * 第三方登录或微信支付的结果，由微信回调页发出
 */
public class ThirdPartBean {

    private String provider;
    private String user_id;
    private String nickname;
    private String avatar;
    private String gender;
    /**
     * Set only by the payment constructor.
     */
    private boolean wxPayResult;

    public String getProvider() {
        return provider;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public boolean isWxPayResult() {
        return wxPayResult;
    }

    /**
     * 第三方登录的用户
     */
    public ThirdPartBean(String provider, String user_id, String nickname, String avatar, String gender) {
        this.provider = provider;
        this.user_id = user_id;
        this.nickname = nickname;
        this.avatar = avatar;
        this.gender = gender;
    }

    /**
     * 微信支付的结果
     */
    public ThirdPartBean(boolean wxPayResult) {
        this.wxPayResult = wxPayResult;
    }
}
