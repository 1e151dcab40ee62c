/*
 * Shows the author row of a recommended video and reports taps on the author. bind copies the
 * avatar, nickname and badge state from a NewsItemModel and keeps that model. onClick later reads
 * the stored model for the event ids and then triggers a shared refresh. bind must run before any
 * avatar or nickname tap, because onClick uses the stored item without a null check.
 */
package com.norvarel.cydarex.content.feed.recommend.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.cydarex.content.feed.recommend.observer.RecommendObservable;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.view.FollowBtnView;
import com.norvarel.cydarex.report.EventReport;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Author row above a recommended video. Only clicks on the avatar and the nickname are handled.
 */
public class RecommendVideoHeader extends RelativeLayout implements View.OnClickListener {
    private NetworkImageView avatarView;
    private ImageView authVipView;
    private TextView nicknameView;
    private FollowBtnView followButton;
    /**
     * Last bound model; onClick reads its content and author ids.
     */
    private NewsItemModel item;
    private View headerBgView;

    public RecommendVideoHeader(Context context) {
        this(context, null);
    }

    public RecommendVideoHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendVideoHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true puts the children inside this layout, so initViews can
        // find them directly.
        LayoutInflater.from(context).inflate(R.layout.view_recommend_video_header, this, true);
        initViews();
        bindListeners();
    }

    private void initViews() {
        avatarView = findViewById(R.id.iv_avatar);
        authVipView = findViewById(R.id.iv_auth_vip);
        nicknameView = findViewById(R.id.tv_nickname);
        followButton = findViewById(R.id.btn_follow);
        headerBgView = findViewById(R.id.header_bg);
    }

    /**
     * GONE removes the background from layout; with no header_bg view the call does nothing.
     */
    public void setBgVisibility(boolean isVisible) {
        if (headerBgView != null) {
            headerBgView.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    private void bindListeners() {
        // The follow button and badge get no listener here, so only these two views reach onClick.
        avatarView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
    }

    /**
     * A null item is ignored and the previous one is kept. The follow button is always hidden.
     */
    public void bind(NewsItemModel item) {
        if (item == null) return;
        this.item = item;

        // Both values come straight from public model fields; a null nickname leaves the text
        // empty.
        avatarView.setImage(item.avatar);
        nicknameView.setText(item.nickname);
        // The verified badge shows whenever authorInfo is non-empty.
        if (TextUtils.isEmpty(item.authorInfo)) {
            authVipView.setVisibility(GONE);
        } else {
            authVipView.setVisibility(VISIBLE);
        }

        followButton.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Reports a "home" event, then asks every RecommendObservable listener to refresh. An item
        // must have been bound first.
        if (v.getId() == R.id.iv_avatar
                || v.getId() == R.id.tv_nickname) {
            JSONObject extJO = new JSONObject();
            try {
                extJO.put("eventType", "home");
                extJO.put("content_id", item.getId());
                extJO.put("author_id", item.getAuthorId());
                extJO.put("from", "100");
                extJO.put("fp", 72);
            } catch (JSONException e) {

            }
            // The content id goes both into the JSON and as the separate id argument, taken from
            // the same stored item.
            EventReport.reportChannelSelectedEvent(16681058, 101, String.valueOf(63), item.getId(), extJO.toString());
            RecommendObservable.getInstance().notifyRefresh();
        }
    }
}
