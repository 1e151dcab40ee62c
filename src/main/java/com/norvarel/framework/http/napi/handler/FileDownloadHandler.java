package com.norvarel.framework.http.napi.handler;

/**
 * File download handler (see FileResponseHandler).
 */
public abstract class FileDownloadHandler extends FileResponseHandler {

    public FileDownloadHandler(String dir, String name) {
        super(dir, name);
    }
}
