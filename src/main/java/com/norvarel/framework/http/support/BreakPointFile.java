package com.norvarel.framework.http.support;

import com.norvarel.framework.core.security.UrlHashUtil;
import com.norvarel.framework.http.napi.util.CloseUtil;
import com.norvarel.framework.http.napi.util.ThreadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;

/**
 * Resumable download into dir/name. The partial data lives next to it in a file named by the
 * url hash (the name the callers use to compute the Range offset), so an interrupted download
 * goes on from where it stopped.
 */
public abstract class BreakPointFile {

    private final String dir;
    private final String name;
    private final String url;
    private final long point;

    /**
     * point: bytes already in the partial file, asked for with "Range: bytes=point-".
     */
    public BreakPointFile(String url, String dir, String name, long point) {
        this.url = url;
        this.dir = dir;
        this.name = name;
        this.point = point;
    }

    /**
     * Called with failures (call null when not from OkHttp).
     */
    public abstract void onError(Call call, Exception e, int id);

    /**
     * Progress 0..1 of the whole file, on the main thread.
     */
    public void inProgress(float progress, long total, int id) {
    }

    /**
     * Writes the body: 206 appends to the partial file, 200 starts it over, 416 means the partial
     * file is already complete. Then the partial file becomes dir/name. Other statuses fail.
     */
    public File save(InputStream in, long contentLength, int code) throws IOException {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File partial = new File(folder, UrlHashUtil.hash(url));
        File target = new File(folder, name);
        try {
            if (code == 416 && partial.exists()) {
                return finish(partial, target);
            }
            if (code != 200 && code != 206) {
                throw new IOException("HTTP " + code);
            }
            boolean append = code == 206;
            long done = append && partial.exists() ? partial.length() : 0;
            final long total = contentLength < 0 ? -1 : done + contentLength;
            FileOutputStream out = new FileOutputStream(partial, append);
            try {
                byte[] buffer = new byte[16 * 1024];
                long reported = done;
                long step = Math.max(total / 100, buffer.length);
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0 && (done - reported >= step || done == total)) {
                        reported = done;
                        final float progress = done / (float) total;
                        ThreadUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                inProgress(progress, total, 0);
                            }
                        });
                    }
                }
            } finally {
                CloseUtil.closeQuietly(out);
            }
            return finish(partial, target);
        } finally {
            CloseUtil.closeQuietly(in);
        }
    }

    private static File finish(File partial, File target) throws IOException {
        if (partial.equals(target)) {
            return target;
        }
        if (target.exists() && !target.delete()) {
            throw new IOException("cannot replace " + target);
        }
        if (!partial.renameTo(target)) {
            throw new IOException("cannot rename to " + target);
        }
        return target;
    }
}
