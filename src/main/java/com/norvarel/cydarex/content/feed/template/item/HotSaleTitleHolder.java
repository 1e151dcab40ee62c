/*
 * Renders the header of the hot list: a cover image sized from the screen width and a title line.
 * With the "hot_card_index" switch off, the title is the model's title; with it on, it is an
 * update-time label when publishTime is set, or a fixed text otherwise.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;

public class HotSaleTitleHolder extends FeedItemHolder {

    private final NetworkImageView coverImage;
    private final TextView titleView;
    private boolean hotCardEnabled = ContentSwitch.isSwitchEnabled("hot_card_index");

    public HotSaleTitleHolder(LayoutInflater inflater, ViewGroup container, int itemType) {
        super(container, inflater.inflate(R.layout.feed_item_hot_sale_title, container, false), itemType);
        this.coverImage = itemView.findViewById(R.id.niv_content_feed_item_sale_title);
        this.titleView = itemView.findViewById(R.id.tv_content_feed_item_sale_title);

        // Keeps a 375:110 width-to-height ratio, so a 1080 px wide screen gives 1080 × 110 / 375 =
        // 316.8, truncated to 316 px.
        float height = FeedItemHelper.getScreenWidth(this) * 110.0F / 375.0F;
        ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
        layoutParams.height = (int) (height);
        coverImage.setLayoutParams(layoutParams);
    }

    @Override
    protected void onBindData(NewsItemModel model, int dataType) {
        if (model == null) {
            return;
        }
        String newCoverImage = model.newCoverImage;
        // The image is only loaded when newCoverImage is non-empty; otherwise the view is left as
        // it is.
        if (!TextUtils.isEmpty(newCoverImage)) {
            coverImage.noDefaultLoadImage().setImage(newCoverImage);
        }
        if (!hotCardEnabled) {
            titleView.setText(model.getTitle());
        } else {
            if (!TextUtils.isEmpty(model.publishTime)) {
                titleView.setText("更新时间" + model.publishTime);
            } else {
                titleView.setText("示例新闻用户关注的热点，每十分钟更新一次");
            }
        }
    }
}
