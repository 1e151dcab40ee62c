/*
 * Shows a card for a followed live item: avatar, nickname, status label, a bold title and a 16:9
 * cover with a play icon. The constructor finds the views and wires throttled clicks on the delete
 * button and on the whole card. It also sizes the cover from a height shared by all instances of
 * the class. onItemCreated recomputes that shared height and sets top margins. onBindData loads
 * the images and text and reports that the item was shown. A card click either reloads a plugin
 * for links that start with a specific prefix, or opens the item.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.content.base.observable.ClickThrottle;
import com.norvarel.cydarex.content.base.service.template.IPageProvider;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.utils.FeedUtils;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.ui.view.CircleImageView;

/**
 * 关注直播item
 */
public class AttentionLiveItem extends FeedItemHolder {

    private TextView titleView;
    private ImageView removeButton;
    private View liveStatusView;
    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView statusView;
    private RelativeLayout imageContainer;
    private NetworkImageView coverImage;
    private LinearLayout avatarContainer;
    private View dividerView;
    private ImageView playIcon;
    /**
     * This height is static, so every instance of the class shares it, and 0 means it has not been
     * computed yet. The formula is (item width − 30dp) × 9 / 16. For example, a width of 1080px at
     * density 3 gives (1080 − 90) × 9 / 16 = 556.875, truncated to 556.
     */
    private static int cardHeight;

    public AttentionLiveItem(LayoutInflater inflater, ViewGroup parent, int viewType) {
        super(parent, inflater.inflate(R.layout.tpl_att_live, parent,
                false), viewType);
        liveStatusView = findView(R.id.v_status_att_live);
        avatarView = (CircleImageView) findView(R.id.niv_head_att_live);
        nicknameView = (TextView) findView(R.id.tv_nickname_att_live);
        statusView = (TextView) findView(R.id.tv_status_att_live);
        removeButton = (ImageView) findView(R.id.iv_del_att_live);
        titleView = (TextView) findView(R.id.tv_title_att_live);
        imageContainer = (RelativeLayout) findView(R.id.rl_img_att_live);
        coverImage = (NetworkImageView) findView(R.id.niv_img_att_live);
        playIcon = (ImageView) findView(R.id.iv_play_att_live);
        avatarContainer = (LinearLayout) findView(R.id.niv_head_att_live_ll);
        dividerView = findView(R.id.view_bottom_dividing);

        titleView.getPaint().setFakeBoldText(true);
        ClickThrottle.create(removeButton).setThrottledClickListener(this::onDeleteClick);
        ClickThrottle.create(getItemView()).setThrottledClickListener(this::onCardClick);

        // Only the first holder computes the height here; holders built later reuse the stored
        // value.
        if (cardHeight == 0) {
            cardHeight = (int) ((TemplateHelper.getItemWidth(this) - ScreenUtil.dp2px(30f))
                    * 9f / 16f);
        }
        ViewGroup.LayoutParams params = coverImage.getLayoutParams();
        // The height is written into the params object directly, without setLayoutParams, while
        // the view is not yet laid out, so the first measure pass picks it up.
        params.height = cardHeight;
    }
    private void onCardClick(View v) {
        // This path needs non-null item data whose land link is non-null and starts with the
        // prefix. It reloads the plugin and reports the click as two separate steps. Anything
        // else, including null item data, goes to openItem.
        if (getItemData() != null && getItemData().getLandLink() != null
                && getItemData().getLandLink().startsWith("youqu://")) {
            FeedUtils.reloadPlugin(getItemView().getContext(), getItemData().getLandLink());
            TemplateHelper.reportItemClick(this, getItemData());
        } else {
            TemplateHelper.openItem(this, getItemData());
        }
    }

    @Override
    public void onItemCreated(IPageProvider pageProvider) {
        super.onItemCreated(pageProvider);
        // This updates only the shared static field. This holder's cover height was set in the
        // constructor and is not changed here, so the new value reaches holders built after this
        // call.
        cardHeight = (int) ((TemplateHelper.getItemWidth(this) - ScreenUtil.dp2px(30f))
                * 9f / 16f);
        ViewGroup.LayoutParams layoutParams = avatarContainer.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = ScreenUtil.dp2px(10f);
            avatarContainer.setLayoutParams(layoutParams);
        }
        layoutParams = titleView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = ScreenUtil.dp2px(10f);
            titleView.setLayoutParams(layoutParams);
        }
        layoutParams = imageContainer.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = ScreenUtil.dp2px(6f);
            imageContainer.setLayoutParams(layoutParams);
        }
        layoutParams = dividerView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = 8;
            dividerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onBindData(NewsItemModel itemModel, int position) {
        if (itemModel == null) {
            return;
        }

        // An empty avatar or cover clears the previous image on a reused holder.
        if (!TextUtils.isEmpty(itemModel.getAvatar())) {
            avatarView.setImage(itemModel.getAvatar());
        } else {
            Glide.with(avatarView.getContext()).clear(avatarView);
        }
        // TextView shows a null source or type name as empty text, so stale text from a reused
        // holder is replaced either way.
        nicknameView.setText(itemModel.getSource());
        statusView.setText(itemModel.getTypeName());

        TopBarHelper.applyTitleText(this, titleView, itemModel);
        if (!TextUtils.isEmpty(itemModel.newCoverImage)) {
            coverImage.setImage(itemModel.newCoverImage);

        } else {
            Glide.with(coverImage.getContext()).clear(coverImage);
        }
        // The show is reported after all views are filled, once per bind.
        TemplateHelper.reportItemShow(this, itemModel, position);
    }

    private void onDeleteClick(View v) {

    }
}
