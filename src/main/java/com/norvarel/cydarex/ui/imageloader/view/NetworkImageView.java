package com.norvarel.cydarex.ui.imageloader.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.norvarel.cydarex.ui.imageloader.config.ImageLoadListener;
import com.norvarel.cydarex.ui.imageloader.config.ImageOptions;
import com.norvarel.cydarex.ui.round.RoundCornersTransformation;

/**
 * ImageView that loads a URL or resource through the image loader (Glide). The setters
 * configure the next setImage() call and return this for chaining.
 */
public class NetworkImageView extends AppCompatImageView {

    // Shown while loading and on failure unless noDefaultLoadImage() or setPlaceHolder/setError is called.
    private static final int DEFAULT_IMAGE = android.R.color.darker_gray;

    private int placeholderId = DEFAULT_IMAGE;
    private int errorId = DEFAULT_IMAGE;
    private int roundingRadius;
    private RoundCornersTransformation.CornerType cornerType;
    private boolean circle;
    private boolean gif;
    private int borderWidth;
    private int borderColor;
    private int imageWidth;
    private int imageHeight;
    private ImageLoadListener imageLoadListener;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NetworkImageView noDefaultLoadImage() {
        placeholderId = 0;
        errorId = 0;
        return this;
    }

    public NetworkImageView setPlaceHolder(int resId) {
        placeholderId = resId;
        return this;
    }

    public NetworkImageView setError(int resId) {
        errorId = resId;
        return this;
    }

    public NetworkImageView setPlaceHolderAndError(int resId) {
        placeholderId = resId;
        errorId = resId;
        return this;
    }

    public NetworkImageView setRoundingRadius(int radius) {
        roundingRadius = radius;
        return this;
    }

    public NetworkImageView setCornerType(RoundCornersTransformation.CornerType cornerType) {
        this.cornerType = cornerType;
        return this;
    }

    public NetworkImageView asCircle() {
        circle = true;
        return this;
    }

    public NetworkImageView asGif() {
        gif = true;
        return this;
    }

    /** Draws the image as a circle with a ring of the given width and color. */
    public NetworkImageView setBorder(int width, int color) {
        circle = true;
        borderWidth = width;
        borderColor = color;
        return this;
    }

    public NetworkImageView setBorderWidth(int width) {
        borderWidth = width;
        return this;
    }

    public NetworkImageView setBorderColor(int color) {
        borderColor = color;
        return this;
    }

    /** Decode size of the image, in pixels. */
    public NetworkImageView setImageWidthAndHeight(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        return this;
    }

    public NetworkImageView setImageLoadListener(ImageLoadListener listener) {
        imageLoadListener = listener;
        return this;
    }

    public void setImage(String url) {
        newOptions().load(url).into(this);
    }

    public void setImage(int resId) {
        newOptions().load(resId).into(this);
    }

    private ImageOptions newOptions() {
        return new ImageOptions(getContext())
                .placeholder(placeholderId)
                .error(errorId)
                .cornerRadius(roundingRadius)
                .cornerType(cornerType)
                .circle(circle)
                .border(borderWidth, borderColor)
                .size(imageWidth, imageHeight)
                .gif(gif)
                .listener(imageLoadListener);
    }
}
