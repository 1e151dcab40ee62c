/*
 * Lays out a news item's bottom row from an inflated layout with type, source, comment count and
 * time labels, a delete icon and a read-tip block. XML attributes are parsed once into a
 * BottomBarConfig that the bar keeps for its whole life. setConfig first applies colors and the
 * type label's background and icon, then routes each text through its setter. A label shows only
 * when its show flag, its matching cache flag and a non-empty text all allow it; otherwise it is
 * GONE.
 */
package com.zenlarex.cydarex.content.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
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

import com.norvarel.framework.core.utils.ScreenUtil;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.observable.ClickThrottler;

/**
 * <p>
 * 底部bar View（item 模板专用）
 *
 */

public class TplNewsBottomBar extends LinearLayout {

    private TextView typeView;
    private TextView fromView;
    private TextView commentView;
    private TextView timeView;
    private ImageView deleteView;
    private TextView readTipsView;
    private LinearLayout readTipsLayout;
    private View.OnClickListener deleteClickListener;
    private GradientDrawable borderBackground;
    private View bottomDivider;

    /**
     * The bar's own config; the text setters store texts and read show flags here, whatever config
     * was passed to setConfig.
     */
    private final BottomBarConfig config;

    public TplNewsBottomBar(Context context) {
        this(context, null);
    }

    public TplNewsBottomBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TplNewsBottomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates with this view as parent and attaches the result, so the children found below
        // belong to this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.tpl_news_bottom_bar_ql, this, true/*绑定*/);

        typeView = findViewById(R.id.tv_type);
        fromView = findViewById(R.id.tv_from);
        commentView = findViewById(R.id.tv_comment_num);
        timeView = findViewById(R.id.tv_time);
        deleteView = findViewById(R.id.iv_delete);
        readTipsLayout = findViewById(R.id.ll_read_guide_tip);
        readTipsView = findViewById(R.id.tv_read_guide_tip);
        bottomDivider = findViewById(R.id.view_bottom);


        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TplNewsBottomBar);

        config = parseConfig(a);
        // The TypedArray is recycled right after parsing, as the framework requires, and nothing
        // reads it later.
        a.recycle();

        // Applies the parsed config at once, so labels turned off in XML start hidden before any
        // text is set.
        setConfig(config);

        ViewGroup.LayoutParams layoutParams = bottomDivider.getLayoutParams();
        // The 4 dp left margin is applied only when the divider's params support margins.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            params.leftMargin = ScreenUtil.dp2px(4);
            bottomDivider.setLayoutParams(params);
        }

        ClickThrottler.of(deleteView).setThrottledClickListener(this::onDeleteClicked);
    }

    private void onDeleteClicked(View view) {
        // Taps are dropped while no delete listener is set.
        if (deleteClickListener != null) {
            deleteClickListener.onClick(view);
        }
    }

    public View getDeleView() {

        // Falls back to the bottom divider view when the delete icon was not found.
        if (deleteView != null) {
            return deleteView;
        }

        return findViewById(R.id.view_bottom);
    }

    /**
     * 解析xml中配置的属性并填充到config
     *
     * @param a typeArray
     * @return config
     */
    private BottomBarConfig parseConfig(TypedArray a) {

        BottomBarConfig cfg = new BottomBarConfig();

        // Attributes are read by their position in the styleable array, so these indices must
        // follow that array's order; colors fall back to the given color resources and show flags
        // default to true.
        cfg.typeColor = resolveColor(a, 9, com.norvarel.cydarex.base.R.color.green_main_35AF5D);
        cfg.typeShow = a.getBoolean(10, true);
        // Each show flag's cache starts equal to the flag, so both gates are open unless XML turns
        // a label off.
        cfg.typeShowCache = cfg.typeShow;

        cfg.commentColor = resolveColor(a, 0, com.norvarel.cydarex.base.R.color.textGray);
        cfg.commentShow = a.getBoolean(1, true);
        cfg.commentShowCache = cfg.commentShow;

        cfg.fromColor = resolveColor(a, 3, com.norvarel.cydarex.base.R.color.textGray);
        cfg.fromShow = a.getBoolean(4, true);
        cfg.fromShowCache = cfg.fromShow;

        cfg.timeColor = resolveColor(a, 7, com.norvarel.cydarex.base.R.color.textGray);
        cfg.timeShow = a.getBoolean(8, true);
        cfg.timeShowCache = cfg.timeShow;

        cfg.ghostShow = a.getBoolean(2, true);
        cfg.ghostShowCache = cfg.ghostShow;

        // The read-tip color has a literal default instead of a resource.
        cfg.readTipsColor = a.getColor(5, 0xffff6161);
        cfg.readTipsShow = a.getBoolean(6, true);
        cfg.readTipsShowCache = cfg.readTipsShow;

        return cfg;
    }

    /**
     * 应用配置属性
     *
     * @param cfg config
     * @note 只是施加到View上，并不改变CharSequence
     */
    private void applyConfig(BottomBarConfig cfg) {
        // 属性与缓存的不一样，才会触发属性的更改，否则不改变
        if (cfg.typeColorCache != cfg.typeColor) {
            // Each color is pushed to its view only when it differs from the last applied value
            // kept in its cache, so repeated setConfig calls skip unchanged colors; as caches
            // start at 0, a color of 0 is not applied on the first pass.
            typeView.setTextColor(cfg.typeColor);
            cfg.typeColorCache = cfg.typeColor;
        }

        if (cfg.fromColorCache != cfg.fromColor) {
            fromView.setTextColor(cfg.fromColor);
            cfg.fromColorCache = cfg.fromColor;
        }

        if (cfg.commentColorCache != cfg.commentColor) {
            commentView.setTextColor(cfg.commentColor);
            cfg.commentColorCache = cfg.commentColor;
        }

        if (cfg.timeColorCache != cfg.timeColor) {
            timeView.setTextColor(cfg.timeColor);
            cfg.timeColorCache = cfg.timeColor;
        }

        if (cfg.readTipsColorCache != cfg.readTipsColor) {
            readTipsView.setTextColor(cfg.readTipsColor);
            cfg.readTipsColorCache = cfg.readTipsColor;
        }

        // Unlike the text labels, the delete icon depends only on the two ghost flags and not on
        // any text.
        deleteView.setVisibility(cfg.ghostShow && cfg.ghostShowCache ? VISIBLE : GONE);

        if (borderBackground == null) {
            // The rounded background is built once and reused; the second setCornerRadius replaces
            // the first with 4 dp in pixels.
            borderBackground = new GradientDrawable();
            borderBackground.setCornerRadius(4f);
            borderBackground.setCornerRadius(ScreenUtil.dpToPx(getContext(), 4f));
            typeView.setBackground(borderBackground);
        }
        if (cfg.bgColorCache != cfg.bgColor) {
            // A new background color fills the type label's rounded shape, with a zero-width
            // stroke in the same color.
            borderBackground.setColor(cfg.bgColor);
            borderBackground.setStroke(0, cfg.bgColor);
            cfg.bgColorCache = cfg.bgColor;
            typeView.setBackground(borderBackground);
        }
        if (cfg.bgResCache != cfg.bgResId) {
            // Runs only when the id differs from its cache: a positive resource id becomes a 10 dp
            // left icon with 2 dp padding on the type label, and any other value clears the left
            // icon.
            if (cfg.getBgResId() > 0 && getContext() != null && getContext().getResources() != null) {
                Drawable drawable = getContext().getResources().getDrawable(cfg.getBgResId());
                if (drawable != null) {
                    int iconSize = ScreenUtil.dp2px(10);
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    typeView.setCompoundDrawables(drawable, null, null, null);
                    typeView.setCompoundDrawablePadding(ScreenUtil.dp2px(2));
                }
            } else {
                typeView.setCompoundDrawables(null, null, null, null);
            }
            cfg.bgResCache = cfg.bgResId;
        }
    }

    @SuppressWarnings("deprecation")
    private int resolveColor(TypedArray a, int index, int defaultResId) {
        // Reads the color at the given index or, if it is unset there, the color of the default
        // resource.
        return a.getColor(index, getColorCompat(defaultResId));
    }

    private int getColorCompat(int resId) {
        // Context.getColor exists from API 23; older versions use the deprecated Resources call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getContext().getColor(resId);
        } else {
            return getResources().getColor(resId);
        }
    }

    /**
     * Returns the live config instance; changes made through its setters show only after the next
     * setConfig or text setter call.
     */
    public BottomBarConfig getConfig() {
        return config;
    }

    public void setConfig(BottomBarConfig cfg) {
        // Colors and icons come from cfg, but the five setters below copy cfg's texts into the
        // bar's own config and use that config's show flags.
        applyConfig(cfg);

        setType(cfg.typeText);
        setFrom(cfg.fromText);
        setComment(cfg.commentText);
        setTime(cfg.timeText);
        setReadTips(cfg.readTipsText);
    }

    public void setType(CharSequence text) {
        config.typeText = text;
        // With typeShow true but typeShowCache false, the label is GONE even for non-empty text;
        // the text is still stored in config first.
        if (!config.typeShowCache || !config.typeShow) {
            typeView.setVisibility(GONE);
            return;
        }

        if (TextUtils.isEmpty(text)) {
            typeView.setVisibility(GONE);
            return;
        }
        typeView.setVisibility(VISIBLE);
        typeView.setText(text);
    }

    public void setFrom(CharSequence text) {
        config.fromText = text;
        if (!config.fromShowCache || !config.fromShow) {
            fromView.setVisibility(GONE);
            return;
        }

        if (TextUtils.isEmpty(text)) {
            fromView.setVisibility(GONE);
            return;
        }
        fromView.setVisibility(VISIBLE);
        fromView.setText(text);
    }

    public void setTime(CharSequence text) {
        config.timeText = text;
        if (!config.timeShowCache || !config.timeShow) {
            timeView.setVisibility(GONE);
            return;
        }

        if (TextUtils.isEmpty(text)) {
            timeView.setVisibility(GONE);
            return;
        }
        timeView.setVisibility(VISIBLE);
        timeView.setText(text);
    }

    public void setComment(CharSequence text) {
        config.commentText = text;
        if (!config.commentShowCache || !config.commentShow) {
            commentView.setVisibility(GONE);
            return;
        }

        if (TextUtils.isEmpty(text)) {
            commentView.setVisibility(GONE);
            return;
        }
        commentView.setVisibility(VISIBLE);
        commentView.setText(text);
    }

    public void setReadTips(CharSequence text) {
        config.readTipsText = text;
        // These gates hide the whole read-tip layout, not just its text view.
        if (!config.readTipsShow || !config.readTipsShowCache) {
            readTipsLayout.setVisibility(GONE);
            return;
        }

        if (TextUtils.isEmpty(text)) {
            readTipsLayout.setVisibility(GONE);
            return;
        }
        readTipsLayout.setVisibility(VISIBLE);
        readTipsView.setText(text);
    }

    public boolean isReadTipsVisible() {
        // Reflects the outcome of the last setReadTips call, since only that method toggles this
        // layout here.
        return readTipsLayout.getVisibility() == VISIBLE;
    }

    /**
     * 设置删除点击事件
     */
    public void setOnDeleteClickListener(OnClickListener listener) {
        deleteClickListener = listener;
    }

    public void setTextSize(int textSize) {
        // Sizes are in dp; the read-tip text keeps its own size.
        typeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        fromView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        commentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }


    /**
     * Plain holder of per-label settings; each label has a value field and a cache field, where a
     * color cache holds the last color applied and a show cache is a second visibility gate that
     * must also be true.
     */
    public static class BottomBarConfig {
        /**
         * typeText
         **/
        private int typeColor;
        private int typeColorCache;
        private CharSequence typeText;
        private boolean typeShow;
        private boolean typeShowCache;
        private int bgColor;
        private int bgColorCache;
        /**
         * Resource id for the type label's left icon; a value above 0 enables the icon.
         */
        private int bgResId;
        private int bgResCache;

        /**
         * commentText
         **/
        private int commentColor;
        private int commentColorCache;
        private CharSequence commentText;
        private boolean commentShow;
        private boolean commentShowCache;

        /**
         * fromText
         **/
        private int fromColor;
        private int fromColorCache;
        private CharSequence fromText;
        private boolean fromShow;
        private boolean fromShowCache;

        /**
         * timeText
         **/
        private int timeColor;
        private int timeColorCache;
        private CharSequence timeText;
        private boolean timeShow;
        private boolean timeShowCache;

        private int readTipsColor;
        private int readTipsColorCache;
        private CharSequence readTipsText;
        private boolean readTipsShow;
        private boolean readTipsShowCache;
        private boolean ghostShow;
        private boolean ghostShowCache;


        /**
         * Only stores the text; the view updates on the next setConfig.
         */
        public void setType3(CharSequence type) {
            typeText = type;
        }

        public void setTypeColor(int color) {
            typeColor = color;
        }

        public void setBgColor(int color) {
            bgColor = color;
        }

        public int getBgResId() {
            return bgResId;
        }

        public void setFrom3(CharSequence from) {
            fromText = from;
        }

        /**
         * Writes the cache gate, not fromShow, which keeps its XML value.
         */
        public void setFromShow(boolean show) {
            fromShowCache = show;
        }

        public void setComment3(CharSequence comment) {
            commentText = comment;
        }

        public void setTime3(CharSequence time) {
            timeText = time;
        }

        /**
         * setTimeShow sets the cache gate while setTimeEnabled below sets timeShow; the time label
         * needs both to be true.
         */
        public void setTimeShow(boolean timeShow) {
            this.timeShowCache = timeShow;
        }

        public void setTimeEnabled(boolean timeEnable) {
            this.timeShow = timeEnable;
        }

        /**
         * Sets the read-tip show flag; its cache gate keeps the XML value.
         */
        public void setReadTipsShow(boolean timeEnable) {
            this.readTipsShow = timeEnable;
        }

        /**
         * Both ghost flags must be true for the delete icon to be visible.
         */
        public void setGhostShowCache(boolean ghostShow) {
            this.ghostShowCache = ghostShow;
        }

        public void setGhostShow(boolean ghostShow) {
            this.ghostShow = ghostShow;
        }
    }

}
