/*
 * Login step callback: either one result object or a failure message.
 */
package com.bravivio.base.link.listener;

public interface OnBravivioLoginListener<T> {
    void onLoginSuccess(T t);

    void onLoginFail(String message);
}
