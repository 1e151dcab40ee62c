/*
 * Turns a list of NewsItemModel into feed rows for a RecyclerView, with adapter position 0 always
 * holding a refresh-tip row and data rows starting at getHeaderCount(). getItemViewType picks a
 * view type for each model, and onCreateViewHolder first lets FeedTemplateManager build a template
 * item, falling back to the holder classes declared here. bindItem binds holders that implement
 * IFeedItem, and onBindHolder sends the remaining built-in types to per-type bind methods. Those
 * methods share contextRef, which they check for liveness, and feedController, which supplies
 * per-id card data and report parameters. Attach and detach callbacks start and stop banner loops
 * and video-ad playback, and release() clears the controller, so no binding may follow it.
 */
package com.norvarel.cydarex.content;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iclicash.advlib.ui.adapter.PlayerDeckAdapter;
import com.norvarel.feed.news.R;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.ConvertUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.core.utils.ThreadManager;
import com.norvarel.framework.router.Router;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.cydarex.ad.cpc.ExtInfoHolder;
import com.norvarel.cydarex.ad.feeds.FeedsAdModel;
import com.norvarel.cydarex.content.base.service.template.IFeedItem;
import com.norvarel.cydarex.content.base.service.template.IPageProvider;
import com.norvarel.cydarex.content.base.service.template.RecyclerViewProvider;
import com.norvarel.cydarex.content.base.service.template.RvBaseFeedItem;
import com.norvarel.cydarex.content.core.utils.LogUtil;
import com.norvarel.cydarex.content.feed.NewsItemViewADCpc;
import com.norvarel.cydarex.content.feed.adapter.DataEntranceViewHolder;
import com.norvarel.cydarex.content.feed.news.NewsListPresenter;
import com.norvarel.cydarex.content.feed.template.FeedTemplateManager;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.item.FeedItemHelper;
import com.norvarel.cydarex.content.feed.template.item.TopBarHelper;
import com.norvarel.cydarex.content.feed.utils.FeedUtils;
import com.norvarel.cydarex.content.feed.widgets.NewsItemBottomBarView;
import com.norvarel.cydarex.content.feed.widgets.NewsItemTopBarView;
import com.norvarel.cydarex.content.feed.widgets.ProperRatingBar;
import com.norvarel.cydarex.content.feed.widgets.ShortVideoRecommendView;
import com.norvarel.cydarex.content.feed.widgets.SpringbackLayout;
import com.norvarel.cydarex.content.model.DoubleGoldBannerModel;
import com.zenlarex.cydarex.content.model.FeedBannerModel;
import com.norvarel.cydarex.content.model.H5CardModel;
import com.norvarel.cydarex.content.model.H5GameModel;
import com.norvarel.cydarex.content.model.LiberalMediaAuthorModel;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.TodayWeatherModel;
import com.zenlarex.cydarex.content.model.WeatherModel;
import com.zenlarex.cydarex.content.model.WemediaMemberModel;
import com.zenlarex.cydarex.content.model.ContentTypeColorModel;
import com.norvarel.cydarex.content.report.ContentReporter;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.content.utils.LocaleWebUrl;
import com.norvarel.cydarex.content.utils.NoopUtils;
import com.norvarel.cydarex.content.view.AuthorCardView;
import com.norvarel.cydarex.content.web.view.ContentWebView;
import com.norvarel.cydarex.ui.imageloader.config.ImageLoadListener;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.ui.recycler.AdvancedRecyclerView;
import com.norvarel.cydarex.ui.recycler.BaseRecyclerAdapter;
import com.norvarel.cydarex.utils.ActivityUtils;
import com.norvarel.cydarex.utils.CoinSpanProvider;
import com.norvarel.cydarex.widgets.banner.banner.BannerView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsAdapter extends BaseRecyclerAdapter<NewsItemModel> {

    /**
     * Gates only the warning and debug log calls in this class.
     */
    private static final boolean DEBUG = com.airbnb.lottie.L.DBG;

    /**
     * Static, but rewritten by every constructor as a 16:9 height for the screen width minus
     * pageMargin. Holders read it when they are built. For example, at 1080 px wide and 3 px per
     * dp: (1080 − 90) × 9 / 16 = 556.
     */
    private static int picHeight;

    /**
     * The static pixel sizes below are computed once, when the class loads, from the application
     * context, and do not change afterwards.
     */
    private static final int screenWidth = ScreenUtil.getScreenWidth(App.get());        // 屏幕宽度
    private static final int tipHeight = ScreenUtil.dp2px(32);                          // 刷新提示
    /**
     * Subtracted from the screen width before dividing by three to get the small image width used
     * by right-picture and multi-picture rows.
     */
    private static final int gridMargin = ScreenUtil.dp2px(34);
    private static final int pageMargin = ScreenUtil.dp2px(30);
    private static final int sectionMargin = ScreenUtil.dp2px(28);
    private static final int horizontalPadding = ScreenUtil.dp2px(24);
    private static final int paddingMedium = ScreenUtil.dp2px(20);
    private static final int paddingLarge = ScreenUtil.dp2px(16);
    private static final int paddingSmall = ScreenUtil.dp2px(12);
    private static final int marginTop = ScreenUtil.dp2px(10);
    private static final int tinyMargin = ScreenUtil.dp2px(8);
    private static final int cornerRadius = ScreenUtil.dp2px(6);
    private static final int dividerPadding = ScreenUtil.dp2px(3);

    private final int doubleGoldBannerType;

    /**
     * Supplies refresh type, page count, pv id, content type and the per-id game, card, author and
     * short-video models. release() sets it to null.
     */
    private NewsListPresenter feedController;
    /**
     * Holds the constructor's context softly. isContextAlive and several bind methods return early
     * once it has been cleared.
     */
    private final SoftReference<Context> contextRef;
    public ArrayList<NewsItemModel> cachedItems;
    /**
     * Read by LongPicHolder, AudioHolder and LiveHolder at construction and by
     * NewsItemProvider.getTitleColor. While it is null, those holders keep the title color from
     * their layouts.
     */
    private ColorStateList titleColor;
    private DislikeListener dislikeListener;
    /**
     * Read once from ContentSwitch in the constructor. Holder constructors use it to choose a
     * stroked or fake-bold title paint and rounded picture corners.
     */
    private boolean useNewStyle;
    /**
     * Created on the first template item and then shared by every template item this adapter
     * creates.
     */
    private IPageProvider pageProvider;
    private int channelId;
    /**
     * In bindWeather, a value of 1 selects the big weather layout. Any other value, including the
     * default 0, selects the small strip.
     */
    private int weatherLayoutMode;
    /**
     * Both widths start as one third of (screen width − gridMargin). At 1080 px and 3 px per dp
     * this is (1080 − 102) / 3 = 326.
     */
    private int smallImageWidth;
    private int largeImageWidth;
    private RecyclerView recyclerView;

    /**
     * 附加刷新提示
     */
    private String tipText;
    private int tipType;
    private WeatherClickListener weatherClickListener;
    private ItemActionListener itemActionListener;
    /**
     * Counts delayed retries in notifyItemChangedSafely. It is reset to 0 whenever a notify is
     * actually issued.
     */
    private int refreshRecursion;
    /**
     * Title text size in dip, taken from FeedUtils for the font level stored in preferences.
     */
    private float fontSize;
    private boolean fontBold;
    /**
     * Passed to every bottom bar bind. It is never null after construction, because a parse
     * failure falls back to a default instance, but release() clears it.
     */
    private ContentTypeColorModel contentTypeColor;
    @Deprecated
    private int headerCount = 0;
    private boolean showHeader = true;
    private long createTime;
    /**
     * Ids already reported by reportItemShow. Entries are never removed, so each id is reported at
     * most once per adapter instance.
     */
    private Map<String, NewsItemModel> shownItems;
    private boolean initialized = true;
    private int lastPosition = -1;
    /**
     * Only gates starting ad playback on attach. Detach stops playback regardless of this flag.
     */
    private boolean autoPlayEnabled;
    /**
     * When non-empty, its first occurrence in a title is colored red by bindBaseNews and
     * bindLiveTitle.
     */
    protected String keyword;
    /**
     * Created lazily from the parent's context in onCreateViewHolder. Cleared by release(), after
     * which the next create call makes a new one.
     */
    protected LayoutInflater inflater;

    /**
     * Reads user font and color preferences and sizes images from the screen. It also registers
     * keys with ExtInfoHolder before any row is created.
     */
    public NewsAdapter(Context context, @Nullable int channelId, List<NewsItemModel> dataList, @Nullable NewsListPresenter controller) {
        super(context, dataList);

        // 27 is the view type getItemViewType gives double_gold_banner rows.
        doubleGoldBannerType = 27;
        shownItems = new HashMap<>();
        cachedItems = new ArrayList<>(15);
        this.createTime = SystemClock.elapsedRealtime();
        this.channelId = channelId;
        this.feedController = controller;
        this.useNewStyle = ContentSwitch.getInstance().isUiOptimizeEnabled();
        // Every new adapter overwrites the shared static value, so existing holders keep the
        // height they were built with.
        picHeight = (screenWidth - pageMargin) * 9 / 16;

        contextRef = new SoftReference<>(context);
        // The cast assumes the stored preference value is an Integer. With no stored value the
        // level defaults to 1.
        int fontScale = ((Integer) PreferenceUtil.getParam(context, "field_home_page_font_size", Integer.valueOf(1))).intValue();
        fontSize = FeedUtils.getTextSizeForLevel(fontScale);
        // The default of 1 makes fontBold true unless the preference holds a different value.
        fontBold = 1 == PreferenceUtil.getInt(context, "field_home_page_font_thickness", 1);
        // The JSON string is parsed only when present. A missing string or a null parse result
        // both end in a default ContentTypeColorModel on the next check.
        String str = (String) PreferenceUtil.getParam(context, "key_content_type_color", (Object) "");
        if (!TextUtils.isEmpty(str)) {
            contentTypeColor = ContentTypeColorModel.parse(str);
        }
        if (contentTypeColor == null) {
            contentTypeColor = new ContentTypeColorModel();
        }

        // For example, with a 1080 px screen and gridMargin 102 px, both widths become 326 px.
        smallImageWidth = largeImageWidth = (screenWidth - gridMargin) / 3;

        // Two fixed keys and any keys from the switch's ad-flag JSON are added to the shared
        // ExtInfoHolder singleton. release() later removes only remove_ad_padding.
        ExtInfoHolder.getInstance().addKey("remove_ad_padding");
        String adFlags = ContentSwitch.getInstance().getAdFlags();
        if (!TextUtils.isEmpty(adFlags)) {
            ExtInfoHolder.getInstance().addKeysFromJson(adFlags);
        }
        ExtInfoHolder.getInstance().addKey("ui_type_change_height_margin");
    }

    /**
     * Takes effect on the next attach callback. Rows already on screen are not started or stopped.
     */
    public void setAutoPlayEnabled(boolean enabled) {
        autoPlayEnabled = enabled;
    }

    /**
     * After this, bindItem and getItemViewType call feedController without a check, so the
     * list must not bind again.
     */
    public void release() {
        // Clears the inherited context field but leaves contextRef, so isContextAlive can still
        // return true afterwards.
        inflater = null;
        dislikeListener = null;
        feedController = null;
        context = null;
        contentTypeColor = null;
        ExtInfoHolder.getInstance().removeKey("remove_ad_padding");
    }

    /**
     * Runs for every detached holder. It stops a banner's auto-scroll and stops any feed video ad,
     * whether or not autoPlayEnabled is set.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        if (holder instanceof BannerHolder) {
            BannerHolder bannerHolder = (BannerHolder) holder;
            if (bannerHolder.banner != null) {
                bannerHolder.banner.stopLoop();
            }
        }
        updateAdPlayback(holder, false);
    }

    public void setDislikeListener(DislikeListener dislikeListener) {
        this.dislikeListener = dislikeListener;
    }

    /**
     * Only stores the text. It appears the next time row 0 is bound by bindRefreshTip.
     */
    public void showTip(String tipText, int tipType) {
        this.tipText = tipText;
        this.tipType = tipType;
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is kept across calls and taken from the first parent's context.
        if (null == inflater) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        // A template item from FeedTemplateManager wins over every built-in branch below, so a
        // type id the manager knows never reaches them.
        RvBaseFeedItem rvBaseFeedItem = FeedTemplateManager.getInstance().createItem(viewType, parent);
        if (rvBaseFeedItem != null) {
            // The provider is built once, around the recyclerView captured in
            // onAttachedToRecyclerView, and reused for later template items.
            if (pageProvider == null) {
                pageProvider = new NewsItemProvider(recyclerView);
            }
            rvBaseFeedItem.onItemCreated(pageProvider);
            return rvBaseFeedItem;
        } else if (viewType == -1) {
            return new EmptyHolder(parent);
        } else if (viewType == 14) {
            // Types 14 (refresh tip) and 9 use anonymous holders. The tip layout's root is used
            // directly as a TextView by bindRefreshTip.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_refresh_tip, parent, false)) {
            };
        } else if (viewType == 9) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.view_news_update_style_ui_optimize, parent, false)) {
            };
        } else if (viewType == 12) {
            return new LongPicHolder(inflater.inflate(R.layout.news_long_pic_ui_optimize, parent, false));
        } else if (viewType == 20) {
            return new GuideBannerHolder(inflater.inflate(R.layout.item_guide_banner_ui_optimize, parent, false));
        } else if (viewType == 21) {
            return new StarFeedbackHolder(inflater.inflate(R.layout.item_feedback_star_ui_optimize, parent, false));
        } else if (viewType == 22) {
            return new SatisfyFeedbackHolder(inflater.inflate(R.layout.item_feedback_satisfy_ui_optimize, parent, false));
        } else if (viewType == 23) {
            return new WebHolder(inflater.inflate(R.layout.item_web_ui_optimize, parent, false));
        } else if (viewType == 24) {
            return new ThemeBigPicHolder(inflater.inflate(R.layout.item_theme_big_pic_ui_optimize, parent, false));
        } else if (viewType == 19) {
            return new ShortVideoHolder(inflater.inflate(R.layout.item_recommend_short_video_list_ui_optimize, parent, false));
        } else if (viewType == 25) {
            return new AuthorCardHolder(inflater.inflate(R.layout.item_news_attention_author_list, parent, false));
        } else if (viewType == 27) {
            return new DoubleGoldBannerHolder(inflater.inflate(R.layout.item_news_double_gold_banner_ui_optimize, parent, false));
        } else if (viewType == 28) {
            return new BannerHolder(inflater.inflate(R.layout.item_banner_ui_optimize, parent, false));
        } else if (viewType == 33) {
            return new LiveHolder(inflater.inflate(R.layout.item_news_feed_live_ui_optimize, parent, false));
        } else if (viewType == 34) {
            return new WeatherHolder(inflater.inflate(R.layout.item_weather_local_big, parent, false));
        } else if (viewType == 35) {
            return new AudioHolder(inflater.inflate(R.layout.item_audio_ui_optimize, parent, false));
        } else if (viewType == 36 || viewType == 38) {
            return new BigPicHolder(inflater.inflate(R.layout.news_big_ui_optimize, parent, false));
        } else if (viewType == 37 || viewType == 39) {
            return new MorePicHolder(inflater.inflate(R.layout.news_more_pic_ui_optimize, parent, false));
        } else {
            // Type 4 and any type not listed, including 40 for survey_card, are built as
            // RightPicHolder. onBindHolder has no branch for 40.
            return new RightPicHolder(inflater.inflate(R.layout.news_right_style_new, parent, false));
        }
    }

    @Override
    protected boolean bindItem(RecyclerView.ViewHolder holder, int position) {
        // Only template holders are handled here. Before bindData, the model is stamped with
        // refresh context from feedController, which must not be null at this point.
        if (holder instanceof IFeedItem) {
            NewsItemModel itemData = getItem(position);
            if (itemData != null) {
                // A refresh type of 0 is stored as 2, so reports from template items never carry
                // op 0.
                itemData.refreshOp = feedController.getRefreshType();
                if (itemData.refreshOp == 0) {
                    itemData.refreshOp = 2;
                }
                itemData.refreshTimes = feedController.getPageCount();
                // This is the adapter position, including the tip row, so the first data item
                // records 1.
                itemData.refreshPosition = position;
                itemData.channelId = channelId;
                itemData.channelName = String.valueOf(channelId);
                itemData.fromPage = "home_news";
                itemData.fromBottomName = "news";
                itemData.fromPvId = feedController.getPvId();
            }
            ((IFeedItem) holder).bindData(itemData, position);
            // Show reporting may throw, and its failure is swallowed so it cannot stop the bind
            // from returning true.
            try {
                reportItemShow(itemData);
            } catch (Exception e) {
            }
            return true;
        }
        return false;
    }

    /**
     * 渲染View
     */
    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        // Types 9 and -1, and template types, have no branch here and are not bound by this
        // method. Each cast relies on onCreateViewHolder having built the matching holder for the same
        // type. Types 4 and 12 both arrive as RightPicHolder, with 12 as its LongPicHolder
        // subclass.
        int viewType = getItemViewType(position);
        // Type 4 is laid out with PicLayoutListener via bindRightPicAlt. Type 12 (long picture)
        // goes through bindRightPic.
        if (viewType == 4) {
            bindRightPicAlt((RightPicHolder) holder, position);
        } else if (viewType == 12) {
            bindRightPic((RightPicHolder) holder, position);
        } else if (viewType == 14) {
            bindRefreshTip(holder);
        } else if (viewType == 19) {
            bindShortVideo((ShortVideoHolder) holder, position);
        } else if (viewType == 20) {
            // Receives the model directly, and bindGuideBanner handles a null model itself.
            bindGuideBanner((GuideBannerHolder) holder, getItem(position));
        } else if (viewType == 21) {
            bindStarFeedback((StarFeedbackHolder) holder, position);
        } else if (viewType == 22) {
            bindSatisfyFeedback((SatisfyFeedbackHolder) holder, position);
        } else if (viewType == 23) {
            bindWeb((WebHolder) holder, position);
        } else if (viewType == 24) {
            bindThemeBigPic((ThemeBigPicHolder) holder, position);
        } else if (viewType == 25) {
            bindAuthorCard((AuthorCardHolder) holder, position);
        } else if (viewType == 27) {
            bindDoubleGoldBanner((DoubleGoldBannerHolder) holder, position);
        } else if (viewType == 28) {
            bindBanner((BannerHolder) holder, position);
        } else if (viewType == 33) {
            bindLive((LiveHolder) holder, position);
        } else if (viewType == 34) {
            bindWeather((WeatherHolder) holder, position);
        } else if (viewType == 35) {
            bindAudio((AudioHolder) holder, position);
        } else if (viewType == 36) {
            // 36 and 38 share BigPicHolder but read different controller models: h5 app card data
            // versus h5 game data.
            bindH5Card((BigPicHolder) holder, position);
        } else if (viewType == 37) {
            bindH5CardMore((MorePicHolder) holder, position);
        } else if (viewType == 38) {
            bindBigPic((BigPicHolder) holder, position);
        } else if (viewType == 39) {
            bindMorePic((MorePicHolder) holder, position);
        }
    }

    /**
     * Sends one tracker event per model id. Later binds of the same id return at the containsKey
     * check.
     */
    private void reportItemShow(final NewsItemModel itemData) {
        if (itemData == null) {
            return;
        }
        // HashMap accepts a null key, so every model with a null id shares one entry and only the
        // first of them is reported.
        if (shownItems.containsKey(itemData.id)) {
            return;
        }
        shownItems.put(itemData.id, itemData);

        HashMap<String, Object> props = new HashMap<>();
        props.put("id", itemData.id);
        props.put("type", itemData.getType());
        props.put("cid", channelId);

        DataTracker.newInnoEvent()
                .event("show")
                .platform("android")
                .page("news_feed")
                .module("news_feed")
                .action("feed_item_show")
                .topic("log_newsfeedsdk_qtt_client")
                .extendInfo(props)
                .track();
    }

    /**
     * 大图
     */
    private void bindBigPic(BigPicHolder bigHolder, int position) {
        // Used for type 38, an h5 game card with fewer than three images. bindBaseNews first sets
        // the item's own title, which the game card title then replaces.
        if (!isContextAlive()) {
            return;
        }
        NewsItemModel item = getItem(position);
        if (item == null) {
            return;
        }

        bindBaseNews(bigHolder, item, position);

        // Without a game model, or with one lacking card data, the row keeps the base news title
        // and whatever image the holder last showed.
        H5GameModel model = feedController.getGameModel(item.id);
        if (model != null && model.h5gameCardList != null) {
            bigHolder.titleView.setText(model.h5gameCardList.title);
            bigHolder.picView.setError(R.drawable.img_news_default_big).setImage(model.h5gameCardList.imgUrl);
        }

        // Game cards hide the bottom bar, play badge and image-count tips. These stay hidden in
        // this holder until another bind shows them.
        bigHolder.bottomBar.setVisibility(View.GONE);
        bigHolder.playLayout.setVisibility(View.GONE);
        bigHolder.tipsLayout.setVisibility(View.GONE);

        // The cast requires the divider's layout params to be LinearLayout params in the
        // big-picture layout.
        LinearLayout.LayoutParams dividerParm = (LinearLayout.LayoutParams) bigHolder.divider.getLayoutParams();
        dividerParm.setMargins(0, paddingMedium, 0, 0);
        bigHolder.divider.setLayoutParams(dividerParm);
    }

    /**
     * 多图
     */
    private void bindMorePic(MorePicHolder morePicHolder, int position) {
        // Used for type 39, an h5 game with at least three images. It does not call bindBaseNews,
        // so no exposure report, bottom-bar bind or delete listener is set here.
        if (!isContextAlive()) {
            return;
        }
        NewsItemModel item = getItem(position);
        if (item == null) {
            return;
        }

        H5GameModel model = feedController.getGameModel(item.id);
        if (model != null && model.h5gameCardList != null && model.h5gameCardList.img_urls != null) {

            TextView titleView = morePicHolder.titleView;
            SpannableString titleSpannable = new SpannableString(model.h5gameCardList.title);
            // The bold span follows the model flag, while setFakeBoldText below always thickens
            // the paint. A bold item therefore gets both.
            if (item.isFontBold()) {
                titleSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, titleSpannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            titleView.setText(titleSpannable);
            titleView.getPaint().setFakeBoldText(true);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
            // A read item disables the title view so its color state list can show the read color.
            titleView.setEnabled(!item.isRead());

            try {
                // A malformed font color only logs in debug builds, and the previous text color
                // stays.
                ColorStateList colorStateList = TopBarHelper.parseTitleColor(item.getFontColor());
                if (colorStateList != null) {
                    titleView.setTextColor(colorStateList);
                }
            } catch (Exception e) {
                if (DEBUG) Log.w("NewsAdapter", "bindH5GameMore() Error: ", e);
            }

            String[] imge = model.h5gameCardList.img_urls;
            NetworkImageView[] allPics = {morePicHolder.pic0, morePicHolder.pic1, morePicHolder.pic2};
            // The count badge appears only above three images. For example, five URLs show "5图"
            // while only the first three load.
            if (imge.length > 3) {
                morePicHolder.imageNumTips.setVisibility(View.VISIBLE);
                morePicHolder.picCount.setText(String.format(Locale.getDefault(), "%d图", imge.length));
            } else {
                morePicHolder.imageNumTips.setVisibility(View.GONE);
            }

            // Unreachable for type 39, which needs at least three URLs, but it keeps an empty
            // array from reaching the loop and bottom bar.
            if (imge.length <= 0) {
                return;
            }
            // Fills at most the three image slots, in array order.
            for (int index = 0; index < imge.length && index < 3; index++) {
                allPics[index].setImage(imge[index]);
            }

            // Without extra data the bottom bar is hidden. With it, the source label and delete
            // icon are hidden, and type, time and comment count are shown.
            if (model.h5gameCardList.extra != null) {
                morePicHolder.bottomBar.setVisibility(View.VISIBLE);
                morePicHolder.bottomBar.typeText.setText(model.h5gameCardList.extra.category_name);
                morePicHolder.bottomBar.fromText.setVisibility(View.GONE);
                morePicHolder.bottomBar.timeText.setText(model.h5gameCardList.extra.timestamp_desc);
                morePicHolder.bottomBar.commentNumText.setText(String.format(Locale.getDefault(), "%s评论", model.h5gameCardList.extra.comment_count));
                morePicHolder.bottomBar.deleteIcon.setVisibility(View.GONE);
            } else {
                morePicHolder.bottomBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 天气样式
     */
    private void bindWeather(final WeatherHolder holder, int position) {
        // Both layouts live in one holder, and only one is visible per bind. Missing weather data
        // returns before any size or listener is set.
        NewsItemModel item = getItem(position);
        if (null == contextRef || null == item
                || null == item.getWeatherDataModel() || holder == null) {
            return;
        }
        View itemView = holder.itemView;
        WeatherModel weatherModel = item.getWeatherDataModel().weather;
        if (null == weatherModel) {
            return;
        }

        // The row is resized on each bind from the screen width: at 1080 px the big layout is 1080
        // × 150 / 375 = 432 px high, the small one 1080 × 45 / 375 = 129 px.
        if (weatherLayoutMode == 1) {
            itemView.getLayoutParams().width = screenWidth;
            itemView.getLayoutParams().height = screenWidth * 150 / 375;

            holder.bigLayout.setVisibility(View.VISIBLE);
            holder.smallLayout.setVisibility(View.GONE);
        } else {
            itemView.getLayoutParams().width = screenWidth;
            itemView.getLayoutParams().height = screenWidth * 45 / 375;

            holder.bigLayout.setVisibility(View.GONE);
            holder.smallLayout.setVisibility(View.VISIBLE);
        }

        TodayWeatherModel today = weatherModel.today;
        TodayWeatherModel future = weatherModel.future;
        if (weatherLayoutMode == 1 && holder.bigLayout.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(weatherModel.bg_image)) {
                holder.bgImage.setImage(weatherModel.bg_image);
            }
            if (today != null) {
                // A null or empty temperature clears the view rather than keeping a recycled
                // value.
                holder.tempView.setText(TextUtils.isEmpty(weatherModel.temp) ? "" : weatherModel.temp);
                // The icon view shows the one-character string "/" styled with the span from
                // CoinSpanProvider.
                SpannableStringBuilder span = new SpannableStringBuilder("/");
                span.setSpan(CoinSpanProvider.from(itemView.getContext()).createSpan(), 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.iconView.setText(span);
                // today.temperature must be non-null. A range such as "15/25" is shown as "15~25".
                String temperature = today.temperature.replace("/", "~");
                holder.rangeView.setText(temperature);
                holder.windView.setText(TextUtils.isEmpty(today.wind) ? "" : today.wind);
                holder.descView.setText(TextUtils.isEmpty(today.weather) ? "" : today.weather);
            }

            if (future != null) {
                // A value like "18/27" fills both future views. With fewer than two parts, those
                // views keep their previous text and visibility.
                String[] temperatureF = future.temperature.split("/");
                if (temperatureF.length >= 2) {
                    holder.future1View.setText(temperatureF[0]);
                    holder.future2View.setText(temperatureF[1]);
                    holder.future1View.setVisibility(View.VISIBLE);
                    holder.future2View.setVisibility(View.VISIBLE);
                }
                holder.futureDescView.setText(TextUtils.isEmpty(future.weather) ? "" : future.weather);
                if (!TextUtils.isEmpty(future.icon)) {
                    holder.iconImage.setImage(future.icon);
                }
            }

        } else {
            // The small strip appends "C" to a non-empty temperature, so "23" becomes "23C".
            holder.smallTempView.setText(TextUtils.isEmpty(weatherModel.temp) ? "" : weatherModel.temp + "C");
            if (today != null) {
                holder.smallWeatherText.setText(TextUtils.isEmpty(today.weather) ? "" : today.weather);
                if (!TextUtils.isEmpty(today.icon_s)) {
                    holder.smallWeatherIcon.setImage(today.icon_s);
                }
            }
        }

        // Both city buttons call weatherClickListener without a null check, so
        // setWeatherClickListener must run before a tap.
        holder.chooseCityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weatherClickListener.onCityChooseClick();
            }
        });

        holder.smallChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weatherClickListener.onCityChooseClick();
            }
        });

    }

    /**
     * 双金banner
     */
    private void bindDoubleGoldBanner(DoubleGoldBannerHolder holder, int position) {
        // Reads its model from preferences rather than from the row's item, so every type-27 row
        // shows the same banner.
        DoubleGoldBannerModel model = null;
        String jsonStr = (String) PreferenceUtil.getParam(context, "key_double_gold_banner_model", (Object) "");
        if (!TextUtils.isEmpty(jsonStr)) {
            model = JSONUtils.toObject(jsonStr, DoubleGoldBannerModel.class);
        }
        // Without a stored image URL the method returns, and the row keeps its inflated height and
        // never collapses.
        if (model == null || TextUtils.isEmpty(model.doubleGoldBannerImageUrl)) {
            return;
        }
        // At 1080 px and 3 px per dp: (1080 − 72) × 100 / 375 = 268 px.
        final int imgHeight = (screenWidth - horizontalPadding) * 100 / 375;

        final DoubleGoldBannerModel clickModel = model;
        holder.bannerImage.setImageWidthAndHeight(screenWidth - horizontalPadding, imgHeight).setImageLoadListener(new ImageLoadListener() {
            @Override
            public void onSuccess() {
                // The row is set to imgHeight only after the image loads. The delayed collapse
                // below compares against that height.
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                params.height = imgHeight;
                holder.itemView.setLayoutParams(params);
            }

            @Override
            public void onFailed(String msg) {
            }
        }).setImage(model.doubleGoldBannerImageUrl);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast double taps are ignored, and an empty skip URL makes the tap do nothing.
                if (!ClickUtil.isFastDoubleClick() && !TextUtils.isEmpty(clickModel.doubleGoldBannerSkipUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("field_url", LocaleWebUrl.buildLocalizedUrl(context, clickModel.doubleGoldBannerSkipUrl));
                    Router.build("qkan://app/web").with(bundle).go(context);
                    ContentReporter.reportSimple(100014, 201, "news_home_feed");
                }
            }
        });

        final int duration = 200;
        // After showTime seconds (5 s when showTime is 0 or less), the row shrinks from imgHeight
        // to 0 over 200 ms and its item is then removed. If the image never loaded, the height
        // check fails and the row stays.
        holder.bannerImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (holder.itemView.getHeight() == imgHeight) {
                    ValueAnimator animator = ValueAnimator.ofInt(holder.itemView.getHeight(), 0);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                            params.height = (int) animation.getAnimatedValue();
                            holder.itemView.setLayoutParams(params);
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The data index is taken from the holder's current adapter position,
                            // so rows that moved during the delay do not shift the removal.
                            int remIndex = holder.getAdapterPosition();
                            // NO_POSITION (−1) fails the lower bound. For example, adapter
                            // position 5 with header count 1 removes dataList index 4.
                            if (dataList != null && remIndex >= getHeaderCount() && dataList.size() > remIndex - getHeaderCount()) {
                                dataList.remove(remIndex - getHeaderCount());

                                notifyItemRemoved(remIndex);
                            }
                        }
                    });
                    animator.setDuration(duration);
                    animator.start();
                }
            }
        }, model.showTime > 0 ? model.showTime * 1000 : 5000L);
    }

    /**
     * 轮播图
     */
    private void bindBanner(BannerHolder bannerHolder, int position) {
        // Sizes the carousel to a 750:240 ratio of the padded width and reports the first page as
        // shown on every bind. At 1080 px: 1008 / 750 × 240 = 322 px.
        if (!isContextAlive()) {
            return;
        }
        NewsItemModel item = getItem(position);
        if (item == null) {
            return;
        }

        List<FeedBannerModel> datas = item.banners;
        if (datas == null || datas.isEmpty()) {
            return;
        }

        double width = screenWidth - horizontalPadding;
        ViewGroup.LayoutParams params = bannerHolder.banner.getLayoutParams();
        params.height = (int) (width / 750.0 * 240.0);
        bannerHolder.banner.setLayoutParams(params);

        bannerHolder.banner.setDatas(datas);
        // Inside the listener, position is the banner page index, not the row position, and it is
        // reported 1-based.
        bannerHolder.banner.setOnItemClickListener(new BannerView.OnItemClickListener() {
            @Override
            public <T> void onItemClick(T t, int position) {
                FeedBannerModel banner = (FeedBannerModel) t;
                if (null == banner) {
                    return;
                }

                ContentNavigator.openUrl(context, banner.getJump_url());
                reportBannerClick(1001, 2, 902, banner.getId(), position + 1, banner.getName());
            }
        });
        bannerHolder.banner.setOnLoadImgListener(new BannerView.OnLoadImgListener() {
            @Override
            public <T> void onLoadImg(T t, NetworkImageView banner) {
                FeedBannerModel model = (FeedBannerModel) t;
                if (null == model) {
                    return;
                }

                banner.setError(R.drawable.img_banner_default).setPlaceHolder(R.drawable.img_banner_default).setImage(model.getImg_url());
            }
        });

        // Always true after the empty check above. The first page is reported because page-select
        // events may not fire for the initial page.
        if (datas.size() > 0) {
            FeedBannerModel model = datas.get(0);
            if (model != null) {
                reportBannerClick(1001, 6, 901, model.getId(), position + 1, model.getName());
            }
        }
        bannerHolder.banner.setOnPageSelectListener(new BannerView.OnPageSelectListener() {
            @Override
            public <T> void onPageSelect(T t, int position) {
                FeedBannerModel model = (FeedBannerModel) t;
                if (model != null) {
                    reportBannerClick(1001, 6, 901, model.getId(), position + 1, model.getName());
                }
            }
        });

        // Auto-scroll is started here and also restarted on attach, and it is stopped on detach or
        // by stopVisibleBanners.
        bannerHolder.banner.build();
        bannerHolder.banner.startLoop();
    }

    /**
     * Both taps and page shows go through this method, with different act codes. putOpt drops null
     * id or name values from the JSON.
     */
    private void reportBannerClick(int cmd, int subCmd, int act, String id, int position, String name) {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("banner_id", id);
            object.putOpt("position", position);
            object.putOpt("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ContentReporter.reportCustom(cmd, subCmd, act, String.valueOf(channelId), null, object.toString());
    }

    /**
     * 媒资账号卡片
     */
    private void bindAuthorCard(final AuthorCardHolder holder, int position) {
        // Configures the author card from the controller's author list for this item's id. Nothing
        // is bound when that list is missing.
        if (!isContextAlive()) {
            return;
        }
        NewsItemModel item = getItem(position);
        String id = item.id;
        LiberalMediaAuthorModel model = feedController.getAuthorModel(id);
        if (model != null && model.authorList != null) {
            List<WemediaMemberModel> data = model.authorList;
            holder.authorCardView.setAlgorithmId(item.algorithmId);
            holder.authorCardView.setHostId(item.id);
            holder.authorCardView.setCid(channelId);
            holder.authorCardView.setCmd(1001);
            holder.authorCardView.setData(data);
            // Joins non-null author ids with a trailing comma, for example "11,12,". The string is
            // used both in preferences and in the report.
            StringBuilder sbAuthorId = new StringBuilder();
            for (int i = 0; i < data.size(); i++) {
                //统计当前组作者的id
                if (data.get(i) != null) {
                    sbAuthorId.append(data.get(i).getAuthorId() + ",");
                }
            }
            // Each bind overwrites the stored list with the ids of the card bound most recently.
            PreferenceUtil.setParam(context, "key_dislike_author_id_list", sbAuthorId.toString());

            JSONObject object = new JSONObject();
            try {
                object.putOpt("content_type", 20);
                object.putOpt("al_id", item.algorithmId);
                object.putOpt("authorid", sbAuthorId.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            ContentReporter.reportFailure(1001, 701, String.valueOf(channelId), "", object.toString());
        }
    }

    /**
     * Feeds the controller's short-video list for this item's id into the horizontal view, resets
     * its spring offset, and reports the row shown.
     */
    private void bindShortVideo(ShortVideoHolder holder, int position) {
        if (!isContextAlive()) {
            return;
        }
        NewsItemModel item = getItem(position);
        String id = getItem(position).id;
        holder.videoView.setData(feedController.getSmallVideoList(id), id, 0, channelId);
        if (holder.moreLayout != null) {
            holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoopUtils.noop();
                    ContentReporter.reportSimple(1001, 240, String.valueOf(channelId));
                }
            });
        }

        // A recycled holder may still be scrolled into its springback area, so its offset is reset
        // before reuse.
        holder.springLayout.resetPosition();
        String smallVideoTitle = feedController.getSmallVideoTitle(id);
        if (TextUtils.isEmpty(smallVideoTitle)) {
            // Falls back to a string resource when the controller has no title for this id.
            smallVideoTitle = App.get().getResources().getString(R.string.short_video_feed_title);
        }

        holder.titleView.getPaint().setFakeBoldText(true);
        holder.titleView.setText(smallVideoTitle);
        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);

        holder.springLayout.setOnReleaseListener(new SpringbackLayout.OnReleaseListener() {
            @Override
            public void onRelease() {
                NoopUtils.noop();
                ContentReporter.reportSimple(1001, 241, String.valueOf(channelId));
            }
        });

        // Report fields come from the refresh context that bindItem stamped onto the model.
        JSONObject object = new JSONObject();
        try {
            object.putOpt("pv_id", item.fromPvId);
            object.putOpt("al_id", item.algorithmId);
            object.putOpt("op", item.refreshOp);
            object.putOpt("refresh_num", item.refreshTimes);
            object.putOpt("refresh_position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ContentReporter.reportFailure(1001, 606, String.valueOf(channelId), "", object.toString());

        // Spacing is applied on each bind in pixels converted from dp: 10 dp top padding, a 34 dp
        // "more" row and a 6 dp title bottom margin.
        holder.itemView.setPadding(0, ScreenUtil.dip2px(10), 0, 0);
        ViewGroup.LayoutParams params = holder.moreLayout.getLayoutParams();
        params.height = ScreenUtil.dip2px(34);
        holder.moreLayout.setLayoutParams(params);

        ViewGroup.LayoutParams titleParams = holder.titleView.getLayoutParams();
        if (titleParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) titleParams;
            marginLayoutParams.bottomMargin = ScreenUtil.dip2px(6);
            holder.titleView.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * Creates the web view once per holder and skips reloading when the page already shown matches
     * the model URL.
     */
    private void bindWeb(WebHolder holder, int position) {
        if (!isContextAlive()) {
            return;
        }
        if (holder.webView.getWeb() == null) {
            holder.webView.setNeedDestroyWidthDetached(false);
            holder.webView.createWebView(false);
        }
        NewsItemModel model = getItem(position);
        if (null == model) {
            return;
        }

        String curUrl = holder.webView.getWeb().getUrl();
        String modelUrl = model.getUrl();
        if (!TextUtils.isEmpty(curUrl) && !TextUtils.isEmpty(modelUrl)) {
            int startIndex = curUrl.indexOf(":");
            int modelStartIndex = modelUrl.indexOf(":");
            if (startIndex > 0 && modelStartIndex > 0 && curUrl.substring(startIndex).contains(modelUrl.substring(modelStartIndex))) {
                return;
            }
        }

        holder.webView.loadUrl2(model.getUrl());
    }

    /**
     * Binds a two-option questionnaire, with option values kept as Integer tags on the radio
     * buttons.
     */
    private void bindSatisfyFeedback(final SatisfyFeedbackHolder holder, final int position) {
        if (null == contextRef || null == contextRef.get()) {
            return;
        }

        final NewsItemModel model = getItem(position);
        if (null == model) {
            return;
        }

        holder.bindData(model.url, model.getCid());
        holder.titleView.setText(model.questionTitle);

        // With fewer than two options, both buttons keep the text and tags from their previous
        // bind.
        if (model.options != null && model.options.size() > 1) {
            holder.satisfyButton.setText(model.options.get(0).title);
            holder.satisfyButton.setTag(Integer.valueOf(model.options.get(0).value));
            holder.noSatisfyButton.setText(model.options.get(1).title);
            holder.noSatisfyButton.setTag(Integer.valueOf(model.options.get(1).value));
        }

        // Any check enables confirm and reports "1" when the satisfy button is checked, otherwise
        // "0".
        holder.satisfyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                holder.confirmButton.setEnabled(true);
                reportFeedback(1001, 221, String.valueOf(channelId), null, holder.satisfyGroup.getCheckedRadioButtonId() == R.id.rb_satisfy ? "1" : "0", String.valueOf(model.questionType));
            }
        });

        // The position passed to the click handler is fixed at bind time and is not re-read when
        // the button is tapped.
        View.OnClickListener listener = (view) -> onSatisfyClick(holder, position, model, view);
        holder.confirmButton.setOnClickListener(listener);
        reportQuestionShow(String.valueOf(channelId), String.valueOf(model.questionType), "question");
    }

    /**
     * Without an itemActionListener the tap does nothing, not even report. Otherwise it sends
     * button 1 with the checked option's tag value, then reports.
     */
    private void onSatisfyClick(SatisfyFeedbackHolder holder, int position, NewsItemModel model, View v) {
        if (itemActionListener != null) {
            if (holder.satisfyGroup.getCheckedRadioButtonId() == R.id.rb_satisfy && holder.satisfyButton.getTag() instanceof Integer) {
                itemActionListener.onItemAction(1, (Integer) holder.satisfyButton.getTag(), position);
            } else if (holder.satisfyGroup.getCheckedRadioButtonId() == R.id.rb_no_satisfy && holder.noSatisfyButton.getTag() instanceof Integer) {
                itemActionListener.onItemAction(1, (Integer) holder.noSatisfyButton.getTag(), position);
            }
            reportFeedback(1001, 222, String.valueOf(channelId), null, holder.satisfyGroup.getCheckedRadioButtonId() == R.id.rb_satisfy ? "1" : "0", String.valueOf(model.questionType));
        }
    }

    /**
     * Star questionnaire: the bar's tick count comes from maxStarNum, and confirm is enabled only
     * while the rating is above 0.
     */
    private void bindStarFeedback(final StarFeedbackHolder holder, final int position) {
        if (null == contextRef || null == contextRef.get()) {
            return;
        }
        final NewsItemModel model = getItem(position);
        if (null == model) {
            return;
        }

        holder.bindData(model.url, model.getCid());
        holder.titleView.setText(model.questionTitle);
        holder.ratingBar.setTotalTicks(model.maxStarNum);
        holder.ratingBar.setListener((bar) -> onStarRatingChanged(holder, model, bar));

        View.OnClickListener listener = (view) -> onStarConfirmClick(holder, position, model, view);
        holder.confirmButton.setOnClickListener(listener);
        reportQuestionShow(String.valueOf(channelId), String.valueOf(model.questionType), "question");
    }

    /**
     * Every caller in this class passes null for eventValue. result and questionType are sent as
     * strings.
     */
    private void reportFeedback(int cmd, int subCmd, String cid, String eventValue, String result, String questionType) {
        JSONObject object = new JSONObject();
        try {
            object.put("result", result);
            object.put("questionType", questionType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ContentReporter.reportWithExtras(cmd, subCmd, cid, eventValue, object.toString());
    }

    private void reportQuestionShow(String cid, String qType, String showType) {
        JSONObject json = new JSONObject();
        try {
            json.put("show_type", showType);
            json.put("show_question_type", qType);
        } catch (JSONException e) {
            LogUtil.error("NewsAdapter", "reportShow() Error: ", e);
        }
        ContentReporter.reportFailure(1001, 603, cid, null, json.toString());
    }

    /**
     * A rating of 0 disables confirm again, and every change is reported with the current rating.
     */
    private void onStarRatingChanged(StarFeedbackHolder holder, NewsItemModel model, ProperRatingBar ratingBar) {
        holder.confirmButton.setEnabled(ratingBar.getRating() > 0);
        reportFeedback(1001, 219, String.valueOf(channelId), null, String.valueOf(ratingBar.getRating()), String.valueOf(model.questionType));
    }

    /**
     * Sends button 2 with the current star rating as its value, then reports. Nothing happens
     * without a listener.
     */
    private void onStarConfirmClick(StarFeedbackHolder holder, int position, NewsItemModel model, View v) {
        if (itemActionListener != null) {
            itemActionListener.onItemAction(2, holder.ratingBar.getRating(), position);
            reportFeedback(1001, 220, String.valueOf(channelId), null, String.valueOf(holder.ratingBar.getRating()), String.valueOf(model.questionType));
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        if (null == feedController) return;
        // Only adapter positions 1 to dataList.size() go on. The tip row and anything beyond
        // are skipped, and position 1 is also skipped when headerCount is above 0.
        int position = holder.getAdapterPosition();

        if (position <= 0 || position > dataList.size()) {
            return;
        }
        if (headerCount > 0 && position == 1) {
            return;
        }

        // getItem subtracts the header count, so position 1 maps to data index 0.
        NewsItemModel item = getItem(position);
        if (item == null) return;

        // Banner
        if (holder instanceof BannerHolder) {
            BannerHolder bannerHolder = (BannerHolder) holder;
            if (bannerHolder.banner != null) {
                bannerHolder.banner.startLoop();
            }
        }

        if (autoPlayEnabled) {
            updateAdPlayback(holder, true);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for notifyItemChangedSafely and for the provider created in onCreateViewHolder.
        this.recyclerView = recyclerView;
    }

    /**
     * 顶部刷新出现提示
     */
    private void bindRefreshTip(RecyclerView.ViewHolder holder) {
        // The tip layout's root must itself be a TextView. The text is set before the context
        // check, so it updates even when colors cannot be applied.
        TextView tipView = (TextView) holder.itemView;
        tipView.setText(tipText);
        if (null == contextRef) {
            return;
        }
        Context context = contextRef.get();
        if (null == context) {
            return;
        }
        tipView.setBackgroundColor(context.getResources().getColor(R.color.refresh_tip_warning_bg_below4));
        tipView.setTextColor(context.getResources().getColor(R.color.refresh_tip_warning_text_color_below4));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        // With no text the row collapses to 1 px and turns invisible instead of being removed, so
        // position 0 stays the tip row.
        if (TextUtils.isEmpty(tipText)) {
            tipView.getLayoutParams().height = 1;
            tipView.setVisibility(View.INVISIBLE);
        } else {
            tipView.setVisibility(View.VISIBLE);
            tipView.getLayoutParams().height = tipHeight;
            // Each bind with text schedules clearTip two seconds later, which nulls the text and
            // rebinds row 0 into its collapsed form.
            tipView.postDelayed(() -> clearTip(), 2000);
        }
    }

    /**
     * Goes through notifyItemChangedSafely because it may run while the RecyclerView is computing
     * a layout.
     */
    private void clearTip() {
        tipText = null;
        notifyItemChangedSafely(0);
    }

    /**
     * Returns the deprecated headerCount plus one for the refresh-tip row. With headerCount at 0,
     * data index equals position − 1.
     */
    public int getHeaderCount() {
        return headerCount + 1;
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0 rows, tip included. Ten items give 11 rows.
        return dataList.isEmpty() ? 0 : dataList.size() + getHeaderCount();
    }

    /**
     * Maps an adapter position to a view type. Position 0 is always the refresh tip (14).
     * Positions outside the data, or holding a null model, give -1, which onCreateViewHolder turns
     * into an EmptyHolder. The checks run in priority order: a positive template type, then
     * questionnaire type, then type string, content type 14, cover show type, and finally 4.
     * Reordering them changes which holder a model gets.
     */
    @Override
    public int getItemViewType(int position) {
        int headCount = getHeaderCount();
        if (position == 0) {
            return 14;   // 刷新提示
        }

        int localPosition = position - headCount;
        if (localPosition < 0 || dataList == null || localPosition >= dataList.size()) {
            return -1;
        }

        NewsItemModel model = dataList.get(localPosition);
        if (model == null) {
            return -1;
        }
        int type;
        // Any positive template id is returned directly as the view type, which is how
        // onCreateViewHolder's template lookup is reached.
        type = FeedTemplateManager.getInstance().getTemplateId(model, feedController.getContentType());
        if (type > 0) {
            return type;
        }

        if (model.questionType == 1) {
            return 22;
        }
        if (model.questionType == 2) {
            return 21;
        }

        String curId = model.getType();

        if ("fancy_web".equals(curId)) {
            return 23;
        }
        if ("short_video".equals(curId)) {
            return 19;
        }
        if ("author_card".equals(curId)) {
            return 25;
        }
        if ("double_gold_banner".equals(curId)) {
            return 27;
        }
        if ("carousel_map".equals(curId)) {
            return 28;
        }
        if ("live".equals(curId)) {
            return 33;
        }
        if ("news_weather".equals(curId)) {
            return 34;
        }
        // Three or more game images give 39, one or two give 38, and no controller or image data
        // gives −1. For example, two URLs give 38.
        if ("h5game_card".equals(curId)) { //H5 游戏类卡片
            if (null == feedController) {
                return -1;
            }
            H5GameModel gameModel = feedController.getGameModel(model.id);
            if (gameModel != null && gameModel.h5gameCardList != null && gameModel.h5gameCardList.img_urls != null) {
                return 3 <= gameModel.h5gameCardList.img_urls.length ? 39 : 38;
            }

            return -1;
        }

        if ("h5_card".equals(curId)) { //H5 应用类卡片
            if (null == feedController) {
                return -1;
            }
            H5CardModel gameModel = feedController.getCardModel(model.id);
            if (gameModel != null && gameModel.h5CardList != null && gameModel.h5CardList.mImageUrlList != null) {
                return 3 <= gameModel.h5CardList.mImageUrlList.length ? 37 : 36;
            }

            return -1;
        }

        if ("survey_card".equals(curId)) { //问卷调查卡片
            return 40;
        }
        if (14 == model.getContentType()) {
            return 35;
        }
        if ("guideBanner".equals(curId) || "jumpUrl".equals(curId)) {
            return 20;
        }
        // The cover show type is converted to an int via ConvertUtil. 5 selects the long-picture
        // row and 7 the themed big picture.
        int coverShowType = ConvertUtil.toInt(model.getCoverShowType());
        if (coverShowType == 5) {
            return 12;
        } else if (coverShowType == 7) {
            return 24;
        }
        if ("-10086".equals(model.getId())) {
            return 9;
        }
        // Anything unmatched gets 4. onCreateViewHolder builds it as a RightPicHolder and onBindHolder
        // binds it with bindRightPicAlt.
        return 4;
    }

    /**
     * Wraps a plain empty View. onBindHolder has no branch for type −1, so it is never bound.
     */
    public class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(ViewGroup parent) {
            super(new View(parent.getContext()));
        }
    }

    /**
     * Built for types 36 and 38. The picture height is the static picHeight at the moment the
     * holder is created.
     */
    class BigPicHolder extends BaseNewsHolder {
        NetworkImageView picView;
        ImageView playIcon;
        TextView videoTime;
        TextView picCount;
        LinearLayout tipsLayout;
        LinearLayout playLayout;

        private BigPicHolder(View view) {
            super(view);
            picView = (NetworkImageView) view.findViewById(R.id.inew_img_pic);
            playIcon = (ImageView) view.findViewById(R.id.inew_img_play);
            videoTime = (TextView) view.findViewById(R.id.inew_text_video_time);
            picCount = (TextView) view.findViewById(R.id.inew_text_pic_count);
            tipsLayout = (LinearLayout) view.findViewById(R.id.ll_images_num_tips);
            picView.getLayoutParams().height = picHeight;
            playLayout = (LinearLayout) view.findViewById(R.id.ll_play);
        }
    }

    /**
     * titleView is used unconditionally in the constructor, so every layout built into a subclass
     * must contain inew_text_title.
     */
    public class BaseNewsHolder extends DataEntranceViewHolder {
        NewsItemTopBarView topBar;                         // 顶部标题栏
        TextView titleView;                                 // 标题
        NewsItemBottomBarView bottomBar;                   // 底部操作栏
        View divider;

        BaseNewsHolder(View view) {
            super(view);

            topBar = (NewsItemTopBarView) view.findViewById(R.id.item_top_bar);
            titleView = (TextView) view.findViewById(R.id.inew_text_title);
            bottomBar = (NewsItemBottomBarView) view.findViewById(R.id.newsItemBottomBarView);
            divider = view.findViewById(R.id.view_bottom_dividing);

            // The new style draws titles with a thin 0.2 stroke. The old style uses the paint's
            // fake bold.
            if (useNewStyle) {
                titleView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
                titleView.getPaint().setStrokeWidth(0.2f);
            } else {
                titleView.getPaint().setFakeBoldText(true);
            }
        }
    }

    /**
     * Built for type 4 and unmatched types. The picture is the small third-of-width size and
     * titles wrap to at most three lines.
     */
    class RightPicHolder extends BaseNewsHolder {
        NetworkImageView picView;
        View picContainer;
        ImageView playIcon;
        TextView videoTime;

        private RightPicHolder(View view) {
            super(view);

            picView = (NetworkImageView) view.findViewById(R.id.inew_img_pic);
            picContainer = view.findViewById(R.id.inew_rl_pic);
            playIcon = (ImageView) view.findViewById(R.id.inew_img_play);
            videoTime = (TextView) view.findViewById(R.id.inew_text_video_time);
            picView.getLayoutParams().width = smallImageWidth;

            titleView.setMaxLines(3);
        }
    }

    /**
     * Overrides the right-picture sizing with a full-width picture whose height is 0.75 ×
     * largeImageWidth, for example 326 × 0.75 = 244 px.
     */
    private class LongPicHolder extends RightPicHolder {
        private LongPicHolder(View view) {
            super(view);
            picView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            picView.getLayoutParams().height = (int) (largeImageWidth * 0.75f);

            if (useNewStyle && picView != null) {
                picView.setRoundingRadius(cornerRadius);
            }
            if (titleColor != null && titleView != null) {
                titleView.setTextColor(titleColor);
            }

            // Each margin change is applied only when the view exists and uses margin params,
            // because the long-picture layout is shared with the right-picture holder code.
            View picParentView = view.findViewById(R.id.inew_img_pic_parent_view);
            if (picParentView != null) {
                ViewGroup.LayoutParams picParentLP = picParentView.getLayoutParams();
                if (picParentLP instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) picParentLP).topMargin = cornerRadius;
                    picParentView.setLayoutParams(picParentLP);
                }
            }
            if (titleView != null) {
                ViewGroup.LayoutParams titleLP = titleView.getLayoutParams();
                if (titleLP instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) titleLP).topMargin = 0;
                    titleView.setLayoutParams(titleLP);
                }
                ViewParent titleParentView = titleView.getParent();
                if (titleParentView instanceof View) {
                    ((View) titleParentView).setPadding(0, tinyMargin, 0, 0);
                }
            }
            if (bottomBar != null) {
                View bottomChild = bottomBar.getChildAt(0);
                if (bottomChild != null) {
                    ViewGroup.LayoutParams bottomChildLP = bottomChild.getLayoutParams();
                    if (bottomChildLP instanceof ViewGroup.MarginLayoutParams) {
                        bottomChildLP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        ((ViewGroup.MarginLayoutParams) bottomChildLP).topMargin = cornerRadius;
                        ((ViewGroup.MarginLayoutParams) bottomChildLP).bottomMargin = tinyMargin;
                        bottomChild.setLayoutParams(bottomChildLP);
                    }
                }
            }
        }
    }

    /**
     * 多图
     */
    class MorePicHolder extends BaseNewsHolder {
        /**
         * Holds three image slots, each set to smallImageWidth by three quarters of it, for
         * example 326 × 244 px.
         */
        LinearLayout picSetLayout;
        NetworkImageView pic0;
        NetworkImageView pic1;
        NetworkImageView pic2;
        TextView picCount;
        View pic2Container;
        LinearLayout imageNumTips;

        private MorePicHolder(View view) {
            super(view);

            picSetLayout = (LinearLayout) view.findViewById(R.id.inew_lin_picture_set);
            pic0 = (NetworkImageView) view.findViewById(R.id.inew_img_pic0);
            pic1 = (NetworkImageView) view.findViewById(R.id.inew_img_pic1);
            pic2 = (NetworkImageView) view.findViewById(R.id.inew_img_pic2);
            picCount = (TextView) view.findViewById(R.id.inew_text_pic_count);
            pic2Container = view.findViewById(R.id.inew_view_pic2);
            imageNumTips = (LinearLayout) view.findViewById(R.id.ll_images_num_tips);

            final int height = smallImageWidth * 3 / 4;
            pic0.setImageWidthAndHeight(smallImageWidth, height);
            pic1.setImageWidthAndHeight(smallImageWidth, height);
            pic2.setImageWidthAndHeight(smallImageWidth, height);
        }
    }

    /**
     * Used for type 24, a themed big picture. Under the new style it rounds the picture and clears
     * the title container's background.
     */
    class ThemeBigPicHolder extends BaseNewsHolder {
        NetworkImageView picView;
        TextView titleText;
        View topDivider;
        TextView typeText;

        ThemeBigPicHolder(View view) {
            super(view);

            picView = (NetworkImageView) view.findViewById(R.id.iv_img);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            topDivider = view.findViewById(R.id.view_top_dividing);
            typeText = (TextView) view.findViewById(R.id.tv_type_new);

            if (useNewStyle) {
                picView.setRoundingRadius(cornerRadius);
                view.findViewById(R.id.inew_title_parent_view).setBackground(null);
            }
        }
    }

    /**
     * Used for type 35. In the new style branch, the bottom bar's first child must have margin
     * params, because that cast is unchecked.
     */
    public class AudioHolder extends BaseNewsHolder {
        NetworkImageView coverView;
        LinearLayout playLayout;
        TextView timeView;

        private AudioHolder(View view) {
            super(view);

            coverView = (NetworkImageView) view.findViewById(R.id.inew_img_pic);
            playLayout = (LinearLayout) view.findViewById(R.id.news_sound_ll_play);
            timeView = (TextView) view.findViewById(R.id.news_sound_tv_time);
            coverView.getLayoutParams().height = picHeight;
            if (titleColor != null && titleView != null) {
                titleView.setTextColor(titleColor);
            }

            if (useNewStyle) {
                coverView.setRoundingRadius(cornerRadius);

                if (bottomBar != null) {
                    View bottomChild = bottomBar.getChildAt(0);
                    if (bottomChild != null) {
                        ViewGroup.MarginLayoutParams bottomChildLP = (ViewGroup.MarginLayoutParams) bottomChild.getLayoutParams();
                        bottomChildLP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        bottomChildLP.topMargin = cornerRadius;
                        bottomChildLP.bottomMargin = tinyMargin;
                        bottomChild.setLayoutParams(bottomChildLP);
                    }
                }
                ViewParent titleParentView = titleView.getParent();
                if (titleParentView instanceof View) {
                    ((View) titleParentView).setPadding(0, dividerPadding, 0, 0);
                }
            }
        }
    }

    /**
     * liveTitle and liveBottomBar are looked up by the same ids as the inherited titleView and
     * bottomBar, so each pair refers to the same view.
     */
    class LiveHolder extends BaseNewsHolder {
        private NetworkImageView picView;
        private TextView picCountView;
        TextView liveTitle;
        NewsItemBottomBarView liveBottomBar;
        @Nullable
        View liveDivider;

        public LiveHolder(View view) {
            super(view);

            picView = (NetworkImageView) view.findViewById(R.id.inew_img_pic);
            picCountView = (TextView) view.findViewById(R.id.inew_text_pic_count);
            picView.getLayoutParams().height = picHeight;
            liveTitle = (TextView) view.findViewById(R.id.inew_text_title);
            liveBottomBar = (NewsItemBottomBarView) view.findViewById(R.id.newsItemBottomBarView);
            liveDivider = view.findViewById(R.id.view_bottom_dividing);

            View liveTag = view.findViewById(R.id.inew_live_tag_text_view);
            View liveTagLottie = view.findViewById(R.id.inew_live_tag_lottie_view);
            View liveCardTag = view.findViewById(R.id.inew_live_card_tag_view);
            if (titleColor != null && liveTitle != null) {
                liveTitle.setTextColor(titleColor);
            }

            // The new style shows the card tag with its animation and hides the older text and
            // animated tags. The old style does the reverse.
            if (useNewStyle) {
                picView.setRoundingRadius(cornerRadius);
                liveTag.setVisibility(View.GONE);
                liveTagLottie.setVisibility(View.GONE);
                liveCardTag.setVisibility(View.VISIBLE);

                LottieAnimationView lottieAnimationView = (LottieAnimationView) view.findViewById(R.id.live_card_lottie_animation_view);
                if (lottieAnimationView != null) {
                    lottieAnimationView.setAnimation("live/data_new.json");
                }
            } else {
                liveTag.setVisibility(View.VISIBLE);
                liveTagLottie.setVisibility(View.VISIBLE);
                liveCardTag.setVisibility(View.GONE);
            }
            if (liveBottomBar != null) {
                View bottomChild = liveBottomBar.getChildAt(0);
                if (bottomChild != null) {
                    ViewGroup.MarginLayoutParams bottomChildLP = (ViewGroup.MarginLayoutParams) bottomChild.getLayoutParams();

                    bottomChildLP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    bottomChildLP.topMargin = cornerRadius;
                    bottomChildLP.bottomMargin = tinyMargin;
                    bottomChild.setLayoutParams(bottomChildLP);
                }
            }
        }
    }

    /**
     * 天气
     **/
    public static class WeatherHolder extends RecyclerView.ViewHolder {

        /**
         * The big and small layouts share one holder. bindWeather switches their visibility and
         * resizes the row on each bind.
         */
        RelativeLayout bigLayout, smallLayout;
        RelativeLayout chooseCityLayout, smallWeatherLayout, smallChooseLayout;

        NetworkImageView iconImage, bgImage, smallWeatherIcon;
        TextView tempView, iconView, windView, rangeView, descView, future1View, future2View, futureDescView;
        TextView smallTempView, smallWeatherText;

        public WeatherHolder(View itemView) {
            super(itemView);

            tempView = (TextView) itemView.findViewById(R.id.item_weather_local_tab_tv_temp);
            iconView = (TextView) itemView.findViewById(R.id.item_weather_local_tab_tv_icon);
            windView = (TextView) itemView.findViewById(R.id.item_weather_local_tab_tv_today_wind);
            rangeView = (TextView) itemView.findViewById(R.id.item_weather_local_tab_tv_today_range);
            descView = (TextView) itemView.findViewById(R.id.item_weather_local_tab_tv_today_desc);
            future1View = (TextView) itemView.findViewById(R.id.item_weather_local_tab_tv_future_range_1);
            future2View = (TextView) itemView.findViewById(R.id.item_weather_local_tab_tv_future_range_2);
            futureDescView = (TextView) itemView.findViewById(R.id.item_weather_local_tab_tv_future_desc);
            iconImage = (NetworkImageView) itemView.findViewById(R.id.item_weather_local_tab_iv_icon);
            bgImage = (NetworkImageView) itemView.findViewById(R.id.item_weather_local_tab_iv_bg);
            chooseCityLayout = (RelativeLayout) itemView.findViewById(R.id.item_weather_local_tab_rl_choose_city);

            smallChooseLayout = (RelativeLayout) itemView.findViewById(R.id.item_weather_local_tab_small_rl_choose_city);
            smallWeatherLayout = (RelativeLayout) itemView.findViewById(R.id.item_weather_local_tab_small_rl_weather);
            smallWeatherIcon = (NetworkImageView) itemView.findViewById(R.id.item_weather_local_tab_small_iv_weather);
            smallWeatherText = (TextView) itemView.findViewById(R.id.item_weather_local_tab_small_tv_weather);
            smallTempView = (TextView) itemView.findViewById(R.id.item_weather_local_tab_small_tv_temp);

            smallLayout = (RelativeLayout) itemView.findViewById(R.id.item_weather_local_tab_rl_small);
            bigLayout = (RelativeLayout) itemView.findViewById(R.id.item_weather_local_tab_rl_big);

            // Sizes the row for the big layout by default, 150/375 of the screen width, until
            // bindWeather applies the chosen mode.
            itemView.getLayoutParams().width = screenWidth;
            itemView.getLayoutParams().height = screenWidth * 150 / 375;
        }
    }

    /**
     * hide and show change both the image and its container, but only when both were found in the
     * layout.
     */
    public static class GuideBannerHolder extends DataEntranceViewHolder {
        NetworkImageView bannerImage;
        LinearLayout bannerLayout;

        private GuideBannerHolder(View view) {
            super(view);

            bannerImage = (NetworkImageView) view.findViewById(R.id.img_item_guide_banner);
            bannerLayout = (LinearLayout) view.findViewById(R.id.item_linear_guide_view);
        }

        public void hide() {
            if (bannerImage != null && bannerLayout != null) {
                bannerImage.setVisibility(View.GONE);
                bannerLayout.setVisibility(View.GONE);
            }
        }

        public void show() {
            if (bannerImage != null && bannerLayout != null) {
                bannerImage.setVisibility(View.VISIBLE);
                bannerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hosts a ContentWebView in a container sized once from the real screen width.
     */
    public static class WebHolder extends RecyclerView.ViewHolder {
        public LinearLayout webParent;
        public ContentWebView webView;

        public WebHolder(View itemView) {
            super(itemView);

            webParent = (LinearLayout) itemView.findViewById(R.id.ll_web_parent);
            webView = (ContentWebView) itemView.findViewById(R.id.webView);
            ViewGroup.LayoutParams params = webParent.getLayoutParams();
            // At 1080 px and 3 px per dp: (1080 − 90) × 22 / 25 + 45 = 916 px. The container's
            // params are then replaced with plain ViewGroup params of that height.
            params.height = (ScreenUtil.getRealScreenWidth(itemView.getContext()) - ScreenUtil.dp2px(30)) * 22 / 25 + ScreenUtil.dp2px(15);
            webParent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, params.height));
        }
    }

    // 通用问卷正文
    public static class SatisfyFeedbackHolder extends DataEntranceViewHolder {
        /**
         * View references for the two-option questionnaire row, which bindSatisfyFeedback fills.
         */
        public TextView titleView;
        public TextView confirmButton;         //确认按钮
        public RadioGroup satisfyGroup;
        public RadioButton satisfyButton;       // 满意
        public RadioButton noSatisfyButton;     // 不满意

        public SatisfyFeedbackHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.inew_text_title);
            confirmButton = (TextView) itemView.findViewById(R.id.btn_confirm);
            satisfyGroup = (RadioGroup) itemView.findViewById(R.id.rg_satisfy_container);
            satisfyButton = (RadioButton) itemView.findViewById(R.id.rb_satisfy);
            noSatisfyButton = (RadioButton) itemView.findViewById(R.id.rb_no_satisfy);
        }
    }

    // 五角星问卷正文
    public static class StarFeedbackHolder extends DataEntranceViewHolder {
        /**
         * View references for the star-rating questionnaire row, which bindStarFeedback fills.
         */
        public TextView titleView;
        public TextView confirmButton;         //确认按钮
        public ProperRatingBar ratingBar;

        public StarFeedbackHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.inew_text_title);
            confirmButton = (TextView) itemView.findViewById(R.id.btn_confirm);
            ratingBar = (ProperRatingBar) itemView.findViewById(R.id.inew_rating_bar);
        }
    }

    /**
     * videoView shows the horizontal list. moreLayout and springLayout are the tap and
     * pull-release targets that bindShortVideo reports.
     */
    public static class ShortVideoHolder extends RecyclerView.ViewHolder {
        public ShortVideoRecommendView videoView;              // 视频合集
        public LinearLayout moreLayout;                        // 更多视频布局
        public SpringbackLayout springLayout;                  // 回弹布局
        public TextView titleView;

        public ShortVideoHolder(View view) {
            super(view);

            videoView = (ShortVideoRecommendView) view.findViewById(R.id.recommendView);
            moreLayout = (LinearLayout) view.findViewById(R.id.ll_more);
            springLayout = (SpringbackLayout) view.findViewById(R.id.springBackLayout);
            titleView = (TextView) view.findViewById(R.id.short_video_feed_title);
        }
    }

    public static class AuthorCardHolder extends RecyclerView.ViewHolder {
        public AuthorCardView authorCardView;
        public TextView titleView;

        public AuthorCardHolder(View view) {
            super(view);

            authorCardView = (AuthorCardView) view.findViewById(R.id.recycler_view);
            titleView = (TextView) view.findViewById(R.id.tv_attent_title);
        }
    }

    /**
     * The carousel view that attach, detach and the start/stop visible-banner methods loop over.
     */
    public static class BannerHolder extends RecyclerView.ViewHolder {
        public BannerView banner;

        public BannerHolder(View view) {
            super(view);
            banner = (BannerView) view.findViewById(R.id.banner);
        }
    }

    public static class DoubleGoldBannerHolder extends RecyclerView.ViewHolder {
        public NetworkImageView bannerImage;

        public DoubleGoldBannerHolder(View itemView) {
            super(itemView);

            bannerImage = (NetworkImageView) itemView.findViewById(R.id.item_img_double_banner);
        }
    }

    // 根据标题高度决定底栏放在标题下方还是图片下方
    class TitleLayoutListener implements ViewTreeObserver.OnPreDrawListener {

        /**
         * The holder whose title height decides where its bottom bar is anchored. done makes the
         * listener act only once.
         */
        RightPicHolder holder;
        boolean done;

        TitleLayoutListener(RightPicHolder holder) {
            this.holder = holder;
        }

        /**
         * Each listener acts once, guarded by done, removes itself from the title's observer and
         * returns true so drawing goes on.
         */
        @Override
        public boolean onPreDraw() {
            if (!isContextAlive()) {
                return true;
            }
            if (done || holder == null || holder.titleView == null) {
                return true;
            }
            TextView titleView = holder.titleView;
            LinearLayout bottomView = holder.bottomBar;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();

            titleView.getLineCount();
            done = true;
            titleView.getViewTreeObserver().removeOnPreDrawListener(this);

            // The title's measured height is compared with the picture height, 0.75 ×
            // largeImageWidth (244 px at 326 px width). A taller title puts the bar below the
            // title, otherwise it goes below the picture.
            int height = titleView.getHeight();
            boolean shouldReset = height > largeImageWidth * 0.75f;

            // Passing 0 as the anchor clears the ALIGN_BOTTOM and LEFT_OF rules left over from a
            // previous layout of this view.
            params.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            params.addRule(RelativeLayout.LEFT_OF, 0);
            params.addRule(RelativeLayout.BELOW, shouldReset ? R.id.inew_text_title : R.id.inew_rl_pic);
            bottomView.setLayoutParams(params);
            // Only the right padding is changed, to 0. The other paddings are read back so they
            // stay as they were.
            bottomView.setPadding(bottomView.getPaddingLeft(), bottomView.getPaddingTop(), 0, bottomView.getPaddingBottom());
            return true;
        }
    }

    // 根据标题行数和阅读引导决定底栏放在图片下方还是图片左侧
    class PicLayoutListener implements ViewTreeObserver.OnPreDrawListener {

        /**
         * holder and model are captured at bind time. done limits each listener to one layout
         * decision.
         */
        RightPicHolder holder;
        boolean done;
        NewsItemModel model;

        PicLayoutListener(RightPicHolder holder, NewsItemModel model) {
            this.holder = holder;
            this.model = model;
        }

        /**
         * Runs before the title is drawn, so the line count and read-guide state are already
         * known.
         */
        @Override
        public boolean onPreDraw() {

            if (!isContextAlive()) {
                return true;
            }
            if (done || holder == null || holder.titleView == null
                    || holder.picContainer == null || holder.bottomBar == null || holder.divider == null) {
                return true;
            }

            // The listener removes itself before changing layout params, so the layout pass that
            // follows does not trigger it again.
            done = true;
            holder.titleView.getViewTreeObserver().removeOnPreDrawListener(this);
            TextView titleView = holder.titleView;
            View picContainerView = holder.picContainer;
            LinearLayout bottomView = holder.bottomBar;
            View divider = holder.divider;

            RelativeLayout.LayoutParams picPm = (RelativeLayout.LayoutParams) picContainerView.getLayoutParams();
            RelativeLayout.LayoutParams bottomPm = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
            RelativeLayout.LayoutParams dividerPm = (RelativeLayout.LayoutParams) divider.getLayoutParams();

            int lineCount = titleView.getLineCount();
            boolean isReadGuideVisible = holder.bottomBar.isReadGuideVisible();

            // All three bottom-bar anchors are cleared first, so only the rules chosen below
            // remain from a recycled holder.
            bottomPm.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            bottomPm.addRule(RelativeLayout.LEFT_OF, 0);
            bottomPm.addRule(RelativeLayout.BELOW, 0);

            // A title of three or more lines, or a visible read guide, puts the bar below the
            // picture with zero margins. For example, a two-line title without a guide keeps the
            // bar beside the picture.
            boolean shouldReset = isReadGuideVisible || lineCount > 2;

            if (shouldReset) {
                picPm.bottomMargin = 0;
                bottomPm.bottomMargin = 0;
                dividerPm.topMargin = 0;
                bottomPm.addRule(RelativeLayout.BELOW, R.id.inew_rl_pic);
            } else {
                // Beside the picture, the bar sits to its left aligned to its bottom and is
                // shifted down by marginTop through a negative margin. The source text is limited
                // to 5 characters.
                picPm.bottomMargin = marginTop;
                bottomPm.addRule(RelativeLayout.LEFT_OF, R.id.inew_rl_pic);
                bottomPm.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.inew_rl_pic);
                bottomPm.bottomMargin = -marginTop;
                dividerPm.topMargin = marginTop;
                holder.bottomBar.setSourceMaxLength(model, 5);
            }

            picContainerView.setLayoutParams(picPm);
            bottomView.setLayoutParams(bottomPm);
            divider.setLayoutParams(dividerPm);
            return true;
        }
    }

    /**
     * Only the soft reference is checked. The inherited context field that release() clears is not
     * part of this test.
     */
    private boolean isContextAlive() {
        return contextRef != null && contextRef.get() != null;
    }

    /**
     * Type 35: replaces the cover's params with full width by 0.5565 of the screen width, for
     * example 601 px at 1080 px, and always shows the play badge.
     */
    private void bindAudio(AudioHolder holder, int position) {
        if (!isContextAlive()) {
            return;
        }
        NewsItemModel item = getItem(position);
        if (item == null) {
            return;
        }

        bindBaseNews(holder, item, position);

        holder.coverView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.5565f)));
        holder.playLayout.setVisibility(View.VISIBLE);
        // The duration label is hidden when the time string is empty or exactly "0".
        if (!TextUtils.isEmpty(item.getVideoTime()) && !"0".equals(item.getVideoTime())) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(item.getVideoTime());
        } else {
            holder.timeView.setVisibility(View.GONE);
        }

        String[] images = item.getCover();
        if (images == null || images.length <= 0) {
            return;
        }
        holder.coverView.noDefaultLoadImage().setImage(images[0]);
    }

    /**
     * Bound for type 12, where getItemViewType returns 12, so the TitleLayoutListener branch below
     * is skipped on that path.
     */
    private void bindRightPic(RightPicHolder bigHolder, int position) {
        if (!isContextAlive()) {
            return;
        }
        NewsItemModel item = getItem(position);
        if (item == null) {
            return;
        }

        // Content type 3 marks video items, which show the play icon and, when set and non-zero,
        // the duration.
        boolean hasVideo = item.getContentType() == 3;
        bindBaseNews(bigHolder, item, position);

        if (getItemViewType(position) != 12) {
            bigHolder.titleView.getViewTreeObserver().addOnPreDrawListener(new TitleLayoutListener(bigHolder));
        }
        bigHolder.playIcon.setVisibility(hasVideo ? View.VISIBLE : View.GONE);

        if (hasVideo && !TextUtils.isEmpty(item.getVideoTime()) && !"0".equals(item.getVideoTime())) {
            bigHolder.videoTime.setVisibility(View.VISIBLE);
            bigHolder.videoTime.setText(item.getVideoTime());
        } else {
            bigHolder.videoTime.setVisibility(View.GONE);
        }

        String[] images = item.getCover();
        if (images == null || images.length <= 0) {
            return;
        }
        bigHolder.picView.setImage(images[0]);
        bigHolder.picView.setImage(images[0]);

        // 长图视频播放按钮
        if (bigHolder instanceof LongPicHolder) {
            // Long-picture rows also show or hide a separate play layout inside the item view.
            View longPicLayout = ((LongPicHolder) bigHolder).itemView;
            longPicLayout.findViewById(R.id.inew_ll_play).setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        }
        updateSourceVisibility(bigHolder.bottomBar, item);
    }

    /**
     * Bound for type 4. Each bind adds a new PicLayoutListener, which removes itself after its one
     * layout decision.
     */
    private void bindRightPicAlt(RightPicHolder holder, int position) {
        if (!isContextAlive()) {
            return;
        }
        NewsItemModel item = getItem(position);
        if (item == null) {
            return;
        }

        boolean hasVideo = item.getContentType() == 3;
        bindBaseNews(holder, item, position);

        holder.titleView.getViewTreeObserver().addOnPreDrawListener(new PicLayoutListener(holder, item));

        holder.playIcon.setVisibility(hasVideo ? View.VISIBLE : View.GONE);

        if (hasVideo && !TextUtils.isEmpty(item.getVideoTime()) && !"0".equals(item.getVideoTime())) {
            holder.videoTime.setVisibility(View.VISIBLE);
            holder.videoTime.setText(item.getVideoTime());
        } else {
            holder.videoTime.setVisibility(View.GONE);
        }

        String[] images = item.getCover();
        if (images == null || images.length <= 0) {
            return;
        }
        holder.picView.setImage(images[0]);
        holder.picView.setImage(images[0]);

        // The new style sets small title padding, a picture right margin, and divider side
        // margins, each applied only when margin params exist.
        if (ContentSwitch.getInstance().isNewStyle()) {
            holder.titleView.setPadding(paddingSmall, 0, paddingMedium, 0);

            ViewGroup.LayoutParams imgParams = holder.picView.getLayoutParams();
            if (imgParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) imgParams).rightMargin = paddingSmall;
                holder.picView.setLayoutParams(imgParams);
            }

            ViewGroup.LayoutParams dividerParams = holder.divider.getLayoutParams();
            if (dividerParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) dividerParams).leftMargin = paddingSmall;
                ((ViewGroup.MarginLayoutParams) dividerParams).rightMargin = paddingSmall;
                holder.divider.setLayoutParams(dividerParams);
            }
        }
        updateSourceVisibility(holder.bottomBar, item);
    }

    /**
     * Sets a full-width picture of picHeight, shows the title text only when it is non-empty, and
     * adjusts dividers.
     */
    private void bindThemeBigPic(ThemeBigPicHolder themeBigPicHolder, int position) {
        if (!isContextAlive()) {
            return;
        }
        NewsItemModel item = getItem(position);
        if (item == null) {
            return;
        }

        bindBaseNews(themeBigPicHolder, item, position);

        themeBigPicHolder.picView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, picHeight));

        if (!TextUtils.isEmpty(item.getTitle())) {
            themeBigPicHolder.titleText.setVisibility(View.VISIBLE);
            themeBigPicHolder.titleText.setText(item.getTitle());
        } else {
            themeBigPicHolder.titleText.setVisibility(View.GONE);
        }

        // The first data row (position 1) hides the top divider, but any row with a cover also
        // hides it below. It therefore stays visible only on coverless rows after the first.
        if (position == 1) {
            themeBigPicHolder.topDivider.setVisibility(View.GONE);
        } else {
            themeBigPicHolder.topDivider.setVisibility(View.VISIBLE);
        }

        String[] imge = item.getCover();
        if (imge == null || imge.length <= 0) {
            return;
        }
        themeBigPicHolder.picView.setImage(imge[0]);
        themeBigPicHolder.topDivider.setVisibility(View.GONE);
        ViewGroup.LayoutParams parentParams = themeBigPicHolder.picView.getLayoutParams();
        if (parentParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) parentParams).topMargin = marginTop;
            themeBigPicHolder.picView.setLayoutParams(parentParams);
        }
        ViewGroup.LayoutParams dividerParams = themeBigPicHolder.divider.getLayoutParams();
        if (dividerParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) dividerParams).topMargin = marginTop;
            themeBigPicHolder.divider.setLayoutParams(dividerParams);
        }
    }

    /**
     * Common binding for news holders. bottomBar is used before any null check, so every holder
     * passed here needs one.
     */
    private void bindBaseNews(BaseNewsHolder holder, final NewsItemModel itemData, final int position) {
        if (!isContextAlive()) {
            return;
        }
        holder.bindData(itemData.url, itemData.getCid());
        // The exposure report runs on a ThreadManager executor thread and reads feedController
        // there.
        ThreadManager.getInstance().getExecutor().execute(() -> reportShowAsync(itemData, position));

        TextView titleView = holder.titleView;
        SpannableString titleSpannable = new SpannableString(itemData.getTitle());
        if (itemData.isFontBold()) {
            titleSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, titleSpannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Highlights the first occurrence only. For example, title "abc weather" with keyword
        // "weather" gives i = 4, e = 11, and those seven characters turn red.
        if (!TextUtils.isEmpty(keyword)) {
            String title = itemData.getTitle();
            int i = title.indexOf(keyword);
            int e = i + keyword.length();
            if (i >= 0 && e <= title.length()) {
                titleSpannable.setSpan(new ForegroundColorSpan(Color.RED), i, e, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        titleView.setText(titleSpannable);

        // A read item disables the title view so its color state list can show the read color.
        titleView.setEnabled(!itemData.isRead());

        if (null != contextRef && null != contextRef.get()) {
            PreferenceUtil.getInt(contextRef.get(), "key_coin_remove_ab", 0);
        }

        // The delete tap passes the data index, not the adapter position, so adapter position 3
        // reaches the listener as 2.
        holder.bottomBar.bind(itemData, contentTypeColor);
        holder.bottomBar.setOnClickDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dislikeListener != null) {
                    dislikeListener.onDislike(holder, holder.getAdapterPosition() - getHeaderCount());
                }
            }
        });

        // The top bar is hidden on every bind, yet its listener is still installed for the profile
        // and follow reports.
        if (holder.topBar != null) {
            holder.topBar.hide();
        }

        if (holder.topBar != null) {
            holder.topBar.setListener(new NewsItemTopBarView.OnTopBarClickListener() {
                @Override
                public void onProfileClick() {
                    NewsAdapter.this.reportCardClick(itemData, 708, false);
                }

                @Override
                public void onFollowClick() {
                    NewsAdapter.this.reportCardClick(itemData, 707, true);
                }
            });
        }

        if (holder.bottomBar != null) {
            // Forces the bottom bar to 30 dp on every bind, overriding any height set earlier.
            holder.bottomBar.getLayoutParams().height = ScreenUtil.dip2px(30);
        }

    }

    /**
     * Wrapper executed on the executor thread, with the model and position captured when the row
     * was bound.
     */
    private void reportShowAsync(NewsItemModel itemData, int position) {
        reportItemExposure(itemData, position);
    }

    /**
     * 上报作者卡片操作
     */
    private void reportCardClick(NewsItemModel model, int cmd, boolean isFollow) {
        // Profile taps report without a follow flag. Follow taps also send is_follow from the
        // model's current state.
        if (null == model) return;
        ContentReporter.reportCustom(1001, 1, cmd, null, null, buildAuthorCardExtra(model, isFollow).toString());
    }

    /**
     * putOpt skips null values, so a missing author or member id is left out of the JSON rather
     * than sent as null.
     */
    @NonNull
    private JSONObject buildAuthorCardExtra(@NonNull NewsItemModel model, boolean isFollow) {
        JSONObject extra = new JSONObject();
        try {
            extra.putOpt("author_id", model.getAuthorId());
            extra.putOpt("member_id", model.getMemberId());
            extra.putOpt("content_id", model.getId());
            extra.putOpt("channel", channelId);

            if (isFollow) extra.putOpt("is_follow", model.isFollow() ? 1 : 0);
        } catch (JSONException e) {
            LogUtil.error("NewsAdapter", "createAuthorCardExtra() Error: ", e);
        }
        return extra;
    }

    /**
     * Builds the exposure report from controller state at call time. The algorithm id is looked up
     * by data index, position − getHeaderCount().
     */
    protected void reportItemExposure(final NewsItemModel model, final int position) {
        if (null == contextRef) {
            return;
        }
        Context context = contextRef.get();
        if (null == context) {
            return;
        }
        if (feedController != null) {
            JSONObject rpt = new JSONObject();
            try {
                rpt.putOpt("pv_id", feedController.getPvId());
                rpt.putOpt("al_id", feedController.getAlgorithmIdAt(position - getHeaderCount()));
                rpt.putOpt("op", feedController.getRefreshType());
                rpt.putOpt("refresh_num", feedController.getPageCount());
                rpt.putOpt("refresh_position", position);
                rpt.putOpt("show_type", model.getCoverShowType());
                // trackId is added only when non-empty, and album_id only when the collection id
                // is positive.
                if (!TextUtils.isEmpty(model.trackId)) {
                    rpt.put("trackId", model.trackId);
                }
                if (model.getCollectionId() > 0) {
                    rpt.put("album_id", model.getCollectionId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Items of type "active" are reported under activeId. All others use their own id.
            boolean isCardActive = TextUtils.equals("active", model.getType());
            ContentReporter.reportFailure(1001, 603, String.valueOf(channelId), isCardActive ? model.activeId : model.getId(), rpt.toString());
        }
    }

    /**
     * Shows the banner first, so a holder hidden in an earlier bind becomes visible again before
     * the checks below.
     */
    private void bindGuideBanner(final GuideBannerHolder bannerHolder, NewsItemModel model) {
        bannerHolder.show();
        if (null == model || null == model.getStatus()) {
            return;
        }
        bannerHolder.bindData(model.url, model.getCid());
        // For guideBanner items, status and login state decide visibility: an empty status hides
        // it, "0" hides it for logged-in users, "1" hides it for logged-out users. Any other case
        // reports an exposure.
        if (model.getType().equals("guideBanner")) {
            if (TextUtils.isEmpty(model.getStatus())) {
                bannerHolder.hide();
                return;
            }
            if (model.getStatus().equals("0") && ActivityUtils.isLogin(contextRef.get())) {
                bannerHolder.hide();
                return;
            } else if (model.getStatus().equals("1") && !ActivityUtils.isLogin(contextRef.get())) {
                bannerHolder.hide();
                return;
            } else {
                ContentReporter.reportCode(8029, "banner_" + model.getWhichOne());
            }
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerHolder.bannerImage.getLayoutParams();
        if (params != null) {
            // The banner fills the screen width minus its own side margins.
            params.width = screenWidth - params.leftMargin - params.rightMargin;
        }
        // Width and height default to 750 and 200 when missing or unparseable. At 1080 px with no
        // margins the height is 1080 / 750 × 200 = 288 px.
        double bannerWidth = 750.0;
        if (!TextUtils.isEmpty(model.getBannerWidth())) {
            try {
                bannerWidth = Double.parseDouble(model.getBannerWidth());
            } catch (NumberFormatException e) {
            }
        }
        double bannerHeight = 200.0;
        if (!TextUtils.isEmpty(model.getBannerHeight())) {
            try {
                bannerHeight = Double.parseDouble(model.getBannerHeight());
            } catch (NumberFormatException e) {
            }
        }
        params.height = (int) (params.width / bannerWidth * bannerHeight);
        bannerHolder.bannerImage.setImage(model.getBannerUrl());
        bannerHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle ngBundle = new Bundle();
                // guideBanner taps navigate only when the status is not "0" but always report.
                // jumpUrl taps open the localized URL in the web route.
                if (model.getType().equals("guideBanner")) {
                    ngBundle.putString("from", "banner_" + model.getWhichOne());
                    if (!model.getStatus().equals("0")) {
                        ContentNavigator.navigate(contextRef.get(), model.getJumpUrl(), ContentNavigator.personRequestCode);
                    }
                    ContentReporter.reportSimple(8029, 401, "banner_" + model.getWhichOne());
                } else if (model.getType().equals("jumpUrl")) {
                    ngBundle.putString("field_url", LocaleWebUrl.buildLocalizedUrl(contextRef.get(), model.getJumpUrl()));
                    Router.build("qkan://app/web").with(ngBundle).go(contextRef.get());
                }
            }
        });

    }

    /**
     * 设置直播标题
     */
    private void bindLiveTitle(final LiveHolder holder, NewsItemModel itemData, final int position) {
        // Same title rules as bindBaseNews, applied to the live holder's title, followed by the
        // bottom bar's bind and delete listener.
        if (!isContextAlive()) {
            return;
        }

        TextView titleView = holder.liveTitle;

        SpannableString titleSpannable = new SpannableString(itemData.getTitle());

        if (itemData.isFontBold()) {
            titleSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, titleSpannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(keyword)) {
            String title = itemData.getTitle();
            final int i = title.indexOf(keyword);
            final int e = i + keyword.length();
            if (i >= 0 && e <= title.length()) {
                titleSpannable.setSpan(new ForegroundColorSpan(Color.RED), i, e, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        titleView.setText(titleSpannable);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        titleView.setEnabled(!itemData.isRead());

        try {
            ColorStateList colorStateList = TopBarHelper.parseTitleColor(itemData.getFontColor());
            if (colorStateList != null) {
                titleView.setTextColor(colorStateList);
            }
        } catch (Exception e) {
            if (DEBUG) Log.w("NewsAdapter", "bindLiveData() Error: ", e);
        }

        if (null != contextRef && null != contextRef.get()) {
            PreferenceUtil.getInt(contextRef.get(), "key_coin_remove_ab", 0);
        }
        holder.liveBottomBar.bind(itemData, contentTypeColor);
        holder.liveBottomBar.setOnClickDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dislikeListener != null) {
                    dislikeListener.onDislike(holder, holder.getAdapterPosition() - getHeaderCount());
                }
            }
        });
    }

    /**
     * Type 36. With a card model but no card list, the method returns at the image check without
     * binding base news.
     */
    private void bindH5Card(BigPicHolder bigHolder, int position) {
        if (!isContextAlive()) {
            return;
        }
        NewsItemModel item = getItem(position);
        if (item == null) {
            return;
        }

        String[] images = null;

        H5CardModel model = feedController.getCardModel(item.id);
        if (model == null) {
            return;
        }
        if (model.h5CardList != null) {
            bindBaseNews(bigHolder, item, position);
            bigHolder.titleView.setText(model.h5CardList.mTitle);
            images = model.h5CardList.mImageUrlList;

            bigHolder.bottomBar.setVisibility(View.GONE);
            bigHolder.playLayout.setVisibility(View.GONE);
            bigHolder.tipsLayout.setVisibility(View.GONE);

            if (bigHolder.divider != null) {
                LinearLayout.LayoutParams dividerParm = (LinearLayout.LayoutParams) bigHolder.divider.getLayoutParams();
                dividerParm.setMargins(0, paddingMedium, 0, 0);
                bigHolder.divider.setLayoutParams(dividerParm);
            }
            // Reports the card type on every bind of this row, not once per item.
            reportQuestion(model.h5CardList.mCardType);
        }
        if (images == null || images.length <= 0) {
            return;
        }

        bigHolder.picView.setError(R.drawable.img_news_default_big).setImage(images[0]);
    }

    /**
     * Type 37. Fills up to three image slots from the card's URLs, in order.
     */
    private void bindH5CardMore(MorePicHolder morePicHolder, int position) {
        if (!isContextAlive()) {
            return;
        }
        NewsItemModel item = getItem(position);
        if (item == null) {
            return;
        }
        String[] images = null;
        H5CardModel model = feedController.getCardModel(item.id);
        if (model == null) {
            return;
        }
        if (model.h5CardList != null) {
            bindBaseNews(morePicHolder, item, position);
            morePicHolder.titleView.setText(model.h5CardList.mTitle);
            images = model.h5CardList.mImageUrlList;

            morePicHolder.bottomBar.setVisibility(View.GONE);
            morePicHolder.imageNumTips.setVisibility(View.GONE);

            if (morePicHolder.divider != null) {
                LinearLayout.LayoutParams dividerParm = (LinearLayout.LayoutParams) morePicHolder.divider.getLayoutParams();
                dividerParm.setMargins(0, paddingMedium, 0, 0);
                morePicHolder.divider.setLayoutParams(dividerParm);
            }
            reportQuestion(model.h5CardList.mCardType);
        }
        if (images == null || images.length <= 0) {
            return;
        }

        NetworkImageView[] allPics = {morePicHolder.pic0, morePicHolder.pic1, morePicHolder.pic2};
        for (int index = 0; index < images.length && index < 3; index++) {
            allPics[index].setImage(images[index]);
        }
    }

    private void reportQuestion(String qType) {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("q_type", qType);
        } catch (JSONException e) {
        }
        ContentReporter.reportCustom(1001, 6, 133, null, null, object.toString());
    }

    /**
     * A source that is null, empty or only whitespace, such as "  ", hides the source label.
     */
    private void updateSourceVisibility(NewsItemBottomBarView bottomBar, NewsItemModel item) {
        String sources = item.getSource();
        if (bottomBar != null) {
            if (sources == null || TextUtils.isEmpty(sources.trim())) {
                bottomBar.setFromVisible(false);
            } else {
                bottomBar.setFromVisible(true);
            }
        }
    }

    /**
     * Maps an adapter position to a data item. The tip row, positions past the data, and an empty
     * list all give null. For example, position 1 gives dataList index 0.
     */
    public NewsItemModel getItem(int position) {
        if (dataList == null || dataList.isEmpty()) {
            return null;
        }
        if (position - getHeaderCount() < 0) {
            return null;
        }
        if (position - getHeaderCount() >= dataList.size()) {
            return null;
        }

        return dataList.get(position - getHeaderCount());
    }

    /**
     * Restarts auto-scroll for banner rows now on screen. The cast requires a LinearLayoutManager.
     */
    public void startVisibleBanners(AdvancedRecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }

        RecyclerView view = recyclerView.getRecyclerView();
        if (view == null) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        // With nothing visible both bounds are −1, and the single lookup at −1 finds no holder.
        for (int i = start; i <= end; i++) {
            RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(i);
            if (holder instanceof BannerHolder) {
                BannerHolder bannerHolder = (BannerHolder) holder;
                if (bannerHolder.banner != null) {
                    bannerHolder.banner.startLoop();
                }
            }
        }
    }

    /**
     * Mirror of startVisibleBanners, for example when the feed leaves the screen without detaching
     * its rows.
     */
    public void stopVisibleBanners(AdvancedRecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }

        RecyclerView view = recyclerView.getRecyclerView();
        if (view == null) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        for (int i = start; i <= end; i++) {
            RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(i);
            if (holder instanceof BannerHolder) {
                BannerHolder bannerHolder = (BannerHolder) holder;
                if (bannerHolder.banner != null) {
                    bannerHolder.banner.stopLoop();
                }
            }
        }
    }

    /**
     * Looks up the item by layout position. Only feed video ads whose first child is
     * NewsItemViewADCpc are affected, through a new PlayerDeckAdapter wrapping its ad view on each
     * call.
     */
    public void updateAdPlayback(RecyclerView.ViewHolder holder, boolean isPlaying) {
        if (null == holder) {
            return;
        }

        NewsItemModel itemData = getItem(holder.getLayoutPosition());
        if (null == holder || null == holder.itemView
                || null == itemData) {
            return;
        }

        if (null == itemData.getAdModel()) {
            return;
        }

        // 信息流广告
        if (itemData.getAdModel() instanceof FeedsAdModel) {
            FeedsAdModel adModel = (FeedsAdModel) itemData.getAdModel();
            if (!adModel.isVideoAd()) {
                return;
            }

            if (holder.itemView instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) holder.itemView;
                View childAt = parent.getChildAt(0);
                if (childAt instanceof NewsItemViewADCpc) {
                    NewsItemViewADCpc view = (NewsItemViewADCpc) childAt;
                    PlayerDeckAdapter playerDeck = new PlayerDeckAdapter(view.adView);
                    if (isPlaying) {
                        playerDeck.play();
                    } else {
                        playerDeck.stop();
                    }
                }
            }
        }
    }

    /**
     * Needs live content with both anchor and room data. The model's title is overwritten with the
     * room topic before bindLiveTitle reads it.
     */
    public void bindLive(final LiveHolder holder, int position) {
        final NewsItemModel model = getItem(position);
        if (model == null || model.liveContent == null || model.liveContent.anchorData == null || model.liveContent.roomData == null) {
            return;
        }

        model.setTitle(model.liveContent.roomData.topic);
        bindLiveTitle(holder, model, position);
        holder.picView.setImage(model.liveContent.roomData.coverUrl);
        // The audience count is placed before a fixed Chinese suffix.
        holder.picCountView.setText(model.liveContent.roomData.audienceNum + "人正在凑热闹");
        updateSourceVisibility(holder.liveBottomBar, model);
        holder.liveBottomBar.deleteIcon.setVisibility(View.VISIBLE);
        holder.liveBottomBar.timeText.setVisibility(View.GONE);
        int index = position - getHeaderCount();
        // The JSON extra is built by string concatenation, with index_num the data index (position
        // − 1).
        ContentReporter.reportFailure(554, 707, String.valueOf(channelId), "", "{\"authoid\":" + model.liveContent.anchorData.userId + ",\"index_num\":" + index + "}");
    }

    public void setItemActionListener(ItemActionListener listener) {
        itemActionListener = listener;
    }

    public void setWeatherClickListener(WeatherClickListener weatherClickListener) {
        this.weatherClickListener = weatherClickListener;
    }

    /**
     * While the RecyclerView is computing a layout, the notify is retried every 100 ms, up to 10
     * times. For example, three busy checks give one notify about 300 ms later. After ten retries
     * it notifies anyway and ignores IllegalStateException.
     */
    private void notifyItemChangedSafely(int position) {
        if (null == recyclerView) {
            return;
        }
        if (DEBUG)
            Log.d("NewsAdapter", "notifyItemChangedFix() isComputingLayout== " + recyclerView.isComputingLayout() + " mRecursionCount== " + refreshRecursion);
        if (recyclerView.isComputingLayout()
                && refreshRecursion < 10) {

            recyclerView.postDelayed(() -> retryNotify(position), 100);
        } else {
            try {
                refreshRecursion = 0;
                notifyItemChanged(position);
            } catch (IllegalStateException e) {
                // ignore
            }
        }
    }

    /**
     * Runs from the delayed post. The counter is shared by every position, so retries for
     * different rows add up together.
     */
    private void retryNotify(int position) {
        refreshRecursion++;
        notifyItemChangedSafely(position);
    }

    /**
     * btn is 1 for the satisfaction questionnaire, with clickNum the chosen option value, and 2
     * for the star questionnaire, with clickNum the rating.
     */
    public interface ItemActionListener {
        void onItemAction(int btn, int clickNum, int position);
    }

    public interface WeatherClickListener {
        void onCityChooseClick();
    }

    /**
     * Receives the data index, already reduced by getHeaderCount().
     */
    public interface DislikeListener {
        void onDislike(RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Static provider given to template items. It reaches the adapter through the RecyclerView on
     * each call, so a detached or missing adapter yields defaults instead of errors.
     */
    private static class NewsItemProvider extends RecyclerViewProvider {
        NewsItemProvider(RecyclerView recyclerView) {
            super(recyclerView);
        }

        public void commitModel(NewsItemModel model) {
            NewsAdapter adapter = (NewsAdapter) getAdapter();
            if (null == adapter
                    || null == adapter.feedController) {
                return;
            }
        }

        /**
         * Switches the controller to the given topic, resets its list and hides loading, in that
         * order. It does nothing when the adapter or controller is gone.
         */
        @Override
        public void refresh(String type) {
            NewsAdapter adapter = (NewsAdapter) getAdapter();
            if (null == adapter
                    || null == adapter.feedController) {
                return;
            }
            adapter.feedController.setTopicId(type);
            adapter.feedController.resetList();
            adapter.feedController.hideLoading();
        }

        /**
         * The cast requires template items to pass a NewsItemModel.
         */
        @Override
        public void commitInterests(Object data) {
            commitModel((NewsItemModel) data);
        }

        @Override
        public int getReportCmd() {
            return 1001;
        }

        /**
         * Template titles use the same dip size as the built-in holders.
         */
        @Nullable
        @Override
        public Float getTitleSize() {
            NewsAdapter adapter = (NewsAdapter) getAdapter();
            if (null == adapter) {
                return null;
            }

            return adapter.fontSize;
        }

        /**
         * Falls back to the base provider's color only when there is no adapter. Otherwise it
         * returns the adapter's titleColor, even when that is null.
         */
        @Nullable
        @Override
        public ColorStateList getTitleColor() {
            NewsAdapter adapter = (NewsAdapter) getAdapter();
            if (null == adapter) {
                return super.getTitleColor();
            }

            return adapter.titleColor;
        }

        @Override
        protected List<NewsItemModel> dataList() {
            NewsAdapter adapter = (NewsAdapter) getAdapter();
            if (null == adapter) {
                return null;
            }

            return adapter.dataList;
        }

        @Override
        public boolean onItemClick(RvBaseFeedItem item, Object model) {
            NewsItemModel itemModel = (NewsItemModel) model;
            return handleItemClick(item, itemModel);
        }

        /**
         * When the switch is on, video items (content type 3) in FeedItemHolder first try the
         * video click helper. Default handling runs if the helper returns false, and in every
         * other case.
         */
        public boolean handleItemClick(RvBaseFeedItem<NewsItemModel> item, NewsItemModel model) {
            if (ContentSwitch.getInstance().isShortVideoClickEnabled() && item instanceof FeedItemHolder) {
                // 短视频
                if (model.getContentType() == 3) {
                    boolean processed = FeedItemHelper.handleVideoClick((FeedItemHolder) item);
                    return processed || super.onItemClick(item, model);
                }
            }
            return super.onItemClick(item, model);
        }

        @Override
        public boolean isNewStyle() {
            return ContentSwitch.getInstance().isNewStyle();
        }

        /**
         * Returns 0 when the adapter or controller is gone, otherwise the controller's current
         * page.
         */
        @Override
        public int getCurPage() {
            NewsAdapter adapter = (NewsAdapter) getAdapter();
            if (null == adapter
                    || null == adapter.feedController) {
                return 0;
            }
            return adapter.feedController.getCurrentPage();
        }

        /**
         * Returns 0 when the adapter or controller is gone, otherwise the controller's top count.
         */
        @Override
        public int getTopSize() {
            NewsAdapter adapter = (NewsAdapter) getAdapter();
            if (null == adapter
                    || null == adapter.feedController) {
                return 0;
            }
            return adapter.feedController.getTopCount();
        }
    }
}
