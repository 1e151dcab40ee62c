package com.norvarel.framework.web.mime;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class MimeTypes {

    /** MIME type of a file extension; "text/html" when unknown. */
    public static String getMimeType(String extension) {
        String mime = TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return mime == null ? "text/html" : mime;
    }
}
