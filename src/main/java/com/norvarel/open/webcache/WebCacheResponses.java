package com.norvarel.open.webcache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Answers a web request from the offline package of its host, if the file is there.
 */
public class WebCacheResponses {

    public static WebResourceResponse getCachedResponse(Context context, String url) {
        File file = findFile(context, url);
        if (file == null) {
            return null;
        }
        try {
            return new WebResourceResponse(mimeOf(url), "UTF-8", new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    /** The same answer in the X5 web view's response type. */
    public static com.tencent.smtt.export.external.interfaces.WebResourceResponse getCachedX5Response(Context context, String url) {
        File file = findFile(context, url);
        if (file == null) {
            return null;
        }
        try {
            return new com.tencent.smtt.export.external.interfaces.WebResourceResponse(mimeOf(url), "UTF-8",
                    new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    private static File findFile(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path) || path.contains("..") || host.contains("..")) {
            return null;
        }
        File file = new File(new File(WebCacheManager.cacheRoot(context), host), path);
        return file.isFile() ? file : null;
    }

    private static String mimeOf(String url) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        String mime = TextUtils.isEmpty(ext) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mime == null ? "text/html" : mime;
    }
}
