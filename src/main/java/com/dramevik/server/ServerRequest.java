package com.dramevik.server;

import com.bravivio.android.base.entity.AppConfigEntity;
import com.bravivio.android.base.entity.BaseEntity;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.utils.OKHttpUtils;
import com.dramevik.YDApplication;
import com.dramevik.entity.BannerEntity;
import com.dramevik.entity.MenuEntity;
import com.dramevik.entity.NewsEntity;
import com.dramevik.entity.UserEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerRequest {

    public static String getMainUrl() {
        return AppConfigEntity.getInstance().getMainUrl("https://203.0.113.10/pro_yd/");
    }

    public static String getHtmlRoot() {
        return AppConfigEntity.getInstance().getH5Url("file:///android_asset/pages/");
    }

    public static int getUserId() {
        if (YDApplication.getLoginUser() != null) {
            return YDApplication.getLoginUser().getUserId();
        }
        return -1;
    }
    public static void userLogin(Map<String, Object> param, SimpleHttpCallBack<UserEntity> callBack) {
        OKHttpUtils.getInstance().post(getMainUrl() + "mobile/user/login", param, callBack);
    }

    public static void showUserInfo(int userId, SimpleHttpCallBack<UserEntity> callBack) {
        Map<String, Object> param = new HashMap<>();
        param.put("userId", userId);
        OKHttpUtils.getInstance().post(getMainUrl() + "mobile/user/info", param, callBack);
    }

    public static void showBanner(int position, SimpleHttpCallBack<List<BannerEntity>> callBack) {
        Map<String, Object> param = new HashMap<>();
        param.put("position", position);
        OKHttpUtils.getInstance().post(getMainUrl() + "mobile/system/listBanner", param, callBack);
    }

    public static void showMenus(SimpleHttpCallBack<List<MenuEntity>> callBack) {
        Map<String, Object> param = new HashMap<>();
        OKHttpUtils.getInstance().post(getMainUrl() + "mobile/system/listMenu", param, callBack);
    }
    public static void showUserList(Map<String, Object> param, SimpleHttpCallBack<List<UserEntity>> callBack) {
        OKHttpUtils.getInstance().post(getMainUrl() + "mobile/user/list", param, callBack);
    }
    public static void showUnread( SimpleHttpCallBack<BaseEntity> callBack) {
        Map<String, Object> param = new HashMap<>();
        OKHttpUtils.getInstance().post(getMainUrl() + "mobile/notice/unread", param, callBack);
    }
    public static void showNews(int position, SimpleHttpCallBack<List<NewsEntity>> callBack) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", position);
        OKHttpUtils.getInstance().post(getMainUrl() + "mobile/news/list", param, callBack);
    }
    public static String registerUrl() {
        return getHtmlRoot() + "register.html";
    }

    public static String resetUrl() {
        return getHtmlRoot() + "loginPwd.html";
    }

    public static String privacyUrl() {
        return getHtmlRoot() + "protocolPrivacy.html";
    }

    public static String userPrivacyUrl() {
        return getHtmlRoot() + "protocolUser.html";
    }

    public static String bannerInfoUrl(int bannerId) {
        return getHtmlRoot() + "bannerDetail.html?bannerId=" + bannerId;
    }

    public static String userSelfUrl() {
        return getHtmlRoot() + "personal.html";
    }

    public static String waitUrl() {
        return getHtmlRoot() + "approveThree.html?userId=" + getUserId();
    }

    public static String doneUrl() {
        return getHtmlRoot() + "approveFour.html?userId=" + getUserId();
    }

    public static String noticeUrl(int noticeType) {
        return getHtmlRoot() + "messageCenter.html?noticeType=" + noticeType + "&userId=" + getUserId();
    }

    public static String userInfoUrl(int userId) {
        return getHtmlRoot() + "userInfo.html?targetId=" + userId + "&fullscreen=true";
    }

    public static String searchUserUrl() {
        return getHtmlRoot() + "search.html?type=linkMan";
    }

    public static String newsDetailUrl(int newsId) {
        return getHtmlRoot() + "newsDetail.html?newsId=" + newsId;
    }

    public static String newsListUrl() {
        return getHtmlRoot() + "newsList.html";
    }

    public static String screenHomeUrl() {
        return getHtmlRoot() + "screenHome.html";
    }

    public static String firstTipAuthUrl() {
        return getHtmlRoot() + "authority.html";
    }
}
