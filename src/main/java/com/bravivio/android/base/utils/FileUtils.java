/*
 * Turns a picked Uri into a file-system path, and tells whether a URL names a video. Uris that are
 * not content Uris give their path directly. A content Uri has its bytes streamed into the app
 * cache directory under its display name, falling back to the last path segment. An extension from
 * the MIME type is added when that name has none.
 */
package com.bravivio.android.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 选中文件的本地路径；content:// 复制到缓存目录(保留文件名及后缀)，失败返回null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return uri.getPath();
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) name = cursor.getString(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (name == null) name = uri.getLastPathSegment() == null ? "file" : uri.getLastPathSegment();
        // Keeps only the last name segment, so the copy always lands directly in the cache
        // directory.
        name = new File(name).getName();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        // For example, the name "IMG_1" with type image/jpeg becomes "IMG_1.jpg". A name that
        // already holds a dot is left alone.
        if (!name.contains(".") && extension != null) name = name + "." + extension;
        // Picks with the same name write to the same cache file, replacing its earlier contents.
        File file = new File(context.getCacheDir(), name);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isVideoUrl(String url) {
        // Strips the query or fragment first, so "a.MP4?t=1" becomes "a.mp4" and matches. The
        // extension must end the remaining string.
        return url.replaceFirst("[?#].*", "").toLowerCase().matches(".*\\.(mp4|3gp|mov|avi|mkv|flv|wmv|m3u8)");
    }
}
