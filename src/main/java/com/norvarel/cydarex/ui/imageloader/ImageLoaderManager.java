package com.norvarel.cydarex.ui.imageloader;

import com.norvarel.cydarex.ui.imageloader.loader.ImageLoader;
import com.norvarel.cydarex.ui.imageloader.loader.glide.GlideImageLoader;

import okhttp3.OkHttpClient;

/**
 * Holds the image loader in use and the OkHttp setup handed over for image requests.
 */
public class ImageLoaderManager {

    private static volatile ImageLoaderManager sInstance;

    private final ImageLoader loader = new GlideImageLoader();
    private OkHttpClient.Builder clientBuilder;

    public static ImageLoaderManager getInstance() {
        if (sInstance == null) {
            synchronized (ImageLoaderManager.class) {
                if (sInstance == null) {
                    sInstance = new ImageLoaderManager();
                }
            }
        }
        return sInstance;
    }

    public ImageLoader getLoader() {
        return loader;
    }

    public void setClientBuilder(OkHttpClient.Builder builder) {
        this.clientBuilder = builder;
    }

    public void setOkHttpBuilder(OkHttpClient.Builder builder) {
        setClientBuilder(builder);
    }
}
