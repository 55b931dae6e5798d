/*
 * Mutable event payload carrying a tab index and an unread count.
 */
package com.dramevik.event;

public class MainTabEvent {

    public int index;
    public int unread;
}
