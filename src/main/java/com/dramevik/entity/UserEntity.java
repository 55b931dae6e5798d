/*
 * User record with getters and setters, plus one derived value: the index letter computed from the
 * user name. The department is held as a nested entity and is not copied on set or get.
 */
package com.dramevik.entity;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Logged-in user and contact row; stored as JSON in the "UserInfo" preference.
 */
public class UserEntity {

    private int userId;
    private String userName;
    private String userPost;
    private String userHeadImg;
    private DepartmentEntity department;

    /**
     * Contact list letter: a Latin first letter upper-cased, a Chinese one by its pinyin initial,
     * anything else "#".
     */
    public String buildFirstLetter() {
        // A null, empty or all-blank name has no first character to index by.
        if (userName == null || userName.trim().isEmpty()) {
            return "#";
        }
        // Leading spaces are trimmed first, so " Li" indexes under L.
        char c = userName.trim().charAt(0);
        // pinyin4j returns null for characters that are not Chinese. For a Chinese character it
        // returns its readings with tone digits, and only the first one is used: for 张 it returns
        // "zhang1", which gives 'z' and then "Z".
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyin != null && pinyin.length > 0 && !pinyin[0].isEmpty()) {
            c = pinyin[0].charAt(0);
        }
        c = Character.toUpperCase(c);
        // Digits and symbols fall outside A–Z, so "3x" gives "#".
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPost() {
        return userPost;
    }

    public void setUserPost(String userPost) {
        this.userPost = userPost;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public DepartmentEntity getDepartment() {
        return department;
    }

    public void setDepartment(DepartmentEntity department) {
        this.department = department;
    }
}
