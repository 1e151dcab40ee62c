/*
 * Serves an asset's bytes to the ijk player from memory. getSize reads the whole descriptor stream
 * into a byte array the first time it runs, and readAt then copies slices of that array into the
 * caller's buffer. readAt reads from that array, so getSize has to run before the first read.
 * close releases the descriptor and drops the array.
 */
package com.zenlarex.cydarex.videoplayer.ijk;

import android.content.res.AssetFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class AssetMediaDataSource implements IMediaDataSource {
    private byte[] data;
    private AssetFileDescriptor descriptor;

    public AssetMediaDataSource(AssetFileDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        // A position at or past the end of the loaded bytes returns -1 to signal end of data, and
        // nothing is copied.
        if (position >= (long)this.data.length) {
            return -1;
        } else {
            // Near the end the count is cut to the remaining bytes, capped at the buffer length.
            // Example: with length 100, position 90 and size 20, 10 bytes are
            // returned.
            if ((long)size + position >= (long)this.data.length) {
                int remaining = (int)((long)this.data.length - position);
                size = remaining > buffer.length ? buffer.length : remaining;
            }

            System.arraycopy(this.data, (int)position, buffer, offset, size);
            return size;
        }
    }

    @Override
    public long getSize() throws IOException {
        // The reported size comes from the descriptor's length, not from the loaded array. The
        // stream is read only once, because data stays non-null until close.
        long size = this.descriptor.getLength();
        if (this.data == null) {
            InputStream inputStream = this.descriptor.createInputStream();
            try {
                this.data = this.readAll(inputStream);
            } finally {
                inputStream.close();
            }
        }

        return size;
    }

    @Override
    public void close() throws IOException {
        if (this.descriptor != null) {
            this.descriptor.close();
        }

        this.descriptor = null;
        this.data = null;
    }

    /**
     * Drains the stream in 1 KB chunks until read returns -1 and returns everything collected. An
     * empty asset gives an empty array.
     */
    private byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        int len;
        while((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }

        return bos.toByteArray();
    }
}
