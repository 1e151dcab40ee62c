/*
 * A feed item's top bar with avatar, nickname, relative time and a follow button, with a progress
 * spinner for the follow action. The boolean attribute tpl_top_bar_opt picks which of two layouts
 * to inflate. setData fills the views from a model and then calls updateFollowState. Clicks on the
 * avatar, nickname or follow area are passed to the single OnTopBarClickListener.
 */
package com.norvarel.cydarex.content.feed.widgets;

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

import com.norvarel.feed.news.R;
import com.norvarel.qkui.view.QkFrameLayout;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.utils.RelativeTimeUtils;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;

import java.util.Date;

/**
 * UI: items top bar
 */

public class NewsItemTopBarView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    public NetworkImageView avatarImage;
    public TextView nicknameText;
    public QkFrameLayout followLayout;
    public ProgressBar progressBar;
    public TextView timeText;
    public TextView followText;

    private NewsItemModel model;

    private OnTopBarClickListener listener;

    public void setListener(OnTopBarClickListener listener) {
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
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NewsItemTopBarView);
        // The attribute is read and the array recycled before inflation, since nothing else is
        // needed from it.
        boolean isTopBarOpt = typedArray.getBoolean(R.styleable.NewsItemTopBarView_tpl_top_bar_opt, false);
        typedArray.recycle();
        int layout = isTopBarOpt ? R.layout.view_news_item_top_bar_opt_ui_optimize : R.layout.view_news_item_top_bar_ui_optimize;
        LayoutInflater.from(context).inflate(layout, this, true);
        // The views must be found before the click listeners are attached, because
        // bindClickListeners dereferences them.
        initViews(attrs);
        bindClickListeners();
    }

    private void initViews(AttributeSet attrs) {
        avatarImage = (NetworkImageView) findViewById(R.id.icon_header);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);

        followLayout = (QkFrameLayout) findViewById(R.id.ll_follow);
        followText = (TextView) findViewById(R.id.tv_follow);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        timeText = findViewById(R.id.tv_time);
    }

    private void bindClickListeners() {
        nicknameText.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        followLayout.setOnClickListener(this);
    }

    /**
     * The model is stored before the null check, so a null call also clears the stored reference.
     */
    public void setData(NewsItemModel model) {
        this.model = model;
        if (model == null) {
            return;
        }

        avatarImage.setImage(model.avatar);
        nicknameText.setText(model.getSource());

        // "active" items show the tips text. All others show a relative time built from the
        // publishTime string in milliseconds, or from the show time in seconds ×1000 when that
        // string is empty. A non-numeric publishTime throws NumberFormatException.
        if ("active".equals(model.getType())){
            timeText.setText(model.getTips());

        }else {
            Date showTime = new Date(model.getShowTime() * 1000L);
            Date publishTime = TextUtils.isEmpty(model.publishTime) ? showTime : new Date(Long.valueOf(model.publishTime));
            String relativeTime = RelativeTimeUtils.getRelativeTime(new Date(), publishTime);
            timeText.setText(relativeTime);
        }

        updateFollowState(model);
    }

    /**
     * Each call re-enables the follow area and hides the spinner, undoing setProgressVisibility.
     * Then it styles the button as followed or not. Finally it hides both the follow text and its
     * container, so the styling has no visible effect until something makes them visible again.
     */
    public void updateFollowState(NewsItemModel model) {
        if (model == null) {
            return;
        }
        followLayout.setEnabled(true);
        progressBar.setVisibility(GONE);

        if (model.isFollow()) {
            followText.setCompoundDrawables(null, null, null, null);
            followText.setText(R.string.followed);

            followLayout.getHelper().setBorderColor((ContextCompat.getColor(context,R.color.color_C8CCCB)));
            followText.setTextColor(ContextCompat.getColor(context,R.color.color_C8CCCB));
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_add);
            // setCompoundDrawables draws a drawable only within its bounds, so the icon needs
            // bounds at its minimum size or it would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            followText.setCompoundDrawables(drawable, null, null, null);
            followText.setText(R.string.follow);

            followLayout.getHelper().setBorderColor((ContextCompat.getColor(context,R.color.color_00c781)));
            followText.setTextColor(ContextCompat.getColor(context,R.color.color_00c781));
        }

        followText.setVisibility(GONE);
        followLayout.setVisibility(GONE);
    }

    /**
     * The follow area is disabled and its text and icon cleared whether visible is true or false.
     * Only the spinner depends on the flag. A later updateFollowState restores the button.
     */
    public void setProgressVisibility(boolean visible) {
        followLayout.setEnabled(false);
        followText.setCompoundDrawables(null, null, null, null);
        progressBar.setVisibility(visible ? VISIBLE : GONE);
        followText.setText("");
    }

    public void hide(){
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // A click with no listener set does nothing. The avatar and nickname both report a profile
        // click.
        if (v.getId() == R.id.icon_header || v.getId() == R.id.tv_nickname) {
            if (listener != null) {
                listener.onProfileClick();
            }

        } else if (v.getId() == R.id.ll_follow) {
            if (listener != null) {
                listener.onFollowClick();
            }
        }
    }

    public interface OnTopBarClickListener {
        void onProfileClick();

        void onFollowClick();
    }
}
