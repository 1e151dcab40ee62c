/*
 * Drives the video channel's RecyclerView. Adapter position 0 is a refresh-tip header, and each
 * entry of the items list after it becomes one of these rows: a template-managed card, a built-in
 * video card, an ad card, an update-style row or a horizontal recommendation strip.
 * getHeaderCount() always returns 1, so every method that takes an adapter position subtracts it
 * before indexing items. A recommendation strip sits directly under its host video, and whichever
 * of the two binds second hooks the strip's play listener onto the host's video view. Ads are
 * requested on first bind through FeedsADGetter, and their result comes back through a weakly held
 * callback that rebinds the row.
 */
package com.zenlarex.cydarex.content.feed.videos;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iclicash.advlib.core.ICliUtils;
import com.iclicash.advlib.core.IMultiAdObject;
import com.iclicash.advlib.ui.banner.ADBanner;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.framework.core.utils.NumberUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.platform.log.Logger;
import com.norvarel.qkbase.main.blueprint.model.TopMenu;
import com.norvarel.cydarex.ad.cpc.CpcAdResult;
import com.norvarel.cydarex.ad.cpc.CpcNativeAd;
import com.norvarel.cydarex.ad.feeds.AdsFeedAd;
import com.norvarel.cydarex.ad.feeds.FeedsADGetter;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.ui.recycler.AdvancedRecyclerView;
import com.norvarel.cydarex.ui.recycler.BaseRecyclerAdapter;
import com.norvarel.cydarex.ui.view.CircleImageView;
import com.norvarel.cydarex.utils.DensityUtil;
import com.norvarel.cydarex.widgets.lottie.NetworkLottieView;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.app.ContextUtils;
import com.zenlarex.cydarex.content.base.service.template.IFeedItem;
import com.zenlarex.cydarex.content.base.service.template.IPageProvider;
import com.zenlarex.cydarex.content.base.service.template.RecyclerViewProvider;
import com.zenlarex.cydarex.content.base.service.template.RvBaseFeedItem;
import com.zenlarex.cydarex.content.feed.template.FeedTemplateManager;
import com.zenlarex.cydarex.content.feed.player.PlayerHost;
import com.zenlarex.cydarex.content.feed.util.FeedVideoJsonHelper;
import com.zenlarex.cydarex.content.feed.util.VideoQualityUtil;
import com.zenlarex.cydarex.content.feed.util.VideoUrlUtil;
import com.zenlarex.cydarex.content.feed.videos.old.VideoPlayerManager2;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.VideoInfoModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.zenlarex.cydarex.content.supportap.PlayerCacheConfig;
import com.zenlarex.cydarex.content.utils.ContentUtils;
import com.zenlarex.cydarex.report.ReportHelper;
import com.zenlarex.cydarex.videoplayer.QkVideoView;
import com.zenlarex.cydarex.videoplayer.b.PlayerConfig2;
import com.zenlarex.cydarex.videoplayer.core.IMediaPlayerListener;
import com.zenlarex.cydarex.videoplayer.c.UriUtils;
import com.zenlarex.cydarex.widgets.RoundBgSpan;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class VideosAdapter extends BaseRecyclerAdapter<NewsItemModel> {
    /**
     * Called with the list index on each built-in video bind, and again on every holder detach.
     */
    OnItemBindListener bindListener;
    RecyclerView recyclerView;
    /**
     * Supplies the tab position, page count, refresh op and pv id. Only the five-argument
     * constructor sets it, and reportRecommendVideos and bindItem read it without a null check, so
     * it must be set before those rows bind.
     */
    VideoFeedPresenter feedInfo;
    /**
     * When non-empty, its first occurrence in a video title, searched after any collection prefix,
     * is painted red.
     */
    protected String highlightKeyword;
    /**
     * When true, bindVideoItem leaves the top layout without a click listener. The cover and
     * bottom-bar views still get theirs.
     */
    protected boolean clickDisabled;
    protected LayoutInflater inflater;
    private VideosTabFragment tabFragment;
    /**
     * 0 means not yet computed; getCardHeight fills it on first use.
     */
    private int cardHeight;
    /**
     * 0 means not yet read from preferences; getFontSize loads and caches it.
     */
    private float fontSize = 0;
    /**
     * null means not yet read from preferences; isFontBold loads and caches it.
     */
    private Boolean fontBold = null;
    private OnItemActionListener actionListener;
    /**
     * Header text. bindRefreshTip shows it and schedules clearRefreshTip to null it two seconds
     * later.
     */
    private String refreshTip;
    private int refreshTipCount;
    private Boolean enabledFlag = true;
    private boolean firstBind = true;
    private PlayerConfig2 playerConfig;
    private TopMenu channel;
    private IPageProvider pageProvider;
    /**
     * Maps an ad row's adapter position to a 1-based number given in the order ad rows were first
     * bound.
     */
    private SparseIntArray adPositions;
    /**
     * Holds a number as text. It is parsed as an int when a report is sent and in
     * VideoProvider.getReportCmd.
     */
    private String reportChannel;
    private Context mContext;
    private RecommendScrollListener recommendClickListener;

    /**
     * Builds the player config and the recommend listener. feedInfo and reportChannel stay null
     * unless the five-argument constructor is used.
     */
    public VideosAdapter(Context context, @Nullable TopMenu channel, List<NewsItemModel> topics) {
        super(context, topics);
        this.channel = channel;
        this.mContext = context;
        adPositions = new SparseIntArray();
        initPlayerConfig();
        recommendClickListener = new RecommendScrollListener(this);
    }

    public void setTabFragment(VideosTabFragment tabFragment) {
        this.tabFragment = tabFragment;
    }


    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * A null list is ignored. The report itself runs on the shared thread pool, off the calling
     * thread.
     */
    private void reportRecommendAsync(final List<NewsItemModel> hotVideos) {
        if (hotVideos == null) {
            return;
        }

        ThreadPool.getInstance().execute(() -> reportRecommendVideos(hotVideos));
    }

    /**
     * Builds the report JSON. host_content_id is the first recommended id, or "" when the list is
     * empty. recommend_content_ids joins every id with commas, so ids a, b, c give "a,b,c" with no
     * trailing comma, because index is compared with size - 1. An empty list omits that key.
     */
    private void reportRecommendVideos(List hotVideos) {
        JSONObject jsonObject = new JSONObject();
        int index = 0;
        try {
            NewsItemModel topVideo = hotVideos.isEmpty() ? null : (NewsItemModel) hotVideos.get(0);
            jsonObject.put("host_content_id", topVideo == null ? "" : topVideo.id);
            int size = hotVideos.size();
            if (size > 0) {
                StringBuilder idBuilder = new StringBuilder();
                Iterator<NewsItemModel> iterator = hotVideos.iterator();
                while (iterator.hasNext()) {
                    NewsItemModel hotVideo = iterator.next();
                    idBuilder.append(hotVideo.id);
                    if (index != size - 1) {
                        idBuilder.append(",");
                    }
                    index++;

                }

                jsonObject.put("recommend_content_ids", idBuilder.toString());
            }

            // Adds the tab position as "fp". JSONException from any put is swallowed, so a partly
            // filled object can still be sent.
            jsonObject.put("fp", feedInfo.getTabPosition());
        } catch (JSONException ignored) {
        }

        String jsonString = jsonObject.toString();
        // Integer.parseInt requires reportChannel to hold a valid int, and channel must be
        // non-null here.
        ReportHelper.reportCommandEvent(Integer.parseInt(reportChannel), 751, feedInfo.getTabPosition(), String.valueOf(channel.getCid()), jsonString);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept because bindRecommend, bindItem, refreshItem and VideoProvider all look up
        // neighbouring holders through it.
        this.recyclerView = recyclerView;
        recommendClickListener.setRecyclerView(recyclerView);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    private void initPlayerConfig() {
        // Uses the same builder chain as the fallback in bindVideoItem. Here the buffer timeout
        // comes from VideoUrlUtil.getVersionCode() and the report flag from
        // ContextUtils.isDebug().
        this.playerConfig = new PlayerConfig2.Builder().withTitle().withDecodeType(0)
            .withBufferTimeout(VideoUrlUtil.getVersionCode()).withFullScreen().withReport(ContextUtils.isDebug()).withSeek().withHardware().build();
    }

    /**
     * Delegates to the three-argument constructor, then stores the presenter and report channel
     * and builds the player config a second time.
     */
    public VideosAdapter(Context context, @Nullable TopMenu channel, List<NewsItemModel> topics, VideoFeedPresenter feedInfo, String reportChannel) {
        this(context, channel, topics);
        this.feedInfo = feedInfo;
        this.reportChannel = reportChannel;
        initPlayerConfig();

    }

    public void setOnItemActionListener(OnItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * The new text appears only when adapter position 0 is next rebound.
     */
    public void setRefreshTip(String refreshTip, int count) {
        this.refreshTip = refreshTip;
        this.refreshTipCount = count;
    }

    /**
     * Converts the adapter position to a list index and ignores indexes out of range. Only the
     * list changes, so callers must send the notify calls. For example, adapter position 1 removes
     * items[0].
     */
    public void removeItem(int adapterPosition) {
        int pos = adapterPosition - getHeaderCount();
        if (pos >= 0 && pos < items.size()) {
            items.remove(pos);
        }
    }

    /**
     * The index may equal the list size, which appends. With four items, pos 5 becomes index 4 and
     * lands at the end. Nothing is notified here.
     */
    public void addItem(int pos, NewsItemModel item) {
        pos = pos - getHeaderCount();
        if (pos >= 0 && pos <= items.size()) {
            items.add(pos, item);
        }
    }

    public boolean isRecommendBelow(int adapterPosition) {
        // Subtracting the header and adding one gives the list index of the row below. For
        // example, the video at adapter position 3 is items[2], and pos is 3, the strip's slot.
        // The last row yields pos == size and returns false.
        int pos = adapterPosition - getHeaderCount() + 1;
        return pos < items.size() && "recommend_videos".equals(items.get(pos).getType());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        // The template manager gets first pick. Every template item it creates shares one
        // VideoProvider, built on first need from the RecyclerView captured at attach time.
        RvBaseFeedItem item = FeedTemplateManager.getInstance().createItem(viewType, parent);
        if (item != null) {
            if (pageProvider == null) {
                pageProvider = new VideoProvider(recyclerView);
            }
            item.onItemCreated(pageProvider);
            return item;
        }

        // The built-in view types match getItemViewType: 3 header tip, 9 update-style row, 1 ad, 10
        // recommend strip. Every other type gets the standard video card.
        if (viewType == 3) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_refresh_tip, parent, false)) {
            };
        } else if (viewType == 9) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.view_news_update_style, parent, false)) {
            };
        } else if (viewType == 1) {
            return new AdViewHolder(inflater.inflate(com.norvarel.feed.news.R.layout.item_video_ad_style, parent, false));
        } else if (viewType == 10) {
            VideoRecommendScrollView scrollView = new VideoRecommendScrollView(parent.getContext());
            return new RecommendViewHolder(scrollView);
        }

        // Every other type, including 0 and 5, gets the standard video card.
        return new VideoViewHolder(inflater.inflate(com.norvarel.feed.news.R.layout.item_video, parent, false));
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        // Only types 3, 10, 0 and 1 are bound here. Type 5, type 9 and template ids get nothing in
        // this method; template holders are filled by bindItem.
        int type = getItemViewType(position);
        if (type == 3) {
            bindRefreshTip(holder);
        } else if (type == 10) {
            bindRecommend((RecommendViewHolder) holder, position);
        } else if (type == 0) {
            bindVideoItem((VideoViewHolder) holder, position);
        } else if (type == 1) {
            bindAdViewHolder((AdViewHolder) holder, position);

        }
    }

    private void bindRecommend(RecommendViewHolder holder, int position) {
        // 绑定推荐数据
        NewsItemModel videoInfoModel = getItem(position);
        // The host video is the row directly above, so the strip receives position - 1 as its
        // host.
        holder.scrollView.setRecommendItem(videoInfoModel, position - 1);
        holder.scrollView.setRecommendVideosItemClickListener(recommendClickListener);
        // 为主视频添加推荐区域的播放监听
        RecyclerView.ViewHolder hostHolder = recyclerView.findViewHolderForAdapterPosition(position - 1);
        // The host may not be laid out yet, and then no listener is added here. bindItem handles
        // the opposite order, when the host binds after its strip.
        if (hostHolder instanceof PlayerHost) {
            PlayerHost IVideoHost = (PlayerHost) hostHolder;
            if (IVideoHost.getVideoView() != null) {
                IVideoHost.getVideoView().addListener(holder.scrollView.getRecommendVideoPlayListener());
            }
        }
        // Every bind of the strip, including rebinds after scrolling, sends a new report.
        reportRecommendAsync(videoInfoModel.getRecommendVideos());
    }

    private void bindRefreshTip(RecyclerView.ViewHolder holder) {
        TextView tip = (TextView) holder.itemView;
        // Cancels any pending clear, so that repeated binds do not stack several two-second
        // timers.
        tip.removeCallbacks(refreshRunnable);

        tip.setText(refreshTip);

        if (mContext == null) {
            return;
        }
        // Colours and sizes come from the application context, while mContext is only checked for
        // null.
        Context context = ContextUtils.getAppContext();
        if (context == null) {
            return;
        }

        tip.setBackgroundColor(context.getResources().getColor(R.color.refresh_tip_warning_bg_below5));
        tip.setTextColor(context.getResources().getColor(R.color.refresh_tip_warning_text_color_below5));

        tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        if (TextUtils.isEmpty(refreshTip)) {
            // 高度置为1，隐藏提示
            tip.getLayoutParams().height = 1;
            tip.setVisibility(View.INVISIBLE);
        } else {
            // A non-empty tip is shown at 32dp and cleared after 2000 ms. The clear rebinds this
            // row, which then takes the empty branch and shrinks the row back.
            tip.setVisibility(View.VISIBLE);
            tip.getLayoutParams().height = ScreenUtil.dp2px(context, 32f);
            tip.postDelayed(refreshRunnable, 2000);
        }
    }

    /**
     * A single shared instance, so that removeCallbacks in bindRefreshTip removes the same
     * Runnable that postDelayed queued.
     */
    private final Runnable refreshRunnable = () -> clearRefreshTip();

    private void clearRefreshTip() {
        refreshTip = null;
        // The header is always adapter position 0, because getHeaderCount returns 1.
        notifyItemChanged(0);
    }


    private void bindVideoItem(VideoViewHolder holder, int position) {
        if (bindListener != null) {
            // The listener receives the list index, not the adapter position.
            bindListener.onVideoItemBind(holder, position - getHeaderCount());
        }

        NewsItemModel item = getItem(position);
        // A new listener is made on each bind, and it fixes the adapter position of that bind.
        // Clicks report that position even if rows later shift without a rebind.
        ItemClickListener listener = new ItemClickListener(position, holder);
        if (!clickDisabled) {
            holder.topLayout.setOnClickListener(listener);
        }
        // Items without video info return here, after only the top click listener has been set.
        if (item == null || item.videoInfo == null) {
            return;
        }

        VideoModel video = item.videoInfo;
        // Picks the stream whose quality matches the video's default format. If none matches, the
        // video view is given no new uri, data or config.
        VideoInfoModel videoInfoModel = video.optQuality(VideoQualityUtil.getQualityFormat(video.defaultFormat));
        if (videoInfoModel != null) {
            holder.videoView.setExternInfo(reportChannel);
            holder.videoView.setVideoUri(UriUtils.buildVideoUri(videoInfoModel.url, item.id));
            holder.videoView.setVideoData(FeedVideoJsonHelper.toVideoJson(video));
            // Builds a fallback config only when none exists. Its buffer timeout is 15 or 0,
            // depending on PlayerCacheConfig.
            if (playerConfig == null) {
                playerConfig = new PlayerConfig2.Builder().withTitle().withDecodeType(0)
                    .withBufferTimeout(PlayerCacheConfig.isThreeVersionEnabled() ? 15 : 0)
                    .withFullScreen().withReport(App.isDebug()).withSeek().withHardware()
                    .build();
            }

            holder.videoView.setPlayerConfig(playerConfig);
        }

        holder.coverImage.setOnClickListener(listener);
        holder.coverImage.setVisibility(View.VISIBLE);
        holder.coverLayout.setVisibility(View.VISIBLE);
        holder.playLayout.setVisibility(View.VISIBLE);
        holder.loadingBar.setVisibility(View.GONE);

        // A positive collection id marks a collection video.
        boolean isCollectionVideo = item.getCollectionId() > 0;// 是否集合视频

        View timeViewParent = ((ViewGroup) holder.timeView.getParent());
        timeViewParent.setVisibility(View.VISIBLE); // 重复使用时 需要重置

        // A collection card shows the label in timeView and moves the duration to rightTimeView.
        // Other cards hide rightTimeView and show the duration in timeView. In both cases the
        // duration view hides when the time is empty or "0".
        if (isCollectionVideo) {
            holder.playIcon.setImageResource(R.mipmap.icon_video_failarmy_play);
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText("看合集");
            if (TextUtils.isEmpty(item.getVideoTime()) || TextUtils.equals("0", item.getVideoTime())) {
                holder.rightTimeView.setVisibility(View.GONE);
            } else {
                holder.rightTimeView.setText(item.getVideoTime());
                holder.rightTimeView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.rightTimeView.setVisibility(View.GONE);
            holder.playIcon.setImageResource(R.mipmap.icon_play_button_style);
            if (TextUtils.isEmpty(item.getVideoTime()) || TextUtils.equals("0", item.getVideoTime())) {
                holder.timeView.setVisibility(View.GONE);
            } else {
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText(item.getVideoTime());
            }
        }
        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getFontSize());
        holder.titleView.getPaint().setFakeBoldText(isFontBold());
        holder.titleView.setEnabled(!item.isRead());
        final String title = item.getTitle();
        // For a collection with title "abc cat" and keyword "cat", the span text is "合集abc cat".
        // The search starts at 2, past the prefix, so off=6 and off2=9, which passes the bound of
        // length 9, and "cat" turns red.
        SpannableString span = isCollectionVideo ? new SpannableString("合集" + title) : new SpannableString(title);
        int start = isCollectionVideo ? 2 : 0;
        if (!TextUtils.isEmpty(highlightKeyword)) {
            int off = span.toString().indexOf(highlightKeyword, start);
            int off2 = off + highlightKeyword.length();
            if (off >= 0 && off2 <= span.length()) {
                span.setSpan(new ForegroundColorSpan(Color.RED), off, off2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        if (isCollectionVideo) {// 集合前缀
            // The holder's shared tag span covers only the two prefix characters.
            span.setSpan(holder.collectionTagSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        holder.titleView.setText(span);

        // Clears the previous bitmap first, so a recycled holder does not show the old cover while
        // the new one loads.
        holder.coverImage.setImageBitmap(null);
        final String[] covers = item.getCover();
        // The recommend tip and the whole bottom bar are bound only when at least one cover URL
        // exists. Without covers, those views keep whatever an earlier bind set.
        if (covers != null && covers.length > 0) {
            holder.coverImage.noDefaultLoadImage().setImage(covers[0]);
            if (item.isRecommend) {
                // The tip text comes from a preference, and an empty value hides the tip even for
                // recommended items.
                String showRecommendTips = PreferenceUtil.getParam(mContext, "video_recommend_tips", "");
                if (!TextUtils.isEmpty(showRecommendTips)) {
                    holder.recommendTipView.setVisibility(View.VISIBLE);
                    holder.recommendTipView.setText(showRecommendTips);
                } else {
                    holder.recommendTipView.setVisibility(View.GONE);
                }
            } else {
                holder.recommendTipView.setVisibility(View.GONE);
            }

            bindVideoBottom(holder, item, listener, position);
        }
    }

    private void bindVideoBottom(VideoViewHolder holder, NewsItemModel item, ItemClickListener listener, int position) {
        // Built once per holder. Because inflate is given a root, it attaches the layout to
        // bottomLayout and returns that root, so bottomView is bottomLayout itself and the
        // findViewById lookups search inside it.
        if (holder.bottomView == null) {
            holder.bottomView = LayoutInflater.from(context).inflate(R.layout.bottom_video_tab_new, holder.bottomLayout);
            holder.bottomView.setPadding(DensityUtil.dip2px(mContext, 15), 0, DensityUtil.dip2px(mContext, 15), 0);
            holder.bottomView.setBackgroundColor(0xffffffff);
            holder.avatarView = (CircleImageView) holder.bottomView.findViewById(R.id.iv_header);
            holder.nicknameView = (TextView) holder.bottomView.findViewById(R.id.tv_nickname);
            holder.praiseView = (TextView) holder.bottomView.findViewById(R.id.tv_praise);
            holder.commentView = (TextView) holder.bottomView.findViewById(com.norvarel.feed.news.R.id.ivideo_text_comment);
            holder.shareView = (ImageView) holder.bottomView.findViewById(R.id.iv_wechat_share);
            holder.moreView = (ImageView) holder.bottomView.findViewById(com.norvarel.feed.news.R.id.ivideo_img_more);
            holder.emptyView = holder.bottomView.findViewById(com.norvarel.feed.news.R.id.view_empty);
            holder.praiseAnim = (NetworkLottieView) holder.bottomView.findViewById(R.id.praise_hand_small);
            holder.praiseLayout = (RelativeLayout) holder.bottomView.findViewById(R.id.praise_layout);
            holder.praiseNumView = (TextView) holder.bottomView.findViewById(R.id.tv_praise_num);
        }
        // The animator listener is attached only on the first bind of a holder. It reads
        // holder.praiseItem when the animation ends, so after recycling it acts on the item
        // currently bound rather than the one from the first bind.
        boolean addPraiseListener = holder.praiseItem == null;
        holder.praiseItem = item;
        if (addPraiseListener) holder.praiseAnim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the like animation finishes, the item is marked liked and the count and
                // icon are redrawn.
                holder.praiseItem.setLike(true);
                updateLikeState(holder, holder.praiseItem);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        holder.praiseView.setVisibility(View.GONE);
        holder.praiseLayout.setVisibility(View.VISIBLE);
        setCountText(holder.praiseNumView, NumberUtils.toInt(item.getLikeNum()));
        // The static icon is not swapped while the animation plays, so a rebind does not cut it
        // short.
        if (!holder.praiseAnim.isAnimating()) {
            holder.praiseAnim.setImageResource(item.isLike() ? R.mipmap.ic_feed_video_like_true
                : R.mipmap.ic_feed_video_like_false);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.commentView
            .getLayoutParams();
        // The comment view gets a 12dp left margin only when the like count is positive and
        // therefore shown.
        if (NumberUtils.toInt(item.getLikeNum()) > 0) {
            layoutParams.leftMargin = DensityUtil.dip2px(ContextUtils.getAppContext(), 12);
        } else {
            layoutParams.leftMargin = DensityUtil.dip2px(ContextUtils.getAppContext(), 0);
        }
        holder.commentView.setLayoutParams(layoutParams);
        /// 头像 作者名
        if (!TextUtils.isEmpty(item.avatar)) {
            holder.avatarView.setBorder(ScreenUtil.dp2px(1f), Color.parseColor("#0d000000"))
                .setPlaceHolderAndError(R.mipmap.icon_wemedia_avatar_default)
                .setImage(item.avatar);
        } else {
            holder.avatarView.setBorder(ScreenUtil.dp2px(1f), Color.parseColor("#0d000000"))
                .setImage(R.mipmap.icon_wemedia_avatar_default);
        }

        String nickname = item.nickname;
        if (!TextUtils.isEmpty(nickname)) {
            // Names longer than six characters are cut: "abcdefgh" becomes "abcdef...".
            if (nickname.length() > 6) {
                nickname = nickname.substring(0, 6) + "...";
            }
            holder.nicknameView.setText(nickname);
        } else {
            holder.nicknameView.setText("");
        }
        bindVideoCounts(holder, item);

        // The share button shows only when the player reports finished and its current video URL
        // equals this item's playUrl. A finished player with no current info hides it.
        if (VideoPlayerManager2.getInstance().isFinished()) {
            if (VideoPlayerManager2.getInstance().getCurrentVideoInfo() != null
                && TextUtils.equals(VideoPlayerManager2.getInstance().getCurrentVideoInfo().url, item.playUrl)) {
                holder.shareView.setVisibility(View.VISIBLE);
            } else {
                holder.shareView.setVisibility(View.GONE);
            }
        } else {
            holder.shareView.setVisibility(View.GONE);
        }


        // Every bottom control shares the card's listener. ItemClickListener tells them apart by
        // view id.
        holder.avatarView.setOnClickListener(listener);
        holder.nicknameView.setOnClickListener(listener);
        holder.praiseView.setOnClickListener(listener);
        holder.shareView.setOnClickListener(listener);
        holder.moreView.setOnClickListener(listener);
        holder.commentView.setOnClickListener(listener);
        holder.emptyView.setOnClickListener(listener);
        holder.praiseLayout.setOnClickListener(listener);
    }

    public void bindVideoCounts(VideoViewHolder holder, NewsItemModel item) {
        // The comment count uses the same formatting as likes. The 4dp gap next to the icon
        // appears only when a count is shown.
        setCountText(holder.commentView, item.getCommentCount());
        holder.commentView.setCompoundDrawablePadding(item.getCommentCount() <= 0 ? 0 : ScreenUtil.dp2px(4f));
        Drawable drawableLeft = mContext.getResources().getDrawable(R.mipmap.ic_feed_video_comment);
        // The comment icon is rebuilt at 18dp square on every call.
        drawableLeft.setBounds(0, 0, DensityUtil.dip2px(mContext, 18), DensityUtil.dip2px(mContext, 18));
        holder.commentView.setCompoundDrawables(drawableLeft, null, null, null);
        // Share type 3 hides the more button; every other type shows it.
        if (item.getShareType() == 3) {
            holder.moreView.setVisibility(View.GONE);
        } else {
            holder.moreView.setVisibility(View.VISIBLE);
        }

        // Also redraws likes, so one call refreshes all counts on a card.
        updateLikeState(holder, item);
    }

    public void loadPraiseAnimation(VideoViewHolder holder) {
        // Loads a remote animation composition into the like view. Holders whose bottom bar was
        // never built have no like view and are skipped.
        if (holder.praiseAnim != null) {
            holder.praiseAnim.loadComposition("https://static.example/feed/video_feed_data_v2.json");
        }
    }

    /**
     * Repeats the like count, icon and margin steps of bindVideoBottom. It runs after the like
     * animation and can be called from outside with a holder and item.
     */
    public void updateLikeState(VideoViewHolder holder, NewsItemModel item) {
        if (holder == null || item == null) {
            return;
        }
        setCountText(holder.praiseNumView, NumberUtils.toInt(item.getLikeNum()));
        if (!holder.praiseAnim.isAnimating()) {
            holder.praiseAnim.setImageResource(item.isLike() ? R.mipmap.ic_feed_video_like_true
                : R.mipmap.ic_feed_video_like_false);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.commentView.getLayoutParams();
        if (NumberUtils.toInt(item.getLikeNum()) > 0) {
            layoutParams.leftMargin = DensityUtil.dip2px(ContextUtils.getAppContext(), 12);
        } else {
            layoutParams.leftMargin = DensityUtil.dip2px(ContextUtils.getAppContext(), 0);
        }
        holder.commentView.setLayoutParams(layoutParams);
    }

    /**
     * 12345 becomes "1.2万" (12345 / 10000 = 1.2345, shown with one decimal), 9999 stays "9999",
     * and 0 or a negative count gives an empty string.
     */
    private void setCountText(TextView tv, int count) {
        if (tv == null) {
            return;
        }
        if (count > 9999) {
            tv.setText(String.format(Locale.getDefault(), "%.1f万", count * 1d / 10000));
        } else if (count <= 0) {
            tv.setText("");
        } else {
            tv.setText(String.valueOf(count));
        }
    }

    /**
     * originPos is an adapter position, and pos is the list index. For example, originPos 5 gives
     * pos 4. The item already at index 4 is saved before the insert moves it to index 5.
     */
    public void insertOrReplaceAd(int originPos, NewsItemModel insert, NewsItemModel replace) {
        int pos = originPos - getHeaderCount();
        NewsItemModel oriModel = null;
        if (items.size() > pos) {
            oriModel = items.get(pos);
            Logger.debug("devlog", oriModel.getType() + " title ->" + oriModel.title);
        }

        // pos may equal the list size, which appends; only indexes past the end abort.
        if (pos > items.size()) {
            return;
        }

        items.add(pos, insert);
        notifyItemInserted(originPos);
        // Every row after the insertion point is rebound, so their stored positions, such as click
        // listener positions, move forward.
        notifyItemRangeChanged(originPos, getItemCount() - originPos);
        // The saved original now sits one slot lower, at pos + 1 and adapter position originPos +
        // 1.
        replaceAdOrInsert(oriModel, replace, pos + 1, originPos + 1);
    }

    private void replaceAdOrInsert(NewsItemModel oriModel, NewsItemModel replace, int addIndex, int changePos) {
        if (replace == null) {
            return;
        }
        // Three outcomes. If the original is missing or not an ad, the replacement is inserted
        // right after the new item. If it is a recommended ad, its ad fields are overwritten in
        // place. An ad that is not recommended is left as it is.
        if (oriModel == null || !TextUtils.equals(oriModel.getType(), "ad")) {
            items.add(addIndex, replace);
            Logger.debug("devlog", "insert  position ->" + addIndex + " ad >" + replace.getCid());
            notifyItemInserted(changePos);
            notifyItemRangeChanged(changePos, getItemCount() - changePos);
        } else {
            if (oriModel.isRecommend) {
                oriModel.setFlag(replace.getFlag());
                oriModel.setSlotId(replace.getSlotId());
                oriModel.setType(replace.getType());
                oriModel.setCid(replace.getCid());
                oriModel.setOp(replace.getOp());
                oriModel.setImageType(replace.getImageType());
                // Dropping the bound ad model makes the next bind of this row request a fresh ad
                // for the new slot.
                oriModel.bindAdModel(null);
                Logger.debug("devlog", "notifyItemChanged  position ->" + changePos + " ad >" + replace.getCid());
                notifyItemChanged(changePos);
            }
        }
    }

    private void bindAdViewHolder(AdViewHolder holder, int position) {
        final NewsItemModel model;
        // The first ad bound, say at position 7, gets 1, and the next new one, at 12, gets 2.
        // Rebinding 7 finds 1 again, because the number is kept for that position.
        int adPos = adPositions.get(position, 0);
        if (adPos <= 0) {
            adPos = adPositions.size() + 1;
            adPositions.put(position, adPos);
        }
        model = getItem(position);
        Logger.debug("devlog", "bindBigAdData->" + model.getCid() + " position->" + position);

        // requestAd does nothing when a model is already bound, so each row loads its ad at most
        // once until the model is cleared.
        AdsFeedAd adsADModel = (AdsFeedAd) model.getAdModel();
        requestAd(holder, model, adPos, position, model.isMultiSdk == 1, adsADModel);

        if (model.getAdModel() == null) {
            return;
        }

        // Reaching this point means an ad is bound, so the row regains wrap-content height in case
        // an earlier failed request collapsed it to 1px.
        AdsFeedAd adModel = (AdsFeedAd) model.getAdModel();
        ((ViewGroup) holder.itemView).getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
        if (adModel.shouldUseCpc()) {
            showAd(holder, model);
        }
    }

    /**
     * Acts only when the item has no ad model. It resets the force-refresh flag and starts a load
     * whose result returns through AdLoadCallback.
     */
    private void requestAd(final AdViewHolder holder, final NewsItemModel model, int adIndex, int position, boolean multiNewAd, AdsFeedAd adsADModel) {
        if (adsADModel == null) {
            model.setForceRefreshAD(false);
            if (TextUtils.isEmpty(model.getSlotId())) {
                // A null slot id becomes "" here, before the report model and the loader read it.
                model.setSlotId("");
            }
            FeedsADGetter.FeedsADReportModel adReport = new FeedsADGetter.FeedsADReportModel("feeds");
            adReport.parseFrom(model);
            Logger.debug("devlog", "请求新广告->" + position + " " + model.getCid());
            AdsFeedAd adsModel = null;
            // Items marked multi-SDK pass an extra Bundle with adType 3, plus further loader
            // arguments. Others use the short loadAd overload.
            if (multiNewAd) {
                Bundle config = new Bundle();
                config.putInt("adType", 3);
                adsModel = FeedsADGetter.getInstance().loadAd(ContextUtils.getActivityFromContext(mContext), model.getSlotId(), model.getCid(), adIndex, adReport, new AdLoadCallback(this, holder, model, position),
                    config, true,
                    null);
            } else {
                adsModel = FeedsADGetter.getInstance().loadAd(ContextUtils.getActivityFromContext(mContext), model.getSlotId(), model.getCid(), adIndex, adReport, new AdLoadCallback(this, holder, model, position));
            }
            Logger.warn("devlog", "adsADModel:->" + (adsModel == null));
            // When the loader returns nothing, the row collapses to 1px and no model is bound, so
            // the next bind asks again.
            if (adsModel == null) {
                Logger.warn("devlog", "隐藏广告:->" + position);
                ((ViewGroup) holder.itemView).getLayoutParams().height = 1;
                return;
            }
            // Binding the returned model right away makes later binds skip the request.
            model.bindAdModel(adsModel);
        }
    }

    private void showAd(AdViewHolder holder, NewsItemModel model) {

        if (holder == null || holder.itemView == null) {
            return;
        }

        if (holder.itemView.getContext() == null) {
            return;
        }
        final AdsFeedAd adModel = (AdsFeedAd) model.getAdModel();
        final CpcAdResult cpcModel = adModel.getCpcModel();
        CpcNativeAd cpcRewardModel = adModel.getCpcRewardModel();
        // The banner path wins when a bundle exists. The compete container is used only when there
        // is no banner bundle but the reward model has an ad object.
        if (cpcModel != null && cpcModel.adBundle != null) {
            holder.bannerView.setVisibility(View.VISIBLE);
            holder.competeContainer.setVisibility(View.GONE);
            holder.bannerView.setAdRequest(cpcModel.adRequest);
            // Font size and title-style hints are written into the ad bundle before UpdateView
            // reads it.
            if (cpcModel.adBundle.tbundle != null) {
                cpcModel.adBundle.tbundle.putInt("host_style", ContentUtils.getFontSizeLevel(getFontSize()) + 0xF000 + 3);
                cpcModel.adBundle.tbundle.putString("ad_title_style_hack", "slim_title");
                cpcModel.adBundle.tbundle.putInt("coin_type", 1);
                cpcModel.adBundle.tbundle.putFloat("host_textsize", getFontSize());
            }
            holder.bannerView.UpdateView(cpcModel.adBundle);
            holder.bannerView.setStateListener(new ICliUtils.BannerStateListener() {
                @Override
                public void onADShown() {

                }

                @Override
                public void onADDeliveredResult(boolean isError, String reason) {
                }

                @Override
                public void onADEventTriggered(int eventId, Bundle extra) {
                    // Every banner event is reported as a touch click with zero coordinates.
                    adModel.reportTouchClick(holder.itemView, 0F, 0F, 0F, 0F);
                }
            });
        } else if (cpcRewardModel != null && cpcRewardModel.adObject != null) {
            if (cpcRewardModel.adObject.convert2ICliBundle() != null &&
                cpcRewardModel.adObject.convert2ICliBundle().tbundle != null) {
                // Writes the same hints as the banner path, here into the bundle obtained from the
                // reward ad object.
                cpcRewardModel.adObject.convert2ICliBundle().tbundle.putInt("host_style", ContentUtils.getFontSizeLevel(getFontSize()) + 0xF000 + 3);
                cpcRewardModel.adObject.convert2ICliBundle().tbundle.putString("ad_title_style_hack", "slim_title");
                cpcRewardModel.adObject.convert2ICliBundle().tbundle.putInt("coin_type", 1);
                cpcRewardModel.adObject.convert2ICliBundle().tbundle.putFloat("host_textsize", getFontSize());
            }

            holder.bannerView.setVisibility(View.GONE);
            holder.competeContainer.setVisibility(View.VISIBLE);
            adModel.bindView(holder.competeContainer, new IMultiAdObject.ADEventListener() {
                @Override
                public void onAdClick() {
                    adModel.reportTouchClick(holder.itemView, 0f, 0f, 0f, 0f);
                }

                @Override
                public void onAdFailed(String s) {

                }

                @Override
                public void onADExposed() {

                }
            });

        }
        // A show is reported whichever branch ran, even when neither ad source was usable.
        adModel.reportShow((ViewGroup) holder.itemView);
    }

    public void updateFontStyle(float fontSize, boolean isFontBold) {
        // The comparison goes through the lazy getters, so the first call loads the preferences.
        // Unchanged values skip the full rebind.
        if (getFontSize() == fontSize && isFontBold() == isFontBold) {
            return;
        }
        this.fontSize = fontSize;
        this.fontBold = isFontBold;
        notifyDataSetChanged();
    }

    @Override
    protected boolean bindItem(RecyclerView.ViewHolder holder, int position) {
        // Fills only template holders. Built-in holders return false and are bound in
        // onBindHolder.
        if (!(holder instanceof IFeedItem)) {
            return false;
        }
        NewsItemModel model = getItem(position);
        if (model != null) {
            // Stamps report context on the model before binding. feedInfo and channel must be
            // non-null here.
            model.refreshOp = feedInfo.getRefreshOp();
            model.refreshTimes = feedInfo.getPageCount();
            model.refreshPosition = position;
            model.channelId = channel.getCid();
            model.channelName = channel.getName();
            model.fromPage = "home_video";
            model.fromBottomName = "video";
            model.fromPvId = feedInfo.getPvId();
        }

        ((IFeedItem) holder).bindData(model, position);

        // 为当前视频添加下方推荐区域的播放监听
        RecyclerView.ViewHolder nextHolder = recyclerView.findViewHolderForAdapterPosition(position + 1);
        // Mirrors bindRecommend. When the strip below is already laid out, it is hooked to this
        // video's player.
        if (holder instanceof PlayerHost) {
            PlayerHost IVideoHost = (PlayerHost) holder;
            if (IVideoHost.getVideoView() != null && nextHolder instanceof RecommendViewHolder) {
                IVideoHost.getVideoView().addListener(((RecommendViewHolder) nextHolder).scrollView.getRecommendVideoPlayListener());
            }
        }
        if (firstBind) {

            firstBind = false;
        }
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // With the header present, position 0 is always the refresh tip.
        if (getHeaderCount() > 0 && position == 0) {
            return 3;
        }

        NewsItemModel model = items.get(position - getHeaderCount());
        // A positive template id takes precedence over the built-in mapping below.
        int typeId = FeedTemplateManager.getInstance().getTplId(model, "3");
        if (typeId > 0) {
            return typeId;
        }
        // Checked in order: ad, short video, one fixed item id, then recommend strip. Anything
        // else is 0, the standard card.
        if ("ad".equals(model.getType())) {
            return 1;
        } else if ("short_video".equals(model.getType())) {
            return 5;
        } else if ("-10086".equals(model.getId())) {
            return 9;
        } else if ("recommend_videos".equals(model.getType())) {
            return 10;
        }

        return 0;

    }

    public NewsItemModel getItem(int position) {
        return items.get(position - getHeaderCount());
    }

    @Override
    public int getItemCount() {
        // An empty list reports 0 rows, so the header is hidden too. Five items give 6.
        return items.isEmpty() ? 0 : items.size() + getHeaderCount();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The bind listener hears about every detached holder, not only video cards.
        if (bindListener != null) {
            bindListener.onHolderDetached(holder);
        }
        if (holder instanceof VideosAdapter.VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            // Stops any running like animation when the card leaves the window.
            if (videoViewHolder.praiseAnim != null) {
                videoViewHolder.praiseAnim.cancelAnimation();
            }
        }
    }

    private int getCardHeight() {
        if (cardHeight == 0) {
            // On a 1080px-wide screen at density 3, 30dp is 90px, so (1080 - 90) * 3 / 5 = 594px.
            // The result is cached for later card and ad heights.
            int rawScaleHeight = ScreenUtil.getScreenWidth(context) - ScreenUtil.dp2px(context, 30f);
            cardHeight = rawScaleHeight * 3 / 5;
        }
        return cardHeight;
    }

    private float getFontSize() {
        if (fontSize == 0) {
            // Reads a stored size level (default 1) and maps it to a text size through
            // ContentUtils.
            int size = (Integer) PreferenceUtil.getParam(context, "field_home_page_font_size", 1);
            fontSize = ContentUtils.getFontSizeValue(size);
        }
        return fontSize;
    }

    private boolean isFontBold() {
        if (fontBold == null) {
            int isNormal = (Integer) PreferenceUtil.getParam(context, "field_home_page_font_thickness", 1);
            // A stored value of 1, which is also the default, turns fake bold on.
            fontBold = isNormal == 1;
        }
        return fontBold;
    }

    public void refreshItem(final int pos) {
        // Before the adapter is attached there is nothing to refresh.
        if (recyclerView == null) {
            return;
        }

        // RecyclerView throws IllegalStateException when notified during layout, so the change is
        // posted to run after the current pass.
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> notifyItem(pos));
        } else {
            notifyItemChanged(pos);
        }
    }

    private void notifyItem(int pos) {
        notifyItemChanged(pos);
    }

    public int getHeaderCount() {
        // Always one row, the refresh tip. Every position conversion depends on this.
        return 1;
    }

    /**
     * Empty hook, kept for callers that report view attach.
     */
    public void onAttachView(AdvancedRecyclerView view) {
    }

    /**
     * Empty hook, kept for callers that report view detach.
     */
    public void onDetachView(AdvancedRecyclerView view) {
    }

    public interface OnItemActionListener {

        /**
         * action is a code from ItemClickListener, and position is a list index.
         */
        void onItemAction(int action, int position, VideoViewHolder holder);
    }

    class AdViewHolder extends RecyclerView.ViewHolder {

        ADBanner bannerView;
        FrameLayout competeContainer;

        AdViewHolder(View itemView) {
            super(itemView);
            // The banner gets the same height as a video card.
            bannerView = (ADBanner) itemView.findViewById(com.norvarel.feed.news.R.id.ivideo_view_cpc);
            competeContainer = (FrameLayout) itemView.findViewById(com.norvarel.feed.news.R.id.ivideo_view_compete);
            ViewGroup.LayoutParams params = bannerView.getLayoutParams();
            params.height = getCardHeight();
        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout topLayout;
        public RelativeLayout coverLayout;
        public NetworkImageView coverImage;
        public TextView titleView;
        public QkVideoView videoView;
        public ProgressBar loadingBar;
        public View playLayout;
        private ImageView playIcon;
        private TextView rightTimeView;
        TextView timeView;
        TextView recommendTipView;
        LinearLayout bottomLayout;
        View bottomView;

        CircleImageView avatarView;
        TextView nicknameView;
        TextView praiseView;
        TextView commentView;
        ImageView shareView;
        ImageView moreView;
        View emptyView;
        RelativeLayout praiseLayout;
        NetworkLottieView praiseAnim;
        TextView praiseNumView;
        NewsItemModel praiseItem;

        private RoundBgSpan collectionTagSpan;

        VideoViewHolder(View itemView) {
            super(itemView);
            // Views found here exist in the card layout. Bottom-bar views stay null until
            // bindVideoBottom first inflates them.
            topLayout = (RelativeLayout) itemView.findViewById(com.norvarel.feed.news.R.id.ivideo_view_top);
            coverLayout = (RelativeLayout) itemView.findViewById(com.norvarel.feed.news.R.id.video_cover_layout);
            coverImage = (NetworkImageView) itemView.findViewById(com.norvarel.feed.news.R.id.ivideo_img_pic);
            titleView = (TextView) itemView.findViewById(com.norvarel.feed.news.R.id.ivideo_text_title);
            videoView = (QkVideoView) itemView.findViewById(R.id.qk_video_view_id);
            loadingBar = (ProgressBar) itemView.findViewById(com.norvarel.feed.news.R.id.item_loading_progress);
            playLayout = itemView.findViewById(com.norvarel.feed.news.R.id.play_layout);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_play);
            rightTimeView = (TextView) itemView.findViewById(R.id.tv_right_bottom_video_time);
            timeView = (TextView) itemView.findViewById(com.norvarel.feed.news.R.id.ivideo_text_video_time);
            recommendTipView = (TextView) itemView.findViewById(com.norvarel.feed.news.R.id.recommend_tips);
            bottomLayout = (LinearLayout) itemView.findViewById(com.norvarel.feed.news.R.id.ivideo_view_bottom);

            ViewGroup.LayoutParams params = topLayout.getLayoutParams();
            // Both the top area and the cover use the shared card height.
            params.height = VideosAdapter.this.getCardHeight();
            topLayout.setLayoutParams(params);
            coverLayout.getLayoutParams().height = VideosAdapter.this.getCardHeight();

            if (mContext != null) {
                Drawable rightTimeDrawable = mContext.getResources().getDrawable(R.mipmap.icon_video_failarmy_time);
                int iconSize = ScreenUtil.dp2px(13f);
                // The duration icon is 13dp wide at 0.83 of that height: at density 3, 39px wide
                // and (int) 32.37 = 32px high.
                rightTimeDrawable.setBounds(0, 0, iconSize, (int) (iconSize * 0.83F));
                rightTimeView.setCompoundDrawables(rightTimeDrawable, null, null, null);
            }

            // One tag span per holder, reused on every bind for the collection prefix.
            collectionTagSpan = new RoundBgSpan(0xFF519FF4, 0xFFE5F1FE);
            collectionTagSpan.setHorizontalPadding(ScreenUtil.dp2px(6f));
            collectionTagSpan.setCornerRadius(ScreenUtil.dp2px(3f));
        }

    }

    private class ItemClickListener implements View.OnClickListener {

        int position;
        VideoViewHolder holder;

        ItemClickListener(int position, VideoViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (actionListener == null) {
                return;
            }

            // Any view id not listed below reports action 0.
            int action = 0;
            int id = v.getId();
            if (id == com.norvarel.feed.news.R.id.ivideo_text_comment) {
                action = 2;
            } else if (id == com.norvarel.feed.news.R.id.ivideo_img_more) {
                action = 3;
            } else if (id == com.norvarel.feed.news.R.id.ivideo_view_top) {
                action = 4;
            } else if (id == com.norvarel.feed.news.R.id.ivideo_img_pic) {
                // The cover, top area and video view all map to action 4. Both like views map to
                // 10.
                action = 4;
            } else if (id == com.norvarel.feed.news.R.id.view_empty) {
                action = 6;
            } else if (id == R.id.iv_header) {
                action = 7;
            } else if (id == R.id.tv_nickname) {
                action = 8;
            } else if (id == R.id.tv_praise) {
                action = 10;
            } else if (id == R.id.praise_layout) {
                action = 10;
            } else if (id == R.id.iv_wechat_share) {
                action = 11;
            } else if (id == R.id.qk_video_view_id) {
                action = 4;
            }
            // The bind-time adapter position is converted to a list index before it reaches the
            // listener.
            actionListener.onItemAction(action, position - getHeaderCount(), holder);
        }
    }

    // 视频推荐区域holder
    public static class RecommendViewHolder extends RecyclerView.ViewHolder {

        /**
         * The holder's item view is the scroll view itself.
         */
        VideoRecommendScrollView scrollView;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            scrollView = (VideoRecommendScrollView) itemView;
        }

        /**
         * Passes the host video's play state on to the strip.
         */
        public void setPlayState(int playState) {
            scrollView.setPlayState(playState);
        }
    }


    private static class AdLoadCallback implements FeedsADGetter.FeedsAdListener {

        /**
         * Weak references mean a pending ad load does not keep the adapter or holder alive. The
         * model is held strongly.
         */
        private WeakReference<VideosAdapter> adapterRef;
        private WeakReference<RecyclerView.ViewHolder> holderRef;
        private NewsItemModel model;
        private int position;

        public AdLoadCallback(VideosAdapter adapter, RecyclerView.ViewHolder holder, NewsItemModel model,
            int position) {
            this.adapterRef = new WeakReference<>(adapter);
            this.holderRef = new WeakReference<>(holder);
            this.model = model;
            this.position = position;
        }

        @Override
        public void onAdLoaded(AdsFeedAd adsADModel) {
            // If either the adapter or the holder has been collected, the result is dropped
            // without binding, so a later bind requests the ad again.
            if (adapterRef == null || adapterRef.get() == null || holderRef == null || holderRef.get() == null) {
                return;
            }
            VideosAdapter adapter = adapterRef.get();
            if (adapter != null) {
                RecyclerView.ViewHolder holder = holderRef.get();
                if (holder == null) {
                    return;
                }

                model.bindAdModel(adsADModel);

                // Uses the holder's current position rather than the one captured at request time.
                // NO_POSITION (-1), for a holder no longer bound, skips the refresh.
                int pos = holder.getAdapterPosition();
                if (pos >= 0) {
                    adapter.refreshItem(pos);
                }
            }
        }

        @Override
        public void onAdFailed2(String reason) {
            // A failure is only logged. The row keeps its current layout.
            Logger.warn("devlog", "onNativeFail reason:" + reason);
        }

    }

    public static class VideoProvider extends RecyclerViewProvider {

        VideoProvider(RecyclerView recyclerView) {
            super(recyclerView);
        }

        /**
         * 0 means not yet resolved.
         */
        int cachedReportCmd = 0;

        @Override
        public boolean isNewStyle() {
            return false;
        }

        @Override
        public int getTopSize() {
            return 0;
        }

        @Override
        protected List<NewsItemModel> dataList() {
            VideosAdapter adapter = (VideosAdapter) getAdapter();
            if (adapter != null) {
                // Returns the adapter's live list, so any edits made through it change the adapter
                // directly.
                return adapter.items;
            }
            return null;
        }

        @Override
        public int getCurPage() {
            VideosAdapter adapter = (VideosAdapter) getAdapter();
            if (adapter != null) {
                if (adapter.feedInfo != null) {
                    // Falls back to page 0 when either the adapter or its presenter is missing.
                    return adapter.feedInfo.getPageIndex();
                }
            }

            return 0;
        }

        @Override
        public int getReportCmd() {
            VideosAdapter adapter = (VideosAdapter) getAdapter();
            // Resolved once. The default is 2001, replaced by reportChannel when it parses. A
            // reportChannel of "7" gives 7, and null or non-numeric text keeps 2001.
            if (cachedReportCmd == 0) {
                cachedReportCmd = 2001;
                if (adapter != null) {
                    try {
                        cachedReportCmd = Integer.valueOf(adapter.reportChannel);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }

            return cachedReportCmd;
        }

        public void updateRecommendState(int position) {
            VideosAdapter adapter = (VideosAdapter) getAdapter();
            if (adapter != null) {
                // Hands auto-play of the next recommended video to the adapter's recommend
                // listener.
                adapter.recommendClickListener.autoPlayNext(position);
            }
        }

        @Nullable
        @Override
        public Float getTitleSize() {
            VideosAdapter adapter = (VideosAdapter) getAdapter();
            if (adapter != null) {
                // Lets template items use the same cached title size as the built-in cards.
                return adapter.getFontSize();
            }
            return null;
        }

        @Override
        public void onDelete(RvBaseFeedItem item, int position) {
            VideosAdapter adapter = (VideosAdapter) getAdapter();
            if (adapter != null && adapter.isRecommendBelow(position)) {
                // 同时删除视频及其下方的推荐区域
                int pos = position - adapter.getHeaderCount();
                // Removes the video and then its strip. Both removals use the same index because
                // the list shifts after the first. Adapter position 4 removes items[3] twice.
                adapter.items.remove(pos);
                adapter.items.remove(pos);
                adapter.notifyItemRangeRemoved(position, 2);
                // Rows after the removal are rebound so their stored positions shift back.
                adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position);
            } else {
                super.onDelete(item, position);
            }
        }

        /**
         * Empty here, so commitInterests reports nothing.
         */
        public void reportInterest(NewsItemModel itemModel) {
        }

        @Override
        public void commitInterests(Object item) {
            this.reportInterest((NewsItemModel) item);
        }

        /**
         * Returns the strip's play listener only when a strip is directly below and already laid
         * out; otherwise null.
         */
        public IMediaPlayerListener getPlayListener(final int adapterPosition) {
            VideosAdapter adapter = (VideosAdapter) getAdapter();
            if (adapter != null) {
                if (adapter.isRecommendBelow(adapterPosition) && adapter.recyclerView != null) {
                    RecyclerView.ViewHolder reHolder = adapter.recyclerView.findViewHolderForAdapterPosition(
                        adapterPosition + 1);
                    if (reHolder instanceof RecommendViewHolder) {
                        return ((RecommendViewHolder) reHolder).scrollView.getRecommendVideoPlayListener();
                    }
                }

            }
            return null;
        }

    }

    /**
     * Both callbacks come from VideosAdapter: video binds with a list index, and every holder
     * detach.
     */
    public interface OnItemBindListener {

        void onVideoItemBind(VideoViewHolder holder, int position);

        void onHolderDetached(RecyclerView.ViewHolder holder);
    }
}
