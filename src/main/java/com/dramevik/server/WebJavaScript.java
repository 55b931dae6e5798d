package com.dramevik.server;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.extend.glide.GlideApp;
import com.bravivio.android.base.extend.web.BravivioBaseJavaScript;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.DialogUtils;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.android.base.utils.NumberUtils;
import com.bravivio.base.link.LConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.dramevik.activity.BrowserActivity;
import com.dramevik.activity.LoginActivity;
import com.dramevik.utils.AppUtils;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WebJavaScript extends BravivioBaseJavaScript {

    @Override
    public void setTabButton(WebResponse response, String title, String url) {
        if (getOnWebViewUIListener() != null) {
            getOnWebViewUIListener().setTabButton(title, url);
        }
    }

    @Override
    public void setRightButton(WebResponse response, String title, String url) {
        setRightButton(response, title, url, "0");
    }

    @Override
    public void setRightButton(WebResponse response, String title, String url, String icon) {
        if (getOnWebViewUIListener() != null) {
            getOnWebViewUIListener().setRightButton(title, url, icon);
        }
    }

    @Override
    public void setRightMenu(WebResponse response, String title, String url, String icon, String type) {
        if (getOnWebViewUIListener() != null) {
            getOnWebViewUIListener().setRightMenu(title, url, icon, type);
        }
    }

    @Override
    public void setSearch(WebResponse response, String title, String url) {
        if (getOnWebViewUIListener() != null) {
            getOnWebViewUIListener().setSearch(title, url);
        }
    }

    @Override
    public void getFinalParams(WebResponse response) {
        Map<String, Object> param = new HashMap<>();
        param.put("userId", ServerRequest.getUserId());
        response.callBack(true, param);
    }

    public void getMainUrl(WebResponse response) {
        response.callBack(true, ServerRequest.getMainUrl());
    }

    @Override
    public void logout(WebResponse response) {
        DialogUtils.confirm(webView.getActivity(), "系统提醒", "确定退出当前登录吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toasty.normal(webView.getActivity(), "退出成功！", Toast.LENGTH_LONG).show();
                EventBus.getDefault().post("Logout");
            }
        });
    }

    public void getUserId(WebResponse response) {
        response.callBack(true, ServerRequest.getUserId());
    }

    public void getUserCode(WebResponse response) {
        response.callBack(true, ServerRequest.getUserId());
    }

    public void login(WebResponse response) {
        Intent intent = new Intent(webView.getActivity(), LoginActivity.class);
        webView.getActivity().startActivity(intent);
    }

    @Override
    public void checkVersion(WebResponse response) {
        EventBus.getDefault().post("CheckVersion");
    }

    public void uploadFile(final WebResponse response, String isVideo) {
        setWebResponse(response);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if (isVideo.equalsIgnoreCase("true")) {
            intent.setType("video/mp4");
        } else {
            intent.setType("*/*");
            String[] mimetypes = {"image/*", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/pdf"};
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        webView.getActivity().startActivityForResult(intent, BrowserActivity.SELECT_FILE);
    }

    public void shareUrl(WebResponse response, String title, String imgUrl, String url, String scene, String content) {
        AIntent.doShowProgress("发起分享中，请稍后……");
        final int finalScene = NumberUtils.formatToInt(scene);
        GlideApp.with(webView.getActivity()).asBitmap()
                .load(imgUrl)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Fall back to the app icon as the share thumbnail
                        Drawable appIcon = BaseAppUtils.getAppIcon(webView.getActivity());
                        if (appIcon != null) {
                            toShare(finalScene, ImageUtils.drawableToBitmap(appIcon), url, title, content);
                        }
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        toShare(finalScene, resource, url, title, content);
                        return true;
                    }
                })
                .submit(DensityUtils.dip2px(100), DensityUtils.dip2px(100));
    }

    private void toShare(int scene, Bitmap bitmap, String url, String title, String content) {
        AIntent.doHideProgress();
        if (scene == 1) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.description = content;
            msg.title = title;
            msg.setThumbImage(bitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            LConfig.mWxApi.sendReq(req);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.description = content;
            msg.title = title;
            msg.setThumbImage(bitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            LConfig.mWxApi.sendReq(req);
        }
    }

    public void jumpUrl(WebResponse response, String url) {
        AppUtils.openUrl(webView.getActivity(), url, "");
    }
}
