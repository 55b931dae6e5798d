/*
 * Plain holder for the user that the Alipay login request returns; userId is an int while
 * aliUserId is kept as a String. Fields stay 0 or null until set, and each getter returns what its
 * setter stored.
 */
package com.bravivio.base.link.entity;

/**
 * 支付宝登录用户
 */
public class AliUserEntity {
    private int userId;
    private String nickName;
    private String headImg;
    private String aliUserId;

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

    public String getAliUserId() {
        return aliUserId;
    }

    public void setAliUserId(String aliUserId) {
        this.aliUserId = aliUserId;
    }
}
