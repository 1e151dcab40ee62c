/*
 * Drives the bar under a feed video: avatar, nickname, follow button, like animation and count,
 * comment count and share buttons. The host cell is obtained from WeakItemHolder.getItem(), which
 * may return null, and every click handler re-reads it and its item, doing nothing when either is
 * absent. The host calls bindModel on each bind to refresh avatar, comment padding, like and
 * follow state. Clicks start FeedItemCallback, LikeActionItem or ShareActionItem bound to the
 * host. The like animation's end callback marks the model liked and redraws the like state.
 * Comment taps are forwarded to a listener the host sets.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.content.base.observable.ClickThrottle;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.WeakItemHolder;
import com.norvarel.cydarex.content.feed.utils.FeedUtils;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.ui.view.CircleImageView;
import com.norvarel.cydarex.utils.DensityUtil;
import com.norvarel.cydarex.widgets.lottie.NetworkLottieView;

/**
 * 用户头像, 昵称, 点赞跟评论的holder
 */
public class VideoBottomHolder extends WeakItemHolder {
    /**
     * These pixel sizes are computed once, when the class loads, from dp values.
     */
    private static final int commentIconPadding = ScreenUtil.dp2px(4f);
    private static final int avatarBorderWidth = ScreenUtil.dp2px(1f);

    private final View rootView;
    private final CircleImageView avatarView;
    private final TextView nicknameView;

    private final NetworkImageView followProgressView;
    private final TextView followView;

    private final NetworkLottieView praiseView;
    private final TextView praiseCountView;
    private final TextView commentCountView;

    /**
     * The host sets this listener; while it is null, comment taps are ignored.
     */
    private CommentClickListener commentClickListener;

    //是否一直展示分享按钮
    private final boolean shareAlwaysVisible;
    private final View shareView;

    public VideoBottomHolder(FeedItemHolder host, View view) {
        super(host);

        View root = this.rootView = view;

        this.avatarView = (CircleImageView) root.findViewById(R.id.iv_header_tpl_vb);
        this.nicknameView = (TextView) root.findViewById(R.id.tv_nickname_tpl_vb);

        this.followProgressView = (NetworkImageView) root.findViewById(R.id.iv_follow_progress_tpl_vb);
        this.followView = (TextView) root.findViewById(R.id.tv_follow_tpl_vb);

        this.praiseView = (NetworkLottieView) root.findViewById(R.id.lav_praise_tpl_vb);
        this.praiseCountView = (TextView) root.findViewById(R.id.tv_praise_tpl_vb);
        this.commentCountView = (TextView) root.findViewById(R.id.tv_comment_tpl_vb);


        this.shareView = root.findViewById(R.id.iv_wechat_share_tpl_vb);
        View btnShare = root.findViewById(R.id.iv_img_more_tpl_vb);


        ClickThrottle.create(this.avatarView).setThrottledClickListener(this::onAvatarClick);
        ClickThrottle.create(this.nicknameView).setThrottledClickListener(this::onAvatarClick);
        ClickThrottle.create(this.followView).setThrottledClickListener(this::onFollowClick);
        ClickThrottle.create(this.followProgressView).setThrottledClickListener(this::onFollowClick);
        ClickThrottle.create(praiseView).setThrottledClickListener(this::onPraiseClick);
        ClickThrottle.create(praiseCountView).setThrottledClickListener(this::onPraiseClick);
        // Only the "more" button triggers sharing; shareView is only shown or hidden.
        ClickThrottle.create(btnShare).setThrottledClickListener(this::onShareClick);


        Context ctx = host.getContext().getApplicationContext();
        // setCompoundDrawables uses the bounds exactly as set, so the icon is sized here to an
        // 18dp square.
        Drawable commentDrawable = commentCountView.getResources().getDrawable(R.drawable.ic_feed_video_comment);
        commentDrawable.setBounds(0, 0, DensityUtil.dip2px(ctx, 18), DensityUtil.dip2px(ctx, 18));
        commentCountView.setCompoundDrawables(commentDrawable, null, null, null);
        ClickThrottle.create(commentCountView).setThrottledClickListener(this::notifyCommentClick);

        // When a like animation finishes, the model is marked liked and bindLikeState runs again.
        // Because the animation has stopped, it now sets the static liked icon and refreshes the
        // count.
        this.praiseView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                FeedItemHolder item = getItem();
                if (item != null && item.getItemData() != null) {
                    item.getItemData().setLike(true);
                    bindLikeState(item.getItemData());
                }
            }
        });
        //init share
        this.shareAlwaysVisible = ContentSwitch.getInstance().isShareAlwaysVisible();
        if (shareAlwaysVisible) {
            shareView.setVisibility(View.VISIBLE);
        }
    }

    public void setCommentClickListener(CommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    private void notifyCommentClick(View view) {
        if (commentClickListener != null) {
            commentClickListener.onCommentClick();
        }
    }

    public interface CommentClickListener {
        void onCommentClick();
    }


    private void onAvatarClick(View view) {
        FeedItemHolder item = this.getItem();

        if (item == null || item.getItemData() == null) {
            return;
        }
        NewsItemModel itemData = item.getItemData();
        item.getFragment();
        String.valueOf(itemData.getAuthorId());
        itemData.getMemberId();
    }

    private void onFollowClick(View v) {
        final FeedItemHolder item = this.getItem();

        if (item != null) {
            // The follow views are disabled and show a loading GIF before the action starts;
            // bindFollowState re-enables them on the next bind.
            this.showFollowLoading();
            new FeedItemCallback(item).bindHost(item);
        }
    }

    /**
     * This is the time of the last accepted praise tap. A tap within 1000 ms of it is dropped and
     * does not move it: taps at 5000, 5800 and 6100 ms give accepted, dropped, accepted.
     */
    private long lastClickTime = 0L;
    private void onPraiseClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime <= 1000L) {
            return; //防抖点击
        }
        lastClickTime = now;


        final FeedItemHolder item = this.getItem();
        if (item != null) {
            LikeActionItem action = new LikeActionItem(item);
            action.bindHost(item);
            // The like action is bound on every accepted tap. The animation loads only when the
            // item is not yet liked and the user is logged in.
            if (item.getItemData() != null && !item.getItemData().isLike() && action.isLoggedIn(item)) {
                this.loadPraiseAnimation();
            }
        }
    }

    private void onShareClick(View v) {
        FeedItemHolder host = this.getItem();
        if (host == null) {
            return;
        }
        ShareActionItem item = new ShareActionItem(host);
        item.share(v, false, 201225101);
    }

    public void bindModel(NewsItemModel item, int pos) {
        bindAvatarAndNickname(item);


        // The comment icon gets 4dp of padding only when the count is positive, and 0 otherwise.
        int iconPadding = 0;
        if (item.getCommentCount() > 0) {
            iconPadding = commentIconPadding;
        }
        commentCountView.setCompoundDrawablePadding(iconPadding);

        this.bindLikeState(item);

        this.bindFollowState(item.isFollow());
    }

    /**
     * The count text always refreshes. When the item is liked, an animation still running is left
     * to finish; when it is not liked, any animation is cancelled before the unliked icon is set.
     */
    private void bindLikeState(NewsItemModel item) {
        this.setCountText(praiseCountView, item.getLikeNum());
        if (item.isLike()) {
            if (!praiseView.isAnimating()) {
                praiseView.setImageResource(R.drawable.ic_feed_video_like_true);
            }
        } else {
            if (praiseView.isAnimating()) {
                praiseView.cancelAnimation();
            }
            praiseView.setImageResource(R.drawable.ic_feed_video_like_false);
        }
    }


    private void bindAvatarAndNickname(NewsItemModel item) {
        // An empty avatar URL shows the default avatar image directly instead of loading one; both
        // branches use the same faint border.
        if (!TextUtils.isEmpty(item.avatar)) {
            avatarView.setBorder(avatarBorderWidth, Color.parseColor("#0d000000"))
                    .setPlaceHolderAndError(R.drawable.icon_wemedia_avatar_default)
                    .setImage(item.avatar);
        } else {
            avatarView.setBorder(avatarBorderWidth, Color.parseColor("#0d000000"))
                    .setImage(R.drawable.icon_wemedia_avatar_default);
        }

        String nickname = item.nickname;
        // A nickname longer than 6 chars is cut to its first 6 plus "...", so 8 chars become 6 +
        // "...". The length counts UTF-16 units, and a null nickname passes through unchanged.
        if (nickname != null && nickname.length() > 6) { //超过6个字符
            nickname = nickname.substring(0, 6) + "...";
        }
        nicknameView.setText(nickname);
    }

    /**
     * Empty text is shown as is; otherwise it is parsed, with -1 marking an unparseable value.
     */
    private void setCountText(TextView view, String text) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setText(text);
            return;
        }

        int value = FeedUtils.parseIntOrDefault(text, -1);
        setFormattedCount(view, text, value);
    }

    /**
     * An unparseable value shows the raw text and 0 shows blank. Above 9999 the value is shown in
     * units of 10,000 with 万, as a plain double, so 12345 becomes "1.2345万" and 20000 becomes
     * "2.0万". Anything else shows the raw text.
     */
    private void setFormattedCount(TextView view, String text, int value) {
        if (value < 0) {
            view.setText(text);
        } else if (value == 0) {
            view.setText("");
        } else if (value > 9999) {
            view.setText(value * 1.0 / 10000 + "万");
        } else {
            view.setText(text);
        }
    }

    /**
     * Both views are re-enabled first, undoing showFollowLoading. The progress view stays visible
     * in both states and only its icon and the label text change.
     */
    private void bindFollowState(boolean followed) {
        if (this.followView == null || this.followProgressView == null) {
            return;
        }
        Context context = followView.getContext();
        followView.setEnabled(true);
        followProgressView.setEnabled(true);
        if (followed) {
            followView.setText(context.getString(R.string.followed));
            followView.setTextColor(ContextCompat.getColor(context,
                    R.color.content_color_626665));
            followProgressView.setVisibility(View.VISIBLE);
            followProgressView.setImageResource(R.drawable.icon_item_follow_pressed);
        } else {
            followProgressView.setVisibility(View.VISIBLE);
            followView.setText(context.getString(R.string.follow));
            followView.setTextColor(ContextCompat.getColor(context, R.color.content_color_626665));
            followProgressView.setImageResource(R.drawable.icon_item_follow_normal);
        }
    }


    public void setShareVisible(boolean visible) {
        if (shareAlwaysVisible) {
            return;
        }
        // shareView is shown or removed from layout (GONE) according to the caller's flag.
        if (visible) {
            shareView.setVisibility(View.VISIBLE);
        } else {
            shareView.setVisibility(View.GONE);
        }
    }

    private void showFollowLoading() {
        if (this.followProgressView == null || this.followView == null) {
            return;
        }
        // Both follow views are disabled so repeat taps are ignored while the loading GIF shows.
        followView.setEnabled(false);
        followProgressView.setEnabled(false);
        followProgressView.setVisibility(View.VISIBLE);
        followProgressView.asGif().setImage(R.drawable.icon_item_follow_loading);
    }

    private void loadPraiseAnimation() {
        if (this.praiseView == null) {
            return;
        }

        // This only loads the composition from a remote JSON; the end listener registered in the
        // constructor marks the model liked once an animation finishes.
        this.praiseView.loadComposition("https://cdn.example/feed/video_feed_data_v2.json");
    }
}
