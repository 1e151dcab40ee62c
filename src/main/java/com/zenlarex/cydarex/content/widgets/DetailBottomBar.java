/*
 * Builds and drives the bottom action bar of a news or video detail screen. It holds comment,
 * favorite, like, share, reward and dislike controls, inflated into this FrameLayout from one of
 * three layouts that feature switches pick once in the constructor. bindData supplies the
 * NewsItemModel and page id that the click, share and report paths read later, and several of
 * those paths return early while no item is bound. Most taps post an event and call the
 * CommentActionCallback set through setBottomBarListener, and the host feeds results back through
 * onFavoriteChanged and onLikeChanged, which update icons, play animations and send reports.
 * Sharing builds a ShareItem from the item and opens the share service panel on the hosting
 * activity, in some cases after fetching a share-way list from the server.
 */
package com.zenlarex.cydarex.content.widgets;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.security.UrlHashUtil;
import com.norvarel.framework.core.utils.ActivityUtils;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qkui.toast.QkToast;
import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;
import com.norvarel.cydarex.growth.sdk.share.DefaultShareCallback;
import com.norvarel.cydarex.growth.sdk.share.IShareService;
import com.norvarel.cydarex.growth.sdk.share.SharePanel;
import com.norvarel.cydarex.growth.sdk.share.ShareToolsFactory;
import com.norvarel.cydarex.growth.sdk.share.model.ShareBtnItem;
import com.norvarel.cydarex.growth.sdk.share.model.ShareConfig;
import com.norvarel.cydarex.growth.sdk.share.model.ShareItem;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.http.ResponseListener;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.report.ReportEvent;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.ui.utils.NumberUtils;
import com.norvarel.cydarex.ui.view.baseView.QkLinearLayout;
import com.norvarel.cydarex.ui.view.baseView.QkTextView;
import com.norvarel.cydarex.widgets.lottie.NetworkLottieView;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.api.ShareWayApi;
import com.zenlarex.cydarex.content.app.AppContextHolder;
import com.zenlarex.cydarex.content.app.ContentApplication;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.RewardBottomBarConfigModel;
import com.zenlarex.cydarex.content.model.RewardFreeNumConfigModel;
import com.zenlarex.cydarex.content.model.ShareWayListModel;
import com.zenlarex.cydarex.content.newsdetail.NewsDetailBaseNewActivity;
import com.zenlarex.cydarex.content.newsdetail.placeholder.NewsDetailPlaceholder;
import com.zenlarex.cydarex.content.newsdetail.share.NewsItemShareInfo;
import com.zenlarex.cydarex.content.observable.ClickThrottler;
import com.zenlarex.cydarex.content.share.ShareRewardManager;
import com.zenlarex.cydarex.content.supportap.ContentSwitch;
import com.zenlarex.cydarex.content.supportap.SwitchHelper;
import com.zenlarex.cydarex.content.utils.ContentUtils;
import com.zenlarex.cydarex.content.videodetail.VideoDetailsActivity;
import com.zenlarex.cydarex.content.view.CollectionImageView;
import com.zenlarex.cydarex.report.ReportHelper;
import com.zenlarex.cydarex.utils.UserAccountUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailBottomBar extends FrameLayout implements View.OnClickListener {
    @Retention(RetentionPolicy.SOURCE)
    @interface FROM {

    }

    /**
     * Gates every Log.d call in this class and is read from the Lottie library's debug flag.
     */
    private static final boolean DEBUG = com.airbnb.lottie.L.DBG;
    /**
     * True only when the hosting context is a VideoDetailsActivity. It adds a fixed share source
     * to the panel extras in showShareDialog and the same value to the report in onShareClick.
     */
    private final boolean fromVideoDetail;
    /**
     * Read from styleable index 0 in the constructor, default 0. setShareVisibility forces the
     * share entry visible when this is 2 and share intensify is on.
     */
    private int fromType;
    /**
     * Captured once at construction, so later switch changes do not reach an existing bar.
     */
    private final boolean shareIntensifyEnabled;

    ImageView msgButton;
    View commentLayout;
    CollectionImageView starButton;
    ImageView shareButton;
    View shareLayout;

    TextView shareTagView;
    ImageView moneyButton;
    View bottomRelLayout;
    LinearLayout praiseLayout;
    LottieAnimationView praiseButton;

    View commentLayoutAlt;
    private final View wechatMomentsView;
    private final View wechatView;

    TextView msgCountView;
    View bottomView;
    View dotView;
    ImageView moreButton;
    /**
     * Set through setBottomBarListener and may stay null. Every call site checks it first, so
     * without a listener taps only post events and reports.
     */
    CommentActionCallback listener;
    FrameLayout voiceView;
    /**
     * Only read by showShareDialog(false), which re-shows it when it is not null.
     */
    protected SharePanel shareDialog;
    private NewsItemModel newsItem;
    private String pvId;
    /**
     * Set through setFromCmd and passed as the command to reports. The value 1002 also makes
     * showShareDialog request a share reward coin.
     */
    private int fromCmd;
    /**
     * Module id for the reward-mode click reports and the share report. Nothing in this class
     * changes it from 1002.
     */
    private int reportModule = 1002;
    private RewardBottomBarConfigModel rewardConfig;
    /**
     * Set by a praise tap that passes registration with a listener present. onLikeChanged and
     * reportPraiseStatus read it to tell a tapped change from a plain update, and it is cleared at
     * the end of onLikeChanged.
     */
    private boolean praiseClicked;
    /**
     * Both flags are read once in setupStarAndPrefs and steer the reward animation mode in
     * initRewardViews and updateRewardState.
     */
    private boolean rewardShareHidden;
    private boolean rewardLoginEnabled;

    // 获赞数字动画
    private TextView likeNumberView;
    private NetworkLottieView rewardPraiseView;
    private NetworkLottieView rewardStarView;

    // 赞赏组件
    private AnimatorSet rewardAnimatorSet;
    private AnimatorSet hideAnimatorSet;
    GlobalRewardAnimationView rewardAnimView;
    ImageView rewardIcon;
    QkLinearLayout rewardContentLayout;
    TextView freeRewardView;
    QkTextView rewardAmountView;
    GlobalRewardAnimationView rewardSmallAnimView;

    FrameLayout rewardContainer;
    ImageView rewardIconSmall;

    // 网络lottie动画地址
    String starAnimUrl = "https://static.example/json/reward_bottom_bar_star_json.json";
    String likeAnimUrl = "https://static.example/json/reward_bottom_bar_like_json.json";

    /**
     * onLikeChanged picks one of these three toasts with an index from 0 to 2. The multiplier
     * there must match the array length.
     */
    String[] thankTexts = {
            "感谢你的喜欢",
            "收到你的喜欢",
            "谢谢你的鼓励"
    };

    public DetailBottomBar(@NonNull Context context) {
        this(context, null);
    }

    public DetailBottomBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The reward switch takes priority over the dislike feature. The dislike layout also needs
     * enable == 1 and the showMode attribute set to 1, and isRewardMode and isDislikeMode record
     * the choice for every later method. Field initializers run before this body, so the false
     * defaults declared further down do not overwrite these assignments.
     */
    @SuppressLint("ClickableViewAccessibility")
    public DetailBottomBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        fromVideoDetail = context instanceof VideoDetailsActivity;

        // Index 1 holds the show mode and index 0 the source type, both defaulting to 0. The
        // TypedArray is recycled right after reading because TypedArray instances are pooled.
        TypedArray mTypeArr = context.obtainStyledAttributes(attrs, R.styleable.com_zenlarex_cydarex_content_widgets_DetailBottomBar);
        int showMode = mTypeArr.getInt(1, 0);
        fromType = mTypeArr.getInt(0, 0);
        mTypeArr.recycle();
        shareIntensifyEnabled = ContentSwitch.getInstance().isShareIntensifyEnabled();

        // Fetched for every bar but only consulted when the reward switch is off.
        FeaturesItemModel dislike = ServiceLocator.getService(SwitchQuery.class).getFeature("like_and_dislike_bottombar");

        View view;
        if (SwitchHelper.isSwitchOn("reward_bottombar")) {
            isRewardMode = true;
            rewardConfig = ContentSwitch.getInstance().getFeatureConfig("reward_bottombar", RewardBottomBarConfigModel.class);
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_detail_bottom_bar_reward, this, true);
        } else if (dislike != null && dislike.enable == 1 && showMode == 1) {
            isDislikeMode = true;

            String configJson = dislike.getConfig().toString();
            // Replaces the default of true with the config's dislike_popup value, which
            // onDislikeClicked passes to the listener.
            dislikePopup = JSONUtils.getBoolean(configJson, "dislike_popup");

            view = LayoutInflater.from(getContext()).inflate(R.layout.view_detail_bottom_bar_interact, this, true);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_detail_bottom_bar_new, this, true);
        }

        msgButton = findViewById(R.id.avnd_img_msg);
        commentLayout = findViewById(R.id.commendBtnLayout);
        starButton = findViewById(R.id.avnd_img_star);
        shareButton = findViewById(R.id.avnd_img_share);
        shareLayout = findViewById(R.id.ll_share);
        shareTagView = findViewById(R.id.tv_csi_share_tag);
        moneyButton = findViewById(R.id.avnd_img_money);
        bottomRelLayout = findViewById(R.id.avnd_rel_bottom);
        praiseLayout = findViewById(R.id.praise_ll);
        praiseButton = findViewById(R.id.praise_btn);



        // inflate with attachToRoot true returns this bar itself, so view.findViewById searches
        // the same tree as the plain findViewById calls above. commentLayoutAlt therefore resolves
        // to the same view as commentLayout.
        commentLayoutAlt = view.findViewById(R.id.commendBtnLayout);
        // These shortcuts can be null when a layout lacks them, and setWechatShareVisibility
        // checks both before use.
        wechatMomentsView = view.findViewById(R.id.iv_detail_bottom_bar_wechat_moments);
        wechatView = view.findViewById(R.id.iv_detail_bottom_bar_wechat);

        msgCountView = view.findViewById(R.id.avnd_text_msg_count);
        bottomView = view.findViewById(R.id.avnd_view_bottom);
        dotView = view.findViewById(R.id.amain_view_pdot);
        moreButton = view.findViewById(R.id.avnd_img_more);

        msgButton.setOnClickListener(this);
        // The share button's clicks pass through ClickThrottler before reaching onClick. The other
        // controls here call onClick directly.
        ClickThrottler.of(shareButton)
                .setThrottledClickListener(this::onClick);
        starButton.setOnClickListener(this);
        bottomRelLayout.setOnClickListener(this);
        moneyButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        // Must run after dotView and moreButton are found above, because it sets their visibility.
        setupStarAndPrefs();

        praiseLayout.setVisibility(View.VISIBLE);


        // The money cover is hidden in every layout.
        View mMoneyCover = view.findViewById(R.id.avnd_img_money_layout);
        mMoneyCover.setVisibility(View.GONE);
        // These views exist only in the reward layout. initRewardViews runs last because it reads
        // them and rewardConfig.
        if (isRewardMode) {
            likeNumberView = view.findViewById(R.id.tv_like_number);
            rewardPraiseView = view.findViewById(R.id.praise_btn_reward);
            rewardStarView = view.findViewById(R.id.lottie_img_star);
            rewardStarView.setOnClickListener(this);
            rewardPraiseView.setOnClickListener(this);
            rewardAnimView = view.findViewById(R.id.rewardLayout);

            rewardIcon = view.findViewById(R.id.tv_reward_icon);
            rewardContentLayout = view.findViewById(R.id.ll_reward_content);

            freeRewardView = view.findViewById(R.id.tv_free_reward);
            rewardAmountView = view.findViewById(R.id.tv_reward_amount);
            rewardSmallAnimView = view.findViewById(R.id.rewardLayout_small);
            rewardContainer = view.findViewById(com.norvarel.feed.news.R.id.fl_container);
            rewardIconSmall = view.findViewById(R.id.tv_reward_icon_small);
            initRewardViews();
        }

        // In dislike mode the dislike button gets its own handler instead of onClick.
        if (isDislikeMode) {
            dislikeButton = view.findViewById(R.id.img_dislike_btn);
            commentContainer = view.findViewById(R.id.fragment_edt_comment);
            likeNumberView = view.findViewById(R.id.tv_like_number);
            likeLayout = view.findViewById(R.id.liner_like_view);

            likeRootLayout = (RelativeLayout) view.findViewById(R.id.liner_like_view_root);
            //不喜欢 对齐 线
            dislikeLine = view.findViewById(R.id.img_dislike_btn_line);
            dislikeButton.setOnClickListener(this::onDislikeClicked);
        }
    }

    private void onDislikeClicked(View v) {
        // Does nothing unless ContentUtils.checkRegister passes and a listener is set. Only then
        // is the popup flag passed on and the dislike click reported.
        if (!ContentUtils.checkRegister(getContext()) || listener == null) return;

        listener.onEnabledChanged(dislikePopup);
        ReportHelper.reportEventWithExtra(fromCmd, 922, "bottom_bar");
    }

    // 点击收藏后播放收藏动画
    protected boolean starPending = false;

    /**
     * Sets the star's frame animation and pressed image, restores the reward red dot, hides the
     * more button's container and reads the two reward switches.
     */
    private void setupStarAndPrefs() {
        starButton.setFrameAnimImage(R.drawable.icon_collection_black_frame_anim);
        starButton.setDefPressImage(R.mipmap.icon_news_detail_star_press);

        String id = PreferenceUtil.getString(getContext(), "key_md5_user_id", null);
        String memberId = UserManager.getInstance().getUser(getContext()).getMemberId();
        // The red dot is restored only when the saved id preference equals UrlHashUtil.hash of the
        // current member id. With an empty member id or a mismatch, the dot keeps its layout
        // visibility.
        if (!TextUtils.isEmpty(memberId) && UrlHashUtil.hash(memberId).equals(id)) {
            boolean show = PreferenceUtil.getBoolean(getContext(), "key_awrad_income_red_pod_show", false);
            dotView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        ((ViewGroup) moreButton.getParent()).setVisibility(View.GONE);
        moreButton.setBackgroundResource(R.drawable.selector_more_setting);

        rewardShareHidden = ContentSwitch.getInstance().isContentRewardEnabled();
        rewardLoginEnabled = ContentSwitch.getInstance().isRewardFreeNumEnabled();
    }

    private void setVoiceSelect(boolean select) {
        if (voiceView != null) {
            voiceView.setSelected(select);
        }
    }


    /**
     * Stores the page id and item that later clicks, shares and reports read, then sets the
     * favorite, like and reward icons from the item. It returns early on a null item, and also
     * after releaseAnimations, which nulls praiseButton.
     */
    public void bindData(String pvId, NewsItemModel item, boolean open) {
        if (item == null || praiseButton == null) return;

        this.pvId = pvId;
        this.newsItem = item;

        refreshFavoriteState();

        // 是否喜欢
        if (item.isLike()) {
            // Icon precedence is a liked item first, then dislike mode, then gallery or small
            // atlas content, then the default unliked icon.
            praiseButton.setImageResource(com.norvarel.feed.news.R.mipmap.icon_detail_praise);
        } else if (isDislikeMode) {
            praiseButton.setImageResource(R.mipmap.icon_img_detail_like);
        } else if (item.getContentType() == NewsItemModel.CONTENT_TYPE_GALLERY || item.getContentType() == NewsItemModel.CONTENT_TYPE_SMALL_ATLAS) {
            praiseButton.setImageResource(R.mipmap.icon_detail_praise_cancle);
        } else {
            praiseButton.setImageResource(R.mipmap.icon_img_detail_praise_cancle);
        }

        // Reward mode mirrors the like state on rewardPraiseView with the same gallery distinction
        // and gives both reward animation views the author avatar.
        if (isRewardMode) {
            if (item.isLike()) {
                rewardPraiseView.setImageResource(R.mipmap.icon_bottombar_reward_like_true);
            } else if (item.getContentType() == NewsItemModel.CONTENT_TYPE_GALLERY || item.getContentType() == NewsItemModel.CONTENT_TYPE_SMALL_ATLAS) {
                rewardPraiseView.setImageResource(R.mipmap.icon_bottombar_reward_like_false_w);
            } else {
                rewardPraiseView.setImageResource(R.mipmap.icon_bottombar_reward_like_false);
            }

            Drawable icon = ContextCompat.getDrawable(getContext(),
                    (rewardConfig != null && rewardConfig.getRewardNewIcon() == 1)
                            ? R.mipmap.icon_bottombar_reward_comment_title_v2
                            : R.mipmap.icon_bottombar_reward_comment_title
            );
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());

            rewardSmallAnimView.setAvatarUrl(item.avatar);
            rewardAnimView.setAvatarUrl(item.avatar);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Cancels and drops both Lottie like views and releases both reward animation views.
     * Afterwards bindData, onLikeChanged and updateLikeNumber return early.
     */
    public void releaseAnimations() {
        if (praiseButton != null) {
            praiseButton.cancelAnimation();
            praiseButton = null;
        }

        if (rewardPraiseView != null) {
            rewardPraiseView.cancelAnimation();
            rewardPraiseView = null;
        }

        if (rewardAnimView != null) {
            rewardAnimView.release();
        }

        if (rewardSmallAnimView != null) {
            rewardSmallAnimView.release();
        }
    }

    public void clearVoiceSelect() {
        setVoiceSelect(false);
    }

    /**
     * Applies the host's favorite result. The item is updated first so that refreshFavoriteState
     * reads the new state, and a toast confirms it. The call is ignored before bindData.
     */
    public void onFavoriteChanged(boolean isFavorite) {
        if (newsItem == null) return;

        newsItem.setFavorite(isFavorite);
        if (newsItem.isFavorite()) {
            QkToast.show(getContext(), "已收藏");
            refreshFavoriteState();
        } else {
            QkToast.show(getContext(), "已取消");
            refreshFavoriteState();
        }
    }

    /**
     * Reward mode drives rewardStarView and other modes drive starButton. Nothing changes until an
     * item is bound.
     */
    public void refreshFavoriteState() {
        if (isRewardMode && rewardStarView != null && newsItem != null) {
            if (newsItem.isFavorite()) {
                // starPending is set by a star tap and consumed here, so the animation plays once
                // for that tap and later refreshes show only the static favorited image.
                if (starPending) {
                    starPending = false;
                    rewardStarView.loadComposition(starAnimUrl);
                } else {
                    rewardStarView.setImageResource(R.mipmap.icon_bottombar_reward_star);
                }
            } else {
                rewardStarView.setImageResource(R.mipmap.icon_bottombar_reward_un_star);
            }
        } else if (starButton != null && newsItem != null) {
            // For example, a tap sets starPending, the host reports success and startAnim runs; a
            // second refresh then calls setDefEnd.
            if (newsItem.isFavorite()) {
                if (starPending) {
                    starPending = false;
                    starButton.startAnim();
                } else {
                    starButton.setDefEnd();
                }
            } else if (isDislikeMode) {
                starButton.setImageResource(R.mipmap.icon_img_bg_collection_black);
            } else {
                starButton.setDefFirst();
            }
        }
    }

    /**
     * An unshareable item always hides the share entry. Otherwise source type 2 with share
     * intensify on always shows it, and only after that do the reward rules apply.
     */
    private void setShareVisibility(boolean unshareable) {
        if (DEBUG)
            Log.d("DetailBottomBar", "setShareVisibility() unshareable== " + unshareable + " mEnableShareIntensify== " + shareIntensifyEnabled + " from== " + fromType + " isFromNewsDetailActivity== ");
        if (unshareable) {
            shareLayout.setVisibility(View.GONE);
            return;
        }

        if (shareIntensifyEnabled && fromType == 2) {
            shareLayout.setVisibility(View.VISIBLE);
            return;
        }

        // Outside reward mode this is true. In reward mode it is true only when a config exists
        // and its share position is 1, so a share position of 0 hides the bottom share entry.
        boolean showShareForReward = !(isRewardMode && (rewardConfig == null || rewardConfig.getSharePosition() != 1));

        if (DEBUG)
            Log.d("DetailBottomBar", "setShareVisibility() showShareForReward== " + showShareForReward + " isRewardShow== " + isRewardMode);

        shareLayout.setVisibility(showShareForReward ? View.VISIBLE : View.GONE);
    }

    public void setWechatShareVisibility(boolean visible) {
        if (DEBUG)
            Log.d("DetailBottomBar", "setWechatShareVisibility() visible== " + visible + " mWechatMomentsView=null? " + (wechatMomentsView == null));

        // If either view is missing the layout has no shortcuts, so nothing changes.
        if (wechatMomentsView == null || wechatView == null) return;

        wechatView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Hidden shortcuts also lose their click listener, so they cannot reach onClick.
        wechatView.setOnClickListener(visible ? this : null);

        wechatMomentsView.setVisibility(visible ? View.VISIBLE : View.GONE);
        wechatMomentsView.setOnClickListener(visible ? this : null);
    }

    /**
     * Guards on the bound item and always builds a fresh panel.
     */
    public void openShare() {
        if (newsItem == null) {
            return;
        }

        showShareDialog(true);
    }

    private void setWebTextSize(int size) {
        CommentActionCallback listener = this.listener;
    }

    /**
     * With direct false it only re-shows an existing shareDialog. With direct true it builds a new
     * ShareItem from the bound item and opens the share panel.
     */
    public void showShareDialog(boolean direct) {
        if (DEBUG) Log.d("DetailBottomBar", "showShareDialog() isFromVideoDetailActivity== " + fromVideoDetail);
        if (!direct) {
            if (shareDialog != null) {
                shareDialog.show();
            }
        } else {
            if (newsItem == null) return;
            Bundle bundle = new Bundle();
            bundle.putString("field_content_id", newsItem.id);
            bundle.putString("field_pv_id", pvId);
            bundle.putString("channel_id", newsItem.getTrueCid());
            // Command 1002 also asks ShareRewardManager for the share reward coin.
            if (fromCmd == 1002) {
                ShareRewardManager.getInstance().getRewardCoin(getContext(), new NewsItemShareInfo(newsItem));
            }
            bundle.putInt("field_source_type", newsItem.getSourceType());
            bundle.putString("field_avatar", newsItem.avatar);
            final ShareItem shareItem = new ShareItem();
            shareItem.setFrom(ContentUtils.getFixedContentType(newsItem));
            shareItem.setChannelName(newsItem.channelName);
            shareItem.setContentType(newsItem.getContentType());
            shareItem.setTips(newsItem.getTips());
            shareItem.setShareTitle(newsItem.getTitle());

            // The first cover becomes the share image. A null or empty cover array leaves it null.
            shareItem.setShareImageUri((newsItem.getCover() != null && newsItem.getCover().length > 0) ? newsItem.getCover()[0] : null);
            shareItem.setShareSummary(newsItem.getIntroduction());
            String shareUrl = newsItem.getShareUrl();
            // An empty share URL falls back to the item's page URL.
            shareItem.setShareWebUrl(TextUtils.isEmpty(shareUrl) ? newsItem.getUrl() : shareUrl);
            shareItem.setBundleExtras(bundle);

            // The share is marked direct when ContentUtils.isWxShareWay returns true.
            if (ContentUtils.isWxShareWay()) {
                shareItem.setDirect(true);
            }

            // The bar must live in a NewsDetailBaseNewActivity, whose fragment manager hosts the
            // panel. Any other context throws ClassCastException at this cast.
            NewsDetailBaseNewActivity context = (NewsDetailBaseNewActivity) getContext();
            Bundle extra = new Bundle();
            final int baseShareTools = shareItem.getFrom();
            // Share type 3 hides the platform entries, both in the extras and in the tools built
            // by ShareToolsFactory.
            boolean isHidePlatform = newsItem.getShareType() == 3;
            extra.putBoolean("key.panel.hide.platform", isHidePlatform);
            extra.putString("key.panel.share.contentid", newsItem.getId());
            extra.putInt("key.panel.share.level", newsItem.getShareLevel());
            // Video detail pages add a fixed share source, the same value that onShareClick
            // reports.
            if (fromVideoDetail) {
                extra.putString("key.panel.share.source", String.valueOf(201225304));
            }

            // With the moments switch on, the panel waits for the server share-way list in
            // shareWithWay. Otherwise it opens at once with the default tools and no button list.
            if (ContentSwitch.getInstance().isMomentsShareEnabled()) {
                shareWithWay(shareItem, baseShareTools, isHidePlatform, null, extra);
            } else {
                ServiceLocator.getService(IShareService.class)
                        .open(shareItem, null, ShareToolsFactory.buildShareTools(baseShareTools, isHidePlatform, newsItem.getShareLevel(), null), extra, new DefaultShareCallback() {
                        })
                        .attach(context.getSupportFragmentManager(), android.R.id.content, "1");
            }

        }
    }

    /**
     * Requests the share-way list for the bound item and opens the panel with the returned buttons
     * when the response arrives. The panel is attached with the same container and tag as in
     * showShareDialog.
     */
    private void shareWithWay(final ShareItem shareItem, final int baseShareTools, boolean isHidePlatform, ShareConfig shareConfig, Bundle extra) {
        NameValueUtils params = NameValueUtils.init().append("content_id", newsItem.getId());
        RequestParams request = RequestParams.Builder.get(new ShareWayApi())
                .addParams(params.build())
                .setListener(new ResponseListener() {
                    @Override
                    public void onResponse(boolean success, int code, String response, Object object) {
                        // A failed request or a nonzero code opens no panel.
                        if (!success || code != 0) return;

                        NewsDetailBaseNewActivity activity = (NewsDetailBaseNewActivity) DetailBottomBar.this.getContext();
                        // The response arrives later, so the panel is not attached if
                        // ActivityUtils.isActivityAlive reports the activity gone.
                        if (!ActivityUtils.isActivityAlive(activity)) return;

                        if (object != null) {
                            // The parsed object is cast to ShareWayListModel, and its share_way
                            // list becomes the panel's buttons.
                            List<ShareBtnItem> shareBtnItems = ((ShareWayListModel) object).share_way;
                            ServiceLocator.getService(IShareService.class)
                                    .open(shareItem, shareBtnItems, ShareToolsFactory.buildShareTools(baseShareTools, isHidePlatform, newsItem.getShareLevel(), shareConfig), extra, new DefaultShareCallback() {
                                    })
                                    .attach(activity.getSupportFragmentManager(), android.R.id.content, "1");
                        }
                    }
                }).build();
        HttpHelper.request(getContext(), request);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Most branches first post a NewsDetailPlaceholder event and then
        // call a listener callback, each guarded against a null listener.
        int id = v.getId();
        if (id == R.id.avnd_img_share) {
            onShareClick();
        } else if (id == R.id.avnd_img_star) {
            // 点击收藏
            EventBus.getDefault().post(new NewsDetailPlaceholder());
            // Marks the next favorite display to animate. refreshFavoriteState consumes the flag
            // when it shows a favorited item.
            starPending = true;
            if (null != listener)
                listener.onStart();
        } else if (id == R.id.avnd_img_money) {
            EventBus.getDefault().post(new NewsDetailPlaceholder());
            // Only a registered user clears the red dot. The listener receives the stored flag
            // before it is reset to false, so the value passed is the one from before this tap.
            if (ContentUtils.checkRegisterFrom(getContext(), "详情页赞赏点击")) {
                dotView.setVisibility(View.GONE);
                if (null != listener)
                    listener.onMoneyClicked(PreferenceUtil.getBoolean(ContentApplication.getInstance(), "key_awrad_income_red_pod_show", false));
                PreferenceUtil.setParam(
                        ContentApplication.getInstance(),
                        "key_awrad_income_red_pod_show", false);
            }
        } else if (id == R.id.avnd_img_more) {
            EventBus.getDefault().post(new NewsDetailPlaceholder());
            if (null != listener) {
                listener.onResume();
            }
        }else if (id == R.id.praise_ll
                || id == R.id.praise_btn_reward) {
            EventBus.getDefault().post(new NewsDetailPlaceholder());
            // praiseClicked is set only when registration passes and a listener exists, which
            // marks the next onLikeChanged as tapped.
            if (ContentUtils.checkRegister(getContext()) && listener != null) {
                listener.onStop();
                praiseClicked = true;
            }

            // Only the reward-mode praise button reports here. status is the state the tap asks
            // for, the opposite of the current like, so an unliked item reports true.
            if (id == R.id.praise_btn_reward && isRewardMode && newsItem != null) {
                try {
                    JSONObject jo = getJsonObject();
                    jo.put("status", !newsItem.isLike());
                    ReportHelper.reportEventWithSwitch(reportModule, 219, "" + newsItem.channelId, "" + newsItem.id, jo.toString(), !newsItem.isLike());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (id == R.id.lottie_img_star) {
            EventBus.getDefault().post(new NewsDetailPlaceholder());

            // The favorite report is sent before the registration check, so it fires even when
            // checkRegisterTarget then stops the tap.
            if (newsItem != null) {
                try {
                    JSONObject jo = getJsonObject();
                    jo.put("status", !newsItem.isFavorite());
                    ReportHelper.reportEventWithSwitch(reportModule, 201, "", "" + newsItem.id, jo.toString(), !newsItem.isFavorite());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // starPending is set only when registration passes, so a blocked tap cannot animate a
            // later favorite change.
            if (ContentUtils.checkRegisterTarget(getContext(), true)) {
                starPending = true;
                if (null != listener)
                    listener.onStart();
            }

        } else if (id == R.id.iv_detail_bottom_bar_wechat_moments) {
            if (DEBUG) Log.d("DetailBottomBar", "onClick() 点击朋友圈icon");
            // The moments shortcut calls onClose on the listener, and the chat shortcut calls
            // onRefresh.
            if (listener != null) {
                listener.onClose();
            }
        } else if (id == R.id.iv_detail_bottom_bar_wechat) {
            if (DEBUG) Log.d("DetailBottomBar", "onClick() 点击微信icon");
            if (null != listener)
                listener.onRefresh();
        }
    }

    @NonNull
    private JSONObject getJsonObject() throws JSONException {
        // Builds the common report payload: the author and content ids only when an item is bound,
        // and the member id always. Callers add their own fields before sending.
        JSONObject jo = new JSONObject();
        if (newsItem != null) {
            jo.put("author_id", newsItem.getAuthorId());
            jo.put("content_id", newsItem.getId());
        }
        jo.put("memberId", UserAccountUtils.getMemberId(AppContextHolder.AppContextWrapper.getWrapper()));
        return jo;
    }

    public void onShareClick() {
        // Reports the tap, opens the panel, notifies the listener and sends a second report. With
        // no item bound, the first report throws inside the try and is caught, and openShare then
        // returns without a panel.
        EventBus.getDefault().post(new NewsDetailPlaceholder());
        try {
            JSONObject jo = getJsonObject();
            // Reward mode reports the position as title bar, and other modes as bottom bar.
            jo.put("position", isRewardMode ? "title_bar" : "bottom_bar");
            ReportHelper.reportErrorWithDetails(reportModule, 8005, "" + newsItem.channelId, "", jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        openShare();
        if (null != listener)
            listener.onPause();
        // The video detail page uses the same source value here as in the share extras of
        // showShareDialog.
        int source = 0;
        // source stays 0 outside video detail pages.
        if (fromVideoDetail) {
            source = 201225304;
        }
        ReportHelper.reportEventWithIdsAndCount(fromCmd, 201, "share_old", "", source);
    }

    public void setBottomBarListener(CommentActionCallback attachCommentListener) {
        this.listener = attachCommentListener;
    }

    public void setFromCmd(int from) {
        this.fromCmd = from;
    }

    /**
     * Applies the host's like result: it stores the result on the item, reports it, updates the
     * icons and then the count. The report runs before praiseClicked is cleared so it can record
     * whether the change came from a tap.
     */
    public void onLikeChanged(boolean success, String likeCount) {
        if (praiseButton == null) return;
        if (newsItem == null) return;
        newsItem.setLike(success);

        reportPraiseStatus(success);

        if (success) {
            if (praiseClicked) {
                praiseButton.setAnimation(getContext().getString(com.norvarel.feed.news.R.string.praise_guide_small_hand_data));
                praiseButton.playAnimation();
                // Math.random() lies in [0, 1), so the index is 0, 1 or 2; for example 0.72 * 3 =
                // 2.16 gives 2.
                int index = (int) (Math.random() * 3);
                QkToast.show(getContext(), thankTexts[index]);
            } else {
                // A success that was not tapped only switches to the liked icon, with no animation
                // or toast.
                praiseButton.setImageResource(com.norvarel.feed.news.R.mipmap.icon_detail_praise);
            }

            if (rewardPraiseView != null) {
                // The reward like animation plays on every success, tapped or not.
                rewardPraiseView.loadComposition(likeAnimUrl);
            }
        } else {
            // A failure restores the unliked icons, using the gallery variant for gallery and
            // small atlas content.
            if (newsItem.getContentType() == NewsItemModel.CONTENT_TYPE_GALLERY || newsItem.getContentType() == NewsItemModel.CONTENT_TYPE_SMALL_ATLAS) {
                praiseButton.setImageResource(R.mipmap.icon_detail_praise_cancle);
                if (rewardPraiseView != null) {
                    rewardPraiseView.setImageResource(R.mipmap.icon_bottombar_reward_like_false_w);
                }
            } else {
                praiseButton.setImageResource(R.mipmap.icon_img_detail_praise_cancle);
                if (rewardPraiseView != null) {
                    rewardPraiseView.setImageResource(R.mipmap.icon_bottombar_reward_like_false);
                }
            }
        }

        // Cleared here so the next state update is not taken for a tap.
        praiseClicked = false;
        updateLikeNumber(likeCount, success);
    }

    /**
     * Runs only while the reward like view exists and is visible, which is only in reward mode,
     * and only when a non-empty count is given.
     */
    private void updateLikeNumber(String likeCount, boolean success) {
        if (TextUtils.isEmpty(likeCount)) return;
        if (rewardPraiseView == null || rewardPraiseView.getVisibility() != VISIBLE) return;

        if (likeNumberView != null) {

            long like = NumberUtils.toLong(likeCount);
            // The count shows only when it is positive and likeEnable is not 1. The text is still
            // updated while hidden.
            if (like > 0 && newsItem != null &&  newsItem.likeEnable !=1) {
                likeNumberView.setVisibility(VISIBLE);
            } else {
                likeNumberView.setVisibility(GONE);
            }
            // Counts of 99999 and above are capped, so 120000 shows 99999+ and 42 shows 42.
            likeNumberView.setText(like >= 99999 ? "99999+" : like + "");
            // The count is red when the like succeeded and gray otherwise.
            likeNumberView.setTextColor(getResources().getColor(success
                    ? com.norvarel.feed.news.R.color.color_ff6666
                    : com.norvarel.feed.news.R.color.gray_969998)
            );
        }
    }

    /**
     * Reports position 2 for a tapped change and 1 otherwise, with status 1 or 0. A JSON error
     * only drops fields, and any failure while building or sending is caught so the icon update
     * still runs.
     */
    private void reportPraiseStatus(boolean success) {
        try {
            JSONObject ext = new JSONObject();
            try {
                ext.put("position", praiseClicked ? 2 : 1);
                ext.put("status", success ? 1 : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ReportEvent fb = new ReportEvent.Builder(fromCmd, 1, 921)
                    .setStatusText(ext.toString())
                    .build();
            ReportHelper.reportParams(fromCmd, fb.toMap());
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    private FrameLayout commentContainer;

    //=========================================不喜欢模式=====================================================
    NetworkImageView dislikeButton;
    private LinearLayout likeLayout;
    private RelativeLayout likeRootLayout;
    private View dislikeLine;
    public boolean isDislikeMode = false;
    public boolean isRewardMode = false;
    boolean dislikePopup = true;

    /**
     * The last visibility applied by updateRewardState while login rewards are enabled.
     * initRewardViews reads it to choose mode 2 or 1.
     */
    private boolean rewardVisible = false;

    /**
     * Stops the praise animation and cancels the reward animator sets when the bar leaves the
     * window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPraiseAnim();
        cancelAnimators();
    }

    /**
     * Stops and detaches the Lottie animation but keeps the view, unlike releaseAnimations, so the
     * bar can still be bound.
     */
    public void stopPraiseAnim() {
        if (praiseButton != null) {
            praiseButton.pauseAnimation();
            praiseButton.cancelAnimation();
            praiseButton.clearAnimation();
            praiseButton.removeAllAnimatorListeners();
        }
    }

    private void cancelAnimators() {
        if (rewardAnimatorSet != null) {
            rewardAnimatorSet.cancel();
        }

        if (hideAnimatorSet != null) {
            hideAnimatorSet.cancel();
        }
    }

    /**
     * Configures both reward animation views from rewardConfig and the reward_free_num config. It
     * does nothing when either view or the reward bottombar config is missing. It runs from the
     * constructor, and again from updateRewardState while the large view is not ready.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initRewardViews() {
        if (rewardAnimView == null || rewardSmallAnimView == null) return;

        if (rewardConfig != null) {
            // The new-icon variant swaps the icons, adds padding and a left margin, and colors the
            // amount text.
            if (rewardConfig.getRewardNewIcon() == 1) {
                int padding = ScreenUtil.dp2px(5);
                rewardContentLayout.setPadding(padding, padding, ScreenUtil.dp2px(12), padding);//现实内容与边框的距离
                rewardIcon.setImageResource(R.mipmap.icon_reward_v3);
                rewardAmountView.setTextColor(Color.parseColor("#FF722D"));
                LinearLayout.LayoutParams rewardAmountViewParam = (LinearLayout.LayoutParams) rewardAmountView.getLayoutParams();
                rewardAmountViewParam.leftMargin = padding;
                rewardIconSmall.setImageResource(R.mipmap.ic_reward_small_gray_v2);
            }
            if (rewardConfig.getRewardBottombar() != null) {
                int freeNum = 0;

                // Without the free-number config the free count stays 0 and the amount limit falls
                // back to 888.
                RewardFreeNumConfigModel freeNumConf = ContentSwitch.getInstance().getFeatureConfig("reward_free_num", RewardFreeNumConfigModel.class);

                if (freeNumConf != null) {
                    freeNum = freeNumConf.getAmount();
                }

                // Hidden reward share gives mode 3, and so does disabled login reward. Otherwise
                // the mode is 2 when the reward is visible and 1 when it is not, so hidden false,
                // login true and rewardVisible false give 1.
                int mode = rewardShareHidden ? 3 : (rewardLoginEnabled ? 1 : 3);

                if(!rewardShareHidden && rewardLoginEnabled){
                    mode = rewardVisible ? 2 : 1;
                }

                // Copied into an effectively final local so that the anonymous callback can
                // capture it.
                int finalFreeNum = freeNum;
                rewardAnimView.configure(
                        mode,
                        freeNum,
                        freeNumConf != null ? freeNumConf.getRewardAmountLimit() : 888)
                        .preloadImages()
                        .setCallBack(new NoticeListener() {
                            @Override
                            public void onProgress(int index) {
                            }

                            @Override
                            public void onUpdate(boolean animAmount, int rewardAmount, long rewardUserIconIndex) {
                                // With reward share hidden, every update reports count 1.
                                // Otherwise only a positive amount is forwarded, with 2 above the
                                // free count and 1 at or below it; with a free count of 3, an
                                // amount of 5 gives 2 and an amount of 3 gives 1.
                                if (listener != null ) {
                                    //奖励
                                    if(rewardShareHidden){
                                        listener.onCountChanged(1);
                                    }else{
                                        //奖励
                                        if (rewardAmount > 0)
                                            listener.onRangeChanged(rewardAmount > finalFreeNum ? 2 : 1, 1, rewardAmount, rewardUserIconIndex);
                                    }
                                }
                            }

                            @Override
                            public void onFinish() {
                                if (listener != null) {
                                    listener.onReset();
                                }
                            }
                        });

                // The small view uses mode 2 whenever reward share is not hidden and login reward
                // is on, and 3 otherwise, regardless of rewardVisible. It is offset by 12 dp.
                rewardSmallAnimView.configure(
                        ((!rewardShareHidden && rewardLoginEnabled) ? 2 : 3),
                        (freeNumConf!= null) ?  freeNumConf.getAmount() : 0,
                        freeNumConf != null ? freeNumConf.getRewardAmountLimit() : 888)
                        .setOffset(ScreenUtil.dp2px(12), 0)
                        .preloadImages()
                        .setCallBack(new NoticeListener() {
                            @Override
                            public void onProgress(int index) {

                            }

                            @Override
                            public void onUpdate(boolean animAmount, int rewardAmount, long rewardUserIconIndex) {
                                // The small view reports count 2, or passes the arguments 1 and 2
                                // with a positive amount.
                                if (listener != null) {
                                    if (rewardShareHidden) {
                                        listener.onCountChanged(2);
                                    } else {
                                        if (rewardAmount > 0)
                                            listener.onRangeChanged(1, 2, rewardAmount, rewardUserIconIndex);
                                    }
                                }
                            }

                            @Override
                            public void onFinish() {
                                if (listener != null) {
                                    listener.onReset();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Posts the update to freeRewardView's message queue, so it runs later on the UI thread.
     * Outside the reward layout the call does nothing.
     */
    public void setRewardVisible(boolean visible) {
        if (freeRewardView == null) return;
        freeRewardView.post(() -> {
            updateRewardState(visible);
        });
    }

    /**
     * Shows or hides the free reward label. With login reward on, a changed visibility either
     * rebuilds the large animation or switches its model.
     */
    private void updateRewardState(boolean visible) {
        freeRewardView.setVisibility(visible ? View.VISIBLE : View.GONE);

        if(rewardLoginEnabled) {
            if (rewardVisible != visible && rewardAnimView != null) {
                // When the view is not ready, rewardVisible is set before initRewardViews so that
                // the mode computed there is already 2 or 1 for the new visibility.
                if(!rewardAnimView.isReady()){
                    rewardVisible = visible;
                    initRewardViews();
                }else{
                    // A ready view switches in place, to 2 when visible and 1 when hidden.
                    rewardAnimView.setRewardModel(visible ? 2 : 1);
                }
            }
            // Stored even when unchanged or when there is no animation view, so the next call
            // compares against it.
            rewardVisible = visible;
        }
    }
}
