/*
 * Event payload wrapping one BaseEntity of unread data, which may be null.
 */
package com.dramevik.event;

import com.bravivio.android.base.entity.BaseEntity;

public class UnreadEvent {

    public BaseEntity unread;
}
