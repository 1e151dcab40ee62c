/*
 * Renders the header row of a news item: avatar, source name, time text and a follow button with a
 * loading bar. The constructor picks one of two layouts from a boolean attribute, inflates it into
 * this view, looks up the children and wires the clicks. bindModel fills the views from a
 * NewsItemModel and ends by calling updateFollowState. updateFollowState can also be called on its
 * own to restyle the follow button after the follow state changes. Clicks are routed by view id to
 * an optional ActionListener.
 */
package com.zenlarex.cydarex.content.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.qkui.view.QkFrameLayout;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.utils.TimeFormatUtils;

import java.util.Date;

public class NewsItemTopBarView extends RelativeLayout implements View.OnClickListener{

    public NetworkImageView avatarView;
    public TextView nicknameText;
    public TextView timeText;
    public QkFrameLayout followContainer;
    public TextView followText;
    public ProgressBar loadingBar;
    private ActionListener listener;
    /**
     * Kept for the ContextCompat color lookups in updateFollowState.
     */
    private Context context;

    /**
     * Stored by bindModel even when null.
     */
    private NewsItemModel newsItem;

    public interface ActionListener {
        void onUserClick();
        void onFollowClick();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public NewsItemTopBarView(Context context) {
        this(context, null);
    }

    public NewsItemTopBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsItemTopBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Reads index 0 of the styleable as a boolean, with false selecting the standard layout;
        // the TypedArray is recycled right after the read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NewsItemTopBarView);
        boolean uiOptimize = array.getBoolean(0, false);
        array.recycle();
        int layoutId = uiOptimize ? R.layout.view_news_item_top_bar_opt_ui_optimize : R.layout.view_news_item_top_bar_ui_optimize;
        // attachToRoot is true, so the inflated children become children of this RelativeLayout,
        // and bindViews can find them.
        LayoutInflater.from(context).inflate(layoutId, this, true);
        bindViews(attrs);
        setupClicks();
    }

    private void bindViews(AttributeSet attrs) {
        avatarView = findViewById(R.id.icon_header);
        nicknameText = findViewById(R.id.tv_nickname);
        timeText = findViewById(R.id.tv_time);
        followContainer = findViewById(R.id.ll_follow);
        followText = findViewById(R.id.tv_follow);
        loadingBar = findViewById(com.norvarel.qkui.R.id.progress_bar);
    }

    private void setupClicks() {
        nicknameText.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        followContainer.setOnClickListener(this);
    }

    public void bindModel(NewsItemModel model) {
        // The model is stored before the null check, so a null clears the stored item but leaves
        // the old content on screen.
        this.newsItem = model;
        if (model == null)
            return;

        avatarView.setImage(model.avatar);
        nicknameText.setText(model.getSource());
        // Items of type "active" show their tips text instead of a relative time.
        if ("active".equals(model.getType())) {
            timeText.setText(model.getTips());
        } else {
            // showTime is in seconds and is scaled to milliseconds, so 90 becomes 90000. A
            // non-empty publishTime string replaces it and is parsed as milliseconds.
            long showTime = model.getShowTime() * 1000L;
            long publishTime = showTime;
            if (!TextUtils.isEmpty(model.publishTime)) {
                publishTime = Long.valueOf(model.publishTime);
            }
            String pubTimeStr = TimeFormatUtils.formatRelativeTime(new Date(), new Date(publishTime));
            timeText.setText(pubTimeStr);
        }

        updateFollowState(newsItem);
    }

    public void updateFollowState(NewsItemModel newsItem) {
        if (newsItem == null) {
            return;
        }
        // Each call re-enables the follow button and hides the loading bar, whatever the new state
        // is.
        followContainer.setEnabled(true);//按钮改变状态时，更新按钮的可点击
        loadingBar.setVisibility(GONE);
        // Followed shows grey text with no icon; not followed shows a green add icon, with the
        // border and text in the same green.
        if (newsItem.isFollow()) {
            followText.setCompoundDrawables(null, null, null, null);
            followText.setText(R.string.followed);
            followContainer.getHelper().setBorderColor(ContextCompat.getColor(context, R.color.color_C8CCCB));
            followText.setTextColor(ContextCompat.getColor(context, R.color.color_C8CCCB));
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_add);
            // setCompoundDrawables uses the drawable's own bounds, so they must be set first;
            // otherwise the icon has empty bounds and does not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            followText.setCompoundDrawables(drawable, null, null, null);
            followText.setText(R.string.follow);
            followContainer.getHelper().setBorderColor(ContextCompat.getColor(context, R.color.color_00c781));
            followText.setTextColor(ContextCompat.getColor(context, R.color.color_00c781));
        }
    }


    @Override
    public void onClick(View v) {
        // Matching is done by view id, so both the avatar and the nickname lead to onUserClick.
        if (v.getId() == R.id.icon_header || v.getId() == R.id.tv_nickname) {
            if (listener != null) {
                listener.onUserClick();
            }
        } else if (v.getId() == R.id.ll_follow) {
            if (listener != null) {
                listener.onFollowClick();
            }
        }
    }
}
