/*
 * Plain data holder for one message category's unread summary. Nothing is validated, so the count
 * may be zero or negative and either string may be null.
 */
package com.dramevik.entity;

/**
 * Unread summary of one message category: count, latest content and its time.
 */
public class NoticeEntity {

    private int unread;
    private String noticeContent;
    /**
     * Kept as text exactly as given, with no parsing or format check.
     */
    private String noticeDateTime;

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public String getNoticeDateTime() {
        return noticeDateTime;
    }

    public void setNoticeDateTime(String noticeDateTime) {
        this.noticeDateTime = noticeDateTime;
    }
}
