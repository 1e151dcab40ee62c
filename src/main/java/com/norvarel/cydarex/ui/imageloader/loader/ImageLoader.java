package com.norvarel.cydarex.ui.imageloader.loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.norvarel.cydarex.ui.imageloader.config.ImageOptions;

/**
 * An image loading engine (Glide here).
 */
public interface ImageLoader {

    void loadImage(ImageOptions options);

    void preload(ImageOptions options);

    Bitmap loadBitmap(ImageOptions options);

    void pause(Context context);

    void resume(Context context);
}
