package com.norvarel.framework.ui.popupwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;

/**
 * A tip bubble: a rounded text box with a small arrow on its top edge, or on its bottom edge for
 * arrow position ARROW_BOTTOM. With autoDismiss it closes itself after AUTO_DISMISS_MS.
 */
public class BubblePopupWindow extends PopupWindow {

    public static final int ARROW_BOTTOM = 4;
    private static final long AUTO_DISMISS_MS = 3000L;

    private final boolean autoDismiss;
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    private BubblePopupWindow(Builder builder) {
        super(builder.context);
        this.autoDismiss = builder.autoDismiss;
        Context context = builder.context;
        int color = builder.backgroundResId != 0 ? ContextCompat.getColor(context, builder.backgroundResId) : Color.BLACK;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView text = new TextView(context);
        text.setText(builder.subtitle);
        text.setTextColor(Color.WHITE);
        text.setTextSize(13);
        int padH = ScreenUtil.dp2px(context, 10);
        int padV = ScreenUtil.dp2px(context, 6);
        text.setPadding(padH, padV, padH, padV);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(ScreenUtil.dp2px(context, builder.roundCorner));
        text.setBackground(bg);

        boolean bottom = builder.arrowPosition == ARROW_BOTTOM;
        ArrowView arrow = new ArrowView(context, color, bottom);
        int arrowW = ScreenUtil.dp2px(context, 10);
        int arrowH = ScreenUtil.dp2px(context, 6);
        LinearLayout.LayoutParams arrowLp = new LinearLayout.LayoutParams(arrowW, arrowH);
        arrowLp.leftMargin = ScreenUtil.dp2px(context, builder.arrowMargin);
        arrowLp.gravity = Gravity.START;

        if (bottom) {
            root.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(arrow, arrowLp);
        } else {
            root.addView(arrow, arrowLp);
            root.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        scheduleDismiss();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        scheduleDismiss();
    }

    @Override
    public void dismiss() {
        getContentView().removeCallbacks(dismissTask);
        super.dismiss();
    }

    private void scheduleDismiss() {
        if (autoDismiss) {
            getContentView().postDelayed(dismissTask, AUTO_DISMISS_MS);
        }
    }

    /** A filled triangle pointing up, or down when it sits under the box. */
    private static class ArrowView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final boolean pointDown;
        private final Path path = new Path();

        ArrowView(Context context, int color, boolean pointDown) {
            super(context);
            this.pointDown = pointDown;
            paint.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            path.reset();
            if (pointDown) {
                path.moveTo(0, 0);
                path.lineTo(w, 0);
                path.lineTo(w / 2f, h);
            } else {
                path.moveTo(0, h);
                path.lineTo(w, h);
                path.lineTo(w / 2f, 0);
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    public static class Builder {

        private Context context;
        private boolean autoDismiss;
        private int roundCorner;
        private int arrowMargin;
        private int arrowPosition;
        private int backgroundResId;
        private CharSequence subtitle;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /** Corner radius in dp. */
        public Builder setRoundCorner(int roundCorner) {
            this.roundCorner = roundCorner;
            return this;
        }

        /** The bubble has text only; a picture is not supported. */
        public Builder isPictureExist(boolean pictureExist) {
            return this;
        }

        /** Distance of the arrow from the box's left edge, in dp. */
        public Builder setArrowMargin(int arrowMargin) {
            this.arrowMargin = arrowMargin;
            return this;
        }

        /** Color resource filling the bubble. */
        public Builder setBackgroundImageResId(int resId) {
            this.backgroundResId = resId;
            return this;
        }

        public Builder setArrowPosition(int arrowPosition) {
            this.arrowPosition = arrowPosition;
            return this;
        }

        /** The bubble has one arrow, so the index has no effect. */
        public Builder setArrowIndex(int arrowIndex) {
            return this;
        }

        public Builder setSubtitle(CharSequence subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public BubblePopupWindow create() {
            return new BubblePopupWindow(this);
        }
    }
}
