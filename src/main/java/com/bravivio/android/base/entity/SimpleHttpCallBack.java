/*
 * Callback base whose entity type is taken from an anonymous subclass's generic argument.
 */
package com.bravivio.android.base.entity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求回调，T为data转换的类型(取自匿名子类的泛型参数)
 */
public class SimpleHttpCallBack<T> {

    public void onCallBackEntity(boolean success, String content, T entity) {
    }

    public Type getEntityType() {
        Type type = getClass().getGenericSuperclass();
        // new SimpleHttpCallBack<BaseEntity>(){} yields BaseEntity; a plain instance has no
        // parameterized superclass and yields Object.
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
    }
}
