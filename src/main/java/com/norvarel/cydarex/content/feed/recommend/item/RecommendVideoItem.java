/*
 * Binds a video news item into a feed row: a header spacer on the first row, a cover, a title, a
 * duration and an inline player, and it reports an exposure event on each bind. Playback starts
 * from the play icon, automatically on the very first bind of row 0, or when another row hands off
 * through bindItem. Each path builds a PlayController through the injected PlayTransitionFactory
 * and passes it, with the saved progress, to the shared VideoPlayerManager. onUpdate decides
 * whether the row counts as playing by reading either PlayStateManager or the video view, and that
 * answer sets which of the cover, the background and the controller overlay are visible. Taps on
 * the header, the bottom bar or the comment button open the detail page with the current progress,
 * and a one-shot page callback resumes a paused video when the page returns.
 */
package com.norvarel.cydarex.content.feed.recommend.item;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qkbase.main.utils.Sp;
import com.norvarel.cydarex.content.base.observable.ClickThrottle;
import com.norvarel.cydarex.content.base.service.template.IPageProvider;
import com.norvarel.cydarex.content.base.utils.VideoDefinitionUtil;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.norvarel.cydarex.content.feed.recommend.observer.RecommendObservable;
import com.norvarel.cydarex.content.feed.recommend.presenter.RecommendPresenter;
import com.norvarel.cydarex.content.feed.recommend.view.RecommendVideoBottom;
import com.norvarel.cydarex.content.feed.recommend.view.RecommendVideoHeader;
import com.norvarel.cydarex.content.feed.template.base.EmptyVisibilityListener;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.item.FeedItemHelper;
import com.norvarel.cydarex.content.feed.template.item.play.PlayController;
import com.norvarel.cydarex.content.feed.template.item.play.PlayerHost;
import com.norvarel.cydarex.content.feed.template.item.play.VideoPlayerManager;
import com.norvarel.cydarex.content.feed.template.item.play.listeners.PlayStateManager;
import com.norvarel.cydarex.content.feed.utils.FeedUtils;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.VideoInfoModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.content.supportap.SwitchTimeouts;
import com.norvarel.cydarex.content.utils.VideoJsonUtils;
import com.norvarel.cydarex.report.EventReport;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.utils.statusbar.StatusBarUtils;
import com.norvarel.cydarex.videoplayer.QkVideoView;
import com.norvarel.cydarex.videoplayer.player.PlayerConfig;
import com.norvarel.cydarex.videoplayer.utils.VideoUrlUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed row holder that also serves as a PlayerHost, so the player manager can ask it for its video
 * view, its bound position and its cid values.
 */
public class RecommendVideoItem extends FeedItemHolder implements PlayerHost {
    /**
     * Supplied by whoever creates the holder; playVideo and bindItem use it to build the
     * controller passed to VideoPlayerManager.
     */
    private final PlayTransitionFactory transitionFactory;

    /**
     * target is the holder that should play; boundUp is the boundUpOrLeft value from bindItem, and
     * playVideo always passes false.
     */
    public interface PlayTransitionFactory {
        PlayController createTransition(FeedItemHolder target, boolean boundUp);
    }

    private View header;
    private RecommendVideoHeader videoHeader;
    private RecommendVideoBottom bottomBar;
    public QkVideoView videoView;
    private View videoController;
    private View itemBackground;
    private NetworkImageView coverImage;
    private TextView titleView;
    private TextView timeView;
    private ImageView playIcon;
    private Animation fadeAnimation;

    /**
     * Created once on the first buildPlayerConfig call and reused afterwards; only the video type
     * is set again on each build.
     */
    private PlayerConfig.Builder playerConfigBuilder;
    private RecommendPresenter presenter;

    /**
     * Cached cover height in pixels; 0 means it has not been computed yet.
     */
    private int coverHeight;
    /**
     * Last size applied to the title; it starts at 0, so the first bind always applies a size.
     */
    private float titleTextSize;
    /**
     * URL of row 0 as bound, before any report parameters; getLabelCid reads its cid parameter.
     */
    private String sourceUrl;

    public RecommendVideoItem(LayoutInflater inflater,
                              ViewGroup container,
                              int viewType,
                              PlayTransitionFactory transitionFactory) {

        // attachToRoot is false because the item view is returned to the base holder rather than
        // added to the container here.
        super(container, inflater.inflate(R.layout.item_recommend_video, container, false), viewType);
        this.transitionFactory = transitionFactory;

        header = findView(R.id.header);
        videoHeader = (RecommendVideoHeader) findView(R.id.recommend_header);
        videoView = (QkVideoView) findView(R.id.qk_video);
        bottomBar = (RecommendVideoBottom) findView(R.id.recommend_bottom);
        itemBackground = findView(R.id.item_bg);
        videoController = findView(R.id.qk_video_controller);
        coverImage = (NetworkImageView) findView(R.id.iv_cover);
        titleView = (TextView) findView(R.id.tv_title);
        playIcon = (ImageView) findView(R.id.iv_play);
        timeView = (TextView) findView(R.id.tv_time);

        // The player and its controller overlay get the same computed cover height so the overlay
        // lines up exactly over the video.
        ViewGroup.LayoutParams videoLayoutParams = videoView.getLayoutParams();
        videoLayoutParams.height = unwrapActivity(getContext());
        ViewGroup.LayoutParams controllerLayoutParams = videoController.getLayoutParams();
        controllerLayoutParams.height = unwrapActivity(getContext());

        bindClickListeners();
    }

    private void bindClickListeners() {
        bottomBar.setOnCommentClickListener(new RecommendVideoBottom.OnCommentClickListener() {
            @Override
            public void onCommentClick() {
                openDetailPage(true);
            }
        });

        // Header, bottom bar and play icon clicks are wrapped by ClickThrottle before they reach
        // the handlers; the comment button uses a plain listener.
        ClickThrottle.create(videoHeader).setThrottledClickListener(this :: onHeaderClicked);
        ClickThrottle.create(bottomBar).setThrottledClickListener(this :: onBottomClicked);
        // The play icon handler is findActivity, which does nothing but call playVideo.
        ClickThrottle.create(playIcon).setThrottledClickListener(this :: findActivity);
    }

    private void onHeaderClicked(View view) {
        openDetailPage(false);
    }

    private void onBottomClicked(View view) {
        openDetailFromBottom();
    }

    private void findActivity(View view) {
        playVideo();
    }

    @Override
    public void onItemCreated(IPageProvider page) {
        super.onItemCreated(page);
        // The cast assumes the page's presenter is a RecommendPresenter. Until this runs,
        // presenter is null, so getPvId returns "" and playVideo skips setPage.
        presenter = (RecommendPresenter) getPageProvider().getPresenter();
    }

    @Override
    protected void onBindData(NewsItemModel data, int position) {
        if (data == null) {
            return;
        }

        // Only row 0 shows the header spacer, sized to status bar plus 44dp; e.g. a 72px status
        // bar and 132px for 44dp at 3x density give 204px.
        if (position == 0) {
            ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
            layoutParams.height = StatusBarUtils.getStatusBarHeight(getActivity()) + ScreenUtil.dp2px(44.0F);
            header.setVisibility(View.VISIBLE);
        } else {
            header.setVisibility(View.GONE);
        }

        // Row 0 keeps its own pv id when the presenter's is empty and saves its URL unchanged.
        // Every other row takes the presenter's pv id, even an empty one, and gets cid and fr
        // appended to its URL.
        String pvId = getPvId();
        if (position == 0) {
            if (!TextUtils.isEmpty(pvId)) {
                data.fromPvId = pvId;
            }
            sourceUrl = data.url;
        } else {
            data.fromPvId = pvId;
            data.url = appendReportParams(data.url);
        }

        videoHeader.bind(data);
        bottomBar.bind(this);

        // This runs on each bind, so a recycled row that is already playing hides its cover and
        // overlay straight away.
        applyPlayingLayout();

        String[] covers = data.getCover();
        if (covers != null && covers.length > 0) {
            coverImage.noDefaultLoadImage().setImage(covers[0]);
        }
        titleView.setText(data.title);
        Float textSizeLevel = getPageProvider().getTitleSize();
        // A null or NaN size level falls back to 1. setTextSize is called only when the value
        // differs from the last one applied.
        float textSize = (textSizeLevel != null && !textSizeLevel.isNaN()) ? textSizeLevel : 1;
        if (titleTextSize != textSize) {
            titleTextSize = textSize;
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }

        // An empty duration or "0" clears the label instead of showing a zero length.
        if (TextUtils.isEmpty(data.getVideoTime()) || "0".equals(data.getVideoTime())) {
            timeView.setText("");
        } else {
            timeView.setText(data.getVideoTime());
        }

        VideoModel videoInfo = data.videoInfo;
        // Picks the quality variant that matches the default format. If no variant is found, the
        // player keeps whatever URI and config it already had.
        VideoInfoModel model = videoInfo.optQuality(VideoDefinitionUtil.getQualityFormat(videoInfo.defaultFormat));
        if (model != null) {
            videoView.setExternInfo(FeedItemHelper.getReportCmd(this) + "");
            videoView.setVideoUri(VideoUrlUtils.convertRemoteUrl(model.url, data.id));
            videoView.setVideoData(VideoJsonUtils.toVideoInfoJson(videoInfo));
            videoView.setPlayerConfig(buildPlayerConfig());
        }
        // The "is_first_play" flag defaults to true, so autoplay on row 0 happens once, until the
        // stored preference is cleared.
        if (Sp.BASE.getBoolean("is_first_play", true) && position == 0) {
            playVideo();
            Sp.BASE.setBoolean("is_first_play", false);
        }

        // putOpt drops null values, and trackId is added only when non-empty. Any exception while
        // building the JSON is swallowed, and the event is still sent with the fields added so
        // far.
        JSONObject result = new JSONObject();
        try {
            result.putOpt("pv_id", data.fromPvId);
            result.putOpt("op", 2);
            result.putOpt("fp", 72);
            result.putOpt("from", "100");
            result.putOpt("refresh_position", position);
            result.putOpt("show_type", data.getCoverShowType());
            if (!TextUtils.isEmpty(data.trackId)) {
                result.put("trackId", data.trackId);
            }
        } catch (Exception ignore) {
        }
        EventReport.reportPageEventExtra(16681058, 603, 63 + "", data.getId(), result.toString());
    }

    private String appendReportParams(String url) {
        // Applied in order to the item URL: cid set to 63, then fr set to 100.
        url = FeedUtils.setUrlParam(url, "cid", "63");
        url = FeedUtils.setUrlParam(url, "fr", "100");
        return url;
    }

    @Override
    protected void onDetached() {
        super.onDetached();

        // The player is destroyed only when the controller overlay is visible, that is, when the
        // row is not in its playing layout. Any throwable from destroy is swallowed so detaching
        // still completes.
        if (isControllerVisible()) {
            try {
                if (videoView != null) {
                    videoView.destroy();
                }
            } catch (Throwable ignore) {
            }
        }
    }

    private String getPvId() {
        String pvId = "";
        if (presenter != null) {
            pvId = presenter.getPvId();
        }
        return pvId;
    }

    /**
     * There are two layouts. Playing hides the cover, the background and the overlay and turns on
     * the header and bottom backgrounds; not playing reverses all of these.
     */
    private void applyPlayingLayout() {
        if (onUpdate()) {
            coverImage.setVisibility(View.GONE);
            itemBackground.setVisibility(View.GONE);
            bottomBar.setBgVisibility(true);
            videoHeader.setBgVisibility(true);

            videoController.setVisibility(View.GONE);
        } else {
            coverImage.setVisibility(View.VISIBLE);
            itemBackground.setVisibility(View.VISIBLE);
            bottomBar.setBgVisibility(false);
            videoHeader.setBgVisibility(false);

            videoController.setVisibility(View.VISIBLE);
        }
    }

    private PlayerConfig buildPlayerConfig() {
        if (playerConfigBuilder == null) {
            // Fixed options are set once: aspect ratio 1, version 15 when
            // SwitchTimeouts.isDefaultEnabled() and 0 otherwise, watch time, progress saving,
            // debug mode from FeedAppUtils, no audio focus and auto rotate.
            playerConfigBuilder = new PlayerConfig.Builder()
                    .enableWatchTime()
                    .setAspectRatio(1)
                    .setVersion(SwitchTimeouts.isDefaultEnabled() ? 15 : 0)
                    .savingProgress()
                    .isDebug(FeedAppUtils.isDebugMode())
                    .disableAudioFocus()
                    .autoRotate();
        }
        // The ContentSwitch value is read on every call rather than cached, so each built config
        // carries the current switch value.
        if (ContentSwitch.getInstance().isPlayerDoubleP2pBidding()) {
            playerConfigBuilder.setVideoType(1 );
        } else {
            playerConfigBuilder.setVideoType(0);
        }
        return playerConfigBuilder.build();
    }

    private int unwrapActivity(Context context) {
        // Example: 1080px screen width minus 90px for 30dp at 3x gives 990, and 990 * 3 / 5 =
        // 594px. A result of 0 is never cached, so it would be recomputed on the next call.
        if (coverHeight == 0) {
            // screen width minus a 30dp margin, at a 5:3 aspect ratio
            int screenWidth = ScreenUtil.getScreenWidth(context);
            int minusValue = ScreenUtil.dip2px(context, 30.0F);
            int width = screenWidth - minusValue;
            coverHeight = (int) (width * 3.0f / 5.0f);
        }
        return coverHeight;
    }

    private void openDetailFromBottom() {
        openDetailPage(false);
    }

    private void playVideo() {
        // A row that already counts as playing is left alone, so repeated taps do not restart the
        // video.
        if (onUpdate()) {
            return;
        }

        // This switches only the background layout here; the cover and overlay are changed later,
        // in applyPlayingLayout or onPlayerRelease.
        if (itemBackground != null && itemBackground.getVisibility() == View.VISIBLE) {
            itemBackground.setVisibility(View.GONE);
            bottomBar.setBgVisibility(true);
            videoHeader.setBgVisibility(true);
        }

        PlayController controller = transitionFactory.createTransition(this, false);
        // Resumes from the timestamp stored for this holder, or from 0 when no state is stored.
        long playProgress = getPlayProgress();
        VideoPlayerManager.getInstance().play(controller, playProgress);
        if (presenter != null) {
            // Tells the presenter which adapter position now holds the playing item before
            // observers are notified.
            presenter.setPage(getAdapterPosition());
        }
        RecommendObservable.getInstance().notifyRefresh();
        if (getPageProvider() != null) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
            int offset = statusBarHeight + ScreenUtil.dp2px(44.0F);
            // Pins the row just below the status bar plus 44dp, the same offset used for the row 0
            // header spacer.
            getPageProvider().scrollToPinWithOffset(this, 0, offset, null);
        }
    }

    private void openDetailPage(boolean isComment) {
        NewsItemModel newsItem = getItemData();
        if (newsItem == null) {
            return;
        }

        // when the page is shown again, resume playback if it was left paused
        addPageCallback(new EmptyVisibilityListener() {
            @Override
            public void onShown() {
                // Removed first so it fires only once, even when it returns early.
                removePageCallback(this);
                if (VideoPlayerManager.getInstance().isPlaying()) {
                    return;
                }
                if (getItemData() == null) {
                    return;
                }

                // Playback resumes only when this item's stored state is paused; any other state,
                // or no state, leaves the row as it is.
                PlayStateManager.PlayState playState =
                        PlayStateManager.getInstance().getState(getItemData().getId());
                if (playState != null &&
                        playState.getState() == PlayStateManager.PlayState.STATE_PAUSED) {
                    playVideo();
                }
            }

            @Override
            public void onDestroyed() {
                removePageCallback(this);
            }
        });

        PlayStateManager.PlayState playState = PlayStateManager.getInstance().getState(newsItem.getId());
        // While the item is preparing, a fixed progress of 100 is passed instead of the player's
        // current position.
        boolean isPreparing = playState != null && playState.getState() == PlayStateManager.PlayState.STATE_PREPARING;

        Bundle bundle = new Bundle();
        if (isPreparing) {
            bundle.putLong("key_video_play_progress", 100L);
        } else {
            bundle.putLong("key_video_play_progress", videoView.getCurrentPosition());
        }

        bundle.putBoolean("key_is_videos_to_detail", true);
        if (isComment) {
            // key_from_page is set only when the comment button opened the page.
            bundle.putInt("key_from_page", 1);
        }

        FeedItemHelper.openItemWithBundle(this, getItemData(), bundle);
        RecommendObservable.getInstance().notifyRefresh();

        JSONObject result = new JSONObject();
        // A JSONException is ignored, so the open event is still reported with whatever fields
        // were added.
        try {
            result.put("eventType", "openart");
            result.put("content_id", newsItem.getId());
            result.put("author_id", newsItem.getAuthorId());
            result.put("from", "100");
            result.put("fp", 72);
        } catch (JSONException e) {
            // ignored
        }
        EventReport.reportChannelSelectedEvent(16681058, 101, 63 + "", newsItem.getId(), result.toString());
    }

    /**
     * Returns the timestamp of the play state found for this holder, or 0 when there is none.
     */
    private long getPlayProgress() {
        PlayStateManager.PlayState state = PlayStateManager.getInstance().findState(this);
        return state == null ? 0 : state.getTimestamp();
    }

    @Override
    public void bindItem(FeedItemHolder other, boolean boundUpOrLeft, boolean isForcePlaying) {
        // Hands playback from this row to other. When other's background is already gone, other is
        // already in its playing layout and nothing is done.
        RecommendVideoItem item = (RecommendVideoItem) other;
        if (item.itemBackground.getVisibility() == View.GONE) {
            return;
        }
        // Restores this row's idle layout before switching other to its playing layout.
        if (itemBackground != null && itemBackground.getVisibility() == View.GONE) {
            itemBackground.setVisibility(View.VISIBLE);
            bottomBar.setBgVisibility(false);
            videoHeader.setBgVisibility(false);
        }

        if (item.itemBackground != null && item.itemBackground.getVisibility() == View.VISIBLE) {
            item.itemBackground.setVisibility(View.GONE);
            item.bottomBar.setBgVisibility(true);
            item.videoHeader.setBgVisibility(true);
        }
        PlayController controller = transitionFactory.createTransition(other, boundUpOrLeft);
        // Plays from other's saved progress, not this row's, with the direction passed through to
        // the transition.
        VideoPlayerManager.getInstance().play(controller, item.getPlayProgress());
        RecommendObservable.getInstance().notifyRefresh();
    }

    @Override
    public QkVideoView getVideoView() {
        // contentPosition is set to the current bound position on every call, so a recycled view
        // reports its new row.
        videoView.contentPosition = getBoundPosition();
        return videoView;
    }

    @Override
    public boolean isPlayerReady() {
        return false;
    }

    @Override
    public int getLabelCid() {
        int pos = getBoundPosition();
        // Only row 0 with a saved URL is checked, and the first cid parameter wins. "cid=255"
        // returns 255, while "cid=abc" or no cid returns 63.
        if (pos == 0 && !TextUtils.isEmpty(sourceUrl)) {
            List<NameValueUtils.NameValuePair> params = FeedUtils.getUrlParams(sourceUrl);
            for (int index = 0, len = params.size(); index < len; index++) {
                NameValueUtils.NameValuePair pair = params.get(index);
                if ("cid".equals(pair.getName())) {
                    String value = pair.getValue();
                    try {
                        return Integer.parseInt(value);
                    } catch (Exception ignore) {
                        return 63;
                    }
                }
            }
        }
        return 63;
    }

    @Override
    public int getLabelContainerCid() {
        return 63;
    }

    private void cancelAnimation() {
        if (fadeAnimation != null) {
            fadeAnimation.cancel();
        }
    }

    public boolean onUpdate() {
        // With a control view, any stored state at or above STATE_PAUSED counts as playing;
        // without one, the view's own isPlaying decides.
        if (videoView.getControlView() != null) {
            PlayStateManager.PlayState playState = PlayStateManager.getInstance().findState(this);
            return playState != null && playState.getState() >= PlayStateManager.PlayState.STATE_PAUSED;
        } else {
            return videoView.isPlaying();
        }
    }

    @Override
    public void onPlayerRelease() {
        // Switches to the playing layout and hides the duration and the play icon, cancelling any
        // animations on them.
        coverImage.setVisibility(View.GONE);
        itemBackground.setVisibility(View.GONE);
        bottomBar.setBgVisibility(true);
        videoHeader.setBgVisibility(true);
        timeView.setVisibility(View.GONE);
        cancelAnimation();
        playIcon.clearAnimation();
        playIcon.setVisibility(View.GONE);

        // The overlay stays disabled for 2000ms. After that it is shown or hidden by onUpdate and
        // enabled again; the null check guards the delayed run.
        videoController.setEnabled(false);
        videoController.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (videoController != null) {
                    if (onUpdate()) {
                        videoController.setVisibility(View.GONE);
                    } else {
                        videoController.setVisibility(View.VISIBLE);
                    }
                    videoController.setEnabled(true);
                }
            }
        }, 2000);
    }

    /**
     * onDetached uses this visibility to decide whether to destroy the player.
     */
    public boolean isControllerVisible() {
        return videoController != null && videoController.getVisibility() == View.VISIBLE;
    }
}
