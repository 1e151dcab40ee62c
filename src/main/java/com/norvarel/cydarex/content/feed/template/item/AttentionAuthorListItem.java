/*
 * Shows a feed card with a title and a row of suggested authors, and records which authors were
 * shown. The constructor inflates the layout, makes the remove button visible and routes its
 * clicks through ClickThrottle. onItemCreated, which runs once the page provider is attached, sets
 * the side margins. onBindData fills the title and the author card, then joins the author ids into
 * one string. That string is stored in preferences and also sent as the extra data of a page
 * event.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.content.base.observable.ClickThrottle;
import com.norvarel.cydarex.content.base.service.template.IPageProvider;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.WemediaMemberModel;
import com.norvarel.cydarex.content.view.AuthorCardView;
import com.norvarel.cydarex.report.EventReport;

import java.util.List;

import org.json.JSONObject;

/**
 * 关注作者列表
 */
public class AttentionAuthorListItem extends FeedItemHolder {

    private TextView titleView;
    private ImageView removeButton;
    private AuthorCardView authorCardView;

    public AttentionAuthorListItem(LayoutInflater inflater, ViewGroup parent, int viewType) {
        super(parent, inflater.inflate(R.layout.item_news_attention_author_list, parent,
                false), viewType);
        titleView = (TextView) findView(R.id.tv_attent_title);
        removeButton = (ImageView) findView(R.id.iv_del_att_live);
        authorCardView = (AuthorCardView) findView(R.id.recycler_view);
        // The remove button is forced visible here, whatever visibility the layout gives it.
        removeButton.setVisibility(View.VISIBLE);
        ClickThrottle.create(removeButton).setThrottledClickListener(this::onDeleteClick);
    }

    @Override
    public void onItemCreated(IPageProvider pageProvider) {
        super.onItemCreated(pageProvider);
        // 15dp converted to pixels is used for both side margins of the author card and for the
        // right margin of the remove button.
        int padding = ScreenUtil.dp2px(15f);
        ViewGroup.LayoutParams layoutParams = authorCardView.getLayoutParams();
        // Only the author card's params are checked; the remove button's params are cast under the
        // same flag at the second block, so both views need margin-capable params for this to
        // hold.
        boolean hasMargins = layoutParams instanceof ViewGroup.MarginLayoutParams;
        if (hasMargins) {
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = padding;
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = padding;
            // Setting the edited params back makes the view request a new layout, so the new
            // margins take effect.
            authorCardView.setLayoutParams(layoutParams);
        }
        layoutParams = removeButton.getLayoutParams();
        if (hasMargins) {
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = padding;
            removeButton.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onBindData(NewsItemModel itemModel, int position) {
        if (itemModel == null) {
            return;
        }
        // The check is on the original title, not the displayed one. A missing one is replaced on
        // the model itself with a fixed default before applyTitleText reads it, so later rebinds
        // of the same model keep that default.
        if (itemModel.getOriTitle() == null) {
            itemModel.setTitle("可能感兴趣的作者");
        }
        TopBarHelper.applyTitleText(this, titleView, itemModel);
        authorCardView.setAlgorithmId(itemModel.getAlgorithmId());
        authorCardView.setHostId(itemModel.id);
        authorCardView.setCid(getLabelCid());
        authorCardView.setCmd(getPageProvider().getReportCmd());
        authorCardView.setData(itemModel.getAuthorList());
        List<WemediaMemberModel> authorList = itemModel.getAuthorList();
        StringBuilder influenceAuthorId = new StringBuilder();
        // getAuthorList is expected to be non-null because size() is called on it. Null entries
        // are skipped. Each id is followed by a comma, so ids "a" and "b" give "a,b," with a
        // trailing comma.
        for (int i = 0; i < authorList.size(); i++) {
            if (authorList.get(i) != null) {
                influenceAuthorId.append(authorList.get(i).getAuthorId()).append(",");
            }
        }
        // This writes to the same preference key on every bind, so the value left stored comes
        // from the card bound most recently.
        PreferenceUtil.putObject(getContext(), "key_dislike_author_id_list", influenceAuthorId.toString());
        JSONObject object = new JSONObject();
        // putOpt skips null values, so a null algorithm id leaves "al_id" out of the JSON. If an
        // exception is thrown, the object keeps the keys added before it and is still reported
        // below.
        try {
            object.putOpt("content_type", 20);
            object.putOpt("al_id", itemModel.algorithmId);
            object.putOpt("authorid", influenceAuthorId.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The label cid is turned into a string, and the JSON built above goes out as the extra
        // argument.
        EventReport.reportPageEventExtra(getPageProvider().getReportCmd(), 701, "" + getLabelCid(), "", object.toString());
    }

    private void onDeleteClick(View v) {}
}
