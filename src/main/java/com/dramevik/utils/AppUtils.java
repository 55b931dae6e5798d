/*
 * Sends links to the in-app browser, to another app, or to a page under the server's HTML root,
 * and builds resized thumbnail or video-snapshot URLs that displayImage loads with Glide. openUrl
 * calls itself for a path with no scheme after adding the HTML root in front. Every thumbnail
 * overload ends in the four-argument getThumbUrl, and displayImage picks default sizes before
 * calling it.
 */
package com.dramevik.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.bravivio.android.base.AConfig;
import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.extend.glide.GlideApp;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.FileUtils;
import com.dramevik.R;
import com.dramevik.server.ServerRequest;

import org.apache.commons.lang3.StringUtils;

import es.dmoral.toasty.Toasty;

public class AppUtils {

    public static void openUrl(Context context, String url, String title, Bundle... extras) {
        // Web and file links open in the app's browser, with the title stored through AConfig
        // before the browser starts.
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
            AConfig.setWebTitle(title);
            AIntent.startBrowser(context, url, extras);
        } else {
            // Any other scheme goes to the system as a VIEW intent, and a bare path with no scheme
            // falls to the last branch.
            if (url.matches("[a-zA-Z0-9_]+://.*")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toasty.normal(context, "没有可以打开此链接的应用！", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Example: "news/1.html" becomes the HTML root followed by that path, and the
                // recursive call checks the scheme again.
                openUrl(context, ServerRequest.getHtmlRoot() + url, title, extras);
            }
        }
    }

    /**
     * 获取缩图的URL
     */
    public static String getThumbUrl(String url) {
        // The default thumbnail box is 100dp square, converted to pixels for the current screen
        // density.
        return getThumbUrl(url, DensityUtils.dip2px(100), DensityUtils.dip2px(100));
    }


    /**
     * 获取缩图的URL
     */
    public static String getThumbUrl(String url, boolean forceVideo) {
        return getThumbUrl(url, DensityUtils.dip2px(100), DensityUtils.dip2px(100), forceVideo);
    }

    public static String getThumbUrl(String url, int width, int height) {
        return getThumbUrl(url, width, height, false);
    }

    /**
     * A width or height of 0 falls back to 100dp. Example: ("a.jpg", 200, 150) gives
     * "a.jpg?x-oss-process=image/resize,w_200,h_150/format,jpg/format,png".
     */
    public static String getThumbUrl(String url, int width, int height, boolean forceVideo) {
        if (width == 0) {
            width = DensityUtils.dip2px(100);
        }
        if (height == 0) {
            height = DensityUtils.dip2px(100);
        }
        // Everything from the first '@' on is dropped. A URL without '@' is kept whole.
        String baseUrl = url.split("@")[0];
        // Use '&' if the kept part already has a query string, otherwise '?'. The video snapshot
        // ignores height.
        if (baseUrl.contains("?")) {
            // Video detection checks the full url, not baseUrl. forceVideo makes a snapshot even
            // when FileUtils does not detect a video.
            if (FileUtils.isVideoUrl(url) || forceVideo) {
                return baseUrl + "&x-oss-process=video/snapshot,t_3000,f_jpg,w_" + width + ",m_fast,ar_auto";
            }
            return baseUrl + "&x-oss-process=image/resize,w_" + width + ",h_" + height + "/format,jpg/format,png";
        } else {
            if (FileUtils.isVideoUrl(url) || forceVideo) {
                return baseUrl + "?x-oss-process=video/snapshot,t_3000,f_jpg,w_" + width + ",m_fast,ar_auto";
            }
            return baseUrl + "?x-oss-process=image/resize,w_" + width + ",h_" + height + "/format,jpg/format,png";
        }
    }

    public static void displayImage(ImageView imageView, String url) {
        displayImage(imageView, url, -1, -1);
    }

    public static void displayImage(ImageView imageView, String url, int width, int height) {
        // An empty or null url shows the gray logo without calling Glide.
        if (StringUtils.isEmpty(url)) {
            imageView.setImageResource(R.mipmap.logo_gray);
            return;
        }
        // A value of -1 means unspecified and becomes 300dp here, before getThumbUrl's own
        // fallback for 0 is ever reached.
        width = width == -1 ? DensityUtils.dip2px(300) : width;
        height = height == -1 ? DensityUtils.dip2px(300) : height;
        url = AppUtils.getThumbUrl(url, width, height);
        Log.d("STAG", "thumbUrl:" + url);
        // The application context ties the load to the application's lifecycle, not the view's
        // screen. dontAnimate skips the fade-in, and a failed load shows the same gray logo.
        GlideApp.with(imageView.getContext().getApplicationContext())
                .load(url)
                .dontAnimate()
                .error(R.mipmap.logo_gray)
                .into(imageView);
    }



}
