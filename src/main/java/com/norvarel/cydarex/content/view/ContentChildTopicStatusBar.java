/*
 * Shows a tappable strip for a topic group attached to a feed item: its icon, title, member count
 * and content count. The constructor chooses the video-feed or article-feed layout from a
 * styleable flag. bindData stores the item, channel and topic link and fills the views. If a link
 * was bound, a tap on the strip reports a click and opens the link through the in-app web route,
 * after buildTopicUrl appends session and device parameters. Binding and tapping use the same
 * event ids and JSON fields.
 */
package com.norvarel.cydarex.content.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.feed.news.R;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.router.Router;
import com.zenlarex.cydarex.content.model.ContentChildModel;
import com.zenlarex.cydarex.content.model.ContentChildTopicModel;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.objectreader.object.QkJsonWriter;
import com.norvarel.cydarex.report.EventReport;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.utils.ActivityUtils;

import org.json.JSONObject;

public class ContentChildTopicStatusBar extends LinearLayout implements View.OnClickListener {

    private Context context;
    private NewsItemModel newsItem;
    private NewsItemModel topicNewsItem;//创建作为附属展示的topic卡片
    private Bundle topicBundle;
    private String topicUrl;
    private int channelType;


    private LinearLayout topicLayout;
    private NetworkImageView topicIconView;
    private TextView topicTitleView;
    private TextView memberCountView;
    private TextView contentCountView;

    public ContentChildTopicStatusBar(Context context) {
        this(context, null);
    }

    public ContentChildTopicStatusBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentChildTopicStatusBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        //读取是否为视频流中的ContentChildTopicStatusBar
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ContentChildTopicStatusBar);
        // Without the attribute this is false, which selects the article layout.
        boolean isVideoFeed = typedArray.getBoolean(R.styleable.ContentChildTopicStatusBar_is_video_feed, false);
        typedArray.recycle();

        int curStatusBarLayoutId = isVideoFeed ? R.layout.tpl_child_video_topic_status_bar : R.layout.tpl_child_article_topic_status_bar;
        LayoutInflater.from(context).inflate(curStatusBarLayoutId, this, true);
        initViews();
    }

    private void initViews() {
        topicLayout = findViewById(R.id.ll_topic_status);
        topicIconView = findViewById(R.id.iv_portrait_topic_status);
        topicTitleView = findViewById(R.id.tv_title_topic_status);
        memberCountView = findViewById(R.id.tv_person_topic_status);
        contentCountView = findViewById(R.id.tv_counts_topic_status);

        topicLayout.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_topic_status) {
            // With no bound link, a tap does nothing at all, not even the report.
            if (TextUtils.isEmpty(topicUrl)) return;

            Bundle launchBundle = new Bundle();
            // The web route receives the extended URL under this key.
            launchBundle.putString("field_url", buildTopicUrl(topicUrl));

            JSONObject jsonObject = new JSONObject();
            // Any null reached through child_card or topic_info is swallowed, and the JSON keeps
            // only the keys put before it, e.g. content_id alone when topic_info is null.
            try {
                jsonObject.putOpt("content_id", newsItem.getId());
                jsonObject.putOpt("topic_id", newsItem.child_card.topic_info.topic_id);
                jsonObject.putOpt("content_type", newsItem.getContentType());
                jsonObject.putOpt("channel", channelType);
            } catch (Exception ignored) {

            }
            EventReport.reportChannelSelectedEvent(19950824, 602, String.valueOf(channelType), newsItem.getId(), jsonObject.toString());
            Log.i("topic_debug", "=============" + topicUrl);
            // The route is opened with the view's own context and the bundle holding the URL.
            Router.build("qkan://app/web").with(launchBundle).go(getContext());
        }
    }

    public void bindData(NewsItemModel newsItem, int channelType) {
        if (null == newsItem) return;
        this.newsItem = newsItem;
        this.channelType = channelType;
        ContentChildModel contentChild = newsItem.child_card;
        if (null == contentChild) return;
        ContentChildTopicModel topicInfo = contentChild.topic_info;
        if (null == topicInfo) return;

        //链接跳转、topic卡片附属信息（iconView、title、count等）
        topicUrl = topicInfo.topic_url;

        //初始化创建topic卡片
        topicNewsItem = new NewsItemModel();
        topicNewsItem.setId(topicInfo.topic_id);
        topicNewsItem.setContentType(16);

        topicBundle = new Bundle();
        topicBundle.putParcelable("field_news_item_element", QkJsonWriter.toQkJsonObject(topicNewsItem));

        // Each count is shown only when it is non-empty, e.g. "12" becomes "12圈友". An empty value
        // leaves the text from any previous bind.
        if (!TextUtils.isEmpty(topicInfo.topic_member_count))
            memberCountView.setText(topicInfo.topic_member_count + "圈友");

        if (!TextUtils.isEmpty(topicInfo.topic_content_count))
            contentCountView.setText(topicInfo.topic_content_count + "内容");

        if (!TextUtils.isEmpty(topicInfo.topic_title))
            topicTitleView.setText(topicInfo.topic_title);

        // The icon is drawn with corners rounded to 4dp converted to pixels.
        if (!TextUtils.isEmpty(topicInfo.topic_icon))
            topicIconView.setRoundingRadius(ScreenUtil.dip2px(4.0F)).setImage(topicInfo.topic_icon);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("content_id", newsItem.getId());
            jsonObject.putOpt("topic_id", topicInfo.topic_id);
            jsonObject.putOpt("content_type", newsItem.getContentType());
            jsonObject.putOpt("channel", channelType);
        } catch (Exception ignored) {

        }
        // Sent on every bind that gets past the topic-info check.
        EventReport.reportPageEvent(19950824, 602, newsItem.getId(), jsonObject.toString());
    }

    /**
     * 修改topic的base_url，增加token、deviceCode、os、tk参数
     */
    private String buildTopicUrl(String baseUrl) {
        // Parameters are joined with '&', so the base URL should already carry a query string. For
        // example, "u?id=5" becomes "u?id=5&token=…&deviceCode=…&os=android&tk=…".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(baseUrl)
                .append("&token=").append(ActivityUtils.getToken(App.get()))
                .append("&deviceCode=").append(DeviceUtils.getDeviceCode(App.get()))
                .append("&os=").append("android")
                .append("&tk=").append(InnoMain.loadInfo(App.get()));
        return stringBuilder.toString();
    }


}
