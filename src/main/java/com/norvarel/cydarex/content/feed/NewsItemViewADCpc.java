package com.norvarel.cydarex.content.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Row view of a CPC feed ad; adView is the ad SDK's view that it holds.
 */
public class NewsItemViewADCpc extends FrameLayout {

    public View adView;

    public NewsItemViewADCpc(Context context) {
        super(context);
    }

    public NewsItemViewADCpc(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
