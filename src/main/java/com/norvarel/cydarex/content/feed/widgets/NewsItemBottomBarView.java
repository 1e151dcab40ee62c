/*
 * A feed item's bottom bar that shows a type tag, source, relative time, a hidden comment count
 * and a delete icon. The XML attribute layout_style_type picks one of four layouts to inflate.
 * After that, initViews finds the child views and applies the attribute colors. bind(model,
 * colorModel) fills every child for one item and can be called again when the view is reused. The
 * public setters tweak single children afterwards, so call them after bind or bind will overwrite
 * their effect.
 */
package com.norvarel.cydarex.content.feed.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.ConvertUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.ad.cpc.ExtInfoHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.ContentTypeColorModel;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.content.utils.RelativeTimeUtils;

import java.util.Date;

/**
 * UI: items bottom bar
 */

public class NewsItemBottomBarView extends LinearLayout {

    public TextView typeText;
    public TextView fromText;
    public TextView commentNumText;
    public TextView timeText;
    public ImageView deleteIcon;

    public TextView readGuideTipText;
    public LinearLayout readGuideLayout;

    private View rootView;

    public NewsItemBottomBarView(Context context) {
        this(context, null);
    }

    public NewsItemBottomBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsItemBottomBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The TypedArray stays open until initViews has read the color attributes, and it is
        // recycled only after that.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NewsItemBottomBarView);
        int layoutStyleType = typedArray.getInt(R.styleable.NewsItemBottomBarView_layout_style_type, 0);
        // A missing attribute reads as 0, the default layout. Any value other than 0, 1, 3 or 4
        // throws during construction, so the view is never built.
        if (layoutStyleType == 0) {
            LayoutInflater.from(context).inflate(R.layout.view_news_item_bottom_bar, this, true);
        } else if(layoutStyleType == 1) {
            LayoutInflater.from(context).inflate(R.layout.view_news_item_bottom_bar_style, this, true);
        }else if (layoutStyleType == 3){
            LayoutInflater.from(context).inflate(R.layout.view_news_item_bottom_bar_align_style, this, true);
        }else if (layoutStyleType == 4){
            LayoutInflater.from(context).inflate(R.layout.view_news_item_bottom_bar_style_new_ui, this, true);
        }else {
            throw new IllegalArgumentException("layout_style_type属性的值不对");
        }

        initViews(typedArray);

        typedArray.recycle();
    }

    private void initViews(TypedArray typedArray) {
        // These ids must exist in all four inflated layouts, because the fields are dereferenced
        // below without null checks.
        rootView = findViewById(R.id.news_item_bottom_bar_root_view);
        typeText = (TextView) findViewById(R.id.tv_type);
        fromText = (TextView) findViewById(R.id.tv_from);
        commentNumText = (TextView) findViewById(R.id.tv_comment_num);
        timeText = (TextView) findViewById(R.id.tv_time);
        deleteIcon = (ImageView) findViewById(R.id.iv_delete);

        // When the ContentSwitch flag is set, the delete icon is stretched to the bar's full
        // height with 14 of left padding, gets the alternate image, and "feed_dislike_new" is
        // added through ExtInfoHolder. Otherwise only the default icon is set.
        if (ContentSwitch.getInstance().isDefaultO()){
            deleteIcon.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            int horizontal = ScreenUtil.dimensionToPx(14f);
            deleteIcon.setPadding(horizontal,0,0,0);
            deleteIcon.setImageResource(R.mipmap.ic_news_item_delete_new);
            ExtInfoHolder.getInstance().addKey("feed_dislike_new");

        }else {
            deleteIcon.setImageResource(R.mipmap.ic_news_item_delete);
        }


        readGuideLayout = (LinearLayout) findViewById(R.id.ll_read_guide_tip);
        readGuideTipText = (TextView) findViewById(R.id.tv_read_guide_tip);

        int defaultTextColor = getColorRes(R.color.textGray);
        // default_text_color falls back to the textGray resource and is in turn the fallback for
        // the source, comment and time colors. The type tag does not use it.
        int defaultColor = typedArray.getColor(R.styleable.NewsItemBottomBarView_default_text_color, defaultTextColor);

        //type
        int typeColor = typedArray.getColor(R.styleable.NewsItemBottomBarView_type_color, getColorRes(R.color.green_main_35AF5D));
        typeText.setTextColor(typeColor);

        //from
        int fromColor = typedArray.getColor(R.styleable.NewsItemBottomBarView_from_text_color, defaultColor);
        fromText.setTextColor(fromColor);

        //comment num
        int commentNumColor = typedArray.getColor(R.styleable.NewsItemBottomBarView_comment_num_text_color, defaultColor);
        commentNumText.setTextColor(commentNumColor);

        //time
        int timeColor = typedArray.getColor(R.styleable.NewsItemBottomBarView_time_text_color, defaultColor);
        timeText.setTextColor(timeColor);

        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // The 15dp left margin is applied only if the parent gave the root MarginLayoutParams.
        // Other parameter types leave the margin unchanged.
        if (layoutParams instanceof MarginLayoutParams) {
            MarginLayoutParams marginParams = (MarginLayoutParams) layoutParams;
            marginParams.leftMargin = ScreenUtil.dp2pxDefault(15);
            rootView.setLayoutParams(marginParams);
        }
    }

    /**
     * On API 23 and up this uses Context.getColor, and below that the older Resources.getColor,
     * because the Context variant does not exist there.
     */
    private int getColorRes(int id) {
        int color;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = getContext().getColor(id);
        } else {
            color = getResources().getColor(id);
        }
        return color;
    }

    public void bind(NewsItemModel model,ContentTypeColorModel colorModel) {
        // A null model leaves all children exactly as the previous bind set them.
        if (model == null){return;}

        bindTypeTag(model,colorModel);

        // The comment count is hidden on every bind, and nothing in this class shows it again.
        commentNumText.setVisibility(GONE);

        String source = model.getSource();
        // The source is hidden when it is null, blank after trimming, or when the content type is
        // 14. Otherwise it is cut to 10 characters plus "...". For example, a 13-character source
        // "ABCDEFGHIJKLM" shows as "ABCDEFGHIJ...", while a source of exactly 10 characters shows
        // unchanged.
        if(source != null && !TextUtils.isEmpty(source.trim()) && model.getContentType()!=14) {
            String source2show;
            if (source.length() > 10) {
                source2show = source.substring(0, 10) + "...";
            } else {
                source2show = source;
            }
            fromText.setVisibility(VISIBLE);
            fromText.setText(source2show);
        } else {
            fromText.setVisibility(GONE);
        }

        // Content type 5 and type "active" show the tips text in place of a time. The same tips
        // string is what bindTypeTag uses for the tag.
        if (model.getContentType() == 5){
            timeText.setText(model.getTips());
        }else if ("active".equals(model.getType())){
            timeText.setText(model.getTips());
        }else {
            // getShowTime is in seconds and is multiplied by 1000L to give milliseconds, so
            // 1500000000 becomes 1500000000000. The long literal keeps the product from
            // overflowing int. publishTime, when present, is parsed as milliseconds, and a
            // non-numeric string throws NumberFormatException.
            Date showTime = new Date(model.getShowTime() * 1000L);
            Date publishTime = TextUtils.isEmpty(model.publishTime) ? showTime : new Date(Long.valueOf(model.publishTime));
            String relativeTime = RelativeTimeUtils.getRelativeTime(new Date(), publishTime);
            timeText.setText(relativeTime);
        }

        // Only the value 1 shows the delete icon. It also adds 3dp of right padding to the time so
        // the time does not touch the icon.
        if (model.getUnlikeEnable() == 1){
            timeText.setPadding(0,0,ScreenUtil.dp2px(getContext(),3),0);
            deleteIcon.setVisibility(VISIBLE);
        }else {
            timeText.setPadding(0,0,0,0);
            deleteIcon.setVisibility(GONE);
        }


        // This runs last so it overrides the colors and delete visibility set above. Cover show
        // type 7 gets white text and no delete icon.
        if (ConvertUtil.toInt(model.getCoverShowType()) == 7){
            fromText.setTextColor(getColorRes(R.color.white));
            timeText.setTextColor(getColorRes(R.color.white));
            commentNumText.setTextColor(getColorRes(R.color.white));
            deleteIcon.setVisibility(GONE);
        }
    }

    private void bindTypeTag(NewsItemModel model,ContentTypeColorModel colorModel) {
        int contentType = model.getContentType();
        String typeTag = model.getTips();

        // Types 3, 5 and 12 never show a tag, and neither does an empty tips string. Type "active"
        // keeps a tag that is styled but hidden.
        if (contentType == 3 || contentType == 5 || contentType == 12){
            typeTag = "";
        }
        if (TextUtils.isEmpty(typeTag)) {
            typeText.setVisibility(GONE);
        } else {

            if ("active".equals(model.getType())){
                typeText.setVisibility(GONE);
            }else {
                typeText.setVisibility(VISIBLE);
            }

            // The text color starts as the colorModel color for this content type and is replaced
            // by tipsColor if Color.parseColor accepts it. Any exception, including one from a
            // null string, keeps the fallback.
            int contentTypeColor = colorModel.getColor(contentType);
            try {
                contentTypeColor = Color.parseColor(model.getTipsColor());
            } catch (Exception e) {
            }
            typeText.setBackgroundResource(R.drawable.bg_infomation_type);
            // The cast requires bg_infomation_type to be a shape drawable, or it throws
            // ClassCastException. Setting the background resource first gives this call a fresh
            // drawable to mutate.
            GradientDrawable background = (GradientDrawable) typeText.getBackground();
            ViewGroup.LayoutParams lp = typeText.getLayoutParams();
            // Except for content type 14, the tag gets 12dp of right margin and zero top margin,
            // and only when its params are LinearLayout params.
            if (model.getContentType() != 14) {
                if (lp instanceof LayoutParams) {
                    int dimension = ScreenUtil.dp2px(getContext(), 0f);
                    int dimension2 = ScreenUtil.dp2px(getContext(), 12);
                    ((LayoutParams) lp).setMargins(0, dimension,dimension2,0);
                }
                typeText.setLayoutParams(lp);
            }
          // The fill color uses the same fallback as the text color, but with tipsBgColor as the
          // override. So a tag with no parseable colors gets text and fill of the same color.
          int contentTypeColorInner = colorModel.getColor(contentType);
            try {
                contentTypeColorInner = Color.parseColor(model.getTipsBgColor());
            } catch (Exception e) {
            }
            background.setColor(contentTypeColorInner);
            // A stroke width of 0 means no visible border, whatever color is passed.
            background.setStroke(0, contentTypeColor);

            background.setCornerRadius(4f);
            background.setCornerRadius(ScreenUtil.dipToPx(getContext(),4f));
            typeText.setTextColor(contentTypeColor);
            typeText.setText(typeTag);

            typeText.setGravity(Gravity.CENTER);
            typeText.setPadding(ScreenUtil.dp2px(getContext(),3), 0, ScreenUtil.dp2px(getContext(),3), ScreenUtil.dp2px(getContext(),0.5f));
        }
    }

    public void setOnClickDeleteListener(OnClickListener clickListener) {
        deleteIcon.setOnClickListener(clickListener);
    }

    public void setFromColor(int color){
        fromText.setTextColor(color);
    }

    public void setFromVisible(boolean visible){
        fromText.setVisibility(visible ? VISIBLE : GONE);
    }


    public boolean isReadGuideVisible() {
        return readGuideLayout.getVisibility() == VISIBLE;
    }

    /**
     * This works like the truncation in bind but with a caller-chosen limit and without the
     * content-type-14 check. A negative max makes substring throw, and a null model throws
     * NullPointerException.
     */
    public void setSourceMaxLength(NewsItemModel model,int max){
        String source = model.getSource();
        if(source != null && !TextUtils.isEmpty(source.trim())) {
            String source2show;
            if (source.length() > max) {
                source2show = source.substring(0, max) + "...";
            } else {
                source2show = source;
            }
            fromText.setVisibility(VISIBLE);
            fromText.setText(source2show);
        } else {
            fromText.setVisibility(GONE);
        }
    }

    /**
     * The height is in pixels and is written into the root's existing layout params.
     */
    public void setRootViewHeight(int height){
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.height = height;
        rootView.setLayoutParams(layoutParams);
    }

    /**
     * TextView.setTextSize(float) treats the value as sp. The delete icon and read-guide text are
     * not resized.
     */
    public void setTextSize(int textSize){
        typeText.setTextSize(textSize);
        fromText.setTextSize(textSize);
        commentNumText.setTextSize(textSize);
        timeText.setTextSize(textSize);
    }
}
