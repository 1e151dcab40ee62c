/*
 * Shows a video feed card that plays inline and acts as a PlayerHost for the shared PlayerManager.
 * onBindItem fills the title, cover and duration, then configures the QkVideoView with a URI, JSON
 * data and a player config, and may preload it. The play button asks the PlayStateProvider for a
 * PlayerControl and plays from the position stored in PlaybackStateManager. A click on the bottom
 * area, or a comment click, opens the detail page with the current position and registers a
 * one-shot observer. On hide, that observer restarts feed playback if the stored state is STARTED.
 * The host callbacks switch which of the cover, top layout, play button and progress views are
 * visible.
 */
package com.zenlarex.cydarex.content.feed.card;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.open.common.tracker.EventTracker;
import com.zenlarex.cydarex.content.app.ContextUtils;
import com.zenlarex.cydarex.content.feed.template.FeedTemplateManager;
import com.zenlarex.cydarex.content.feed.player.PlayExperiment;
import com.zenlarex.cydarex.content.feed.player.PlayerControl;
import com.zenlarex.cydarex.content.feed.player.PlayerHost;
import com.zenlarex.cydarex.content.feed.player.PlayerManager;
import com.zenlarex.cydarex.content.feed.playback.PlaybackStateManager;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.feed.lifecycle.NoOpVisibilityCallback;
import com.zenlarex.cydarex.content.feed.util.FeedVideoJsonHelper;
import com.zenlarex.cydarex.content.feed.util.VideoQualityUtil;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.VideoInfoModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.zenlarex.cydarex.content.observable.ClickThrottler;
import com.zenlarex.cydarex.content.supportap.PlayerCacheConfig;
import com.zenlarex.cydarex.videoplayer.QkVideoView;
import com.zenlarex.cydarex.videoplayer.b.PlayerConfig2;
import com.zenlarex.cydarex.videoplayer.core.BaseVideoController;
import com.zenlarex.cydarex.videoplayer.c.UriUtils;
import com.zenlarex.cydarex.widgets.RoundBgSpan;

import java.util.HashMap;

/**
 * Video feed item
 *
 * Feed item that plays its video inline.
 */
public class VideoFeedItem extends ItemHolder implements PlayerHost {
    private RelativeLayout topLayout;
    private RelativeLayout endShareLayout;
    private NetworkImageView bgImageView;
    private TextView titleView;
    private TextView tipsView;
    private ImageView playButton;
    private QkVideoView videoView;
    private ViewGroup progressContainer;
    private ProgressBar progressBar;
    /**
     * Binds the bottom area and sends its comment click to retryPlay.
     */
    private final VideoBottomBarHolder bottomHelper;
    private TextView videoTimeView;
    /**
     * Supplies the PlayerControl each time playback starts from this card.
     */
    private final PlayStateProvider listener;
    private int cornerRadius;
    /**
     * Shared by all instances; it is computed once, then reused.
     */
    private static int cachedTopHeight;

    /**
     * Draws the rounded tag in front of collection titles; created once per holder.
     */
    private RoundBgSpan collectionSpan;
    /**
     * Created on first use and reused, so each bind only sets the retry count before building.
     */
    private PlayerConfig2.Builder playerConfigBuilder;

    /**
     * startPlayback passes false for both flags, while bindPlayer forwards the values the player
     * code gives it.
     */
    public interface PlayStateProvider {
        PlayerControl obtainPlayState(ItemHolder holder, boolean autoPlay, boolean muted);
    }

    public VideoFeedItem(LayoutInflater inflater, ViewGroup parent, int feedType, PlayStateProvider listener) {
        super(parent, inflater.inflate(R.layout.tpl_video_video_ql, parent, false), feedType);
        this.listener = listener;
        videoView = (QkVideoView) findView(R.id.qk_video_tpl_vv);
        bgImageView = (NetworkImageView) findView(R.id.iv_bg_tpl_vv);
        titleView = (TextView) findView(R.id.tv_title_tpl_vv);
        tipsView = (TextView) findView(R.id.tv_recommend_tips_tpl_vv);
        playButton = (ImageView) findView(R.id.fl_play_tpl_iv);
        progressContainer = (ViewGroup) findView(R.id.rl_pb_play_tpl_vv);
        progressBar = (ProgressBar) findView(R.id.pb_play_tpl_vv);
        videoTimeView = (TextView) findView(R.id.tv_right_bottom_video_time);
        titleView.getPaint().setFakeBoldText(true);
        View bottomContainer = findView(R.id.ll_video_bottom_tpl_vb);
        // A bottom-area click opens the detail page without key_from_page; a comment click routed
        // through the helper adds it.
        ClickThrottler.of(bottomContainer)
                .setThrottledClickListener(this::onBottomClick);
        bottomHelper = new VideoBottomBarHolder(this, bottomContainer);
        bottomHelper.setCommentClickListener(this::retryPlay);
        topLayout = (RelativeLayout) findView(R.id.rl_top_tpl_vv);
        // The top layout and the video view get the same computed height, so the cover and the
        // video fill the same box.
        topLayout.getLayoutParams().height = computeTopHeight(getViewContext());
        videoView.getLayoutParams().height = computeTopHeight(getViewContext());
        endShareLayout = (RelativeLayout) findView(R.id.fl_video_end_share_tpl_vv);
        ClickThrottler.of(playButton)
                .setThrottledClickListener(this::findActivityFromView);
        cornerRadius = ScreenUtil.dp2px(28.0f);

        collectionSpan = new RoundBgSpan(0xFF519FF4, 0xFFE5F1FE);
        // The tag gets 6 dp of horizontal padding and 3 dp corners.
        collectionSpan.setHorizontalPadding(ScreenUtil.dp2px(6.0F));
        collectionSpan.setCornerRadius(ScreenUtil.dp2px(3.0F));
    }

    private void onBottomClick(View v) {
        hidePlayer();
    }

    private void retryPlay() {
        playVideo(true);
    }

    private void findActivityFromView(View view) {
        startPlayback();
    }

    public static void findActivityFromContext(Context ctx) {
    }

    /**
     * The height is three fifths of the screen width minus 30 dp. For example, a 1080 px screen at
     * density 3 gives (1080 - 90) * 3 / 5 = 594 px. The value is cached once it is non-zero, so
     * the first context's width is used from then on.
     */
    private static int computeTopHeight(Context context) {
        if (cachedTopHeight == 0) {
            int screenWidth = ScreenUtil.getScreenWidth(context);
            cachedTopHeight = (int) ((screenWidth - ScreenUtil.dp2px(context, 30f)) * 3.0F / 5.0F);
        }
        return cachedTopHeight;
    }

    private void hidePlayer() {
        playVideo(false);
    }

    /**
     * Both paths send the progress and key_is_videos_to_detail; only toDetailPage adds
     * key_from_page = 1.
     */
    private void playVideo(boolean toDetailPage) {
        NewsItemModel item = getItemData();
        if (item == null) {
            return;
        }
        // The observer is one-shot: it removes itself on the first onHide or onFallback.
        addLifecycleObserver(new NoOpVisibilityCallback() {
            @Override
            public void onHide() {
                removeLifecycleObserver(this);
                // If the shared manager is already playing, the feed does not start a second
                // playback.
                if (PlayerManager.getInstance().isPlaying()) {
                    return;
                }
                NewsItemModel itemModel = getItemData();
                if (itemModel == null) {
                    return;
                }
                PlaybackStateManager.PlaybackState state = PlaybackStateManager.getInstance().getState(getItemData().getId());
                // Feed playback resumes only when the item's stored state is exactly STARTED; any
                // other state, or no state, leaves the card idle.
                if (state == null || state.getState() != PlaybackStateManager.PlaybackState.STATE_STARTED) {
                    return;
                }
                startPlayback();
            }
            @Override
            public void onFallback() {
                removeLifecycleObserver(this);
            }

        });
        PlaybackStateManager.PlaybackState state = PlaybackStateManager.getInstance().getState(item.getId());
        Bundle bundle = new Bundle();
        // When the stored state is PLAYING, a fixed 100 is sent; otherwise the feed view's current
        // position is sent so the detail page can continue from there.
        boolean isDetailPlaying = state != null && state.getState() == PlaybackStateManager.PlaybackState.STATE_PLAYING;
        if (isDetailPlaying) {
            bundle.putLong("key_video_play_progress",
                    100L);
        } else {
            bundle.putLong("key_video_play_progress", videoView.getCurrentPosition());
        }
        bundle.putBoolean("key_is_videos_to_detail", true);
        if (toDetailPage) {
            bundle.putInt("key_from_page", 1);
        }
        // openVideoDetail merges this bundle over the item extras, and the page provider may
        // consume the click before any detail page opens.
        FeedNavigator.openVideoDetail(this, getItemData(), bundle);
    }

    // ---- ---- Playback startup helpers ---- ----

    private void startPlayback() {
        findActivityFromContext(getViewContext());
        // Starts from the stored position, or 0 if there is none, with autoPlay and muted both
        // false.
        PlayerManager.getInstance().play(listener.obtainPlayState(this, false, false),
                getPlayingProgress(this));
        reportPlayButtonClick();
    }

    private void reportPlayButtonClick() {
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("container_cid", String.valueOf(getContainerCid()));
        params.put("cid", String.valueOf(getLabelCid()));
        NewsItemModel itemModel = getItemData();
        if (itemModel != null) {
            // container_cid and cid are always sent; content_id only when an item is bound.
            params.put("content_id", itemModel.id);
        }
        EventTracker.builder()
                .setEvent("video_feed_item_play_btn_click")
                .setExtras(params)
                .send();
    }

    @Override
    protected void onBindItem(NewsItemModel data, int boundPosition) {
        // Without videoInfo it returns before touching any view, so the previous binding stays on
        // screen and no show report is sent.
        if (data == null || data.videoInfo == null) {
            return;
        }
        FeedNavigator.reportItemShow(this, data, boundPosition);
        // Hides the top layout if this holder is already playing.
        updateTopBarVisibility();

        bottomHelper.bind(data, boundPosition);

        titleView.setText(data.getTitle());
        titleView.setEnabled(!data.isRead());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);
        // Collection items get the tag in front of the title. The span covers only the tag's
        // characters, from 0 to the tag length, and the title after it is left unstyled.
        if (data.getCollectionId() > 0) {
            String collectionTag = "合集";
            String appendText = collectionTag + data.getTitle();
            SpannableString spannableString = new SpannableString(appendText);

            spannableString.setSpan(collectionSpan, 0, collectionTag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            titleView.setText(spannableString);
        }
        tipsView.setVisibility(View.GONE);
        // Cleared first, so a recycled view shows no old cover when this item has none.
        bgImageView.setImageBitmap(null);
        String[] cover = data.getCover();
        if (cover != null && cover.length > 0) {
            bgImageView.noDefaultLoadImage().setImage(cover[0]);
        }
        // Returns the card to its idle look: play button shown, progress hidden.
        progressContainer.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        videoTimeView.setText(data.getVideoTime());
        videoTimeView.setVisibility(View.VISIBLE);
        VideoModel videoInfo = data.videoInfo;
        // Picks the quality for the default format. If none matches, the video view keeps its
        // previous URI and config.
        VideoInfoModel videoInfoModel = videoInfo.optQuality(VideoQualityUtil.getQualityFormat(videoInfo.defaultFormat));
        if (videoInfoModel != null) {
            // The extern info carries the page provider's report command as text.
            videoView.setExternInfo("" + FeedNavigator.getReportCmd(this));
            videoView.setVideoUri(UriUtils.buildVideoUri(videoInfoModel.url, data.id));
            videoView.setVideoData(FeedVideoJsonHelper.toVideoJson(videoInfo));
            videoView.setPlayerConfig(buildPlayerConfig());
        }
        // Preloads only recommended items that have isPreload set to 1 and still need a preload.
        // The flag is cleared first, so later binds of the same item skip this step.
        if (data.isRecommend && data.videoInfo != null && data.videoInfo.isPreload
                == 1 && data.videoInfo.isNeedPreload) {
            data.videoInfo.isNeedPreload = false;
            reloadVideo(data.videoInfo);
        }
    }

    /**
     * Changes the config already set on the view, then preloads the view's current URI with
     * freshly built JSON.
     */
    private void reloadVideo(VideoModel videoInfo) {
        QkVideoView videoView = this.videoView;
        PlayerConfig2 config = videoView.getPlayerConfig();
        config.enableMute = PlayExperiment.getInstance().isExperimentOn();
        config.enableDebug = PlayExperiment.getInstance().isExperimentEnabled();
        videoView.preLoad(videoView.getVideoUri(), FeedVideoJsonHelper.toVideoJson(videoInfo));
    }

    private void updateTopBarVisibility() {
        if (isPlayingOrOverlay()) {
            topLayout.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * With a controller, this holder's shared playback state counts as playing once it is at or
     * past STATE_STARTED. Without a controller, the view's own isPlaying is used.
     */
    private boolean isPlayingOrOverlay() {
        BaseVideoController controller = videoView.getControlView();
        if (controller != null) {
            PlaybackStateManager.PlaybackState item =
                    PlaybackStateManager.getInstance().getStateFor(this);
            return item != null && item.getState()
                    >= PlaybackStateManager.PlaybackState.STATE_STARTED;
        }
        return videoView.isPlaying();
    }

    /**
     * Buffer timeout is 15 when the three-version cache setting is on, else 0; reporting is
     * enabled only in debug builds.
     */
    private PlayerConfig2 buildPlayerConfig() {
        if (playerConfigBuilder == null) {
            playerConfigBuilder = new PlayerConfig2.Builder().withTitle().
                    withDecodeType(0)
                    .withBufferTimeout(PlayerCacheConfig.isThreeVersionEnabled() ? 15 : 0)
                    .withFullScreen().withReport(ContextUtils.isDebug()).withSeek().withHardware();
        }
        playerConfigBuilder.withRetryCount(1);
        return playerConfigBuilder.build();
    }

    @Override
    public void setMuted(boolean muted) {
        // The mute flag is shown only as the cover's enabled state.
        bgImageView.setEnabled(muted);
    }

    /**
     * Starts playback for the given holder through the shared manager; unlike the play button, it
     * sends no click event.
     */
    @Override
    public void bindPlayer(ItemHolder holder, boolean isFeed, boolean isMute) {
        PlayerManager.getInstance().play(
                listener.obtainPlayState(holder, isFeed, isMute), getPlayingProgress(holder));
    }

    private static long getPlayingProgress(ItemHolder holder) {
        PlaybackStateManager.PlaybackState item =
                PlaybackStateManager.getInstance().getStateFor(holder);
        // Returns 0 when no state is stored, so playback starts from the beginning.
        return item == null ? 0 : item.getPosition();
    }

    @Override
    public void prepare() {
        // Stops whatever the shared manager is currently playing.
        PlayerManager.getInstance().stop();
    }

    @Override
    public QkVideoView getVideoView() {
        return videoView;
    }

    @Override
    public void reset() {
        // Idle look: top layout, cover and play button shown, progress hidden.
        topLayout.setVisibility(View.VISIBLE);
        bgImageView.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void pausePlayback() {
        // Hides the play button and shows the progress container over the cover.
        playButton.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
        bgImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void markPlayed() {
        // Hides the top layout, cover and progress, so the video surface shows through.
        topLayout.setVisibility(View.GONE);
        bgImageView.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
    }

    @Override
    public RelativeLayout getContainer() {
        return endShareLayout;
    }

    @Override
    public boolean isFinished() {
        // Always false, so this host never reports itself finished.
        return false;
    }

    @Override
    public BaseVideoController getController() {
        return videoView.getControlView();
    }

    @Override
    public boolean isPlayerActive() {
        // True while the top layout is visible, that is, until markPlayed hides it or a bind finds
        // the holder already playing.
        return topLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onHidden() {
        super.onHidden();
        // Exits the player only while the top layout is visible. A throwable from exitPlayer is
        // caught and logged in debug builds only, so it does not leave onHidden.
        if (isPlayerActive()) {
            if (videoView != null) {
                try {
                    videoView.exitPlayer();
                } catch (Throwable throwable) {
                    if (FeedTemplateManager.isDebug()) {
                        Log.e("RvBaseFeedItem", "onDetach: ", throwable);
                    }
                }
            }
        }
    }
}
