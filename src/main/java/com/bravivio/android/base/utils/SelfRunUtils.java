/*
 * Runs IRun steps in order: each step gets a Runnable that starts the next, so the chain waits
 * until a step calls it.
 */
package com.bravivio.android.base.utils;

import com.bravivio.android.base.listener.IRun;

public class SelfRunUtils {

    public static void iterateRun(IRun... iRuns) {
        iterateRun(0, iRuns);
    }

    private static void iterateRun(final int index, final IRun... iRuns) {
        // Ends the chain after the last step; an empty call does nothing.
        if (iRuns.length <= index) return;
        iRuns[index].onRun(new Runnable() {
            @Override
            public void run() {
                iterateRun(index + 1, iRuns);
            }
        });
    }
}
