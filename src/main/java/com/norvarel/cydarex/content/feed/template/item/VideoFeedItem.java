/*
 * Shows a video news item with a cover, title, duration and bottom bar, and either plays it inline
 * through VideoPlayerManager or opens its detail page. Binding fills the views, sets up the
 * QkVideoView with the default-quality URL and a player config, may preload once, and shows a live
 * or topic status bar from the child card. A click on the play layer starts inline play, or opens
 * the detail page for items in a collection. Clicks on the bottom bar and its comment action open
 * the detail page with the current play position. Play state comes from PlayStateManager by item
 * id or by holder. The top bar's visibility also decides whether detaching destroys the video
 * view.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.content.base.observable.ClickThrottle;
import com.norvarel.cydarex.content.base.utils.VideoDefinitionUtil;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.norvarel.cydarex.content.feed.template.FeedTemplateManager;
import com.norvarel.cydarex.content.feed.template.base.EmptyVisibilityListener;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.PageVisibilityListener;
import com.norvarel.cydarex.content.feed.template.item.play.PlayController;
import com.norvarel.cydarex.content.feed.template.item.play.PlayerHost;
import com.norvarel.cydarex.content.feed.template.item.play.PlayerMuteManager;
import com.norvarel.cydarex.content.feed.template.item.play.P2pAbConfig;
import com.norvarel.cydarex.content.feed.template.item.play.VideoPlayerManager;
import com.norvarel.cydarex.content.feed.template.item.play.listeners.PlayStateManager;
import com.norvarel.cydarex.content.feed.widgets.RoundBackgroundSpan;
import com.zenlarex.cydarex.content.model.ContentChildModel;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.VideoInfoModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.content.supportap.SwitchTimeouts;
import com.norvarel.cydarex.content.utils.VideoJsonUtils;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.videoplayer.QkVideoView;
import com.norvarel.cydarex.videoplayer.player.PlayerConfig;
import com.norvarel.cydarex.videoplayer.utils.VideoUrlUtils;

public class VideoFeedItem extends FeedItemHolder implements PlayerHost
{
    /**
     * Builds the PlayController that is handed to VideoPlayerManager for inline play, both from
     * clicks here and from bindItem.
     */
    private final PlayRequestFactory playRequestFactory;

    /**
     * Created lazily by buildPlayerConfig and reused for every later bind of this holder.
     */
    private PlayerConfig.Builder playerConfigBuilder;

    private FrameLayout playButtonLayer;
    private NetworkImageView coverImage;
    private QkVideoView videoView;
    private TextView titleView;
    private ViewGroup progressContainer;
    private ProgressBar progressBar;
    private TextView videoTimeView;
    private TextView rightBottomTimeView;
    private TextView recommendTipsView;
    private final VideoBottomHolder bottomBarController;
    private RelativeLayout endShareLayout;
    private RelativeLayout topBar;
    /**
     * Static, so the height worked out for the first holder is shared by every instance from then
     * on.
     */
    private static int cachedVideoHeight;
    /**
     * The last title size applied. It starts at 0, so the first bind always calls setTextSize.
     */
    private float titleTextSize;

    private int playIconSize;
    private RoundBackgroundSpan collectionTagSpan;

    public VideoFeedItem(LayoutInflater inflater, ViewGroup viewGroup, int viewType, PlayRequestFactory requestFactory)
    {
        super(viewGroup, inflater.inflate(R.layout.tpl_video_video, viewGroup, false), viewType);
        playRequestFactory = requestFactory;

        videoView = (QkVideoView) findView(R.id.qk_video_tpl_vv);
        coverImage = (NetworkImageView) findView(R.id.iv_bg_tpl_vv);
        titleView = (TextView) findView(R.id.tv_title_tpl_vv);
        recommendTipsView = (TextView) findView(R.id.tv_recommend_tips_tpl_vv);
        playButtonLayer = (FrameLayout) findView(R.id.fl_play_tpl_vv);
        videoTimeView = (TextView) findView(R.id.tv_video_time_tpl_vv);
        progressContainer = (ViewGroup) findView(R.id.rl_pb_play_tpl_vv);
        progressBar = (ProgressBar) findView(R.id.pb_play_tpl_vv);
        rightBottomTimeView = (TextView) findView(R.id.tv_right_bottom_video_time);

        titleView.getPaint().setFakeBoldText(true);

        final View layBottom = findView(R.id.ll_video_bottom_tpl_vb);
        // Clicks on the bottom area are throttled and open the detail page without the from-page
        // flag.
        ClickThrottle.create(layBottom).setThrottledClickListener(this::onBottomViewClick);
        bottomBarController = new VideoBottomHolder(this, layBottom);
        // The comment action opens the detail page with key_from_page set.
        bottomBarController.setCommentClickListener(this::onEndShareClick);


        topBar = (RelativeLayout) findView(R.id.rl_top_tpl_vv);
        // The top bar and the video view both take the cached height from computeVideoHeight.
        topBar.getLayoutParams().height = computeVideoHeight(getContext());
        videoView.getLayoutParams().height = computeVideoHeight(getContext());
        endShareLayout = (RelativeLayout) findView(R.id.fl_video_end_share_tpl_vv);

        liveStatusStub = (ViewStub) getItemView().findViewById(R.id.tpl_child_live_status);
        topicStatusStub = (ViewStub) getItemView().findViewById(R.id.tpl_child_topic_status);
        // Each binder gets its stub and the id of the view that stub inflates into. These fields
        // are declared near the end of the class, and the visibility listener below reads them.
        liveStatusBinder = new LiveStatusBarHolder(liveStatusStub, R.id.lsb_child_video);
        topicStatusBinder = new TopicStatusBarHolder(topicStatusStub, R.id.tsb_child_video);

        ClickThrottle.create(playButtonLayer).setThrottledClickListener(this::findActivity);

        // The clock icon is 13dp wide and 0.83 times that tall, for example 39 by 32 px at density
        // 3.
        Drawable drawable = getContext().getResources().getDrawable(R.mipmap.icon_video_failarmy_time);
        int width = ScreenUtil.dp2px(13.0f);
        drawable.setBounds(0, 0, width, (int)(width * 0.83f));
        rightBottomTimeView.setCompoundDrawables(drawable, null, null, null);

        playIconSize = ScreenUtil.dp2px(28.0f);
        // A rounded tag span for the collection prefix set in onBindData. It is created once and
        // reused across binds.
        collectionTagSpan = new RoundBackgroundSpan(0xff519ff4, 0xffe5f1fe);
        collectionTagSpan.setExtraWidth(ScreenUtil.dp2px(6.0f));
        collectionTagSpan.setRadius(ScreenUtil.dp2px(3.0f));

        // The live status bar stops when the page goes to the background and is bound again when
        // it comes back to the foreground.
        addStateListener(new PageVisibilityListener()
        {
            @Override
            public void onPageVisibilityChanged(boolean foreground)
            {
                if (liveStatusBinder == null)
                {
                    return;
                }
                final NewsItemModel model = getItemData();
                if (!foreground)
                {
                    liveStatusBinder.stop();
                }
                else if (model != null && model.child_card != null && "live".equals(model.child_card.type))
                {
                    liveStatusBinder.bind(VideoFeedItem.this, model, getLabelCid());
                }
            }
        });
    }

    private void onBottomViewClick(View view)
    {
        openDetailWithoutProgress();
    }

    private void onEndShareClick()
    {
        openDetail(true);
    }

    private void findActivity(View view)
    {
        playOrOpenDetail();
    }

    private static int computeVideoHeight(Context context)
    {
        if (cachedVideoHeight == 0)
        {
            // Computed once. For example, screen width 1080 and 30dp = 90 px give (1080 - 90) * 3
            // / 5.0 = 594. The cache is never reset, so later changes to the screen width do not
            // change it.
            cachedVideoHeight = (int)((ScreenUtil.getScreenWidth(context) - ScreenUtil.dp2px(context, 30.0f)) * 3 / 5.0f);
        }
        return cachedVideoHeight;
    }

    private void openDetailWithoutProgress()
    {
        openDetail(false);
    }

    /**
     * fromPage marks opens that came from the comment action. Both paths pass the current play
     * position in the bundle.
     */
    private void openDetail(boolean fromPage)
    {
        final NewsItemModel model = getItemData();
        if (model == null)
        {
            return;
        }

        // For items outside a collection while the default switch is off, this registers a
        // one-shot callback that calls playOrOpenDetail when this page is shown again. It does so
        // only if nothing is playing and this item's state is paused.
        if (model.getCollectionId() <= 0 && !ContentSwitch.getInstance().isDefaultS())
        {
            addPageCallback(new EmptyVisibilityListener()
            {
                @Override
                public void onShown()
                {
                    // The callback is removed first, so it runs at most once even when it returns
                    // early below.
                    removePageCallback(this);
                    if (VideoPlayerManager.getInstance().isPlaying())
                    {
                        return;
                    }
                    if (getItemData() == null)
                    {
                        return;
                    }
                    final PlayStateManager.PlayState state = PlayStateManager.getInstance().getState(getItemData().getId());
                    if (state == null || state.getState() != PlayStateManager.PlayState.STATE_PAUSED)
                    {
                        return;
                    }
                    playOrOpenDetail();
                }

                @Override
                public void onDestroyed()
                {
                    removePageCallback(this);
                }
            });
        }
        final PlayStateManager.PlayState stateReal = PlayStateManager.getInstance().getState(model.getId());
        // While the player is still preparing, the position is sent as 100 instead of being read
        // from the video view.
        boolean isPrepareStatus = stateReal != null && stateReal.getState() == PlayStateManager.PlayState.STATE_PREPARING;
        final Bundle bundle = new Bundle();

        if (isPrepareStatus)
        {
            bundle.putLong("key_video_play_progress", 100);
        }
        else
        {
            bundle.putLong("key_video_play_progress", videoView.getCurrentPosition());
        }
        bundle.putBoolean("key_is_videos_to_detail", true);
        if (fromPage)
        {
            bundle.putInt("key_from_page", 1);
        }
        FeedItemHelper.openItemWithBundle(this, getItemData(), bundle);
    }

    private void playOrOpenDetail()
    {
        // A null model, or a collection id of 0 or less, plays inline. A positive collection id
        // opens the detail page instead.
        final NewsItemModel model = getItemData();
        if (model == null || model.getCollectionId() <= 0)
        {
            // Depending on the default switch, this may unmute the player before play starts; see
            // unwrapActivity.
            unwrapActivity(getContext());
            // Play starts from the timestamp stored for this holder, or 0 if there is none.
            VideoPlayerManager.getInstance().play(playRequestFactory.createPlayRequest(this, false, false), getPlayProgress());
            return;
        }
        final Bundle bundle = new Bundle();
        bundle.putBoolean("key_is_videos_to_detail", true);
        FeedItemHelper.openItemWithBundle(this, getItemData(), bundle);
    }

    @Override
    protected void onBindData(NewsItemModel itemModel, int position)
    {
        // Items with no video info are skipped entirely, so the views keep what the previous bind
        // set.
        if (itemModel == null || itemModel.videoInfo == null)
        {
            return;
        }
        FeedItemHelper.reportItemShow(this, itemModel, position);

        // Runs first so the top bar and share button match this holder's current play state.
        updateTopBarVisibility();

        final NewsItemModel model = itemModel;
        bottomBarController.bindModel(model, position);

        titleView.setText(model.getTitle());
        titleView.setEnabled(!model.isRead());
        final Float _titleSize = getPageProvider().getTitleSize();
        // A missing or NaN page title size falls back to 1.0.
        float titleSize = _titleSize != null && !Float.isNaN(_titleSize) ? _titleSize : 1.0f;
        if (titleTextSize != titleSize)
        {
            titleTextSize = titleSize;
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        }
        final boolean showCollection = model.getCollectionId() > 0;
        if (showCollection)
        {
            // Collection items get a two-character tag in front of the title. The span covers
            // exactly characters 0 to 2, and this text replaces the plain title set above.
            SpannableString tagTitle = new SpannableString("合集"+model.getTitle());
            tagTitle.setSpan(collectionTagSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            titleView.setText(tagTitle);
        }

        if (model.isRecommend && !model.isFromMultiRecommend())
        {
            // The tip text comes from preferences and is empty if it was never stored.
            String tips = PreferenceUtil.getParam(getContext(), "video_recommend_tips", "");
            recommendTipsView.setText(tips);
            recommendTipsView.setVisibility(View.VISIBLE);
        }
        else
        {
            recommendTipsView.setVisibility(View.GONE);
        }

        // Cleared first, so the previous item's cover is not shown while the new one loads or when
        // this item has no cover.
        coverImage.setImageBitmap(null);
        coverImage.setVisibility(View.VISIBLE);
        final String[] covers = model.getCover();
        if (covers != null && covers.length > 0)
        {
            coverImage.noDefaultLoadImage().setImage(covers[0]);
        }
        progressContainer.setVisibility(View.GONE);
        playButtonLayer.setVisibility(View.VISIBLE);

        // Collection items show the collection label under the play icon and put the duration in
        // the bottom-right view. Other items show the duration under the play icon and hide the
        // bottom-right view. A duration that is empty or "0" is left out in both cases.
        if (showCollection)
        {
            Drawable drawable = getContext().getResources().getDrawable(R.mipmap.icon_video_failarmy_play);
            drawable.setBounds(0, 0, playIconSize, playIconSize);
            videoTimeView.setCompoundDrawables(null, drawable, null, null);
            videoTimeView.setText("看合集");

            if (!TextUtils.isEmpty(model.getVideoTime()) && !"0".equals(model.getVideoTime())) 
            {
                rightBottomTimeView.setText(model.getVideoTime());
                rightBottomTimeView.setVisibility(View.VISIBLE);
            }
            else 
            {
                rightBottomTimeView.setVisibility(View.GONE);
            }
        }
        else
        {
            Drawable drawable = getContext().getResources().getDrawable(R.mipmap.icon_play_button_style);
            drawable.setBounds(0, 0, playIconSize, playIconSize);
            videoTimeView.setCompoundDrawables(null, drawable, null, null);
            rightBottomTimeView.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(model.getVideoTime()) && !"0".equals(model.getVideoTime())) 
            {
                videoTimeView.setText(model.getVideoTime());
            }
            else 
            {
                videoTimeView.setText("");
            }
        }

        final VideoModel videoInfo = model.videoInfo;
        final VideoInfoModel defaultFormat = videoInfo.optQuality(VideoDefinitionUtil.getQualityFormat(videoInfo.defaultFormat));
        // If no format matches the default quality, the video view keeps its previous URI, data
        // and config.
        if (defaultFormat != null)
        {
            videoView.setExternInfo(FeedItemHelper.getReportCmd(this) + "");
            videoView.setVideoUri(VideoUrlUtils.convertRemoteUrl(defaultFormat.url, model.id));
            videoView.setVideoData(VideoJsonUtils.toVideoInfoJson(videoInfo));
            videoView.setPlayerConfig(buildPlayerConfig());
        }
        // isNeedPreload is cleared before preloading, so later binds of the same model do not
        // preload it again.
        if (model.isRecommend && model.videoInfo != null && model.videoInfo.isPreload == 1 && model.videoInfo.isNeedPreload) 
        {
            model.videoInfo.isNeedPreload = false;
            preloadVideo(model.videoInfo);
        }

        // With no child card, or a child type other than live or topic, both stubs are hidden.
        final ContentChildModel child = model.child_card;
        if (child == null)
        {
            liveStatusStub.setVisibility(View.GONE);
            topicStatusStub.setVisibility(View.GONE);
            return;
        }
        // Each binder is bound before its stub is shown, and the other stub is hidden.
        if ("live".equals(child.type))
        {
            liveStatusBinder.bind(this, model, getLabelCid());
            liveStatusStub.setVisibility(View.VISIBLE);
            topicStatusStub.setVisibility(View.GONE);
        }
        else if ("topic".equals(child.type))
        {
            topicStatusBinder.bind(this, model, getLabelCid());
            liveStatusStub.setVisibility(View.GONE);
            topicStatusStub.setVisibility(View.VISIBLE);
        }
        else
        {
            liveStatusStub.setVisibility(View.GONE);
            topicStatusStub.setVisibility(View.GONE);
        }
    }

    private void preloadVideo(VideoModel model)
    {
        QkVideoView videoView = this.videoView;
        // The config set during the bind is changed in place: P2P and preloading are switched on
        // from the A/B config before the current URI is preloaded.
        final PlayerConfig config = videoView.getPlayerConfig();
        config.enableP2p = P2pAbConfig.getInstance().isP2pEnabled();
        config.preloadEnable = P2pAbConfig.getInstance().isPreloadEnabled();
        videoView.preLoad(videoView.getVideoUri(), VideoJsonUtils.toVideoInfoJson(model));
    }

    private void updateTopBarVisibility()
    {
        // While playing, the top bar is hidden and share is shown; otherwise it is the reverse.
        // onUpdate later reads this top bar state.
        if (isVideoPlaying())
        {
            topBar.setVisibility(View.GONE);
            bottomBarController.setShareVisible(true);
        }
        else
        {
            topBar.setVisibility(View.VISIBLE);
            bottomBarController.setShareVisible(false);
        }
    }

    private boolean isVideoPlaying()
    {
        // With a control view, any state at or above PAUSED counts as playing, so a paused video
        // also keeps the top bar hidden. Without one, the view's own isPlaying decides.
        if (videoView.getControlView() != null)
        {
            final PlayStateManager.PlayState state = PlayStateManager.getInstance().findState(this);
            return state != null && state.getState() >= PlayStateManager.PlayState.STATE_PAUSED;
        }
        return videoView.isPlaying();
    }

    private PlayerConfig buildPlayerConfig()
    {
        if (playerConfigBuilder == null)
        {
            // Built once with fixed options. Only the video type below changes on each call,
            // following the double-P2P bidding switch.
            playerConfigBuilder = new PlayerConfig.Builder().enableWatchTime().setAspectRatio(0).setVersion(SwitchTimeouts.isDefaultEnabled() ? 15 : 0).savingProgress().isDebug(FeedAppUtils.isDebugMode()).disableAudioFocus().autoRotate();
        }
        if (ContentSwitch.getInstance().isPlayerDoubleP2pBidding())
        {
            playerConfigBuilder.setVideoType(1);
        }
        else
        {
            playerConfigBuilder.setVideoType(0);
        }
        return playerConfigBuilder.build();
    }

    @Override
    public void bindItem(FeedItemHolder feedItem, boolean isMobileNetwork, boolean autoPlay)
    {
        // Unlike a click, this builds the request for the given feedItem with the caller's network
        // and autoplay flags.
        VideoPlayerManager.getInstance().play(playRequestFactory.createPlayRequest(feedItem, isMobileNetwork, autoPlay), getPlayProgress());
    }

    private long getPlayProgress()
    {

        final PlayStateManager.PlayState state = PlayStateManager.getInstance().findState(this);
        return state == null ? 0 : state.getTimestamp();
    }

    @Override
    public QkVideoView getVideoView()
    {
        return videoView;
    }

    @Override
    public boolean isPlayerReady()
    {
        return false;
    }

    @Override
    public void onPlayerRelease()
    {
        // After release the video area shows no cover or top bar, and share stays visible. The
        // hidden top bar also keeps onDetached from destroying the view.
        topBar.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        bottomBarController.setShareVisible(true);

    }

    /**
     * True when the top bar is visible, which happens after a bind while this holder is not
     * counted as playing.
     */
    public boolean onUpdate()
    {
        return topBar.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onDetached()
    {
        super.onDetached();
        // The video view is destroyed only when the top bar is visible. onPlayerRelease and a bind
        // during play hide it, so those cases skip the destroy.
        if (onUpdate() && videoView != null)
        {
            try
            {
                // Any Throwable is caught and only logged when FeedTemplateManager is in debug
                // mode.
                videoView.destroy();
            }
            catch (Throwable throwable)
            {
                if (FeedTemplateManager.isDebug())
                {
                    Log.e("RvBaseFeedItem", "onDetach: ", throwable);
                }
            }
        }
    }

    private LiveStatusBarHolder liveStatusBinder;
    private TopicStatusBarHolder topicStatusBinder;
    private ViewStub liveStatusStub,topicStatusStub;

    public interface PlayRequestFactory
    {
        /**
         * Supplies the PlayController for a holder. Clicks pass false for both flags, and bindItem
         * passes the caller's values.
         */
        PlayController createPlayRequest(FeedItemHolder feedItem, boolean isMobileNetwork, boolean autoPlay);
    }

    public static void unwrapActivity(Context context)
    {
        //处理更多静音开关区分
        if(!ContentSwitch.getInstance().isDefaultS()){
            // Unmutes through PlayerMuteManager only when the default switch is on. Otherwise it
            // returns without touching the mute state.
            return;
        }
        PlayerMuteManager.getInstance().setMuted(context, false);
    }
}
