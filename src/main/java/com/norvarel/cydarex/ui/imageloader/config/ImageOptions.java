package com.norvarel.cydarex.ui.imageloader.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bumptech.glide.load.Transformation;
import com.norvarel.cydarex.ui.imageloader.ImageLoaderManager;
import com.norvarel.cydarex.ui.round.RoundCornersTransformation;

import java.io.File;

/**
 * One image request: source, target and display options. Built by ImageLoader.with() and
 * NetworkImageView, carried out by the loader of ImageLoaderManager.
 */
public class ImageOptions {

    private Context context;
    private Fragment fragment;
    private View targetView;
    private String url;
    private int resId;
    private File file;
    private Object source;
    private int placeholderId;
    private int errorId;
    private int cornerRadius;
    private RoundCornersTransformation.CornerType cornerType;
    private Transformation<Bitmap> transformation;
    private boolean circle;
    private int borderWidth;
    private int borderColor;
    private int width;
    private int height;
    private boolean blur;
    private boolean crossFade;
    private boolean gif;
    private boolean asBitmap;
    private int loopCount;
    private ProgressCallback progressCallback;
    private ImageLoadListener loadListener;

    public ImageOptions(Context context) {
        this.context = context;
    }

    public ImageOptions load(String url) {
        this.url = url;
        return this;
    }

    public ImageOptions load(int resId) {
        this.resId = resId;
        return this;
    }

    public ImageOptions load(Uri uri) {
        this.source = uri;
        return this;
    }

    /** Starts the load into the view. */
    public void into(View view) {
        this.targetView = view;
        if (context == null && view != null) {
            context = view.getContext();
        }
        ImageLoaderManager.getInstance().getLoader().loadImage(this);
    }

    /** Fetches the image into the cache without showing it. */
    public void preload() {
        ImageLoaderManager.getInstance().getLoader().preload(this);
    }

    /** Decodes the image; blocks, so call it off the main thread. */
    public Bitmap getBitmap() {
        return ImageLoaderManager.getInstance().getLoader().loadBitmap(this);
    }

    public Context getContext() {
        return context;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public View getTargetView() {
        return targetView;
    }

    public String getUrl() {
        return url;
    }

    public int getResId() {
        return resId;
    }

    public File getFile() {
        return file;
    }

    public Object getSource() {
        return source;
    }

    public int getPlaceholderId() {
        return placeholderId;
    }

    public ImageOptions placeholder(int placeholderId) {
        this.placeholderId = placeholderId;
        return this;
    }

    public int getErrorId() {
        return errorId;
    }

    public ImageOptions error(int errorId) {
        this.errorId = errorId;
        return this;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public ImageOptions cornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public RoundCornersTransformation.CornerType getCornerType() {
        return cornerType;
    }

    public ImageOptions cornerType(RoundCornersTransformation.CornerType cornerType) {
        this.cornerType = cornerType;
        return this;
    }

    public Transformation<Bitmap> getTransformation() {
        return transformation;
    }

    public boolean isCircle() {
        return circle;
    }

    public ImageOptions circle(boolean circle) {
        this.circle = circle;
        return this;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public ImageOptions border(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ImageOptions size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public boolean isBlur() {
        return blur;
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public boolean isGif() {
        return gif;
    }

    public ImageOptions gif(boolean gif) {
        this.gif = gif;
        return this;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public ProgressCallback getProgressCallback() {
        return progressCallback;
    }

    public ImageLoadListener getLoadListener() {
        return loadListener;
    }

    public ImageOptions listener(ImageLoadListener loadListener) {
        this.loadListener = loadListener;
        return this;
    }
}
