package com.evlevio.smarthome.viewer.bean.config;

/**
 * A user's card: nickname, mobile number and email.
 */
public class UserVCardBean {
    private String nickName;
    private String mobile;
    private String email;

    public String getNickName() {
        return nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }
}
