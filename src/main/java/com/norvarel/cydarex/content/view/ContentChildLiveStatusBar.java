/*
 * Shows a tappable strip for a live broadcast attached to a feed item: the anchor's avatar, a
 * status line, the room topic, the audience count and a looping animation. The constructor reads a
 * styleable flag once, and that flag picks both the layout and the kind of avatar view that is
 * looked up. bindData stores the item, channel and link that onClick later reads, so it must run
 * before a tap. It also starts an asynchronous animation load whose callback plays the animation,
 * which stopLottie can then cancel. Binding and tapping each send an event report built from the
 * same four JSON fields.
 */
package com.norvarel.cydarex.content.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.norvarel.feed.news.R;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.content.feed.template.item.FeedItemHelper;
import com.zenlarex.cydarex.content.model.ContentChildModel;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.utils.ReportUtils;
import com.norvarel.cydarex.report.EventReport;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.ui.view.CircleImageView;

import org.json.JSONObject;

public class ContentChildLiveStatusBar extends LinearLayout implements View.OnClickListener {

    private Context context;
    private NewsItemModel newsItem;
    private int channelType;
    private boolean isArticleFeed;
    /**
     * Link opened on tap. Each bind that reaches the live info resets it to null when there is no
     * agreement, so a reused view does not keep the previous item's link.
     */
    private String agreementUrl;

    private LinearLayout liveStatusLayout;
    private CircleImageView portraitCircleView;
    private NetworkImageView portraitImageView;
    private TextView titleTextView;
    private TextView statusTextView;
    private TextView personTextView;
    private LottieAnimationView lottieView;

    /**
     * Set only after an animation load succeeds; stopLottie treats it as the sign that something
     * was played.
     */
    private LottieComposition composition;

    public ContentChildLiveStatusBar(Context context) {
        this(context, null);
    }

    public ContentChildLiveStatusBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentChildLiveStatusBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        //读取是否为文章流中的ContentChildLiveStatusBar
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ContentChildLiveStatusBar);
        // Defaults to false when the attribute is absent. For example, a view built in code
        // through the one-argument constructor gets the video layout and a NetworkImageView
        // avatar.
        isArticleFeed = typedArray.getBoolean(R.styleable.ContentChildLiveStatusBar_is_article_feed, false);
        typedArray.recycle();

        int curStatusBarLayoutId = isArticleFeed ? R.layout.tpl_child_article_live_status_bar : R.layout.tpl_child_video_live_status_bar;
        // Passing true for attachToRoot puts the layout's children directly under this
        // LinearLayout.
        LayoutInflater.from(context).inflate(curStatusBarLayoutId, this, true);
        initViews();
    }

    private void initViews() {
        liveStatusLayout = findViewById(R.id.ll_live_status);
        // Only one of the two avatar fields is assigned and the other stays null; bindData checks
        // the same flag before touching either one.
        if (isArticleFeed) {//文章流中的Portrait是CircleImageView，其余是NetworkImageView
            portraitCircleView = findViewById(R.id.iv_portrait_live_status);
        } else {
            portraitImageView = findViewById(R.id.iv_portrait_live_status);
        }
        titleTextView = findViewById(R.id.tv_title_live_status);
        statusTextView = findViewById(R.id.tv_status_live_status);
        personTextView = findViewById(R.id.tv_person_live_status);
        lottieView = findViewById(R.id.lottie_move);

        liveStatusLayout.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the status strip is given this listener, so any other id is ignored.
        if (id == R.id.ll_live_status) {
            //处理跳转url
            FeedItemHelper.handleYouquLink(context, agreementUrl);

            JSONObject jsonObject = new JSONObject();
            // A null anywhere in the child_card, live_info or anchorData chain is swallowed here,
            // and the JSON keeps only the keys already put. For example, a missing anchorData
            // yields only content_id, content_type and channel.
            try {
                jsonObject.putOpt("content_id", newsItem.getId());
                jsonObject.putOpt("content_type", newsItem.getContentType());
                jsonObject.putOpt("channel", channelType);
                jsonObject.putOpt("member_id", newsItem.child_card.live_info.anchorData.userId);
            } catch (Exception ignored) {

            }
            // Uses the same ids as the page event in bindData, with the channel passed as its
            // decimal string.
            EventReport.reportChannelSelectedEvent(16681046, 300, String.valueOf(channelType), newsItem.getId(), jsonObject.toString());
            ReportUtils.reportEvent("主feed内容附属-直播卡片", "ContentChildLiveStatusBar#onClick", 47);
        }
    }

    public void bindData(NewsItemModel newsItem, int channelType) {
        // A null item leaves all earlier state in place. A missing child card or live info returns
        // after the item and channel are stored, but before the link, the texts, the animation or
        // the report are updated.
        if (null == newsItem) return;
        this.newsItem = newsItem;
        this.channelType = channelType;
        ContentChildModel contentChild = newsItem.child_card;
        if (null == contentChild) return;
        NewsItemModel.LiveContent liveContent = contentChild.live_info;
        if (null == liveContent) return;

        if (!TextUtils.isEmpty(liveContent.agreement)) {
            agreementUrl = liveContent.agreement;
        } else {
            agreementUrl = null;
        }

        NewsItemModel.AnchorData anchorData = liveContent.anchorData;//主播信息
        NewsItemModel.RoomData roomData = liveContent.roomData;//房间信息
        if (null != anchorData) {
            // An empty avatar leaves whatever image the view already shows.
            if (!TextUtils.isEmpty(anchorData.avatar)) {
                if (isArticleFeed) {
                    portraitCircleView.setImage(anchorData.avatar);
                } else {
                    portraitImageView.setRoundingRadius(ScreenUtil.dip2px(4.0F)).setImage(anchorData.avatar);
                }
            }
            //判断当前用户是否为作者，来显示文案
            String memberId = String.valueOf(liveContent.anchorData.userId);
            // Compares the item's member id with the anchor's user id in string form. For example,
            // userId 123 matches "123" and shows the author-live text; otherwise the nickname is
            // shown, or the generic live text when the nickname is empty.
            if (newsItem.getMemberId().equals(memberId)) {
                statusTextView.setText("作者直播中");
            } else {
                statusTextView.setText(TextUtils.isEmpty(anchorData.nickname) ? "直播中" : anchorData.nickname);
            }
        }
        if (null != roomData) {
            // The count text is set whenever room data exists, e.g. audienceNum 250 gives "250观看".
            // The title changes only for a non-empty topic.
            personTextView.setText(roomData.audienceNum + "观看");
            if (!TextUtils.isEmpty(roomData.topic)) {
                titleTextView.setText(roomData.topic);
            }
        }

        //直播中动态lottie设置
        LottieCompositionFactory.fromUrl(App.get(), "https://static-oss.qutoutiao.net/content_child_card/1.json")
                .addListener((composition) -> ContentChildLiveStatusBar.this.onCompositionLoaded(composition));

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("content_id", newsItem.getId());
            jsonObject.putOpt("content_type", newsItem.getContentType());
            jsonObject.putOpt("channel", channelType);
            jsonObject.putOpt("member_id", newsItem.child_card.live_info.anchorData.userId);
        } catch (Exception ignored) {

        }
        // Sent on every bind that gets past the live-info check, so rebinding a recycled view
        // reports again.
        EventReport.reportPageEvent(16681046, 300, newsItem.getId(), jsonObject.toString());
    }


    private void onCompositionLoaded(LottieComposition composition) {
        // A null composition is ignored, and so is a missing animation view in the inflated
        // layout.
        if (null == composition || null == lottieView) return;
        this.composition = composition;
        playLottie(composition, lottieView);
    }

    private void playLottie(LottieComposition composition, LottieAnimationView _lottieView) {
        if (null == composition || null == _lottieView) {
            return;
        }

        _lottieView.setVisibility(View.VISIBLE);
        String target = "images";
        // Image assets that the composition refers to are resolved from this folder.
        _lottieView.setImageAssetsFolder(target);
        _lottieView.setComposition(composition);
        // Integer.MAX_VALUE repeats make the loop effectively endless.
        _lottieView.setRepeatCount(Integer.MAX_VALUE);
        // Cancelling first makes the animation restart from the beginning if it is still running
        // from an earlier bind.
        _lottieView.cancelAnimation();
        _lottieView.playAnimation();
    }

    public void stopLottie() {
        // Before any composition has loaded, nothing has been played, so there is nothing to
        // cancel.
        if (null == composition || null == lottieView) {
            return;
        }
        lottieView.cancelAnimation();
    }
}
