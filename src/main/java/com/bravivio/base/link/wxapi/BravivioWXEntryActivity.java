/*
 * WeChat opens this activity to deliver its answers; it hands the intent to the shared WeChat
 * handle and then finishes. Login answers go to LConfig.wxLoginListener and pay answers to
 * LConfig.wxPayListener. Each listener is taken and cleared before it is called, so it is answered
 * only once.
 */
package com.bravivio.base.link.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bravivio.base.link.LConfig;
import com.bravivio.base.link.listener.OnBravivioLoginListener;
import com.bravivio.base.link.listener.OnBravivioPayListener;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Receives WeChat's answers (login, pay) and hands them to the waiting listener.
 */
public class BravivioWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent matches the answer now being handled.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // An intent the handle does not recognise closes the activity at once.
        if (!LConfig.mWxApi.handleIntent(intent, this)) finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            OnBravivioLoginListener<String> listener = LConfig.wxLoginListener;
            LConfig.wxLoginListener = null;
            if (listener != null) {
                // Only ERR_OK counts as success; any other code fails with WeChat's errStr, or
                // with a fixed message when that is null.
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) listener.onLoginSuccess(((SendAuth.Resp) resp).code);
                else listener.onLoginFail(resp.errStr != null ? resp.errStr : "微信授权失败");
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            OnBravivioPayListener listener = LConfig.wxPayListener;
            LConfig.wxPayListener = null;
            // WeChat's raw errCode is passed through as the pay code.
            if (listener != null) listener.onPayResult(resp.errCode, resp.errCode == BaseResp.ErrCode.ERR_OK);
        }
        // Every answer ends the activity, whether or not a listener was waiting.
        finish();
    }
}
