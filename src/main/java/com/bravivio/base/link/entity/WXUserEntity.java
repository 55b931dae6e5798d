/*
 * Plain holder for the user that the WeChat login request returns; userId is an int while openId
 * is a String. Fields stay 0 or null until set, and each getter returns what its setter stored.
 */
package com.bravivio.base.link.entity;

/**
 * 微信登录用户
 */
public class WXUserEntity {
    private int userId;
    private String nickName;
    private String headImg;
    private String openId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
