package com.bravivio.base.link.listener;

public interface OnBravivioPayListener {
    /**
     * code: the pay SDK's result code; success: paid
     */
    void onPayResult(int code, boolean success);
}
