/*
 * Draws a filled quadratic curve whose horizontal reach follows an accumulated drag distance,
 * clamped between 0 and SpringbackLayout.springWidth. setRefresh adds to the distance, resizes the
 * inflated content to that width and requests layout. onLayout caches the heights and width that
 * onDraw uses to build the path. Only the single-argument constructor inflates the content and
 * sets up the paint and path.
 */
package com.norvarel.cydarex.content.feed.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvarel.feed.news.R;
import com.norvarel.platform.log.Logger;

public class NoMoreAnimatorView extends RelativeLayout {
    
    private int viewHeight;
    private int layoutHeight;
    private int layoutWidth;
    private int moveDistance;
    private Paint paint;
    private Path path;
    private View contentView;
    private LinearLayout animatorLayout;

    public NoMoreAnimatorView(Context context) {
        super(context);
        contentView = View.inflate(context, R.layout.animator_no_more, null);
        animatorLayout = contentView.findViewById(R.id.animator_ll);
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFE3ECE9);
        addView(contentView);
    }

    public NoMoreAnimatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoMoreAnimatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Distances add up across calls until resetMove. For example, 30 then -50 gives -20, which is
     * clamped to 0. The content's params are changed in place and take effect through
     * requestLayout.
     */
    public void setRefresh(int distance) {
        moveDistance += distance;
        if (moveDistance < 0) {
            moveDistance = 0;
        } else if (moveDistance > SpringbackLayout.springWidth) {
            moveDistance = SpringbackLayout.springWidth;
        }
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = moveDistance;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        Logger.d("nomore","mMove=>"+moveDistance);

        requestLayout();

    }

    /**
     * This only clears the counter. The content keeps its width and nothing is redrawn until the
     * next setRefresh.
     */
    public void resetMove() {
        moveDistance = 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The sizes are cached here because onDraw reads them. Before the first layout they are 0.
        viewHeight = getHeight();
        layoutHeight = animatorLayout.getHeight();
        layoutWidth = animatorLayout.getWidth();
        Logger.d("nomore","mHeight->"+ viewHeight +" mLayoutHeight->" + layoutHeight +" mLayoutWidth->"+ layoutWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.d("nomore","onDraw");
        path.reset();
        // Both ends sit at x = moveDistance − layoutWidth, at the top and at layoutHeight, with
        // the control point at (0, viewHeight/2). With moveDistance 100 and layoutWidth 60, the
        // ends are at x 40 and the curve's middle reaches x 20.
        path.moveTo(moveDistance - layoutWidth, 0);
        path.quadTo(0, viewHeight/2, moveDistance - layoutWidth, 0 + layoutHeight);
        canvas.drawPath(path, paint);
    }
}
