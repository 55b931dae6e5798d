package com.bravivio.android.base.listener;

public interface IRun {

    /**
     * @param next 执行完成后调用，继续下一个
     */
    void onRun(Runnable next);
}
