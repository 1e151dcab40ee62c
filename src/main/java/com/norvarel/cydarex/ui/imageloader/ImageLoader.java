package com.norvarel.cydarex.ui.imageloader;

import android.content.Context;

import com.norvarel.cydarex.ui.imageloader.config.ImageOptions;

/**
 * Entry point for loads without a NetworkImageView: ImageLoader.with(ctx).load(url).preload().
 */
public class ImageLoader {

    public static ImageOptions with(Context context) {
        return new ImageOptions(context);
    }
}
