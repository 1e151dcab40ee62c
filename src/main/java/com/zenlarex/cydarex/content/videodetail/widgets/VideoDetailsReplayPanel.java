/*
 * Shows a translucent overlay after a video ends, with a cover thumbnail, an optional duration, a
 * title and a replay button. The layout is inflated lazily, on the first bind call that gets a
 * non-null item, so the child views stay null until then. Taps on the info area go to the
 * registered ClickCallback as onInfoClick with the bound item. Taps on the replay button go to it
 * as onReplay.
 */
package com.zenlarex.cydarex.content.videodetail.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.ui.round.RoundCornersTransformation;
import com.norvarel.cydarex.utils.CoinSpanProvider;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.model.NewsItemModel;

/**
 * 视频播放完毕后 的面板
 */

public class VideoDetailsReplayPanel extends FrameLayout implements View.OnClickListener{
    /**
     * These view fields are set only by initViews, and onClick tells the clickable ones apart by
     * reference.
     */
    private ViewGroup infoLayout;
    private NetworkImageView coverImage;
    private TextView durationText;
    private TextView titleText;
    private TextView replayButton;
    /**
     * Guards the lazy inflation, because each inflate call would append another copy of the
     * layout's children to this frame.
     */
    private boolean initialized;
    /**
     * Last item given to bind, passed back on info clicks; it stays null until bind receives a
     * non-null item.
     */
    private NewsItemModel newsItem;
    private ClickCallback callback;

    public interface ClickCallback {
        void onReplay();
        void onInfoClick(NewsItemModel newsItem);
    }

    public VideoDetailsReplayPanel(@NonNull Context context) {
        super(context);
    }

    public VideoDetailsReplayPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoDetailsReplayPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the layout into this view and sets a semi-transparent black background. It routes
     * both clickable areas to this listener and gives the cover its error image and 3dp rounding
     * on all corners.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_detail_reply_panel, this);
        setBackgroundColor(Color.parseColor("#99000000"));
        infoLayout = (ViewGroup) findViewById(R.id.video_info_layout);
        coverImage = (NetworkImageView)findViewById(R.id.video_pic);
        durationText = (TextView)findViewById(R.id.video_duration);
        titleText = (TextView)findViewById(R.id.video_title);
        replayButton = (TextView)findViewById(R.id.replay_btn);

        infoLayout.setOnClickListener(this);
        replayButton.setOnClickListener(this);

        //cover image default settings
        coverImage.setError(R.mipmap.img_news_default)
                .setRoundingRadius(ScreenUtil.dpToPx(3.0F))
                .setCornerType(RoundCornersTransformation.CornerType.ALL);

        initialized = true;
    }

    public void setOnClickCallback(ClickCallback callback) {
        this.callback = callback;
    }

    /**
     * A null item is ignored, so the panel keeps whatever it showed before.
     */
    public void bind(NewsItemModel newsItem) {
        if (newsItem == null)
            return;
        this.newsItem = newsItem;
        if (!initialized) {
            initViews();
        }

        // Only the first cover URL is used; a null or empty cover array falls back to the default
        // news image.
        if (newsItem.getCover() != null && newsItem.getCover().length != 0) {
            String cover = newsItem.getCover()[0];
            coverImage.setImage(cover);
        } else {
            coverImage.setImage(R.mipmap.img_news_default);
        }

        // The duration label is hidden for an empty value or the literal "0", so a value such as
        // "03:12" is shown while "0" hides the view.
        if (TextUtils.isEmpty(newsItem.getVideoTime()) || "0".equals(newsItem.getVideoTime())) {
            durationText.setVisibility(View.GONE);
        } else {
            durationText.setVisibility(View.VISIBLE);
            durationText.setText(newsItem.getVideoTime());
        }

        //标题
        String title = newsItem.getTitle() != null ? newsItem.getTitle() : "";
        // The coin span covers the whole title, and SPAN_EXCLUSIVE_INCLUSIVE would extend it over
        // text appended at the end; a null title becomes an empty string with a zero-length span.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(title);
        stringBuilder.setSpan(CoinSpanProvider.get(getContext()).getSpan(), 0 , title.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        titleText.setText(stringBuilder);
    }

    @Override
    public void onClick(View v) {
        // Both branches do nothing when no callback has been registered.
        if (v == infoLayout) {
            if (callback != null) {
                callback.onInfoClick(newsItem);
            }
        } else if (v == replayButton) {
            if (callback != null) {
                callback.onReplay();
            }
        }
    }
}
