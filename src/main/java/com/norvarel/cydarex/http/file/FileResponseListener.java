package com.norvarel.cydarex.http.file;

import java.io.File;

/**
 * Result of a file download: success flag, HTTP code, the URL and the stored file.
 */
public interface FileResponseListener {

    void onResponse(boolean success, int code, String url, File file);
}
