/*
 * A frame layout with a translucent dark background that shows a news item's cover, duration and
 * title, plus a replay button. Its child views are inflated on the first bind call, not in the
 * constructors, so bind must run before any view exists. Taps on the info area or on the replay
 * button go to the OnReplayClickListener set through setOnClickCallback. A tap on the info area
 * passes the item from the latest bind.
 */
package com.norvarel.cydarex.content.videodetail.widgets;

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

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.ui.round.RoundCornersTransformation;
import com.norvarel.cydarex.utils.CoinSpanProvider;

public class VideoDetailsReplayPanel extends FrameLayout implements View.OnClickListener {

    private ViewGroup videoInfoLayout;
    private NetworkImageView videoPic;
    private TextView durationView;
    private TextView titleView;
    private TextView replayButton;
    private NewsItemModel newsItem;

    private OnReplayClickListener clickListener;
    /**
     * Guards against inflating the layout a second time, because bind may be called once for each
     * new item.
     */
    private boolean initialized;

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
     * Inflates the layout into this panel itself, sets the background and wires both clickable
     * views to this panel. It also gives the cover image a default error image and 3dp rounded
     * corners on every side.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_detail_reply_panel, this);
        setBackgroundColor(Color.parseColor("#99000000"));
        videoInfoLayout = findViewById(R.id.video_info_layout);
        videoPic = findViewById(R.id.video_pic);
        durationView = findViewById(R.id.video_duration);
        titleView = findViewById(R.id.video_title);
        replayButton = findViewById(R.id.replay_btn);
        videoInfoLayout.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        videoPic.setError(R.drawable.img_news_default)
            .setRoundingRadius(ScreenUtil.dp2px(3.0F))
            .setCornerType(RoundCornersTransformation.CornerType.ALL);
        initialized = true;
    }

    public void setOnClickCallback(OnReplayClickListener clickCallback) {
        this.clickListener = clickCallback;
    }

    public void bind(NewsItemModel newsItemModel) {
        // A null item is ignored, which leaves the earlier item and views unchanged. If no
        // non-null item has been bound yet, the views do not exist.
        if (newsItemModel == null) {
            return;
        }
        newsItem = newsItemModel;

        if (!initialized) {
            initViews();
        }

        // Uses only the first cover URL. A null or empty cover array falls back to the default
        // image.
        if (newsItemModel.getCover() != null && newsItemModel.getCover().length != 0) {
            final String url = newsItemModel.getCover()[0];
            videoPic.setImage(url);
        } else {
            videoPic.setImage(R.drawable.img_news_default);
        }

        // Hides the duration when it is empty or exactly "0", so an item with no length shows no
        // duration badge.
        if (TextUtils.isEmpty(newsItemModel.getVideoTime()) || "0".equals(newsItemModel.getVideoTime())) {
            durationView.setVisibility(View.GONE);
        } else {
            durationView.setVisibility(VISIBLE);
            durationView.setText(newsItemModel.getVideoTime());
        }

        // A null title becomes empty, and the coin span covers the whole title. With
        // SPAN_EXCLUSIVE_INCLUSIVE, any text appended at the end would also take the span.
        String title = newsItemModel.getTitle() == null ? "" : newsItemModel.getTitle();
        SpannableStringBuilder ssb = new SpannableStringBuilder(title);

        ssb.setSpan(CoinSpanProvider.getInstance(getContext()).getSpan(), 0, title.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        titleView.setText(ssb);
    }

    @Override
    public void onClick(View v) {
        // A tap is dropped while no listener is set. The video callback receives the item from the
        // latest bind.
        if (v == videoInfoLayout) {
            if (clickListener != null) {
                clickListener.onVideoClick(newsItem);
            }
        } else if (v == replayButton) {
            if (clickListener != null) {
                clickListener.onReplayClick();
            }
        }
    }

    /**
     * Receives taps from the panel: onVideoClick for the info area, with the bound item, and
     * onReplayClick for the replay button.
     */
    public interface OnReplayClickListener {
        void onVideoClick(NewsItemModel newsItem);

        void onReplayClick();
    }
}
