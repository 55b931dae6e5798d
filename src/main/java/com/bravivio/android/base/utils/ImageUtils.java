/*
 * Image helpers: loading a URL into an ImageView through the generated Glide API, rasterising any
 * Drawable, tinting a Drawable, and writing a Bitmap to disk as PNG. The methods share no state
 * and can be called in any order.
 */
package com.bravivio.android.base.utils;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.bravivio.android.base.extend.glide.GlideApp;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImageUtils {

    public static void displayImage(ImageView imageView, String url) {
        // A null or empty URL leaves the view untouched, so whatever it showed before stays.
        if (StringUtils.isEmpty(url)) return;
        // Loads with the application context, so the request follows the application's lifecycle
        // rather than the hosting activity's.
        GlideApp.with(imageView.getContext().getApplicationContext()).load(url).into(imageView);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // When the drawable already wraps a bitmap, that bitmap is returned directly instead of
        // drawing a new one.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1 (a ColorDrawable, for example), so they are
        // drawn at 1x1 to keep createBitmap's size positive.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        // mutate gives the wrapped drawable its own state, so the tint does not reach other users
        // of the same resource.
        Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTintList(wrapped, colors);
        return wrapped;
    }

    /**
     * 保存为PNG，自动创建目录
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        // The mkdirs result is not checked; if the directory is still missing, opening the stream
        // fails and the exception is only printed.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
