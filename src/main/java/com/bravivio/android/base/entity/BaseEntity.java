/*
 * A fastjson JSONObject used for server replies, adding only an int getter.
 */
package com.bravivio.android.base.entity;

import com.alibaba.fastjson.JSONObject;

/**
 * 通用数据对象
 */
public class BaseEntity extends JSONObject {

    /**
     * 不存在或非数字时为0
     */
    public int getInt(String key) {
        return getIntValue(key);
    }
}
