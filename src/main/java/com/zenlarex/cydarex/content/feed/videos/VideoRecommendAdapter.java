/*
 * Shows a list of recommended videos, taken from one news item, as RecyclerView rows with cover,
 * duration and title. The row at the item's recommend play position gets a play-state indicator
 * instead of its duration. getPlayerListener returns a listener that updates the shared playState
 * field and rebinds every row, so the indicator follows playback. setNewsItem must be called
 * before rows exist: it replaces the list, resets exposure tracking and stores the position passed
 * to click callbacks. The first bind of each item sends one exposure report.
 */
package com.zenlarex.cydarex.content.feed.videos;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.ui.round.RoundCornersTransformation;
import com.zenlarex.cydarex.content.app.ContextUtils;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.report.ReportHelper;
import com.zenlarex.cydarex.videoplayer.core.IMediaPlayerListener;
import com.zenlarex.cydarex.videoplayer.core.MediaPlayerListenerAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * onCreateViewHolder always yields a RecommendViewHolder, which onBindViewHolder casts back.
 */
public class VideoRecommendAdapter extends RecyclerView.Adapter {

    private NewsItemModel newsItem;
    private List<NewsItemModel> recommendVideos;
    /**
     * Play position given to setNewsItem and passed as the first argument of every click callback.
     * The highlighted row comes from newsItem.getRecommendPlayPosition() instead.
     */
    private int selectedPosition;
    private RecommendPlayerListener playerListener;

    private VideoRecommendScrollView.OnRecommendVideoClickListener itemClickListener;

    // 1 = playing, 2 = paused, 3 = completed
    private int playState = 2;
    /**
     * Used only to move the refresh after the player is destroyed onto the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Items already reported as exposed, so rebinding and recycling report each item at most once
     * per setNewsItem call; membership relies on NewsItemModel equality.
     */
    private final Set<NewsItemModel> reportedItems = new HashSet<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((RecommendViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * newsItem must not be null, but its list may be, giving zero rows. Clearing reportedItems
     * lets each item of the new list report exposure again.
     */
    public void setNewsItem(NewsItemModel newsItem, int currentPlayPosition) {
        this.newsItem = newsItem;
        this.recommendVideos = newsItem.getRecommendVideos();
        this.reportedItems.clear();
        this.selectedPosition = currentPlayPosition;
        this.notifyDataSetChanged();
    }

    public void setItemClickListener(VideoRecommendScrollView.OnRecommendVideoClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Only stores the code and issues no notify, so rows show it at their next bind.
     */
    public void setPlayState(int playState) {
        this.playState = playState;
    }

    @NonNull
    public RecommendViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecommendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_video_list_item, parent, false));
    }

    public void bindItem(@NonNull RecommendViewHolder holder, int position) {
        NewsItemModel model = getItem(position);
        // A position past the end of the list leaves the row untouched.
        if (model == null) {
            return;
        }

        setClickListener(holder, position);

        // A null image and empty text are set explicitly so a recycled holder does not keep the
        // previous item's cover or duration.
        String[] covers = model.getCover();
        if(covers != null && covers.length > 0) {
            holder.coverImage.noDefaultLoadImage().setImage(covers[0]);
        } else {
            holder.coverImage.noDefaultLoadImage().setImage((String) null);
        }
        if (!TextUtils.isEmpty(model.getVideoTime())) {
            holder.durationText.setText(model.getVideoTime());
        } else {
            holder.durationText.setText("");
        }
        holder.titleText.setText(model.getTitle());

        holder.boundModel = model;
        // Runs after durationText is filled because it may hide that view for the playing row.
        updatePlayState(holder, position);

        // add returns false for an item already in the set, so the report is skipped.
        if (reportedItems.add(model)) {
            reportExposure(position, model);
        }
    }

    /**
     * The position is captured at bind time and reported as-is when the row is clicked.
     */
    private void setClickListener(@NonNull RecommendViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(v -> {
            onItemClick(position, v);
        });

    }

    /**
     * Passes the play position from setNewsItem and the clicked row's position; clicks are dropped
     * while no listener is set.
     */
    private void onItemClick(final int position, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(selectedPosition, position);
        }
    }

    private void reportExposure(int position, NewsItemModel newsItem) {
        if (newsItem == null) {
            return;
        }

        String fromSource;
        // Row 0 is tagged as the normal recommend, every later row as the second relation
        // recommend.
        if (position == 0) {
            fromSource = "normal_recommend";
        } else {
            fromSource = "second_relation_recommend2";
        }
        // The host content id is the list's first entry, so for row 0 it equals the item's own id.
        NewsItemModel parentNewsItem = recommendVideos == null ? null : recommendVideos.get(0);
        try {
            JSONObject extra = new JSONObject();
            extra.putOpt("pv_id", newsItem.fromPvId);
            extra.putOpt("al_id", newsItem.algorithmId);
            extra.putOpt("op", newsItem.refreshOp);
            extra.putOpt("refresh_num", newsItem.refreshTimes);
            extra.putOpt("refresh_position", position);
            extra.putOpt("expose_source", fromSource);
            extra.putOpt("content_type", newsItem.contentType);
            extra.putOpt("host_content_id", parentNewsItem == null ? "" : parentNewsItem.id);
            extra.putOpt("content_id", newsItem.id);
            extra.putOpt("content_position", position);

            // putOpt already skips null values; this check also keeps an empty trackId out of the
            // report.
            if (!TextUtils.isEmpty(newsItem.trackId)) {
                extra.put("trackId", newsItem.trackId);
            }

            String report = extra.toString();
            // Event group is 1001 when the item's page source is "news", otherwise 2001.
            ReportHelper.reportEventWithThreeValues(
                    "news".equals(newsItem.mPageFrom) ? 1001 : 2001, 603,
                    String.valueOf(newsItem.channelId),
                    newsItem.id, report);
        } catch (Throwable t) {
            // Any failure while building or sending the report is printed and swallowed, so
            // binding carries on.
            t.printStackTrace();
        }

    }

    /**
     * Only the row matching the news item's recommend play position shows state: duration hidden,
     * state layout and animation shown. State 1 runs the animation, 2 pauses it, 3 hides it and
     * shows the finished label. Any other code leaves the label and animation as the previous bind
     * left them. All other rows show the duration and hide the layout.
     */
    private void updatePlayState(@NonNull RecommendViewHolder holder, int position) {
        if (newsItem.getRecommendPlayPosition() == position) {
            holder.durationText.setVisibility(View.GONE);
            holder.playStateLayout.setVisibility(View.VISIBLE);
            holder.playAnimView.setVisibility(View.VISIBLE);

            if (playState == 1) {
                holder.playAnimView.playAnimation();
                holder.playStateText.setText("播放中");
            } else if (playState == 2) {
                holder.playAnimView.pauseAnimation();
                holder.playStateText.setText("暂停播放");
            } else if (playState == 3) {
                holder.playAnimView.setVisibility(View.GONE);
                holder.playStateText.setText("播放结束");
            }
        } else {
            holder.durationText.setVisibility(View.VISIBLE);
            holder.playStateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return recommendVideos == null ? 0 : recommendVideos.size();
    }

    public NewsItemModel getItem(int position) {
        return recommendVideos != null && position < recommendVideos.size() ? recommendVideos.get(position) : null;
    }

    /**
     * Created on first call and then reused; a caller attaches it to the player so playback events
     * drive playState.
     */
    public IMediaPlayerListener getPlayerListener() {
        if (playerListener == null) {
            playerListener = new RecommendPlayerListener();
        }

        return playerListener;
    }

    static class RecommendViewHolder extends RecyclerView.ViewHolder {

        public NetworkImageView coverImage;
        public TextView durationText;
        public ViewGroup playStateLayout;
        public LottieAnimationView playAnimView;
        public TextView playStateText;
        public TextView titleText;
        public NewsItemModel boundModel;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.video_cover);
            durationText = itemView.findViewById(com.zenlarex.kuailaikan.news.R.id.video_duration);
            playStateLayout = itemView.findViewById(R.id.play_state_layout);
            playAnimView = itemView.findViewById(R.id.play_anim);
            playStateText = itemView.findViewById(R.id.play_state);
            titleText = itemView.findViewById(com.zenlarex.kuailaikan.news.R.id.video_title);

            coverImage.setError(com.zenlarex.kuailaikan.news.R.mipmap.img_news_default_big)
                    .setRoundingRadius(ScreenUtil.dp2px(3f))
                    .setCornerType(RoundCornersTransformation.CornerType.ALL);

            // The string resource names the Lottie animation asset; a repeat count of -1 loops it
            // until it is paused.
            playAnimView.setAnimation(playAnimView.getContext().getString(R.string.video_feed_play_state_json));
            playAnimView.setRepeatCount(-1);
        }
    }

    /**
     * Inner class, so each callback writes the adapter's playState and rebinds all rows, which
     * re-runs updatePlayState. For example, onFirstFrameStart sets 1, and the highlighted row
     * starts its animation.
     */
    public class RecommendPlayerListener extends MediaPlayerListenerAdapter {

        @Override
        public void onCompletion() {
            playState = 3;
            notifyDataSetChanged();
        }

        @Override
        public void onInterceptPlay() {
            super.onInterceptPlay();
            // A play blocked while offline is shown as paused; when online the state is left
            // unchanged.
            if (!NetworkUtil.isNetworkConnected(ContextUtils.getAppContext())) {
                playState = 2;
                notifyDataSetChanged();
            }
        }

        @Override
        public void onError(int what, String extra) {
            playState = 2;
            notifyDataSetChanged();
        }

        @Override
        public void onFirstFrameStart(long startTime) {
            playState = 1;
            notifyDataSetChanged();
        }

        @Override
        public void onPerformDestroy(boolean viewReusable) {
            playState = 2;
            // Posting to the main looper makes the rebind run on the main thread, whatever thread
            // delivers this callback.
            mainHandler.post(this::refreshItems);
        }

        private void refreshItems() {
            notifyDataSetChanged();
        }

        @Override
        public void onResumeStart() {
            playState = 1;
            notifyDataSetChanged();
        }

        @Override
        public void onMediaPause() {
            playState = 2;
            notifyDataSetChanged();
        }

        @Override
        public void onReplay(boolean resetHandle) {
            playState = 1;
            notifyDataSetChanged();
        }

        @Override
        public void updatePlayDuration(long currentPosition, long duration) {
            // Progress ticks arrive repeatedly. Rebinding only when the state changes to 1 avoids
            // a full refresh per tick, and a tick after a pause or completion still restores the
            // playing display.
            if (playState != 1) {
                playState = 1;
                notifyDataSetChanged();
            }
        }
    }
}
