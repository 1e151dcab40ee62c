package com.norvarel.framework.http.napi.handler;

/**
 * File download handler (see FileResponseHandler).
 */
public abstract class FileResponse extends FileResponseHandler {

    public FileResponse(String dir, String name) {
        super(dir, name);
    }
}
