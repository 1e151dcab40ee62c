/*
 * A feed-item footer row showing a type label, a source, a comment count, a time, a read-tips line
 * and a delete icon. The constructor inflates the layout, looks up the child views, reads XML
 * attributes into a BarConfig and pushes it to the views through setConfig. BarConfig holds the
 * texts, the colors and two visibility flags per element, plus the last color, background and icon
 * values pushed to the views, so applyConfig only touches a view when its value has changed. Each
 * text setter stores its text in the bar's own config and shows the element only when both flags
 * are true and the text is non-empty. Delete clicks pass through ClickThrottle to a listener that
 * can be set later.
 */
package com.norvarel.cydarex.content.feed.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.ad.cpc.ExtInfoHolder;
import com.norvarel.cydarex.content.base.observable.ClickThrottle;
import com.norvarel.cydarex.content.supportap.ContentSwitch;

public class TplNewsBottomBar extends LinearLayout {
    /**
     * Child views are looked up once in the constructor and reused by every setter.
     */
    private TextView typeText;
    private TextView fromText;
    private TextView commentText;
    private TextView timeText;
    private ImageView deleteView;

    private LinearLayout readTipsLayout;
    private TextView readTipsText;
    private View bottomView;
    /**
     * Rounded background of the type label; created lazily in applyConfig and recolored only when
     * typeBackgroundColor changes.
     */
    private GradientDrawable typeBackground;

    /**
     * Set through setOnDeleteClickListener; until then it is null and delete clicks do nothing.
     */
    private View.OnClickListener deleteClickListener;

    /**
     * The bar's own config: setType and the other text setters write their text into it and read
     * their visibility flags from it, whatever config is passed to setConfig.
     */
    private final BarConfig config;

    public TplNewsBottomBar(Context context) {
        this(context, null);
    }

    public TplNewsBottomBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TplNewsBottomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.tpl_news_bottom_bar, this, true);

        typeText = findViewById(R.id.tv_type);
        fromText = findViewById(R.id.tv_from);
        commentText = findViewById(R.id.tv_comment_num);
        timeText = findViewById(R.id.tv_time);
        deleteView = findViewById(R.id.iv_delete);
        readTipsLayout = findViewById(R.id.ll_read_guide_tip);
        readTipsText = findViewById(R.id.tv_read_guide_tip);
        bottomView = findViewById(R.id.view_bottom);

        // With null attrs, as from the one-argument constructor, every attribute falls back to its
        // default in readConfig.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TplNewsBottomBar);
        config = readConfig(typedArray);
        // The TypedArray is recycled only after readConfig has read every attribute from it.
        typedArray.recycle();
        setConfig(config);
        int margin7 = ScreenUtil.dp2px(7);
        // When isDefaultO is on, the delete icon gets a different image and spacing, and a key is
        // recorded with ExtInfoHolder.
        if (ContentSwitch.getInstance().isDefaultO()) {
            if (ContentSwitch.getInstance().isFeedCardUiOptEnabled()) {
                ViewGroup.MarginLayoutParams deleteViewLayoutParams = (ViewGroup.MarginLayoutParams) deleteView.getLayoutParams();
                int margin9 = ScreenUtil.dp2px(9);
                int size16 = ScreenUtil.dp2px(16);
                // The view is 9dp wider than tall and that extra width is taken by left padding,
                // so the icon itself stays a 16dp square.
                deleteViewLayoutParams.width = size16 + margin9;
                deleteViewLayoutParams.height = size16;
                deleteView.setLayoutParams(deleteViewLayoutParams);
                deleteView.setPadding(margin9, 0, 0, 0);
            } else {
                // Without the UI switch the size stays as inflated and only padding changes: 9dp
                // on the left, 7dp above and below.
                deleteView.setPadding(ScreenUtil.dp2px(9), margin7, 0, margin7);
            }
            deleteView.setImageResource(R.mipmap.ic_news_item_delete_new);
            ExtInfoHolder.getInstance().addKey("feed_dislike_new");
        }
        ViewGroup.LayoutParams layoutParams = bottomView.getLayoutParams();
        // The 4dp left margin is set only when the layout gave bottomView margin-capable params;
        // otherwise they are left as inflated.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.leftMargin = ScreenUtil.dp2px(4);
            bottomView.setLayoutParams(marginLayoutParams);
        }
        // Clicks go through dispatchDeleteClick, so a listener registered after construction is
        // still picked up.
        ClickThrottle.create(deleteView)
                .setThrottledClickListener(v -> dispatchDeleteClick(v));
    }

    private void dispatchDeleteClick(View v) {
        if (deleteClickListener != null) {
            deleteClickListener.onClick(v);
        }
    }

    public View getDeleView() {
        // Returns the bottom view instead when deleteView is null.
        return deleteView != null ? deleteView : findViewById(R.id.view_bottom);
    }

    // Each visibility attribute seeds both visibility flags of the config.
    private BarConfig readConfig(TypedArray typedArray) {
        // Colors fall back to the given color resources, and visibility flags to true, when an
        // attribute is absent.
        BarConfig config = new BarConfig();
        config.setTypeColor(resolveColor(typedArray, R.styleable.TplNewsBottomBar_tpl_type_color, R.color.green_main_35AF5D));
        config.typeVisible = typedArray.getBoolean(R.styleable.TplNewsBottomBar_tpl_type_visible, true);
        config.typeVisibleApplied = config.typeVisible;
        config.setCommentColor(resolveColor(typedArray, R.styleable.TplNewsBottomBar_tpl_comment_text_color, R.color.textGray));
        config.commentVisible = typedArray.getBoolean(R.styleable.TplNewsBottomBar_tpl_comment_visible, true);
        config.commentVisibleApplied = config.commentVisible;
        config.setFromColor(resolveColor(typedArray, R.styleable.TplNewsBottomBar_tpl_from_text_color, R.color.textGray));
        config.fromVisible = typedArray.getBoolean(R.styleable.TplNewsBottomBar_tpl_from_visible, true);
        config.fromVisibleApplied = config.fromVisible;
        config.setTimeColor(resolveColor(typedArray, R.styleable.TplNewsBottomBar_tpl_time_text_color, R.color.textGray));
        config.timeVisible = typedArray.getBoolean(R.styleable.TplNewsBottomBar_tpl_time_visible, true);
        config.timeVisibleApplied = config.timeVisible;
        config.setDeleteVisible(typedArray.getBoolean(R.styleable.TplNewsBottomBar_tpl_delete_visible, true));
        config.deleteVisibleApplied = config.deleteVisible;
        // The read tips color falls back to a literal color value instead of a color resource.
        config.readTipsColor = typedArray.getColor(R.styleable.TplNewsBottomBar_tpl_read_tips_text_color, 0xffff6161);
        config.setReadTipsVisible(typedArray.getBoolean(R.styleable.TplNewsBottomBar_tpl_read_tips_visible, true));
        config.readTipsVisibleApplied = config.readTipsVisible;
        return config;
    }

    private void applyConfig(BarConfig config) {
        // The applied fields start at 0, so a requested value of 0 matches and is not pushed on
        // the first apply; after that a view is updated only when its value differs from what was
        // last pushed.
        if (config.appliedTypeColor != config.typeColor) {
            config.appliedTypeColor = config.typeColor;
            typeText.setTextColor(config.typeColor);
        }
        if (config.appliedFromColor != config.fromColor) {
            config.appliedFromColor = config.fromColor;
            fromText.setTextColor(config.fromColor);
        }
        if (config.appliedCommentColor != config.commentColor) {
            config.appliedCommentColor = config.commentColor;
            commentText.setTextColor(config.commentColor);
        }
        if (config.appliedTimeColor != config.timeColor) {
            config.appliedTimeColor = config.timeColor;
            timeText.setTextColor(config.timeColor);
        }

        // Delete visibility is not cached and is set on every call; both delete flags must be true
        // to show the icon.
        deleteView.setVisibility(config.deleteVisible && config.deleteVisibleApplied
                ? View.VISIBLE : View.GONE);

        if (config.appliedReadTipsColor != config.readTipsColor) {
            config.appliedReadTipsColor = config.readTipsColor;
            readTipsText.setTextColor(config.readTipsColor);
        }
        if (typeBackground == null) {
            typeBackground = new GradientDrawable();
            typeBackground.setCornerRadius(4);
            // Radius is 4dp converted to pixels.
            typeBackground.setCornerRadius(ScreenUtil.dp2px(getContext(), 4));
            typeText.setBackground(typeBackground);
        }

        if (config.appliedBackgroundColor != config.typeBackgroundColor) {
            config.appliedBackgroundColor = config.typeBackgroundColor;
            typeBackground.setColor(config.typeBackgroundColor);
            // Stroke width is 0, so the background is a plain fill in typeBackgroundColor.
            typeBackground.setStroke(0, config.typeBackgroundColor);
            typeText.setBackground(typeBackground);
        }

        if (config.appliedIconRes != config.typeIconRes) {
            config.appliedIconRes = config.typeIconRes;
            // Only a positive resource id loads an icon; 0, the default, clears any compound
            // drawable.
            if (config.getTypeIconRes() > 0
                    && getContext() != null
                    && getContext().getResources() != null) {
                Drawable drawable = getContext().getResources().getDrawable(config.getTypeIconRes());
                if (drawable != null) {
                    int size = ScreenUtil.dp2px(10);
                    // setCompoundDrawables draws with the bounds already on the drawable, so they
                    // are set first to a 10dp square.
                    drawable.setBounds(0, 0, size, size);
                    typeText.setCompoundDrawables(drawable, null, null, null);
                    typeText.setCompoundDrawablePadding(ScreenUtil.dp2px(2));
                }
            } else {
                typeText.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    private int resolveColor(TypedArray typedArray, int resId, int defaultResId) {
        // Returns the attribute's color when it is set, otherwise the color of the fallback
        // resource.
        return typedArray.getColor(resId, getColorCompat(defaultResId));
    }

    private int getColorCompat(int colorId) {
        // Context.getColor exists from API 23; older versions use Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getContext().getColor(colorId);
        } else {
            return getResources().getColor(colorId);
        }
    }

    public BarConfig getConfig() {
        return config;
    }

    /**
     * Colors, delete visibility, type background and icon come from the passed config and are
     * cached in it, but the texts are copied into the bar's own config and shown according to its
     * flags.
     */
    public void setConfig(BarConfig config) {
        applyConfig(config);
        setType(config.type);
        setFrom(config.from);
        setComment(config.comment);
        setTime(config.time);
        setReadTips(config.readTips);
    }

    public void setType(CharSequence type) {
        config.type = type;
        // Hidden when either flag is false or the text is null or empty; the text is stored in
        // every case, so setConfig(getConfig()) replays it later.
        if (config.typeVisibleApplied && config.typeVisible) {
            if (TextUtils.isEmpty(type)) {
                typeText.setVisibility(GONE);
            } else {
                typeText.setVisibility(VISIBLE);
                typeText.setText(type);
            }
        } else {
            typeText.setVisibility(GONE);
        }
    }

    public void setFrom(CharSequence from) {
        config.from = from;
        if (config.fromVisibleApplied && config.fromVisible) {
            if (TextUtils.isEmpty(from)) {
                fromText.setVisibility(GONE);
            } else {
                fromText.setVisibility(VISIBLE);
                fromText.setText(from);
            }
        } else {
            fromText.setVisibility(GONE);
        }
    }

    public void setTime(CharSequence time) {
        config.time = time;
        if (config.timeVisibleApplied && config.timeVisible) {
            if (TextUtils.isEmpty(time)) {
                timeText.setVisibility(GONE);
            } else {
                timeText.setVisibility(VISIBLE);
                timeText.setText(time);
            }
        } else {
            timeText.setVisibility(GONE);
        }
    }

    public void setComment(CharSequence comment) {
        config.comment = comment;
        if (config.commentVisibleApplied && config.commentVisible) {
            if (TextUtils.isEmpty(comment)) {
                commentText.setVisibility(GONE);
            } else {
                commentText.setVisibility(VISIBLE);
                commentText.setText(comment);
            }
        } else {
            commentText.setVisibility(GONE);
        }
    }

    public void setReadTips(CharSequence readTips) {
        config.readTips = readTips;
        if (config.readTipsVisibleApplied && config.readTipsVisible) {
            if (TextUtils.isEmpty(readTips)) {
                readTipsLayout.setVisibility(GONE);
            } else {
                readTipsLayout.setVisibility(VISIBLE);
                readTipsText.setText(readTips);
            }
        } else {
            readTipsLayout.setVisibility(GONE);
        }
    }

    public boolean isReadTipsShown() {
        // Reflects the last setReadTips or setConfig call, since only those change the layout's
        // visibility.
        return readTipsLayout.getVisibility() == View.VISIBLE;
    }

    public void setOnDeleteClickListener(OnClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public void setTextSize(int textSize) {
        // Sizes are in dp; the read tips text keeps its own size.
        typeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        fromText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        commentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    /**
     * Plain holder with no checks: its setters only store values, and nothing reaches the views
     * until it is passed to setConfig.
     */
    public static class BarConfig {
        private CharSequence type;
        private CharSequence from;
        private CharSequence comment;
        private CharSequence time;
        private CharSequence readTips;

        private int typeColor;
        private int typeBackgroundColor;

        private int typeIconRes;
        /**
         * The outer class reads and writes the private fields directly, which is how readConfig
         * and applyConfig use them.
         */
        public void setType(CharSequence type) {
            this.type = type;
        }

        public void setTypeColor(int typeColor) {
            this.typeColor = typeColor;
        }

        public void setTypeBackgroundColor(int backgroundColor) {
            this.typeBackgroundColor = backgroundColor;
        }

        public int getTypeIconRes() {
            return typeIconRes;
        }

        public void setTypeIconRes(@DrawableRes int typeIcon) {
            this.typeIconRes = typeIcon;
        }

        public void setFrom(CharSequence from) {
            this.from = from;
        }

        public void setFromColor(int fromColor) {
            this.fromColor = fromColor;
        }

        public void setFromVisible(boolean fromVisibleApplied) {
            this.fromVisibleApplied = fromVisibleApplied;
        }

        public void setComment(CharSequence comment) {
            this.comment = comment;
        }

        public void setCommentColor(int commentColor) {
            this.commentColor = commentColor;
        }

        public void setCommentVisible(boolean commentVisibleApplied) {
            this.commentVisibleApplied = commentVisibleApplied;
        }

        public void setTime(CharSequence time) {
            this.time = time;
        }

        public void setTimeColor(int timeColor) {
            this.timeColor = timeColor;
        }

        public void setTimeVisible(boolean timeVisibleApplied) {
            this.timeVisibleApplied = timeVisibleApplied;
        }

        public void setTimeVisibleApplied(boolean timeVisible) {
            this.timeVisible = timeVisible;
        }

        public void setReadTipsVisible(boolean readTipsVisible) {
            this.readTipsVisible = readTipsVisible;
        }

        public void setDeleteVisibleApplied(boolean deleteVisibleApplied) {
            this.deleteVisibleApplied = deleteVisibleApplied;
        }

        public void setDeleteVisible(boolean deleteVisible) {
            this.deleteVisible = deleteVisible;
        }

        /**
         * Each element has a visibility flag and an applied flag; it is shown only when both are
         * true.
         */
        private boolean typeVisible;
        private boolean typeVisibleApplied;
        /**
         * Last values pushed to the views; applyConfig compares against them to skip repeated
         * updates.
         */
        private int appliedTypeColor;
        private int appliedBackgroundColor;
        private int appliedIconRes;

        private int fromColor;
        private boolean fromVisible;
        private boolean fromVisibleApplied;
        private int appliedFromColor;

        private int commentColor;
        private boolean commentVisible;
        private boolean commentVisibleApplied;
        private int appliedCommentColor;

        private int timeColor;
        private boolean timeVisible;
        private boolean timeVisibleApplied;
        private int appliedTimeColor;

        private boolean deleteVisible;
        private boolean deleteVisibleApplied;

        private int readTipsColor;
        private boolean readTipsVisible;
        private boolean readTipsVisibleApplied;
        private int appliedReadTipsColor;
    }
}
