package com.norvarel.cydarex.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;

/**
 * A NetworkImageView that always shows its image as a circle (avatars).
 */
public class CircleImageView extends NetworkImageView {

    public CircleImageView(Context context) {
        super(context);
        asCircle();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        asCircle();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        asCircle();
    }
}
