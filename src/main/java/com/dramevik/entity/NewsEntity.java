/*
 * Plain data holder for one news item, filled through setters and read through getters with no
 * validation. The image list is the only member that has a default: its getter substitutes an
 * empty list when none was set.
 */
package com.dramevik.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One news item; newsTop 1 marks it as pinned.
 */
public class NewsEntity {

    private int newsId;
    private String newsTitle;
    private String newsInfo;
    private String newsDateTime;
    private int newsTop;
    /**
     * May stay null when no setter call supplied it. The getter hides that case, but this field
     * does not.
     */
    private List<String> newsImages;

    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsInfo() {
        return newsInfo;
    }

    public void setNewsInfo(String newsInfo) {
        this.newsInfo = newsInfo;
    }

    public String getNewsDateTime() {
        return newsDateTime;
    }

    public void setNewsDateTime(String newsDateTime) {
        this.newsDateTime = newsDateTime;
    }

    public int getNewsTop() {
        return newsTop;
    }

    public void setNewsTop(int newsTop) {
        this.newsTop = newsTop;
    }

    /**
     * Never null: no images gives an empty list.
     */
    public List<String> getNewsImages() {
        // A null field yields a new list on each call, so items added to that returned list are
        // not kept on the entity.
        return newsImages == null ? new ArrayList<String>() : newsImages;
    }

    public void setNewsImages(List<String> newsImages) {
        this.newsImages = newsImages;
    }
}
