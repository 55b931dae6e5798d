/*
 * Exposes payment, sharing and login actions to a web page through the inherited webView, and each
 * action reports back through the WebResponse it is given. The two pay methods check the amount,
 * post an order to the server, and pass the server's reply to BravivioPayUtils. When the pay SDK
 * answers, they return the "order" value from that reply to the page. shareUrl loads a thumbnail
 * with Glide and passes it to toShare, which builds a WeChat or QQ share request. The four author
 * methods wrap BravivioLoginUtils and show a progress indicator until the login listener fires.
 */
package com.bravivio.base.link.server;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.extend.glide.GlideApp;
import com.bravivio.android.base.extend.web.BravivioBaseJavaScript;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.ExitApplication;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.android.base.utils.MD5Encrypt;
import com.bravivio.android.base.utils.NumberUtils;
import com.bravivio.android.base.utils.OKHttpUtils;
import com.bravivio.base.link.BravivioLoginUtils;
import com.bravivio.base.link.BravivioPayUtils;
import com.bravivio.base.link.LConfig;
import com.bravivio.base.link.entity.AliUserEntity;
import com.bravivio.base.link.entity.WXUserEntity;
import com.bravivio.base.link.listener.OnBravivioLoginListener;
import com.bravivio.base.link.listener.OnBravivioPayListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LinkWebJavaScript extends BravivioBaseJavaScript {


    /**
     * 支付宝支付
     *
     * @param webResponse
     * @param order_prefix 订单前缀
     * @param order_title  订单标题
     * @param order_money  订单金额
     * @param order_data   订单扩展数据
     */
    public void aliPay(final WebResponse webResponse, String order_prefix, String order_title, String order_money, String order_data) {
        // formatToDouble turns the text amount into a number, and any result of zero or below,
        // such as "0" or "-5", stops here with an alert. The page gets no callback on this path.
        if (NumberUtils.formatToDouble(order_money) <= 0) {
            AIntent.doAlert("请输入金额！");
            return;
        }
        // The dialog can't be dismissed by tapping outside it, so it stays up until the server
        // callback dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(webView.getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("请求支付宝支付中…");
        progressDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("orderPrefix", order_prefix);
        map.put("orderTitle", order_title);
        // wxPay sends order_money as the raw string, but this method sends the amount through
        // formatToDouble with a second argument of 2.
        map.put("orderMoney", NumberUtils.formatToDouble(order_money, 2));
        map.put("orderData", order_data);
        // The reply is read as a map, and on success it is expected to hold "url", which goes to
        // the Alipay SDK, and "order", which goes back to the page.
        OKHttpUtils.getInstance().post(LRequestHelper.aliPayUrl(), map, new SimpleHttpCallBack<Map<String, Object>>() {
            @Override
            public void onCallBackEntity(boolean success, String message, final Map<String, Object> data) {
                super.onCallBackEntity(success, message, data);
                progressDialog.dismiss();
                if (success) {
                    // data.get("url") is dereferenced directly, so a reply with success true must
                    // carry a "url" entry.
                    BravivioPayUtils.requestAliPay(webView.getActivity(), data.get("url").toString(), new OnBravivioPayListener() {
                        @Override
                        public void onPayResult(int code, boolean success) {
                            // The page gets the SDK's success flag and the server's "order" value,
                            // and the SDK's numeric code is not passed on.
                            webResponse.callBack(success, data.get("order"));
                        }
                    });
                } else {
                    // A failed order request only shows the server message, and webResponse is
                    // never called.
                    AIntent.doAlert(message);
                }
            }
        });

    }


    /**
     * 微信支付
     *
     * @param webResponse
     * @param order_prefix 订单前缀
     * @param order_title  订单标题
     * @param order_money  支付金额
     * @param order_data   订单数据
     */
    public void wxPay(final WebResponse webResponse, String order_prefix, String order_title, String order_money, String order_data) {
        // Same amount check as aliPay, with the same alert and no callback to the page.
        if (NumberUtils.formatToDouble(order_money) <= 0) {
            AIntent.doAlert("请输入金额！");
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(webView.getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("请求微信支付中…");
        progressDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("orderPrefix", order_prefix);
        map.put("orderTitle", order_title);
        // The amount reaches the server as the original string, with no reformatting.
        map.put("orderMoney", order_money);
        map.put("orderData", order_data);
        OKHttpUtils.getInstance().post(LRequestHelper.wxPayUrl(), map, new SimpleHttpCallBack<Map<String, Object>>() {
            @Override
            public void onCallBackEntity(boolean success, String message, final Map<String, Object> data) {
                super.onCallBackEntity(success, message, data);
                progressDialog.dismiss();
                if (success) {
                    // The "wx" entry is serialized to JSON and parsed back as a Map, so
                    // requestWxPay gets a plain map whatever object type the reply parser produced
                    // for that entry.
                    BravivioPayUtils.requestWxPay(JSON.parseObject(JSON.toJSONString(data.get("wx")), Map.class), new OnBravivioPayListener() {
                        @Override
                        public void onPayResult(final int code, final boolean success) {
                            // As in aliPay, only the success flag and the server's "order" value
                            // reach the page.
                            webResponse.callBack(success, data.get("order"));
                        }
                    });
                } else {
                    AIntent.doAlert(message);
                }
            }
        });
    }


    /**
     * 分享网页内容
     *
     * @param webResponse
     * @param shareTitle   分享标题
     * @param shareImg     分享的图标
     * @param shareUrl     分享链接
     * @param shareInfo    分享方式 1朋友圈 2微信好友 3QQ 4QQ空间
     * @param shareContent 分享内容
     */
    public void shareUrl(final WebResponse webResponse, String shareTitle, String shareImg, String shareUrl, String shareInfo, String shareContent) {
        // A v query parameter holding the app version name is appended, joined with & if the URL
        // already has a query and with ? otherwise. For example, a.png becomes a.png?v= plus the
        // version name, and a.png?x=1 becomes a.png?x=1&v= plus the version name.
        if (shareImg.contains("?")) {
            shareImg = shareImg + "&v=" + BaseAppUtils.getVersionName(getWebView().getActivity());
        } else {
            shareImg = shareImg + "?v=" + BaseAppUtils.getVersionName(getWebView().getActivity());

        }
        // This progress indicator is hidden only inside toShare, so it stays up if the image fails
        // to load and no app icon is found.
        AIntent.doShowProgress("发起分享中，请稍后……");
        final int shareType = NumberUtils.formatToInt(shareInfo);
        // Both listener methods return true, which in Glide marks the event as handled so the
        // target isn't notified. The share itself is started from inside the listener.
        GlideApp.with(webView.getActivity()).asBitmap().load(shareImg).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // If the image fails to load, the app icon is used as the thumbnail instead, and
                // if there is no icon, nothing is shared.
                Drawable drawable = BaseAppUtils.getAppIcon(webView.getActivity());
                if (drawable != null) {
                    toShare(shareType, ImageUtils.drawableToBitmap(drawable), shareUrl, shareTitle, shareContent);
                }
                return true;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                toShare(shareType, resource, shareUrl, shareTitle, shareContent);
                return true;
            }
        }).submit(DensityUtils.dip2px(100), DensityUtils.dip2px(100));
        // The page is answered at once with the share URL, before the image loads or any share
        // starts, so true here only means the request was started.
        webResponse.callBack(true, shareUrl);
    }

    /**
     * 分享到调用SDK
     *
     * @param shareType
     * @param bitmap
     * @param shareUrl
     * @param shareTitle
     * @param shareContent
     */
    private void toShare(int shareType, Bitmap bitmap, String shareUrl, String shareTitle, String shareContent) {
        // Either Glide listener path reaches this method, and it first hides the progress that
        // shareUrl showed.
        AIntent.doHideProgress();
        // shareType picks the target: 1 posts to WXSceneTimeline, 2 to WXSceneSession, 3 to shareToQQ, 4
        // to shareToQzone. Any other value shares nothing.
        if (shareType == 1) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.description = shareContent;
            msg.title = shareTitle;
            msg.setThumbImage(bitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The timestamp suffix gives each WeChat request its own transaction string.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;//目标场景
            // The two WeChat branches differ only in the scene, and both send through the static
            // LConfig.mWxApi.
            LConfig.mWxApi.sendReq(req);
        } else if (shareType == 2) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.description = shareContent;
            msg.title = shareTitle;
            msg.setThumbImage(bitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;//目标场景
            LConfig.mWxApi.sendReq(req);
        } else if (shareType == 3) {
            // The QQ paths need a local image file, so the bitmap is saved under external storage
            // and named by the MD5 of the share URL. Sharing the same URL again writes to the same
            // file name.
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Bravivio/Images/Share/" + MD5Encrypt.MD5(shareUrl) + ".png");
            ImageUtils.saveBitmap(bitmap, file.getAbsolutePath());
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareTitle);
            params.putString("summary", shareContent);
            params.putString("appName", BaseAppUtils.getApplicationName(getWebView().getContext()));
            params.putString("targetUrl", shareUrl);
            params.putString("imageLocalUrl", file.getAbsolutePath());
            // The listener methods are empty, so QQ's completion, error and cancel results are not
            // reported anywhere.
            LConfig.mTencent.shareToQQ(getWebView().getActivity(), params, new IUiListener() {
                @Override
                public void onComplete(Object o) {

                }

                @Override
                public void onError(UiError uiError) {

                }

                @Override
                public void onCancel() {

                }
            });
        } else if (shareType == 4) {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Bravivio/Images/Share/" + MD5Encrypt.MD5(shareUrl) + ".png");
            ImageUtils.saveBitmap(bitmap, file.getAbsolutePath());
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareTitle);
            params.putString("summary", shareContent);
            params.putString("appName", BaseAppUtils.getApplicationName(getWebView().getContext()));
            params.putString("targetUrl", shareUrl);
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(file.getAbsolutePath());
            // Qzone takes the image path as a list under "imageUrl", while the QQ branch passes a
            // single path under "imageLocalUrl".
            params.putStringArrayList("imageUrl", imageUrls);
            LConfig.mTencent.shareToQzone(getWebView().getActivity(), params, new IUiListener() {
                @Override
                public void onComplete(Object o) {

                }

                @Override
                public void onError(UiError uiError) {

                }

                @Override
                public void onCancel() {

                }
            });
        }

    }


    /**
     * 微信登录授权
     *
     * @param webResponse
     */
    public void wxAuthor(final WebResponse webResponse) {
        // The progress is hidden in both listener methods. On success the page receives true with
        // the WXUserEntity, and on failure it receives false with the failure message.
        AIntent.doShowProgress("发起微信授权中……");
        BravivioLoginUtils.wxLogin(new OnBravivioLoginListener<WXUserEntity>() {
            @Override
            public void onLoginSuccess(WXUserEntity wxUserEntity) {
                AIntent.doHideProgress();
                webResponse.callBack(true, wxUserEntity);
            }

            @Override
            public void onLoginFail(String message) {
                AIntent.doHideProgress();
                webResponse.callBack(false, message);
            }
        });
    }

    /**
     * 微信授权登录
     *
     * @param webResponse
     */
    public void wxAuthorCode(final WebResponse webResponse){
        // wxAuthor returns a user entity, but this method returns only the code string from
        // BravivioLoginUtils.wxAuthor.
        AIntent.doShowProgress("发起微信授权中……");
        BravivioLoginUtils.wxAuthor(new OnBravivioLoginListener<String>() {
            @Override
            public void onLoginSuccess(String code) {
                AIntent.doHideProgress();
                webResponse.callBack(true, code);
            }

            @Override
            public void onLoginFail(String message) {
                AIntent.doHideProgress();
                webResponse.callBack(false, message);
            }
        });
    }


    /**
     * 支付宝登录授权
     *
     * @param webResponse
     */
    public void aliAuthor(final WebResponse webResponse) {
        AIntent.doShowProgress("发起支付宝授权中……");
        // Both Alipay login flows run against the top activity reported by ExitApplication, not
        // the web view's activity that the pay methods use.
        BravivioLoginUtils.aliLogin(ExitApplication.getTopActivity(), new OnBravivioLoginListener<AliUserEntity>() {
            @Override
            public void onLoginSuccess(AliUserEntity aliUserEntity) {
                AIntent.doHideProgress();
                webResponse.callBack(true, aliUserEntity);
            }

            @Override
            public void onLoginFail(String message) {
                AIntent.doHideProgress();
                webResponse.callBack(false, message);
            }
        });
    }


    /**
     * 支付宝授权
     *
     * @param webResponse
     */
    public void aliAuthorCode(final WebResponse webResponse) {
        AIntent.doShowProgress("发起支付宝授权中……");
        // This returns the Alipay code string, not the AliUserEntity that aliAuthor returns.
        BravivioLoginUtils.aliAuthor(ExitApplication.getTopActivity(), new OnBravivioLoginListener<String>() {
            @Override
            public void onLoginSuccess(String code) {
                AIntent.doHideProgress();
                webResponse.callBack(true, code);
            }

            @Override
            public void onLoginFail(String message) {
                AIntent.doHideProgress();
                webResponse.callBack(false, message);
            }
        });
    }

}
