/*
 * Starts Alipay and WeChat payments and reports each outcome through OnBravivioPayListener.
 * PayTask blocks, so requestAliPay runs it on a new thread and posts the result to the main
 * thread. WeChat payment answers through BravivioWXEntryActivity, which picks up the listener
 * parked in LConfig.wxPayListener.
 */
package com.bravivio.base.link;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.bravivio.android.base.utils.NumberUtils;
import com.bravivio.base.link.listener.OnBravivioPayListener;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Map;
import java.util.Objects;

/**
 * 支付宝、微信支付
 */
public class BravivioPayUtils {

    // 支付宝 off the main thread; "9000" = paid; listener on the main thread
    public static void requestAliPay(final Activity activity, final String orderInfo, final OnBravivioPayListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only "9000" counts as paid; the raw status also goes to the listener as a
                // number.
                final String status = new PayTask(activity).payV2(orderInfo, true).get("resultStatus");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPayResult(NumberUtils.formatToInt(status), "9000".equals(status));
                    }
                });
            }
        }).start();
    }

    // 微信: answered through BravivioWXEntryActivity; without WeChat it fails at once
    public static void requestWxPay(Map<String, Object> wx, OnBravivioPayListener listener) {
        PayReq req = new PayReq();
        // With a null default, a missing key leaves its field null, and a non-string value such as
        // a numeric timestamp is sent in its string form.
        req.appId = Objects.toString(wx.get("appid"), null);
        req.partnerId = Objects.toString(wx.get("partnerid"), null);
        req.prepayId = Objects.toString(wx.get("prepayid"), null);
        req.packageValue = Objects.toString(wx.get("package"), null);
        req.nonceStr = Objects.toString(wx.get("noncestr"), null);
        req.timeStamp = Objects.toString(wx.get("timestamp"), null);
        req.sign = Objects.toString(wx.get("sign"), null);
        // Set before sendReq so the answer can find it; a newer pay request replaces a waiting
        // one.
        LConfig.wxPayListener = listener;
        if (!LConfig.mWxApi.sendReq(req)) {
            LConfig.wxPayListener = null;
            // -1 is the code reported when the request could not be sent.
            listener.onPayResult(-1, false);
        }
    }
}
