/*
 * Renders one row of a ranked hot list: a rank badge or coloured rank number, the title, an
 * optional rank tag icon and a divider below. The "hot_card_index" switch is read once per holder
 * and decides whether the badges, tag icons, clicked-title greying and event reports are used. On
 * bind, the holder also asks the page provider for the item one position later to decide whether
 * the divider shows. A click sends a GET report, opens the item or hands its title to handleTitle,
 * and then marks the model as clicked so later binds keep the title grey.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.content.base.service.template.IPageProvider;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.response.ContentViewResponse;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.http.HttpHelper4Sdk;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.report.EventReport;
import com.norvarel.cydarex.utils.CoinSpanProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HotSaleItemHolder extends FeedItemHolder {

    private final TextView indexView;
    private final TextView hotTagView;
    private final TextView contentView;
    private final View lineView;
    private final ImageView tagImage;

    /**
     * Indexed by rank minus one, so hotIndex "2" gives index 1 and the second background; only
     * ranks "1" to "3" ever reach this array.
     */
    private final int[] badgeBackgrounds = new int[]{
            R.drawable.bg_red_radius,
            R.drawable.bg_orange_radius,
            R.drawable.bg_orange_radius2
    };
    private List<String> validHotIndexes = new ArrayList<>();
    /**
     * Read once when the holder is created and never reassigned, so every bind and click of this
     * holder uses the same value.
     */
    private boolean hotCardEnabled = ContentSwitch.isSwitchEnabled("hot_card_index");

    public HotSaleItemHolder(LayoutInflater inflater, ViewGroup container, int itemType) {
        super(container, inflater.inflate(R.layout.feed_item_hot_sale_item, container, false), itemType);
        validHotIndexes.add("1");
        validHotIndexes.add("2");
        validHotIndexes.add("3");
        this.indexView = itemView.findViewById(R.id.tv_content_feed_item_sale_index);
        this.hotTagView = itemView.findViewById(R.id.tv_hot_new_index);
        this.contentView = itemView.findViewById(R.id.tv_content_feed_item_sale_content);
        this.lineView = itemView.findViewById(R.id.v_content_feed_item_sale_line);
        this.tagImage = itemView.findViewById(R.id.img_tag);

        getItemView().setOnClickListener(v -> {
            NewsItemModel model = getItemData();
            if (model == null) {
                return;
            }
            sendClickReport(model);
            navigate(model);
            model.isClick = true;
            if (hotCardEnabled) {
                contentView.setTextColor(Color.parseColor("#969998"));
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt("tpl_id", model.getTplId());
                    jsonObject.putOpt("newsType", model.getHotIndex());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The payload carries the template id and the rank as "newsType"; it is only sent
                // while the switch is on.
                EventReport.reportChannelSelectedEvent(1001, 3, String.valueOf(getLabelCid()), "", jsonObject.toString());
            }
        });
    }

    /**
     * Opens the item through FeedItemHelper only when it has a non-empty land link; otherwise the
     * title is passed to handleTitle.
     */
    private void navigate(NewsItemModel model) {
        String link = model.getLandLink();
        if (!TextUtils.isEmpty(link)) {
            FeedItemHelper.openItem(this, model);
        } else {
            handleTitle(model.getTitle());
        }
    }

    private void handleTitle(String title) {
    }

    /**
     * Builds the click report from the label cid, fixed flags and the topic id. expose_source is
     * "relation_recommend" when isRecommend is set and "normal_recommend" otherwise, and the token
     * and trackId are appended only when they are non-empty. The request is sent as a GET with a
     * ContentViewResponse and the application context.
     */
    private void sendClickReport(NewsItemModel model) {
        if (model == null) {
            return;
        }
        String expose_source;
        if (model.isRecommend) {
            expose_source = "relation_recommend";
        } else {
            expose_source = "normal_recommend";
        }
        NameValueUtils nameValueUtils = NameValueUtils.init()
                .append("cid", getLabelCid())
                .append("is_auto", 0)
                .append("expose_source", expose_source)
                .append("show_view", 1)
                .append("hotTopicId", model.getId())
                .append("_fp_", 1);
        String token = UserManager.getInstance().getUser(App.get()).getToken();
        if (!TextUtils.isEmpty(token)) {
            nameValueUtils.append("token", token);
        }
        if (!TextUtils.isEmpty(model.trackId)) {
            nameValueUtils.append("trackId", model.trackId);
        }

        Map<String, String> appendHeaders = new HashMap<>(1);
        RequestParams requestParams = RequestParams
                .Builder
                .get(new ContentViewResponse())
                .addHeader(appendHeaders)
                .addParams(nameValueUtils.build())
                .build();
        HttpHelper4Sdk.request(getContext().getApplicationContext(), requestParams);
    }

    @Override
    protected void onBindData(NewsItemModel model, int dataType) {
        if (model == null) {
            return;
        }
        // 下一条是101312模板时隐藏分割线
        IPageProvider<NewsItemModel> pageProvider = getPageProvider();
        // select(this, 1) returns the item one position after this holder; a null result, such as
        // for the last row, leaves the divider visible.
        NewsItemModel data = pageProvider.select(this, 1);
        if (data != null && data.getTplId() == 101312) {
            // Visibility is only written when it differs. Both branches set it explicitly, because
            // a recycled holder may still carry the state from its previous item.
            if (lineView.getVisibility() != View.GONE) {
                lineView.setVisibility(View.GONE);
            }
        } else {
            if (lineView.getVisibility() != View.VISIBLE) {
                lineView.setVisibility(View.VISIBLE);
            }
        }

        String hotIndex = model.getHotIndex();
        if (!TextUtils.isEmpty(hotIndex)) {
            // The && chain runs left to right, so parseInt only sees "1", "2" or "3". For "3", the
            // bounds check is 3 > 2 and index 2 is used.
            if (hotCardEnabled && validHotIndexes.contains(hotIndex) && badgeBackgrounds.length > Integer.parseInt(hotIndex) - 1) {
                hotTagView.setBackgroundResource(badgeBackgrounds[Integer.parseInt(hotIndex) - 1]);
                SpannableStringBuilder ssb2 = new SpannableStringBuilder(hotIndex);
                // The span covers the whole rank string, 0 to its length, on both the badge and
                // the plain index paths.
                ssb2.setSpan(CoinSpanProvider.get(getContext()).getSpan(), 0, hotIndex.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                hotTagView.setText(ssb2);
                indexView.setVisibility(View.GONE);
                hotTagView.setVisibility(View.VISIBLE);
            } else {
                indexView.setVisibility(View.VISIBLE);
                hotTagView.setVisibility(View.GONE);
                SpannableStringBuilder ssb = new SpannableStringBuilder(hotIndex);
                ssb.setSpan(CoinSpanProvider.get(getContext()).getSpan(), 0, hotIndex.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                indexView.setText(ssb);

                Integer tipsColor = parseTipsColor(model.getTipsColor());
                if (tipsColor != null) {
                    indexView.setTextColor(tipsColor);
                } else {
                    switch (hotIndex) {
                        case "1":
                            indexView.setTextColor(0xFFC71111);
                            break;
                        case "2":
                            indexView.setTextColor(0xFFF63004);
                            break;
                        case "3":
                            indexView.setTextColor(0xFFF96E4F);
                            break;
                        default:
                            indexView.setTextColor(0xFF969998);
                            break;
                    }
                }
            }
        } else {
            // Clears the recycled text so an item without a rank doesn't show the previous row's
            // number.
            indexView.setText("");
            indexView.setVisibility(View.VISIBLE);
            hotTagView.setVisibility(View.GONE);
        }
        contentView.setText(model.getTitle());
        // The else branch resets the colour, because a recycled holder may still have the grey set
        // by an earlier click.
        if (hotCardEnabled && model.isClick) {
            contentView.setTextColor(Color.parseColor("#969998"));
        } else {
            contentView.setTextColor(Color.parseColor("#323332"));
        }
        String rankTag = model.getRankTag();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // rankTag "1", "2" and "3" map to ic_bao, ic_hot and ic_new and reserve a 10dp right
        // margin beside the title. Any other value hides the icon and resets the margin to 0, so a
        // recycled row loses the margin.
        if (hotCardEnabled && (TextUtils.equals("1", rankTag) || TextUtils.equals("2", rankTag) || TextUtils.equals("3", rankTag))) {
            layoutParams.rightMargin = ScreenUtil.dip2px(10.0F);
            contentView.setLayoutParams(layoutParams);
            tagImage.setImageResource(TextUtils.equals("1", rankTag) ? R.mipmap.ic_bao : TextUtils.equals("2", rankTag) ? R.mipmap.ic_hot : R.mipmap.ic_new);
            tagImage.setVisibility(View.VISIBLE);
        } else {
            layoutParams.rightMargin = 0;
            contentView.setLayoutParams(layoutParams);
            tagImage.setVisibility(View.GONE);
        }
        if (hotCardEnabled) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.putOpt("tpl_id", model.getTplId());
                jsonObject.putOpt("newsType", hotIndex);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent on every bind while the switch is on, so a row that scrolls back into view is
            // reported again.
            EventReport.reportPageEventExtra(1001, 3, String.valueOf(getLabelCid()), "", jsonObject.toString());
        }
    }

    /**
     * Returns a boxed Integer so that null can mean "no usable colour". That covers both an empty
     * string and one Color.parseColor rejects, e.g. "red2", which throws and is caught.
     */
    private Integer parseTipsColor(String tipsColor) {
        if (!TextUtils.isEmpty(tipsColor)) {
            try {
                return Color.parseColor(tipsColor);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
