/*
 * Computes the size a video view should take inside given parent measure specs, from the stored
 * video size, rotation and aspect-ratio mode. A view calls the setters, then measure from its
 * onMeasure, then reads getMeasuredWidth and getMeasuredHeight to set its own dimensions. A
 * rotation of 90 or 270 swaps the two specs first, so the math runs in the video's own
 * orientation. The view is held only through a weak reference.
 */
package com.zenlarex.cydarex.videoplayer.ijk;

import android.view.View;

import com.norvarel.platform.log.Logger;

import java.lang.ref.WeakReference;

public final class MeasureHelper {
    private int videoWidth;
    private int videoHeight;
    /**
     * In degrees. Only 90 and 270 change the result, by swapping the width and height specs and
     * inverting the fixed ratios of modes 4 and 5.
     */
    private int videoRotation;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Mode number that selects a branch in measure. It starts at 0; 3 skips all sizing, and 4 and
     * 5 force fixed ratios.
     */
    private int aspectRatio = 0;
    private WeakReference<View> viewRef;

    public MeasureHelper(View view) {
        this.viewRef = new WeakReference<>(view);
    }

    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    public void setVideoRotation(int degree) {
        this.videoRotation = degree;
    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMeasureSpec_ = widthMeasureSpec;
        int heightMeasureSpec_ = heightMeasureSpec;
        if (this.videoRotation == 90 || this.videoRotation == 270) {
            widthMeasureSpec_ = heightMeasureSpec;
            heightMeasureSpec_ = widthMeasureSpec;
        }

        // Aspect ratio 3 passes the measure specs through unchanged
        int width = widthMeasureSpec_;
        int height = heightMeasureSpec_;
        // These are the fallback used while the video size is unknown. View.getDefaultSize returns
        // the spec size for EXACTLY and AT_MOST, and the video dimension (0 here) for UNSPECIFIED.
        int defaultWidth = View.getDefaultSize(this.videoWidth, widthMeasureSpec_);
        int defaultHeight = View.getDefaultSize(this.videoHeight, heightMeasureSpec_);
        if (this.aspectRatio != 3) {
            if (this.videoWidth > 0 && this.videoHeight > 0) {
                int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec_);
                int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec_);
                int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec_);
                int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec_);
                // Both specs are AT_MOST (the MeasureSpec value -2147483648), so the mode decides
                // how the video's ratio is placed in the spec box.
                if (widthSpecMode == -2147483648 && heightSpecMode == -2147483648) {
                    // Comparing the two ratios picks the limiting side. Example: specs 1080x1920
                    // give 0.5625 and a 1280x720 video gives about 1.78, so shouldBeWider is true.
                    float specAspectRatio = (float)widthSpecSize / (float)heightSpecSize;
                    float displayAspectRatio = (float)this.videoWidth / (float)this.videoHeight;
                    // Modes 4 and 5 replace the video's own ratio with 16:9 and 4:3. A rotated
                    // video gets 9:16 and 3:4 instead, because its specs were swapped above.
                    switch (this.aspectRatio) {
                        case 4:
                            displayAspectRatio = 1.7777778F;
                            if (this.videoRotation == 90 || this.videoRotation == 270) {
                                displayAspectRatio = 0.5625F;
                            }
                            break;
                        case 5:
                            displayAspectRatio = 1.3333334F;
                            if (this.videoRotation == 90 || this.videoRotation == 270) {
                                displayAspectRatio = 0.75F;
                            }
                    }

                    boolean shouldBeWider = displayAspectRatio > specAspectRatio;
                    switch (this.aspectRatio) {
                        // Modes 0, 4 and 5 fit inside the box: the limiting side takes the full
                        // spec size. In the example, width is 1080 and height is 1080 / 1.78 =
                        // 607.
                        case 0:
                        case 4:
                        case 5:
                            if (shouldBeWider) {
                                width = widthSpecSize;
                                height = (int)((float)widthSpecSize / displayAspectRatio);
                            } else {
                                height = heightSpecSize;
                                width = (int)((float)heightSpecSize * displayAspectRatio);
                            }
                            break;
                        // Mode 1 takes the opposite side, so the box is covered and the other side
                        // overflows. In the example, height is 1920 and width is 1920 * 1.78 =
                        // 3413.
                        case 1:
                            if (shouldBeWider) {
                                height = heightSpecSize;
                                width = (int)((float)heightSpecSize * displayAspectRatio);
                            } else {
                                width = widthSpecSize;
                                height = (int)((float)widthSpecSize / displayAspectRatio);
                            }
                            break;
                        // Any other mode fits like mode 0 but never exceeds the video's own pixel
                        // size on the limiting side. In the example, width is min(1280, 1080) =
                        // 1080 and height is 607.
                        default:
                            if (shouldBeWider) {
                                width = Math.min(this.videoWidth, widthSpecSize);
                                height = (int)((float)width / displayAspectRatio);
                            } else {
                                height = Math.min(this.videoHeight, heightSpecSize);
                                width = (int)((float)height * displayAspectRatio);
                            }
                    }
                } else if (widthSpecMode == 1073741824 && heightSpecMode == 1073741824) {
                    if (this.videoWidth * heightSpecSize < this.videoHeight * widthSpecSize) {
                        width = this.videoWidth * heightSpecSize / this.videoHeight;
                        height = heightSpecSize;
                    } else if (this.videoWidth * heightSpecSize > this.videoHeight * widthSpecSize) {
                        height = this.videoHeight * widthSpecSize / this.videoWidth;
                        width = widthSpecSize;
                    } else {
                        width = widthSpecSize;
                        height = heightSpecSize;
                    }
                } else {
                    // At most one spec is EXACTLY. The exact side is kept, and the other side
                    // follows the video ratio, clipped to an AT_MOST limit when there is one.
                    int tempWidth;
                    if (widthSpecMode == 1073741824) {
                        width = widthSpecSize;
                        // tempWidth holds the height that matches the exact width here, e.g. 720 *
                        // 1000 / 1280 = 562 for a 1000 wide spec.
                        tempWidth = this.videoHeight * widthSpecSize / this.videoWidth;
                        if (heightSpecMode == -2147483648 && tempWidth > heightSpecSize) {
                            height = heightSpecSize;
                        } else {
                            height = tempWidth;
                        }
                    } else if (heightSpecMode == 1073741824) {
                        height = heightSpecSize;
                        tempWidth = this.videoWidth * heightSpecSize / this.videoHeight;
                        if (widthSpecMode == -2147483648 && tempWidth > widthSpecSize) {
                            width = widthSpecSize;
                        } else {
                            width = tempWidth;
                        }
                    } else {
                        // Neither side is exact, so the video size is the starting point. It is
                        // scaled down to the height limit and then to the width limit, and the
                        // second check can shrink the result again.
                        width = this.videoWidth;
                        height = this.videoHeight;
                        if (heightSpecMode == -2147483648 && height > heightSpecSize) {
                            height = heightSpecSize;
                            width = this.videoWidth * heightSpecSize / this.videoHeight;
                        }

                        if (widthSpecMode == -2147483648 && width > widthSpecSize) {
                            width = widthSpecSize;
                            height = this.videoHeight * widthSpecSize / this.videoWidth;
                        }
                    }
                }
            } else {
                // No positive video size is known yet, so the spec-based defaults computed above
                // are used.
                width = defaultWidth;
                height = defaultHeight;
            }
        }

        this.measuredWidth = width;
        this.measuredHeight = height;
        Logger.debug("@", "mMeasuredWidth->" + this.measuredWidth + " mMeasuredHeight->" + this.measuredHeight);
    }

    public int getMeasuredWidth() {
        return this.measuredWidth;
    }

    public int getMeasuredHeight() {
        return this.measuredHeight;
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
