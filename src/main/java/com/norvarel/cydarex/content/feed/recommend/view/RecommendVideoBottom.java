/*
 * Builds the action bar under a recommended video from an inflated layout and keeps it in step
 * with a bound FeedItemHolder. bind stores the holder and draws the like state and coin widget
 * from its NewsItemModel. Clicks on comment, like and share each run their action, while the coin
 * widget reports through its own state callback. The like state moves one way: a tap may load the
 * like animation, and only the end of that animation marks the model liked and redraws. The holder
 * field is shared by the click handler, the animation listener and the coin callback, so each
 * reads whichever item is bound when it runs.
 */
package com.norvarel.cydarex.content.feed.recommend.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.NumberUtils;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.item.LikeActionItem;
import com.norvarel.cydarex.content.feed.template.item.ShareActionItem;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.report.EventReport;
import com.norvarel.cydarex.widgets.GlobalRewardAnimationView;
import com.norvarel.cydarex.widgets.ScrollCallback;
import com.norvarel.cydarex.widgets.lottie.NetworkLottieView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action bar under a recommended video: coin reward, comment, like and share. Each handled click
 * reports an event with the same content, author and channel ids.
 */
public class RecommendVideoBottom extends LinearLayout implements View.OnClickListener {
    /**
     * Reward widget; its state callback, not a click, drives reward tracking and reporting.
     */
    private GlobalRewardAnimationView coinView;
    private TextView commentView;
    private View likeLayout;
    private NetworkLottieView likeLottie;
    private TextView likeCountView;
    private TextView shareView;
    /**
     * Current holder, null until bind first gets a non-null one; several callbacks read it at the
     * moment they fire rather than capturing it.
     */
    private FeedItemHolder item;
    private View bgView;
    /**
     * Optional; without it a comment tap neither calls out nor reports an event.
     */
    private OnCommentClickListener commentListener;

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        this.commentListener = listener;
    }

    public RecommendVideoBottom(Context context) {
        this(context, null);
    }

    public RecommendVideoBottom(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendVideoBottom(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true puts the children inside this view, so initViews can
        // find them; initViews must run before bindListeners, which sets listeners on the found
        // views.
        LayoutInflater.from(context).inflate(R.layout.view_recommend_video_bottom, this, true);
        initViews();
        bindListeners();
    }

    private void initViews() {
        coinView = findViewById(R.id.grav_coin);
        commentView = findViewById(R.id.tv_comment);
        likeLayout = findViewById(R.id.ll_like);
        likeLottie = findViewById(R.id.iv_like);
        likeCountView = findViewById(R.id.tv_like);
        shareView = findViewById(R.id.tv_share);
        bgView = findViewById(R.id.bottom_bg);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden background takes no layout space; with no bottom_bg
     * view in the layout the call does nothing.
     */
    public void setBgVisibility(boolean isVisible) {
        if (bgView != null) {
            bgView.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    private void bindListeners() {
        // All four targets share one onClick, which tells them apart by view id.
        coinView.setOnClickListener(this);
        commentView.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        shareView.setOnClickListener(this);

        // The like flag is set only when the animation ends, so the liked icon replaces the
        // animation after it finishes.
        likeLottie.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The animation can end after a rebind, so whichever holder is bound at that point
                // is the one marked liked.
                if (item == null || item.getItemData() == null) return;

                item.getItemData().setLike(true);
                updateLike(item.getItemData());
            }
        });
    }

    /**
     * A null holder is ignored and the previous binding stays.
     */
    public void bind(FeedItemHolder item) {
        if (item == null) {
            return;
        }
        this.item = item;
        // Expects getItemData to be non-null, since updateLike and bindCoin use the model without
        // checking it.
        updateLike(item.getItemData());
        updateComments(item.getItemData());
        bindCoin(item.getItemData());
    }

    private void bindCoin(NewsItemModel item) {
        coinView.setAuthorHeadPic(item.avatar);
        // The widget is set up again on every bind, with the same fixed arguments and a fresh
        // callback.
        coinView.setup(1, 0, 888).preloadImages()
                .setCallBack(new ScrollCallback() {
                    @Override
                    public void onIndexChanged(int index) {

                    }

                    @Override
                    public void onStateChanged(boolean isAnimating, int size, long lastSumAmount) {
                        // A size of 0 or less tracks and reports nothing.
                        if (size <= 0) {
                            return;
                        }

                        // The holder is read when the callback fires, so after a rebind the event
                        // carries the newly bound item.
                        if (RecommendVideoBottom.this.item == null || RecommendVideoBottom.this.item.getItemData() == null) {
                            return;
                        }

                        NewsItemModel itemData = RecommendVideoBottom.this.item.getItemData();
                        // Only size and the bound item feed the tracker; isAnimating and
                        // lastSumAmount are not used.
                        RecommendVideoTracker.getInstance().track(itemData.getId(), size, String.valueOf(itemData.getAuthorId()), 63, false);

                        JSONObject extJO = new JSONObject();
                        try {
                            extJO.put("eventType", "reward");
                            extJO.put("content_id", RecommendVideoBottom.this.item.getItemData().getId());
                            extJO.put("author_id", RecommendVideoBottom.this.item.getItemData().getAuthorId());
                            extJO.put("from", "100");
                            extJO.put("fp", 72);
                        } catch (JSONException e) {

                        }
                        EventReport.reportChannelSelectedEvent(16681058, 101, String.valueOf(63), itemData.getId(), extJO.toString());
                    }
                });
    }

    private void updateLike(NewsItemModel item) {
        // The liked icon is not set while the animation plays, so a running like animation is not
        // cut off.
        if (item.isLike()) {
            if (!likeLottie.isAnimating()) {
                likeLottie.setImageResource(R.mipmap.icon_recommend_video_liked);
            }
            likeCountView.setTextColor(ContextCompat.getColor(getContext(), R.color.content_color_B84D4D));
        } else {
            // The unliked state stops any running animation before resetting the icon.
            if (likeLottie.isAnimating()) {
                likeLottie.cancelAnimation();
            }

            likeLottie.setImageResource(R.mipmap.icon_recommend_video_like);
            likeCountView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }

        // The count is redrawn from the model's own like number on each call; this view never
        // changes that number itself.
        setCountText(likeCountView, "点赞", NumberUtils.toInt(item.getLikeNum()));
    }

    /**
     * A count of 0 or less shows the label. Above 9999 the count shows in units of 万 as a plain
     * double, e.g. 12345 becomes "1.2345万" and 10000 becomes "1.0万".
     */
    private void setCountText(TextView countView, String defaultText, int count) {
        if (count <= 0) {
            countView.setText(defaultText);
        } else {
            if (count > 9999) {
                double doubleCount = count * 1.0 / 10000.0;
                countView.setText(doubleCount + "万");
            } else {
                countView.setText(String.valueOf(count));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Stays empty when nothing is bound.
        String contentId = "";
        if (item != null && item.getItemData() != null) {
            contentId = item.getItemData().getId();
        }

        // Coin taps are ignored here; rewards are reported from the coin widget's state callback
        // instead.
        if (v.getId() == R.id.grav_coin) {
            // do nothing
        } else if (v.getId() == R.id.tv_comment) {
            // With no listener set, a comment tap does nothing at all, not even the report.
            if (commentListener != null) {
                commentListener.onCommentClick();
                JSONObject extJO = new JSONObject();
                try {
                    extJO.put("eventType", "comment");
                    extJO.put("content_id", item.getItemData().getId());
                    extJO.put("author_id", item.getItemData().getAuthorId());
                    extJO.put("from", "100");
                    extJO.put("fp", 72);
                } catch (JSONException e) {

                }
                EventReport.reportChannelSelectedEvent(16681058, 101, String.valueOf(63), contentId, extJO.toString());
            }
        } else if (v.getId() == R.id.ll_like) {
            // The like event is reported on every tap, even when playLikeAnimation plays nothing
            // because the item is already liked or the user is not logged in.
            playLikeAnimation();
            JSONObject extJO = new JSONObject();
            try {
                extJO.put("eventType", "like");
                extJO.put("content_id", item.getItemData().getId());
                extJO.put("author_id", item.getItemData().getAuthorId());
                extJO.put("from", "100");
                extJO.put("fp", 72);
            } catch (JSONException e) {

            }
            EventReport.reportChannelSelectedEvent(16681058, 101, String.valueOf(63), contentId, extJO.toString());
        } else if (v.getId() == R.id.tv_share) {
            // The share event is reported as soon as the menu is requested, whatever the user then
            // picks.
            showShareMenu(v);
            JSONObject extJO = new JSONObject();
            try {
                extJO.put("eventType", "share");
                extJO.put("content_id", item.getItemData().getId());
                extJO.put("author_id", item.getItemData().getAuthorId());
                extJO.put("from", "100");
                extJO.put("fp", 72);
            } catch (JSONException e) {

            }
            EventReport.reportChannelSelectedEvent(16681058, 101, String.valueOf(63), contentId, extJO.toString());
        }
    }

    private void playLikeAnimation() {
        if (item == null) return;

        // A new LikeActionItem is built on each tap and, in this view, used only for the login
        // check against the holder.
        LikeActionItem actionItem = new LikeActionItem(item);
        actionItem.bindHost(item);
        // Plays only for an item not yet liked and a logged-in user; the like flag itself is set
        // when the animation ends.
        if (item.getItemData() != null && !item.getItemData().isLike() && actionItem.isLoggedIn(item)) {
            playLikeLottie();
        }
    }

    private void playLikeLottie() {
        // Without a lottie view there is no animation end, so the like flag is never set.
        if (likeLottie == null) return;
        likeLottie.loadComposition("https://cdn.example/app/temp/recommend_video_like.json");
    }

    private void showShareMenu(View clickedView) {
        if (item == null) return;

        ShareActionItem actionItem = new ShareActionItem(item);
        // A new ShareActionItem per tap gets the clicked view, false and a fixed constant.
        actionItem.share(clickedView, false, 201225101);
    }

    /**
     * Releases the shared tracker whenever any instance of this view detaches.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RecommendVideoTracker.getInstance().release();
    }

    private void updateComments(NewsItemModel item) {
        if (item == null) {
            return;
        }
    }

    /**
     * Set through setOnCommentClickListener; onCommentClick runs before the comment event is
     * reported.
     */
    public interface OnCommentClickListener {
        void onCommentClick();
    }
}
