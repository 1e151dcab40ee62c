/*
 * Shows one news article by loading a templated page into a content web view and wiring it to
 * native views around it: a title bar that can switch to an author header, a recommendation area
 * below the article, and a reading timer. doAfterInit checks the item, builds the article URL with
 * buildNewsUrl and hands it to the template loader; callbacks and JavaScript events registered in
 * setListener then report heights, like queries and navigation requests back here. Like counts,
 * follow state and tags are pushed to the page only while both dataLoaded and webLoaded are true;
 * the news-result path and the page callbacks both attempt the push, so whichever sets its flag
 * last performs it. The timer module is created lazily, reset on each resume, shown once a news
 * result or resume allows it, and released on destroy.
 */
package com.norvarel.cydarex.content.newsdetail.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.location.LocationUtils;
import com.norvarel.framework.core.utils.ActivityUtils;
import com.norvarel.framework.core.utils.AppVersionUtils;
import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.framework.core.utils.IntParseUtils;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.NumberUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.core.utils.ThreadManager;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.web.support.WebSupportConfig;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.log.Logger;
import com.norvarel.qkbase.web.view.wrap.OnWebViewScrollChangedListener;
import com.norvarel.cydarex.bridge.IBridgeComponent;
import com.norvarel.cydarex.content.model.H5ReplayCallbackModel;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.model.SaveImageEvent;
import com.norvarel.cydarex.content.newsdetail.NewsDetailBaseNewActivity;
import com.norvarel.cydarex.content.newsdetail.NewsItemLoadListener;
import com.norvarel.cydarex.content.newsdetail.ScrollDepthReporter;
import com.norvarel.cydarex.content.newsdetail.recommend.RecommendController;
import com.norvarel.cydarex.content.newsdetail.recommend.ReenterChecker;
import com.norvarel.cydarex.content.newsdetail.service.ContentCacheManager;
import com.norvarel.cydarex.content.newsdetail.service.ITemplateLoadService;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.norvarel.cydarex.content.feed.utils.FeedUtils;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.content.timer.TimerModuleProxy;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.norvarel.cydarex.content.utils.ContentUtils;
import com.norvarel.cydarex.content.web.ViewListenerRegistry;
import com.norvarel.cydarex.content.web.WebViewRegistry;
import com.norvarel.cydarex.content.web.view.ContentWebView;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.objectreader.object.QkJsonWriter;
import com.norvarel.cydarex.pop.QKPageConfig;
import com.norvarel.cydarex.report.EventReport;
import com.norvarel.cydarex.ui.common.MsgUtils;
import com.norvarel.cydarex.ui.view.CircleImageView;
import com.norvarel.cydarex.utils.VersionUtils;
import com.norvarel.cydarex.utils.statusbar.StatusBarConfig;
import com.norvarel.cydarex.widgets.FilletBtView;
import com.norvarel.cydarex.widgets.scrollerview.DetailScrollView;
import com.norvarel.cydarex.widgets.scrollerview.listener.OnScrollChangedListener;
import com.r0adkll.slidr.model.SlidrListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * In-page links that carry content_id are routed to this same route string by interceptUrl, so
 * they open a new instance of this activity on top of the current one.
 */
@Route("feed://app/detail_news_new")
public class NewsDetailNewActivity extends NewsDetailBaseNewActivity
        implements View.OnClickListener, ReenterChecker, QKPageConfig.PageConfigProvider {

    /**
     * View references bound in initWidgets; the title widgets are looked up inside the inflated
     * title layout, the web view and scroll view in the activity layout.
     */
    FrameLayout titleContainer;
    TextView titleCloseText;
    CircleImageView avatarView;
    TextView nicknameView;
    FilletBtView followButton;
    ImageView userTagView;
    ImageView moreView;
    View followLayout;
    ProgressBar progressBar;
    ContentWebView webView;
    DetailScrollView scrollView;

    /**
     * Null until ensureTimer creates it, and set back to null by releaseTimer, so every timer call
     * checks for null first.
     */
    private TimerModuleProxy timerModule;
    /**
     * Built in onCreateSuper before the base call, hosting recommendations in
     * R.id.recommend_content; it is refreshed on every outer scroll position change.
     */
    private RecommendController recommendFragment;
    /**
     * Receives both the web view and the outer scroll view; its reportScrollDepth is called on
     * every outer scroll position change.
     */
    private ScrollDepthReporter webScrollHelper;

    /**
     * Both are reread from preferences on every buildNewsUrl call and then written into that URL;
     * setWebTextSize also updates fontSize.
     */
    private int fontSize;
    private int showCoin;
    /**
     * Written only in onSaveInstanceState: the first save stamps the wall-clock time, and later
     * saves reuse that value under "save_instance".
     */
    private long enterTime2;
    /**
     * newsHeight is the page-reported article height plus a per-comment allowance and is fed to
     * the timer; baseHeight keeps the raw height and is the count passed in resetTimer.
     */
    private int newsHeight;
    private int baseHeight;
    /**
     * Snapshot of newsItem.isLike(), taken in doAfterInit before the URL is built and refreshed in
     * onAsyncIsLike; when true, the displayed like count sent to the page is incremented.
     */
    private boolean isLiked;
    // 是否在web端打开
    private boolean openInWebView;
    /**
     * True while the page has been told its comment area is shown, which happens once the outer
     * scroll leaves position 0; it also controls whether comment viewing time is measured and
     * reported.
     */
    private boolean commentShown = false;
    /**
     * When true, the like-count refresh on page start and the timer check are posted to the web
     * view's message queue instead of running inline; if webView is null at that moment the posted
     * work is skipped.
     */
    private boolean useSwitchFlag = WebSupportConfig.enabled;


    @Override
    public int getLayoutView() {
        // Layout that provides view_title, the custom web view, scrollView and recommend_content.
        return R.layout.activity_news_detail_opt;
    }

    @Override
    protected void onCreateSuper(Bundle savedInstanceState) {
        // These fields are set before super.onCreateSuper so the base setup already sees them; the
        // slidr listener registered here has empty callbacks.
        isShowRedConfig = false;
        setSlidrListener(slidrListener);
        recommendFragment = new RecommendController(
                getSupportFragmentManager(), R.id.recommend_content, true);
        super.onCreateSuper(savedInstanceState);
        // Runs after the base call, once the webView field is available.
        fixDrawDuringAnimation(webView);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reusing an existing stamp means repeated saves within one instance report the same time.
        if (enterTime2 == 0) {
            enterTime2 = System.currentTimeMillis();
        }
        outState.putLong("save_instance", enterTime2);
    }


    @Override
    public void initWidgets() {
        titleContainer = (FrameLayout) findViewById(R.id.view_title);
        // Because a root is passed, the title layout is attached to titleContainer and the
        // container itself is returned, so the title widget lookups below go through it.
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_news_detail_title, titleContainer);
        titleCloseText = (TextView) rootView.findViewById(R.id.and_text_close);
        avatarView = (CircleImageView) rootView.findViewById(R.id.iv_header);
        nicknameView = (TextView) rootView.findViewById(R.id.tv_nickname);
        followButton = (FilletBtView) rootView.findViewById(R.id.tv_follow);
        userTagView = (ImageView) rootView.findViewById(R.id.iv_user_tag);
        moreView = (ImageView) rootView.findViewById(R.id.avnd_img_more);
        followLayout = rootView.findViewById(R.id.ll_follow);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        webView = (ContentWebView) findViewById(R.id.and_view_custom_webview);
        scrollView = (DetailScrollView) findViewById(R.id.scrollView);

        // Creates the inner WebView only when the container does not already hold one.
        if (webView.getWeb() == null) {
            webView.createWebView(true);
        }

        // Template mode matches loadTemplate, which passes the article URL to the template service
        // instead of loading it directly.
        webView.setOnlyLoadWithUrl(false);
        webView.setUseTemplate(true);

        webScrollHelper = new ScrollDepthReporter(webView, scrollView);
        // ADJUST_NOTHING keeps the window from resizing when the soft keyboard opens over the
        // article.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);


        webView.getWeb();
    }


    /**
     * Switches the title bar between author mode (zm true: avatar and nickname shown, follow
     * button hidden) and plain mode (all author views hidden). The avatar visibility acts as the
     * state check, so repeated scroll events only do work on an actual transition: the show branch
     * runs only while the avatar is GONE and the hide branch only while it is VISIBLE.
     */
    private void updateTitleAuthor(boolean zm) {
        // Skips work once the activity is gone, because this is called from scroll callbacks.
        if (!ActivityUtils.checkActivityExist(this)) {
            return;
        }


        // Returns early when any title widget is missing, since the title layout may not have been
        // bound yet.
        if (avatarView == null || nicknameView == null || followButton == null || userTagView == null) {
            return;
        }

        if (zm) { // 自媒体模式
            if (avatarView.getVisibility() == View.GONE) {
                avatarView.setVisibility(View.VISIBLE);
                nicknameView.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.GONE);
                if (followLayout != null) {
                    followLayout.setVisibility(View.GONE);
                }

                // The follow button is restyled through onNewsRefresh even though it was just
                // hidden, so its state is current if it is shown later.
                if (newsItem != null) {
                    // 头像
                    if (!TextUtils.isEmpty(newsItem.avatar)) {
                        avatarView.setPlaceHolderAndError(R.mipmap.icon_wemedia_avatar_default)
                                .setImage(newsItem.avatar);
                    } else {
                        avatarView.setImage(R.mipmap.icon_wemedia_avatar_default);
                    }

                    // 昵称
                    if (!TextUtils.isEmpty(newsItem.nickname)) {
                        nicknameView.setText(newsItem.nickname);
                    } else {
                        // An empty nickname clears the text left from an earlier article.
                        nicknameView.setText("");
                    }
                    // 关注按钮状态
                    onNewsRefresh();

                    //较多信息
                    if (!TextUtils.isEmpty(newsItem.authorInfo)) {
                        // The user tag icon is shown only when authorInfo is non-empty.
                        userTagView.setVisibility(View.VISIBLE);
                    } else {
                        userTagView.setVisibility(View.GONE);
                    }
                }
            }
        } else { //普通模式
            if (avatarView.getVisibility() == View.VISIBLE) {
                avatarView.setVisibility(View.GONE);
                nicknameView.setVisibility(View.GONE);
                followButton.setVisibility(View.GONE);
                userTagView.setVisibility(View.GONE);

                if (followLayout != null) {
                    followLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onNewsRefresh() {
        // Called both from updateTitleAuthor and directly as a base-class override, so it repeats
        // the activity and view checks.
        if (!ActivityUtils.checkActivityExist(this)) {
            return;
        }

        if (followButton == null) {
            return;
        }

        if (newsItem != null) {
            // A followed author gets a flat grey button with dark text; otherwise the button gets
            // a two-color green fill with white text.
            if (newsItem.isFollow()) {
                followButton.setText(R.string.followed);
                followButton.setColors(Color.parseColor("#f5f5f5"), Color.parseColor("#f5f5f5"));
                followButton.setTextColor(Color.parseColor("#626665"));

            } else {
                followButton.setText(R.string.add_follow);
                followButton.setColors(Color.parseColor("#00C882"), Color.parseColor("#00A068"));
                followButton.setTextColor(Color.parseColor("#ffffff"));
            }
        }
    }

    @Override
    public void setListener() {
        // Action callbacks from the page are forwarded with their key, data and extra strings to
        // handleJsEvent.
        webView.setArtUrlListener((action, data, extra) -> handleJsEvent(action, data, extra));

        webView.setMaskingVisible(false);
        // When loading progress ends, applyFontSize syncs the font size and sets webLoaded to true
        // again.
        webView.setProgressEndListener(() -> applyFontSize());

        webView.setOnLoadUrlListener(new ContentWebView.UrlLoadListener() {
            @Override
            public void onPageStarted(String s) {
                // webLoaded is set as soon as the page starts, then the pushes are attempted; they
                // return early while dataLoaded is still false and are repeated later by
                // applyNewsResult.
                webLoaded = true;
                Logger.error("TAG", "webView加载完成");
                setClientTags();

                if (useSwitchFlag) {
                    Runnable refreshTask = () -> refreshLikeAndCount();
                    if (webView != null) {
                        webView.post(refreshTask);
                    }
                } else {
                    refreshLikeAndCount();
                }
            }


            @Override
            public void onPageFinished(String url) {
                // Clears webLoaded and reports the read duration for the page that was showing
                // before remembering the new URL.
                webLoaded = false;
                reportReadDuration();
                targetUrl = url;

                // Index 0 is the pv id and index 1 the content id. For example, a finished URL
                // whose extracted id is 123 while newsItemID is 456 sets newsItemID to 123 and
                // reloads that item; an empty id leaves the current item untouched.
                String[] idPairs = FeedUtils.getPvAndContentIds(url);
                pvid = idPairs[0];
                String extractedId = idPairs[1];
                if (!TextUtils.isEmpty(extractedId)) {
                    // The start time is recorded for every non-empty id, even when the same
                    // article finished loading again.
                    recordStartTime();

                    if (!extractedId.equals(newsItemID) || newsItem == null) {
                        newsItemID = extractedId;
                        reloadNews(newsItemID, "imageNews");
                    }
                }
            }

            @Override
            public void onPageError(String s) {
                // A page error switches the loading state on through the base method.
                onLoadingChanged(true);
            }
        });


        // interceptUrl returns null when it routed the link to another screen itself, and
        // otherwise returns the URL unchanged.
        webView.setInterceptUrlService(NewsDetailNewActivity.this::interceptUrl);


        webView.setOnWebViewScrollChangedListener(new OnWebViewScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // This applies only with wemediaJumpSwitch on and a wemedia item. A topHeight of 0
                // means the page has not sent its top height yet, so the title stays in plain
                // mode; scrolling the inner web view past topHeight turns author mode on and
                // records scrolledPastTop.
                if (wemediaJumpSwitch && newsItem != null && newsItem.isWemedia() && webView != null) {
                    WebView web = webView.getWeb();
                    int scrollY = web == null ? 0 : web.getScrollY();
                    if (scrollY >= topHeight && topHeight != 0) {
                        updateTitleAuthor(true);
                        scrolledPastTop = true;

                    } else {
                        scrolledPastTop = false;
                        updateTitleAuthor(false);
                    }
                }
            }
        });

        scrollView.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onRecyclerDownStop(boolean onBottom) {
            }

            @Override
            public void onScrolled() {
                // Any outer scroll stops the timer module through lockPortrait.
                lockPortrait();
            }

            @Override
            public void onScrollPositionChanged(int y) {
                // Each position change reports scroll depth and refreshes recommendations before
                // the web view null check, so both still run when the web view is gone.
                if (webScrollHelper != null) {
                    webScrollHelper.reportScrollDepth();
                }

                if (recommendFragment != null) {
                    recommendFragment.refreshRecommend();
                }

                if (webView == null) {
                    return;
                }

                // The outer scroll only drives the title while the inner web view scroll has not
                // already set scrolledPastTop, using the same topHeight rule.
                if (!scrolledPastTop && wemediaJumpSwitch && newsItem != null && newsItem.isWemedia()) {
                    if (y >= topHeight && topHeight != 0) {
                        updateTitleAuthor(true);
                    } else {
                        updateTitleAuthor(false);
                    }
                }

                // The first move to y > 0 calls isCommentShow('true') and starts timing the
                // comment view; returning to y == 0 calls isCommentShow('false') and reports the
                // elapsed time as event 4088. The window.isCommentShow && guard keeps the call
                // harmless on pages that lack the function.
                final WebView webView1 = webView.getWeb();
                if (!commentShown && y > 0 && webView1 != null) {
                    webView1.loadUrl(String.format(Locale.getDefault(), "javascript:window.isCommentShow && window.isCommentShow('%s');", String.valueOf(true)));
                    commentShown = true;
                    commentResumeTime = SystemClock.elapsedRealtime();
                }
                if (commentShown && y == 0 && webView1 != null) {
                    webView1.loadUrl(String.format(Locale.getDefault(), "javascript:window.isCommentShow && window.isCommentShow('%s');", String.valueOf(false)));
                    commentShown = false;
                    if (commentResumeTime > 0) {
                        EventReport.reportElapsed(4088, commentResumeTime, "{\"source\":0}");
                        commentResumeTime = 0;
                    }
                }
            }
        });

        // JavaScript events reach this activity only if the registry holds a listener set for the
        // inner WebView; if none is found, no page events are handled here.
        ViewListenerRegistry viewListener = WebViewRegistry.getInstance().findByView(webView.getWeb());
        if (viewListener != null) {
            // Each event name maps to a handler that receives the page's string values: the
            // article height, a recommendation click, a timer reset id, and a width/height pair.
            viewListener.addListener("setNewsHeight", (eventValues) -> setNewsHeight(eventValues));
            viewListener.addListener("openRecommend", (eventValues) -> openNewsFromJs(eventValues));
            viewListener.addListener("handleReset", (eventValues) -> handleReset(eventValues));
            viewListener.addListener("setNewsHeightV2", (eventValues) -> updateNewsHeightV2(eventValues));
        }

        // The recommendation area gets the fully built article URL with no cid and the page name
        // "news_details". newsItem is dereferenced here, so it must already be set when
        // setListener runs.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        recommendFragment.showRecommend(
                buildNewsUrl(newsItem.getUrl(), null),
                newsItem.getId(),
                newsItem.getCid(),
                newsItem.getTopic_id(),
                "news_details"
        );
        transaction.commit();

        if (viewListener != null) {
            // Answers the page's asynchronous like-state query and records when the page has
            // finished rendering.
            viewListener.setCallback((key, callback) -> onAsyncIsLike(key, callback));
            viewListener.addListener("H5RenderingCompleted", (eventValues) -> onH5RenderingCompleted(eventValues));
        }

        if (viewListener != null) {
            // The top height sent by the page enables the author title mode once it is non-zero.
            viewListener.addListener("sendTopHeight", (eventValues) -> setTopHeight(eventValues));
        }


        // All five views share this activity as click listener, but onClick acts only on the close
        // text.
        titleCloseText.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        followButton.setOnClickListener(this);
        moreView.setOnClickListener(this);
    }


    /**
     * Routes page action keys: "input" returns on empty data and has no further handling; "replay"
     * parses the JSON into a replay model and stores it, ignoring data that does not parse;
     * "hidebar" hides the web view's progress bar. Other keys are ignored.
     */
    private void handleJsEvent(String key, String data, String extra) {
        if ("input".equals(key)) {
            if (TextUtils.isEmpty(data)) {
                return;
            }
        } else if ("replay".equals(key)) {
            H5ReplayCallbackModel replayModel = JSONUtils.toObj(data, H5ReplayCallbackModel.class);
            if (replayModel == null) {
                return;
            }
            setReplayCallbackModel(replayModel);
        } else if ("hidebar".equals(key)) {
            webView.hideProgressBar();
        }
    }


    /**
     * When font-size sync is on, sends the stored size (default 1, converted by getFontSizeName)
     * to the page's changeFontSize. webLoaded is set to true whether or not the switch is on.
     */
    private void applyFontSize() {
        if (ContentSwitch.getInstance().isFontSizeSyncEnabled()) {
            final String fontSizeName = getFontSizeName((Integer) PreferenceUtil.getParam(this, "field_home_page_font_size", Integer.valueOf(1)));
            webView.loadUrl2(String.format(Locale.getDefault(), "javascript:changeFontSize('%s')", fontSizeName));
        }
        webLoaded = true;
    }


    /**
     * Handles two kinds of link. A URL containing content_id opens a new detail screen when an id
     * can be extracted; an empty id returns the URL so the page loads it itself. Any other URL
     * opens the generic web route with the current page as Referer, but only when openInWebView is
     * true. In both handled cases null is returned; otherwise the URL passes through.
     */
    private String interceptUrl(String url) {
        if (url.contains("content_id")) {
            String[] idPairs = FeedUtils.getPvContentUnlikeIds(url);
            String newsId = idPairs[1];
            if (TextUtils.isEmpty(newsId)) {
                return url;
            }

            // The in-memory flag and the stored preference key_news_open_another_page are always
            // set together.
            openingAnotherPage = true;
            PreferenceUtil.setParam(this, "key_news_open_another_page", true);

            NewsItemModel newsTemp = new NewsItemModel();
            newsTemp.setUrl(url);
            newsTemp.setId(newsId);
            // The unlike flag is parsed from the third extracted value only when that value is
            // non-empty; otherwise the model keeps its default.
            if (!TextUtils.isEmpty(idPairs[2])) {
                int unlikeEnable = IntParseUtils.toInt(idPairs[2]);
                newsTemp.setUnlikeEnable(unlikeEnable);
            }
            // Items opened from inside the page are tagged with fp 3, fromPage "H5" and channel
            // 270, and the click time is passed along with source 3.
            newsTemp.fp = 3;
            newsTemp.fromPage = "H5";
            newsTemp.channelId = 270;
            Bundle args = new Bundle();
            args.putParcelable("field_news_item_element", QkJsonWriter.toQkJsonObject(newsTemp));
            args.putLong("field_web_detail_click", SystemClock.elapsedRealtime());
            args.putInt("field_web_detail_from", 3);
            Router.build("feed://app/detail_news_new").with(args).go(this);
            return null;
        } else if (openInWebView) {
            openingAnotherPage = false;
            PreferenceUtil.setParam(this, "key_news_open_another_page", false);
            Bundle args = new Bundle();
            args.putString("field_url", url);
            args.putString("Referer", webView.getWeb().getUrl());
            Router.build("qkan://app/web").with(args).go(this);
            return null;
        }
        return url;
    }

    /**
     * The first value must be a decimal integer, because Integer.parseInt throws for anything
     * else. Example: a height of 2000 with the default comment height of 250 and 4 comments gives
     * 2000 + 250 × 4 = 3000 for the timer, while baseHeight stays 2000. A comment height of 0 or
     * less adds nothing.
     */
    private void setNewsHeight(String[] eventValues) {
        Logger.debug("ReadTimerPresenter", eventValues[0]);
        newsHeight = Integer.parseInt(eventValues[0]);

        baseHeight = newsHeight;

        int commentHeight = PreferenceUtil.getParam(this, "key_comment_height_config", 250);
        if (commentHeight > 0) {
            newsHeight += (commentHeight * newsItem.getCommentCount());
        }
        updateTimerHeight(newsHeight);
    }


    /**
     * Expects at least six values: id, content type (read into jsonArray), url, video source type,
     * video vid and wemedia type. A wemedia type below 0 means not wemedia, 0 means wemedia not
     * followed, and 1 means wemedia and followed.
     */
    private void openNewsFromJs(String[] eventValues) {
        if (eventValues == null
                || eventValues.length < 6) {
            Logger.warn("params is null or params is not enough");
            return;
        }

        String id = eventValues[0];
        String jsonArray = eventValues[1];
        String url = eventValues[2];
        String videoSourceType = eventValues[3];
        String videoVid = eventValues[4];

        int wemediaType = IntParseUtils.toInt(eventValues[5]);
        boolean isWemedia = wemediaType >= 0;
        boolean isFollow = wemediaType == 1;

        if (TextUtils.isEmpty(jsonArray)
                || TextUtils.isEmpty(url)) {
            Logger.warn("json is null");
            return;
        }

        // Content type 13 is not routed directly: showDelayedToast first fetches the full item by
        // id and then opens it with from "3".
        if (jsonArray.equals(String.valueOf(13))) {
            showDelayedToast(id, "3");
            return;
        }
        Bundle args = new Bundle();
        NewsItemModel newsTemp = new NewsItemModel();
        newsTemp.setRead(true);
        newsTemp.setVideoSourceType(videoSourceType);
        newsTemp.setVideoVid(videoVid);
        newsTemp.setContentType(IntParseUtils.toInt(jsonArray));
        newsTemp.setUrl(url);
        newsTemp.setId(id);
        newsTemp.setIsWemedia(isWemedia ? 1 : 0);
        newsTemp.setIsFollow(isFollow);
        newsTemp.fp = 3;
        newsTemp.fromPage = "H5";
        newsTemp.channelId = 270;
        args.putParcelable("field_news_item_element", QkJsonWriter.toQkJsonObject(newsTemp));
        args.putLong("field_web_detail_click", SystemClock.elapsedRealtime());
        args.putInt("field_web_detail_from", 3);
        // The target route is chosen by ContentUtils from the content type and other fields of the
        // model built above.
        Router.build(ContentUtils.getContentUrlByModel(newsTemp)).with(args).go(this);
    }


    /**
     * Passes the first value as an id to the timer through parseFromType; String.valueOf turns a
     * null first value into the text "null".
     */
    private void handleReset(String[] eventValues) {
        parseFromType(String.valueOf(eventValues[0]));
    }


    /**
     * Scales a reported width and height to the window width using integer math, multiplying
     * before dividing. Example: 750 × 1000 on a 1080-wide window gives 1080 × 1000 / 750 = 1440.
     * The result is stored in scaledHeight and sent to the recommendation area.
     */
    private void updateNewsHeightV2(String[] eventValues) {
        int originalWidth = Integer.parseInt(eventValues[0]);
        int originalHeight = Integer.parseInt(eventValues[1]);
        int targetHeight = ScreenUtil.getWindowWidth(this) * originalHeight / originalWidth;
        scaledHeight = targetHeight;
        if (recommendFragment != null) {
            recommendFragment.updateRecommend(0, targetHeight, true);
        }
    }


    /**
     * Rereads the like state from newsItem. Only "getAsynIsLike" is answered, with code 0 and "1"
     * or "0"; every call, whatever the method, then posts a like-count push through ThreadManager.
     */
    private void onAsyncIsLike(String method, IBridgeComponent.ICallback callback) {
        isLiked = newsItem.isLike();
        switch (method) {
            case "getAsynIsLike": {
                if (callback != null) {
                    callback.callback(0, isLiked ? "1" : "0");
                }
                break;
            }
        }
        if (isLiked) {
            ThreadManager.post(() -> showLikedNum());
        } else {
            ThreadManager.post(() -> showUnlikedNum());
        }
    }


    private void showLikedNum() {
        // Sends the displayed count after FeedUtils.incrementNumericString, so the page shows the
        // user's own like; the raw count is passed unchanged.
        updateLikeNumJs(FeedUtils.incrementNumericString(newsItem.getLikeNumShow()), newsItem.getLikeNum());
    }


    private void showUnlikedNum() {
        updateLikeNumJs(newsItem.getLikeNumShow(), newsItem.getLikeNum());
    }


    private void onH5RenderingCompleted(String[] eventValues) {
        // The page's rendering-complete event marks the data as ready in the base class.
        markDataReady();
    }

    /**
     * Top area height in px; it stays 0 until the page sends sendTopHeight, and 0 keeps the title
     * in plain mode.
     */
    private int topHeight;

    /**
     * 保存 H5 顶部区域高度（px）
     *
     * @param eventValues
     */
    private void setTopHeight(String[] eventValues) {
        if (eventValues == null || eventValues.length <= 0) {
            Logger.warn("params is null or params is not enough");
            return;
        }

        String value = eventValues[0];
        // The page sends a number in dp, which is converted to px with ScreenUtil.dp2px;
        // Integer.valueOf requires the text to be an integer.
        topHeight = ScreenUtil.dp2px(FeedAppUtils.getAppContext(), Integer.valueOf(value));
    }


    private void parseFromType(final String id) {
        // Creates the timer on demand, so a reset event from the page works even after
        // releaseTimer.
        ensureTimer();
        if (timerModule != null) {
            timerModule.updateTimer(1, id);
        }
    }


    private void updateTimerHeight(int value) {
        // Height updates are dropped while no timer module exists.
        if (timerModule != null) {
            timerModule.setTimerValue(value);
        }
    }

    private void lockPortrait() {
        if (timerModule != null) {
            timerModule.stopTimer();
        }
    }

    private boolean timerStarted;


    /**
     * For items opened as H5, the timer is shown only if the item has an rss type and is a news
     * type; otherwise the module is released. Items started from a push never show the timer, but
     * the module is not released in that case. With useSwitchFlag the same checks run later on the
     * web view queue and read newsItem at that time.
     */
    private void checkShowTimer() {
        if (useSwitchFlag) {
            Runnable showTimerTask = () -> {
                if (newsItem == null) {
                    return;
                }

                if (newsItem.isH5Open()) {
                    if (!newsItem.hasRss_type()) {
                        releaseTimer();
                        timerStarted = false;
                        return;
                    }

                    if (!newsItem.isNewsType()) {
                        releaseTimer();
                        timerStarted = false;
                        return;
                    }
                }
                if (startFromPush) {
                    timerStarted = false;
                    return;
                }
                showTimer();
                timerStarted = true;
            };

            if (webView != null) {
                webView.post(showTimerTask);
            }
        } else {
            if (newsItem.isH5Open()) {
                if (!newsItem.hasRss_type()) {
                    releaseTimer();
                    timerStarted = false;
                    return;
                }

                if (!newsItem.isNewsType()) {
                    releaseTimer();
                    timerStarted = false;
                    return;
                }
            }
            if (startFromPush) {
                timerStarted = false;
                return;
            }
            showTimer();
            timerStarted = true;
        }
    }


    private boolean timerPending = true;

    /**
     * Attaches the timer to the activity's content frame, with type 1, the news id as name, the
     * channel id as icon URL and the origin item's trackId (or null) as action URL, then logs a
     * timer_show event.
     */
    private void showTimer() {
        ensureTimer();
        if (timerModule != null) {
            TimerItem timerItem = new TimerItem();
            timerItem.setContainer((FrameLayout) findViewById(android.R.id.content)).setType(1).setName(newsItem.getId()).setIconUrl(String.valueOf(newsItem.channelId)).setActionUrl(originNewsItem == null ? null : originNewsItem.trackId);
            timerModule.startTimer(timerItem);
            timerPending = false;
            trackTimerShow(newsItem);
        }
    }

    private void trackTimerShow(NewsItemModel newsItem) {
        HashMap<String, Object> extendInfo = new HashMap<>(1);
        extendInfo.put("content_id", newsItem.id);
        DataTracker.newInnoEvent().platform("android").page("news_details")
                .event("timer_show").extendInfo(extendInfo).track();
    }

    /**
     * Nulling the field lets ensureTimer build a fresh module later, for example when resetTimer
     * runs on the next resume after checkShowTimer released it.
     */
    private void releaseTimer() {
        if (timerModule != null) {
            timerModule.release();
            timerModule = null;
        }
    }

    private void ensureTimer() {
        if (timerModule == null) {
            // Every timer module on this screen is created with type 1, matching the type used in
            // its TimerItems.
            timerModule = TimerModuleProxy.create(1);
        }
    }

    /**
     * All four slide callbacks are empty; the listener is only registered in onCreateSuper.
     */
    private SlidrListener slidrListener = new SlidrListener() {
        @Override
        public void onSlideStateChanged(int state) {

        }

        @Override
        public void onSlideChange(float percent) {

        }

        @Override
        public void onSlideClosed() {

        }

        @Override
        public void onSlideOpened() {

        }
    };

    private boolean openingAnotherPage;
    private boolean scrolledPastTop = false;
    private int scaledHeight;
    /**
     * dataLoaded is cleared by reloadNews and set by applyNewsResult; together with webLoaded it
     * gates every push to the page.
     */
    private boolean dataLoaded;
    private boolean webLoaded;

    /**
     * A reentered item with a non-zero content type marks that another page is being opened. A
     * null item or type 0 clears the mark only when openInWebView is set. The result is always
     * false.
     */
    @Override
    public boolean reenter(NewsItemModel newsItem) {
        if (newsItem != null && newsItem.getContentType() != 0) {
            openingAnotherPage = true;
            PreferenceUtil.setParam(this, "key_news_open_another_page", true);
        } else {
            if (openInWebView) {
                openingAnotherPage = false;
                PreferenceUtil.setParam(this, "key_news_open_another_page", false);
            }
        }
        return false;
    }


    /**
     * Loads the full item for the id through NewsItemLoadListener and opens it once it arrives. A
     * null result shows a warning toast. The context is read again inside the callback so that
     * nothing is opened once the web view is gone.
     */
    private void showDelayedToast(final String id, final String from) {
        Context context = null;
        if (webView != null) {
            context = webView.getContext();
        }
        if (context == null) {
            return;
        }
        NewsItemLoadListener newsLoadHandler = new NewsItemLoadListener(context, id, 0);
        newsLoadHandler.setCallback(new NewsItemLoadListener.NewsItemCallback() {

            @Override
            public void onItemLoaded(NewsItemModel news) {
                if (news == null) {
                    MsgUtils.showToast(NewsDetailNewActivity.this, "出错了", MsgUtils.Type.WARNING);
                    return;
                }

                Context context = null;
                if (webView != null) {
                    context = webView.getContext();
                }
                if (context == null) {
                    return;
                }

                Bundle args = new Bundle();
                news.setRead(true);
                // A numeric from value becomes the item's fp, for example "3" becomes 3; a
                // non-numeric value keeps the loaded fp.
                if (!TextUtils.isEmpty(from) && NumberUtils.isNumeric(from)) {
                    news.fp = Integer.valueOf(from);
                }
                args.putParcelable("field_news_item_element", QkJsonWriter.toQkJsonObject(news));
                args.putLong("field_web_detail_click", SystemClock.elapsedRealtime());
                args.putInt("field_web_detail_from", 3);
                args.putInt("field_short_video_position", 0);
                args.putString("field_short_video_host_id", news.getId());
                // The item is also packed as a one-element short-video list at position 0, with
                // itself as host id and source 1002.
                ArrayList<NewsItemModel> _array = new ArrayList<>();
                _array.add(news);
                args.putParcelable("field_short_video_element", QkJsonWriter.toQkJsonArray(_array));
                args.putInt("field_short_video_from", 1002);
                Router.build(ContentUtils.getContentUrlByModel(news)).with(args).go(context);

            }

        });
        newsLoadHandler.isAttached();
    }

    @Override
    protected void onPause() {
        super.onPause();
        HashMap<String, Object> map = new HashMap<>();
        // Time on the page is measured from cpuResumeTime, which comes from the base class, and is
        // logged as a pageLeave event together with any track, album, topic and content ids.
        map.put("useTime", SystemClock.elapsedRealtime() - cpuResumeTime);
        map.put("type", "news");
        map.put("fp", fp + "");
        if (originNewsItem != null && !TextUtils.isEmpty(originNewsItem.trackId)) {
            map.put("trackId", originNewsItem.trackId);
        }
        if (originNewsItem != null && originNewsItem.getCollectionId() > 0) {
            map.put("album_id", originNewsItem.getCollectionId());
        }
        if (originNewsItem != null) {
            map.put("topic_id", originNewsItem.getTopic_id());
            map.put("content_id", originNewsItem.getId());
            map.put("content_type", originNewsItem.getContentType());
        }
        DataTracker.newInnoEvent().event("show").platform("android").page("news_details").module("news_details").action("pageLeave").topic("log_newsfeedsdk_qtt_client")
                .extendInfo(map)
                .track();
        if (webView != null) {
            // Asks the page to stop any playing video; the window.clientCloseVideo && guard makes
            // the call harmless if the function is absent.
            webView.loadUrl2("javascript:window.clientCloseVideo && window.clientCloseVideo()");
        }

        // Setting reportEnabled makes the next onResume run checkShowTimer even for items that
        // need an update.
        reportEnabled = true;

        // A visible comment area is reported as event 4088 on pause, and its start time is
        // cleared; onResume starts timing again while commentShown is still true.
        if (commentShown) {
            EventReport.reportElapsed(4088, commentResumeTime, "{\"source\":0}");
            commentResumeTime = 0;
        }
    }

    @Override
    public void doBeforeInit() {
        super.doBeforeInit();
    }

    @Override
    public void doAfterInit() {
        super.doAfterInit();

        // With neither an item nor an id there is nothing to show, so the screen closes.
        if (newsItem == null && TextUtils.isEmpty(newsItemID)) {
            finish();
            return;
        }

        // Without a target URL the item is fetched by id and setup stops here; the loaded result
        // then arrives through applyNewsResult.
        if (TextUtils.isEmpty(targetUrl)) {
            reloadNews(newsItemID, "imageNews");
            return;
        }

        // Read here, defaulting to true; it decides whether non-article links open the web route
        // and how reenter resets the page flag.
        openInWebView = (Boolean) PreferenceUtil.getParam(this, "key_adopen_in_webview", Boolean.valueOf(true));
        newsItemID = newsItem.getId();
        PreferenceUtil.setParam(this, "key_like_content_id", newsItemID);
        targetUrl = newsItem.getUrl();
        pvid = FeedUtils.getPvId(targetUrl);
        // Items flagged for update are refetched; otherwise the current item is written to the
        // content cache as JSON.
        if (newsItem.needUpdate()) {
            reloadNews(newsItemID, "imageNews");
        } else {
            ContentCacheManager.getInstance().flush(newsItemID, QkJsonWriter.toJson(newsItem));
        }

        // isLiked must be set before loadArticle, because buildNewsUrl writes it into the URL as
        // the like parameter.
        isLiked = newsItem.isLike();

        loadArticle();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", newsItem != null ? newsItem.id : "");

        DataTracker.newInnoEvent().event("show").platform("android").page("news_details").module("news_details").action("pageShow").topic("log_newsfeedsdk_qtt_client")
                .extendInfo(hashMap)
                .track();
    }

    private void loadArticle() {
        loadTemplate(buildNewsUrl(newsItem.getUrl(), null), newsItem.getDetailUrl());
    }

    /**
     * Only the art URL is handed to the template service; detailUrl is not read.
     */
    private void loadTemplate(String artUrl, String detailUrl) {
        // 加载 art 模板
        ITemplateLoadService.INSTANCE.loadArt(webView, artUrl);
    }


    /**
     * Builds the article URL and, as a side effect, refreshes fontSize and showCoin from
     * preferences. A "?" is added only when missing, so a bare path like path/a becomes
     * path/a?&v=... . The parameters below carry location, network, device, channel, fp, screen
     * width in dp and enter time, and the user token is added last as a "#" fragment so it follows
     * every query parameter.
     */
    private String buildNewsUrl(String url, String tabCid) {
        fontSize = (Integer) PreferenceUtil.getParam(this, "field_home_page_font_size", Integer.valueOf(1));
        showCoin = (Integer) PreferenceUtil.getParam(this, "field_news_coin_show", Integer.valueOf(1));
        String fontSizeName = getFontSizeName(fontSize);

        if (!url.contains("?")) {
            url += "?";
        }

        double[] location = LocationUtils.getLocation(this);
        // 拼接页面需要需要的参数
        String format = String.format(Locale.getDefault(),
                "&v=%s&lat=%s&lon=%s&network=%s&dc=%s&dtu=%s&showCoinTips=%d&uuid=%s&vn=%s&_fp_=%d&screen_width=%d&click_time=%d",
                VersionUtils.getVersionCode(),
                location[0], location[1], NetworkUtil.getNetworkType(FeedAppUtils.getAppContext()),
                DeviceUtils.getDeviceCode(FeedAppUtils.getAppContext()),
                AppVersionUtils.getChannel(this),
                showCoin,
                DeviceUtils.getUuid(FeedAppUtils.getAppContext()),
                AppVersionUtils.getVersionName(),
                newsItem.fp,
                ScreenUtil.px2dp(FeedAppUtils.getAppContext(), ScreenUtil.getScreenWidth(this)),
                getEnterTime()
        );

        url += format;
        url += "&like=" + (isLiked ? 1 : 0);
        // The follow flag is added only for wemedia items while wemediaJumpSwitch is on.
        if (wemediaJumpSwitch && newsItem != null && newsItem.isWemedia()) {
            url += "&zmtgz=" + (newsItem.isFollow() ? 1 : 0);
        }
        if (!TextUtils.isEmpty(fontSizeName)) {
            url += "&fontSize=" + fontSizeName;
        }
        if (!TextUtils.isEmpty(tabCid)) {
            url += "&cid=" + tabCid;
        }
        url += "&nocomment=1";
        url += "&dislikeEnable=" + newsItem.getUnlikeEnable();
        url += "&share_type=" + newsItem.shareType;
        url += "&cover_show_type=" + newsItem.getCoverShowType();

        // The default setting of 1 adds saveTraffic=1.
        int mobileNetworkCompression = PreferenceUtil.getParam(this, "4g_compress_pic_setting", 1);
        if (mobileNetworkCompression == 1) {
            url += "&saveTraffic=1";
        }

        url += "&author_info=" + newsItem.authorInfo;

        if (originNewsItem != null && !TextUtils.isEmpty(originNewsItem.trackId)) {
            url += "&trackId=" + originNewsItem.trackId;
        }

        if (!TextUtils.isEmpty(newsItem.getMemberId())) {
            url += "&member_id=" + newsItem.getMemberId();
        }
        boolean isNewsDetailCommentFont = FeedUtils.isFeatureEnabled("comment_font");
        if (isNewsDetailCommentFont) {
            url += "&commentFont=1";
        }
        boolean isScrollReport = ContentSwitch.getInstance().isScrollReportEnabled();
        if (isScrollReport) {
            url += "&scrollReport=1";
        }
        url += "&is_common_feed=1";
        url += "&style_type=kyd";
        url += "&rec_native=1";

        // The fragment is added only for a non-empty token.
        if (!TextUtils.isEmpty(UserManager.getInstance().getUserInfo(this).getToken())) {
            url += "#" + UserManager.getInstance().getUserInfo(this).getToken();
        }

        return url;
    }

    @Override
    protected boolean shouldInterceptBack() {
        // In video mode the back press is intercepted, and onBack ignores it.
        if (isVideoMode()) {
            return true;
        }
        return false;
    }

    @Override
    public void onBack(View view) {
        if (isVideoMode()) {
            return;
        }

        // If the web view can step back in its history, the close text is shown so the user can
        // still leave directly; otherwise the base back handling runs.
        if (webView.goBack()) {
            titleCloseText.setVisibility(View.VISIBLE);
        } else {
            super.onBack(view);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean hasNetworkRequest() {
        return true;
    }


    @Override
    protected void reloadNews(String newsItemId, String from) {
        super.reloadNews(newsItemId, from);
        // Clearing dataLoaded stops pushes until the new result arrives in applyNewsResult.
        dataLoaded = false;
    }

    @Override
    protected void applyNewsResult(boolean isOK, int errorCode, List<NewsItemModel> newsItemList) {
        super.applyNewsResult(isOK, errorCode, newsItemList);
        // Order matters: the timer check runs first, then dataLoaded is set so the two pushes that
        // follow are allowed, provided the page has already set webLoaded.
        checkShowTimer();


        dataLoaded = true;
        setClientTags();
        refreshLikeAndCount();
    }


    @Override
    public void setWebTextSize(int _fontSize) {
        // Stores the size in the field and in preferences, so applyFontSize and later URLs use it,
        // then pushes it to the page at once.
        this.fontSize = _fontSize;
        final String fontSizeName = getFontSizeName(_fontSize);
        PreferenceUtil.setParam(this, "field_home_page_font_size", Integer.valueOf(_fontSize));
        webView.loadUrl2(String.format(Locale.getDefault(), "javascript:changeFontSize('%s')", fontSizeName));
    }

    /**
     * Uses the same increment rule as showLikedNum and showUnlikedNum, but runs inline.
     */
    private void refreshLikeAndCount() {
        if (isLiked) {
            updateLikeNumJs(FeedUtils.incrementNumericString(newsItem.getLikeNumShow()), newsItem.getLikeNum());
        } else {
            updateLikeNumJs(newsItem.getLikeNumShow(), newsItem.getLikeNum());
        }
    }


    /**
     * Returns unless the web view exists and both dataLoaded and webLoaded are true. The like
     * count is pushed only when a display value is present, while follow state, author id and
     * member id are pushed whenever an item is set.
     */
    private void updateLikeNumJs(String showLikeNum, String likeNum) {
        if (webView == null) {
            return;
        }
        if (!dataLoaded) {
            return;
        }

        if (!webLoaded) {
            return;
        }
        if (!TextUtils.isEmpty(showLikeNum)) {
            webView.loadUrl2(String.format(Locale.getDefault(), "javascript:window.resetLikeNum && window.resetLikeNum('%s','%s');", showLikeNum, likeNum));
        }
        if (newsItem != null) {
            webView.loadUrl2(String.format(Locale.getDefault(), "javascript:window.attention && window.attention('%s','%s','%s');", String.valueOf(newsItem.isFollow() ? 1 : 0), String.valueOf(newsItem.getAuthorId()), newsItem.getMemberId()));
        }
    }

    /**
     * Guarded by the same three conditions as updateLikeNumJs; tags are sent as one JSON array
     * string, and only when at least one tag exists.
     */
    public void setClientTags() {
        if (webView == null) {
            return;
        }
        if (!dataLoaded) {
            return;
        }

        if (!webLoaded) {
            return;
        }
        final String[] tags = newsItem.getTag();
        if (tags != null && tags.length > 0) {
            webView.loadUrl2(String.format(Locale.getDefault(), "javascript:clientTags('%s')", JSONUtils.toJSON(tags)));
        }
    }


    @Override
    public void onClick(View view) {
        // Only the close text finishes the activity; clicks on the other registered views do
        // nothing here.
        if (view.getId() == R.id.and_text_close) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroySuper() {
        // The timer and web view are released and the like listener is cleared before the base
        // teardown; the read duration is reported afterwards.
        releaseTimer();
        if (webView != null) {
            webView.release();
        }
        setOnLikeClickResponseListener(null);

        super.onDestroySuper();

        reportReadDuration();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes comment timing if the comment area was still shown when the activity was paused.
        if (commentShown) {
            commentResumeTime = SystemClock.elapsedRealtime();
        }
        // The timer is reset on every resume. Showing it is checked only after a pause
        // (reportEnabled) or for items that need no update; for an item being refetched,
        // applyNewsResult performs the check instead.
        resetTimer();
        if (reportEnabled || !newsItem.needUpdate()) {
            checkShowTimer();
        }

        reportEnabled = false;
    }

    private void resetTimer() {
        ensureTimer();
        if (timerModule != null) {
            TimerItem timerItem = new TimerItem();
            // The count is baseHeight, the raw article height without the comment allowance.
            timerItem.setType(1).setName(newsItemID).setCount(baseHeight);
            Log.e("jdoe", "NewsDetailNewActivity resetTimer mTimerModule:" + timerModule);
            timerModule.resetTimer(1, this.newsItemID, timerItem);
        }
    }

    @Override
    public StatusBarConfig getStatusBarConfig() {
        // Content draws under the status bar, with dark status bar icons.
        return new StatusBarConfig.StatusBarConfigBuilder().setFitsSystemWindows(false).setDarkIcons(true).build();
    }

    @Override
    protected void onPendingReady() {
        if (this.newsItem == null) {
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for request 10000 carrying images_max_index (default -1 when absent) forwards
        // any non-negative index to the web view.
        if (requestCode == 10000 && resultCode == RESULT_OK && data != null) {
            final int imagesIdx = data.getIntExtra("images_max_index", -1);
            if (imagesIdx >= 0 && webView != null) {
                webView.notifyViewPicIndex(imagesIdx);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For request 484 a SaveImageEvent is posted without reading grantResults, before the base
        // handling runs.
        if (requestCode == 484) {
            EventBus.getDefault().post(new SaveImageEvent());
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String getTargetViewKey() {
        // Key under which this screen's page configuration is looked up.
        return "content_h5";
    }

    @Override
    public int setCurrentPageCmd() {
        // Page command 1002, the same number passed as the short-video source in showDelayedToast.
        return 1002;
    }
}
