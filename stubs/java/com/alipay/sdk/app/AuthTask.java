// Stand-in for Alipay's AuthTask: sign-in is a service not rebuilt here. It answers not
// authorised ("6001"); only a test sets AuthTask.authCode to get "9000" with that auth_code.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public static String authCode;

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", authCode != null ? "9000" : "6001");
        result.put("result", authCode != null ? "result_code=200&auth_code=" + authCode : "");
        return result;
    }
}
