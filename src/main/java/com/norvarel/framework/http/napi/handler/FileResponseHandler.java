package com.norvarel.framework.http.napi.handler;

import android.support.annotation.Nullable;

import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequestHandler;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.NapiResponse;
import com.norvarel.framework.http.napi.util.CloseUtil;
import com.norvarel.framework.http.napi.util.ThreadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Saves a 2xx body to dir/name (through a temp file) and delivers the file. Any other status
 * fails with an IOException. Progress goes to onDownloadProgress on the main thread.
 */
public abstract class FileResponseHandler extends HttpRequestHandler.DefaultHttpRequestHandler<File> {

    private final String dir;
    private final String name;

    public FileResponseHandler(String dir, String name) {
        this.dir = dir;
        this.name = name;
    }

    @Override
    public File dispatchResponse(@Nullable final HttpRequest request, HttpResponse response) throws Throwable {
        int code = response.getCode();
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code);
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(folder, name);
        File temp = new File(folder, name + ".tmp");
        final long total = response.getContentLength();
        NapiResponse body = response.getResponse();
        if (body == null) {
            throw new IOException("empty body");
        }
        InputStream in = body.getInputStream();
        FileOutputStream out;
        try {
            out = new FileOutputStream(temp);
        } catch (IOException e) {
            CloseUtil.closeQuietly(in);
            throw e;
        }
        try {
            byte[] buffer = new byte[16 * 1024];
            long written = 0;
            long reported = 0;
            long step = Math.max(total / 100, buffer.length);
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                written += len;
                // about once per percent, and at the end
                if (written - reported >= step || written == total) {
                    reported = written;
                    final long current = written;
                    ThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            onDownloadProgress(request, current, total);
                        }
                    });
                }
            }
        } finally {
            CloseUtil.closeQuietly(out);
            CloseUtil.closeQuietly(in);
        }
        if (target.exists() && !target.delete()) {
            throw new IOException("cannot replace " + target);
        }
        if (!temp.renameTo(target)) {
            throw new IOException("cannot rename to " + target);
        }
        return target;
    }
}
