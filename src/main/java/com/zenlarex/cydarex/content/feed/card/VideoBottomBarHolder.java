/*
 * Binds the bottom bar of a video feed card: author avatar and nickname, comment and like counts,
 * and click targets for like, comment and share. The card is reached only through the
 * ItemReference base, so each handler fetches the current holder with getItem and stops when there
 * is none. A like click passes a one-second guard and a login check, then loads a network Lottie
 * animation. When that animation ends, the bound item is marked liked and the like count and icon
 * are rebound. Counts above 9999 are shown in units of ten thousand with a suffix.
 */
package com.zenlarex.cydarex.content.feed.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.ui.view.CircleImageView;
import com.norvarel.cydarex.utils.DensityUtil;
import com.norvarel.cydarex.widgets.lottie.NetworkLottieView;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemReference;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.observable.ClickThrottler;
import com.zenlarex.cydarex.content.utils.ContentUtils;

/**
 * 视频feed卡片，底部状态栏。
 */
public class VideoBottomBarHolder extends ItemReference {
    /**
     * Converted to pixels once, when the class is loaded.
     */
    private static final int commentIconPadding = ScreenUtil.dp2px(4f);
    private static final int avatarBorderWidth = ScreenUtil.dp2px(1f);
    private final View rootView;
    private final CircleImageView avatarView;
    private final TextView nicknameView;
    private final NetworkImageView followProgressView;
    private final TextView followView;
    private final NetworkLottieView praiseAnimView;
    private final TextView praiseCountView;
    private final TextView commentCountView;
    private final View shareView;
    /**
     * elapsedRealtime of the last accepted like click, used by the one-second guard in
     * onPraiseClick.
     */
    private long lastClickTime;

    public VideoBottomBarHolder(ItemHolder host, View rootView) {
        super(host);
        this.rootView = rootView;
        avatarView = rootView.findViewById(R.id.iv_header_tpl_vb);
        nicknameView = rootView.findViewById(R.id.tv_nickname_tpl_vb);
        followProgressView = rootView.findViewById(R.id.iv_follow_progress_tpl_vb);
        followView = rootView.findViewById(R.id.tv_follow_tpl_vb);
        praiseAnimView = rootView.findViewById(R.id.lav_praise_tpl_vb);
        praiseCountView = rootView.findViewById(R.id.tv_praise_tpl_vb);
        commentCountView = rootView.findViewById(R.id.tv_comment_tpl_vb);
        shareView = rootView.findViewById(R.id.iv_wechat_share_tpl_vb);

        // The animation view and the count text both trigger the same like handler.
        ClickThrottler.of(praiseAnimView).setThrottledClickListener(this::onPraiseClick);
        ClickThrottler.of(praiseCountView).setThrottledClickListener(this::onPraiseClick);
        ClickThrottler.of(shareView).setThrottledClickListener(this::onShareClick);

        Context context = host.getViewContext().getApplicationContext();
        Drawable drawable = commentCountView.getResources().getDrawable(R.mipmap.ic_feed_video_comment);
        // setCompoundDrawables draws using the drawable's own bounds, unlike the
        // WithIntrinsicBounds variant, so the bounds are set here to an 18dp square.
        drawable.setBounds(0, 0, DensityUtil.dp2px(context, 18), DensityUtil.dp2px(context, 18));
        commentCountView.setCompoundDrawables(drawable, null, null, null);

        ClickThrottler.of(commentCountView).setThrottledClickListener(this::onCommentClick2);

        praiseAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The card may have been rebound by the time the animation ends, so the liked flag
                // is set on whatever item is bound at that moment.
                ItemHolder host = getItem();
                if (host == null || host.getItemData() == null) {
                    return;
                }
                host.getItemData().setLike(true);
                bindPraise(host.getItemData());
            }
        });
    }

    /**
     * Comment clicks do nothing until a listener is set.
     */
    private CommentClickListener commentClickListener;

    public void setCommentClickListener(CommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    private void onCommentClick2(View v) {
        if (commentClickListener != null) {
            commentClickListener.onCommentClick();
        }
    }

    private void onPraiseClick(View v) {
        // 防止多次点击
        long currentClickTime = SystemClock.elapsedRealtime();
        // A second guard on top of the click throttler: clicks within 1000 ms of the last accepted
        // one are ignored. elapsedRealtime is used, so wall-clock changes do not affect the guard.
        if (currentClickTime - lastClickTime <= 1000) {
            return;
        }
        // Updated before the host check, so a click with no holder still starts a new guard
        // window.
        lastClickTime = currentClickTime;
        ItemHolder host = getItem();
        if (host == null) {
            return;
        }
        PraiseFeedItem praiseFeedItem = new PraiseFeedItem(host);
        // checkLogin runs on every accepted click. The animation plays only for a logged-in user
        // on an item not yet liked, and the liked flag is set only when the animation ends.
        praiseFeedItem.checkLogin(host);


        if (host.getItemData() != null && !host.getItemData().isLike() && praiseFeedItem.isLoggedIn(host)) {
            loadPraiseAnimation();
        }
    }

    private void onShareClick(View v) {
        ItemHolder host = getItem();
        if (host == null || host.getItemData() == null) {
            return;
        }
    }

    public void bind(NewsItemModel data, int position) {
        bindAvatarAndNickname(data);
        // A count of zero or less removes the icon gap. Zero then shows empty text, and a negative
        // count shows its raw digits.
        commentCountView.setCompoundDrawablePadding(data.getCommentCount() <= 0 ? 0 : commentIconPadding);
        setFormattedCount(commentCountView, String.valueOf(data.getCommentCount()), data.getCommentCount());

        bindPraise(data);
    }

    private void bindPraise(NewsItemModel data) {
        setCountText(praiseCountView, data.getLikeNum());
        // A running like animation is left to finish, and the static liked icon is set only when
        // nothing is animating. For an unliked item, any running animation is cancelled before the
        // plain icon is set.
        if (data.isLike()) {
            if (!praiseAnimView.isAnimating()) {
                praiseAnimView.setImageResource(R.mipmap.ic_feed_video_like_true);
            }
        } else {
            if (praiseAnimView.isAnimating()) {
                praiseAnimView.cancelAnimation();
            }
            praiseAnimView.setImageResource(R.mipmap.icon_video_feed_item_bottom_praise);
        }
    }

    private void bindAvatarAndNickname(NewsItemModel data) {
        if (!TextUtils.isEmpty(data.avatar)) {
            avatarView
                    .setBorder(avatarBorderWidth, Color.parseColor("#0d000000"))
                    .setPlaceHolderAndError(R.mipmap.icon_wemedia_avatar_default)
                    .setImage(data.avatar);
        } else {
            avatarView
                    .setBorder(avatarBorderWidth, Color.parseColor("#0d000000"))
                    .setImage(R.mipmap.icon_wemedia_avatar_default);
        }
        String nickname = data.nickname;
        // Nicknames longer than 8 characters are cut to their first 8 characters plus "...", so a
        // 10-character name becomes 11 characters. A null nickname is passed to setText as is.
        if (nickname != null && nickname.length() > 8) {
            nickname = nickname.substring(0, 8) + "...";
        }
        nicknameView.setText(nickname);
    }

    /**
     * 评论数，赞数统一用带单位w格式
     */
    private void setCountText(TextView textView, String count) {
        if (textView == null) {
            return;
        }
        // A null or empty count is set as is and skips formatting.
        if (TextUtils.isEmpty(count)) {
            textView.setText(count);
            return;
        }
        // Text that is not a number parses to 0, so it is shown as empty text.
        int c = ContentUtils.parseIntOrDefault(count, 0);
        setFormattedCount(textView, count, c);
    }

    /**
     * c selects the format and count is the raw text shown in the plain cases. For example, 12345
     * gives 12345.0 / 10000 = 1.2345 followed by the suffix, 10000 gives 1.0 with the suffix, and
     * 9999 stays "9999".
     */
    private void setFormattedCount(TextView textView, String count, int c) {
        if (c < 0) {
            textView.setText(count);

        } else if (c == 0) {
            textView.setText("");

        } else if (c > 9999) {
            textView.setText((double) c * 1.0 / 10000 + "万");

        } else {
            textView.setText(count);
        }
    }

    /**
     * Loads the like animation composition. The end listener registered in the constructor then
     * marks the item liked and rebinds the count.
     */
    private void loadPraiseAnimation() {
        if (praiseAnimView == null) {
            return;
        }
        praiseAnimView.loadComposition("https://cdn.example/feed/video_feed_data_v2.json");
    }

    public interface CommentClickListener {
        void onCommentClick();
    }
}
