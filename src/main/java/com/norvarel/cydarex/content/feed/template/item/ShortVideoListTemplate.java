/*
 * Shows a feed card with a title, a horizontal scrolling row of short videos, and a "more" footer
 * inside a springback container. The outer holder builds a RecyclerView backed by a
 * ShortVideoAdapter, which keeps only a weak reference to the holder and pulls its list from the
 * holder's item data each time reloadItems runs. onBindData refreshes the title, the footer and
 * the list, then reports an event. onItemCreated applies sizes, margins and the title color. Every
 * constructor rewrites the static newStyle flag from ContentSwitch, and view holders and the
 * spacing decoration read it later, so they follow whichever template was built last.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.NumberUtils;
import com.norvarel.framework.router.Router;
import com.norvarel.cydarex.content.base.observable.ClickThrottle;
import com.norvarel.cydarex.content.base.service.template.IPageProvider;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.widgets.SpringbackLayout;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.objectreader.object.QkJsonWriter;
import com.norvarel.cydarex.report.EventReport;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortVideoListTemplate extends FeedItemHolder {

    /**
     * Static so the nested static classes, which have no outer instance, can read it. It is shared
     * by all instances, and each constructor overwrites it before creating its adapter and
     * decoration.
     */
    private static boolean newStyle;
    // FeedItemHolder's common sizes under the names this class uses (the other templates inset by
    // dp15 and round covers by dp6; ShortVideoRecommendView spaces modes 1/2 by 8dp, others by 2dp).
    private static final int horizontalMargin = dp15;
    private static final int cornerRadius = dp6;
    private static final int wideSpacing = dp8;
    private static final int narrowSpacing = dp2;
    private static final int verticalMargin = dp12;
    /**
     * Fixed footer height, used only in the old style; the new style wraps content instead.
     */
    private static final int moreHeight = dp38;
    /**
     * Corner radius applied to the new-style footer background in applyMargins.
     */
    private static final int backgroundCornerRadius = dp34;
    private final TextView titleView;
    private final TextView moreTextView;
    private final ShortVideoAdapter itemAdapter;
    private final SpringbackLayout springbackLayout;
    private final View moreContainer;

    /**
     * Feeds the horizontal row from the host item's short video list, picks one of three item
     * layouts, and handles item clicks and per-item exposure reports.
     */
    private static class ShortVideoAdapter extends RecyclerView.Adapter<ShortVideoViewHolder> {
        /**
         * Weak, so the adapter does not keep the holder alive; every method re-reads it and
         * returns early on null.
         */
        private Reference<FeedItemHolder> pageRef;
        /**
         * Null when there is nothing to show. It may be the model's own list instance rather than
         * a copy.
         */
        private ArrayList<NewsItemModel> items;
        /**
         * 1 selects the big layout, 2 the middle one, and any other value the default layout.
         */
        private int layoutMode = 0;
        private LayoutInflater inflater;

        ShortVideoAdapter(@NonNull FeedItemHolder page, int layoutMode) {
            this.layoutMode = layoutMode;
            pageRef = new WeakReference<>(page);
            reloadItems();
        }

        /**
         * Re-reads the list through the holder's getItemData, so it must run after the holder's
         * data changes; onBindData calls it on each bind.
         */
        void reloadItems() {
            FeedItemHolder page = pageRef.get();
            NewsItemModel itemData = page == null ? null : page.getItemData();
            List<NewsItemModel> short_video_list = itemData == null ? null : itemData.getShortVideoList();
            // An ArrayList is taken without copying, so later changes to the model's list show up
            // here. An empty ArrayList stays empty rather than becoming null.
            if (short_video_list instanceof ArrayList) {
                items = (ArrayList<NewsItemModel>) short_video_list;
            } else if (short_video_list == null || short_video_list.isEmpty()) {
                items = null;
            } else { items = new ArrayList<>(short_video_list); }
            // A full refresh, since the whole list may have been replaced.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ShortVideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflater is created once, from the first parent's context, and reused for later
            // holders.
            if (inflater == null) inflater = LayoutInflater.from(parent.getContext());
            int layoutResId = R.layout.item_short_video_recommend;  // default layout
            if (layoutMode == 1) layoutResId = R.layout.item_short_video_recommend_big;
            else if (layoutMode == 2) layoutResId = R.layout.item_short_video_recommend_middle;
            ShortVideoViewHolder holder = new ShortVideoViewHolder(inflater.inflate(
                    layoutResId, parent, false));
            // The lambda captures the holder, so the clicked position is read when the click
            // happens, not when the holder is created.
            ClickThrottle.create(holder.itemView).setThrottledClickListener(view -> onItemClick(holder, view));
            return holder;
        }

        private void onItemClick(@NonNull ShortVideoViewHolder holder, View view) {
            openItem(holder);
        }

        private void openItem(@NonNull ShortVideoViewHolder holder) {
            FeedItemHolder page = pageRef.get();
            if (page == null) return;
            NewsItemModel itemData = page.getItemData();
            if (itemData == null) return;
            if (TemplateHelper.isActivityGone(page)) return;
            // May be RecyclerView.NO_POSITION (-1) if the holder is no longer bound; it goes into
            // the bundle as is, and only the content id lookup below checks its range.
            int position = holder.getAdapterPosition();

                // execute this logic if the host item has no landing link
                if (TextUtils.isEmpty(itemData.getLandLink())) {

                    // With no landing link, the detail page receives the clicked index, the host
                    // id and the whole serialized list, so it can start at that video among its
                    // siblings.
                    Bundle bundle = new Bundle();
                    bundle.putInt("field_short_video_position", position);
                    bundle.putString("field_short_video_host_id", itemData.getId());
                    bundle.putParcelable("field_short_video_element", QkJsonWriter.toQkJsonArray(items));
                    bundle.putInt("short_video_from_channel_id", itemData.channelId);
                    int reportCmd = TemplateHelper.getReportCmd(page);
                    bundle.putInt("field_short_video_from", reportCmd);
                    bundle.putString("short_video_from_bottom", TemplateHelper.getReportChannel(page));
                    // True only when the host cid parses to 352; the same rule chooses which
                    // counters onBindViewHolder shows and where navigateToDetail goes.
                    bundle.putBoolean("field_education", !TextUtils.isEmpty(itemData.getCid()) && 352 == Integer.parseInt(itemData.getCid()));

                    // open the short video detail page
                    TemplateHelper.navigate(page, Router.build("qkan://app/small_video_detail").with(bundle));

                    // report user action
                    JSONObject ext = new JSONObject();
                    try {
                        ext.putOpt("pv_id", itemData.fromPvId);
                        ext.putOpt("al_id", itemData.algorithmId);
                        ext.putOpt("position", position);
                        ext.putOpt("content_type", itemData.contentType);
                        ext.putOpt("topic_id", itemData.getTopic_id());
                        // The content id is added only when the position falls inside the current
                        // list.
                        if (items != null && position >= 0 && position < items.size()){
                            NewsItemModel item = items.get(position);
                            if (item != null){
                                ext.putOpt("content_id", item.getId());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Event 242 carries the host's channel id as a string, the host id and the
                    // JSON extras built above.
                    EventReport.reportChannelSelectedEvent(reportCmd, 242, itemData.channelId + "", itemData.getId(), ext.toString());
                } else {
                    // the host item has a landing link, open it
                    Bundle bundle = new Bundle();
                    // resolveLink may add entries to the bundle; if it returns an empty link, the
                    // click does nothing.
                    String landLink = TemplateHelper.resolveLink(itemData.getLandLink(), bundle);

                    if (!TextUtils.isEmpty(landLink)) {
                        TemplateHelper.navigate(page, Router.build(landLink).with(bundle));
                    }
                }
        }

        @Override
        public void onBindViewHolder(@NonNull ShortVideoViewHolder holder, int position) {
            FeedItemHolder page = pageRef.get();
            if (page == null) return;
            if (TemplateHelper.isActivityGone(page)) return;

            // Positions outside the current list are ignored, which covers binds that arrive after
            // the list was replaced.
            if (items == null || position < 0 || position >= items.size()) return;
            NewsItemModel itemData = page.getItemData();
            NewsItemModel data = items.get(position);
            if (data == null || itemData == null) return;

            holder.likeNumView.setText(data.getLikeNumShow());
            // Counts above 9999 are shown in units of ten thousand with one decimal, e.g. 12345 →
            // 1.2345 → "1.2万"; 9999 stays "9999". This text replaces the one set on the line
            // above.
            int oldLikeCount = NumberUtils.toInt(data.getLikeNum());
            if (oldLikeCount > 9999) {
                holder.likeNumView.setText(String.format(Locale.getDefault(), "%.1f万", 1.0 * oldLikeCount / 10000));
            } else {
                holder.likeNumView.setText(String.valueOf(oldLikeCount));
            }


            int likeResId = R.mipmap.icon_short_video_recommend_like_red;
            int likeDefResId = R.mipmap.icon_short_video_recommend_like;
            if (data.isLike()) {
                holder.likeIcon.setImageResource(likeResId);
            } else {
                holder.likeIcon.setImageResource(likeDefResId);
            }

            // A title equal to the placeholder string resource is shown blank, the same as an
            // empty title.
            if (TextUtils.isEmpty(data.title) || TextUtils.equals(data.title, holder.descriptionView.getContext().getString(R.string.short_video_empty_title))) {
                holder.descriptionView.setText("");
            } else {
                holder.descriptionView.setText(data.title);
            }

            // Only the first cover URL is used. With no covers, setImage is still called with
            // null, so a recycled holder is always given a new source.
            String[] cover = data.getCover();
            if (cover != null && cover.length > 0) {
                holder.cover.noDefaultLoadImage().setImage(cover[0]);
            } else {
                holder.cover.noDefaultLoadImage().setImage((String) null);
            }

            // An empty read count is shown as "0", formatted through the view count string
            // resource.
            String readCount = TextUtils.isEmpty(data.getReadCountShow()) ? "0" : data.getReadCountShow();
            holder.readCountView.setText(holder.itemView.getContext().getString(R.string.short_video_tab_view_count, readCount));

            // For cid 352 the read count is shown and likes are hidden; every other cid shows
            // likes and hides the read count.
            if (!TextUtils.isEmpty(itemData.getCid()) && 352 == Integer.parseInt(itemData.getCid())) {
                holder.readCountLayout.setVisibility(View.VISIBLE);
                holder.likeLayout.setVisibility(View.GONE);
            } else {
                holder.readCountLayout.setVisibility(View.GONE);
                holder.likeLayout.setVisibility(View.VISIBLE);
            }

            // embedded item is exposed!
            reportExposure(data, position);
        }

        /**
         * report the 'exposure' event of item.
         *
         * @param item      item embedded in parent of current page.
         * @param position  item position of embedded array.
         */
        private void reportExposure(NewsItemModel item, int position) {
            if (item == null) return;
            FeedItemHolder page = pageRef.get();
            if (page == null) return;
            if (TemplateHelper.isActivityGone(page)) return;

            // This runs on every bind, so an item that scrolls out and is bound again is reported
            // again. The content id comes from the id field, and the report uses the item's own
            // cid, not the host's.
            JSONObject ext = new JSONObject();
            try {
                ext.putOpt("pv_id", item.fromPvId);
                ext.putOpt("al_id", item.algorithmId);
                ext.putOpt("refresh_position", position);
                ext.putOpt("content_type", item.contentType);
                ext.putOpt("content_id", item.id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventReport.reportPageEventExtra(TemplateHelper.getReportCmd(page), 603, item.getCid(), item.getId(), ext.toString());
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items.
            return items != null ? items.size() : 0;
        }
    }

    /**
     * Order matters here: newStyle is set before the decoration, the adapter and its holders are
     * created, because they read it when they are built. The same layoutMode is passed to both so
     * spacing matches the chosen item layout.
     */
    public ShortVideoListTemplate(LayoutInflater inflater, ViewGroup parent, int viewType) {
        super(parent, inflater.inflate(R.layout.tpl_recommend_short_video_list,
                parent, false), viewType);
        newStyle = ContentSwitch.getInstance().isFeedCardUiOptEnabled();
        titleView = getItemView().findViewById(R.id.short_video_feed_title);
        if (newStyle) {
            // The new style thickens the title with a thin 0.2px fill-and-stroke; the old style
            // uses fake bold instead.
            titleView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            titleView.getPaint().setStrokeWidth(0.2f);
        } else {
            titleView.getPaint().setFakeBoldText(true);
        }
        moreTextView = getItemView().findViewById(R.id.tv_more_tpl);
        int layoutMode = ContentSwitch.getInstance().getDefaultCountT();
        View root = getItemView();
        RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
        Context context = root.getContext();
        // Horizontal, not reversed, so the first video sits at the left.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpacingItemDecoration(layoutMode));
        itemAdapter = new ShortVideoAdapter(this, layoutMode);
        recyclerView.setAdapter(itemAdapter);
        springbackLayout = root.findViewById(R.id.springBackLayout);
        // Releasing the springback opens the same destination as the footer, with isMoreClicked
        // false.
        springbackLayout.setOnReleaseListener(this::onSpringbackRelease);
        moreContainer = root.findViewById(R.id.fl_more_tpl);
        // Despite its name, findActivity only forwards the click to navigateToDetail(true).
        ClickThrottle.create(moreContainer).setThrottledClickListener(this::findActivity);
    }

    private void onSpringbackRelease() {
        navigateToDetail(false);
    }

    private void findActivity(View view) {
        navigateToDetail(true);
    }

    @Override
    public void onItemCreated(IPageProvider provider) {
        super.onItemCreated(provider);
        // Both helpers set absolute sizes and margins rather than adding to them, so running them
        // again gives the same layout.
        applySizing();
        applyMargins();
        // With a null provider or no title color, the layout's own color stays.
        ColorStateList titleColor = provider == null ? null : provider.getTitleColor();
        if (titleColor != null && titleView != null) {
            titleView.setTextColor(titleColor);
        }
    }

    private void applySizing() {
        if (newStyle) {
            ViewGroup.LayoutParams lp = moreContainer.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            moreContainer.setLayoutParams(lp);
            // In the new style the footer wraps its text with wideSpacing above and below and uses
            // a grey text color.
            moreContainer.setPadding(0, wideSpacing, 0, wideSpacing);
            moreTextView.setTextColor(0xff626665);
        } else {
            ViewGroup.LayoutParams lp = moreContainer.getLayoutParams();
            lp.height = moreHeight;
            moreContainer.setLayoutParams(lp);
        }
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutParams;
            // The title's bottom margin reuses the cornerRadius size (dp6) as a gap.
            lp.bottomMargin = cornerRadius;
            titleView.setLayoutParams(lp);
        }
    }

    private void applyMargins() {
        titleView.setPadding(horizontalMargin, 0, horizontalMargin, 0);

        // Only a left margin is set, so the row starts inset but can scroll to the card's right
        // edge.
        ViewGroup.LayoutParams layoutParams = springbackLayout.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutParams;
            lp.leftMargin = horizontalMargin;
            springbackLayout.setLayoutParams(lp);
        }

        View bottomDividingLine = getItemView().findViewById(R.id.view_bottom_dividing);
        layoutParams = bottomDividingLine.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutParams;
            lp.leftMargin = horizontalMargin;
            lp.rightMargin = horizontalMargin;
            bottomDividingLine.setLayoutParams(lp);
        }

        if (newStyle) {
            if (getContext() != null && getContext().getResources() != null) {
                // mutate() gives this footer its own drawable state, so the new radius and color
                // do not change other drawables loaded from the same resource.
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.bg_tpl_short_video_item).mutate();
                if (drawable instanceof GradientDrawable) {
                    GradientDrawable background = (GradientDrawable) drawable;
                    background.setCornerRadius(backgroundCornerRadius);
                    background.setColor(0xfff5f5f5);
                    moreContainer.setBackground(drawable);
                }
            }
            // New-style footer is inset on all four sides: horizontalMargin left and right,
            // verticalMargin top and bottom.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) moreContainer.getLayoutParams();
            lp.leftMargin = horizontalMargin;
            lp.rightMargin = horizontalMargin;
            lp.topMargin = verticalMargin;
            lp.bottomMargin = verticalMargin;
            moreContainer.setLayoutParams(lp);
        }
    }

    /**
     * Tries the host landing link first. If it is missing or resolves to empty, cid 352 opens the
     * education page with the serialized host item. Any other cid only reports event 241 and does
     * not navigate. The landing-link path returns without reporting.
     */
    private void navigateToDetail(boolean isMoreClicked) {
        if (getItemData() == null) return;
        if (!TextUtils.isEmpty(getItemData().getLandLink())) {
            Bundle bundle = new Bundle();
            String link = TemplateHelper.resolveLink(getItemData().getLandLink(), bundle);
            if (!TextUtils.isEmpty(link)) {
                TemplateHelper.navigate(this, Router.build(link).with(bundle));
                return;
            }
        }

        String cid = getItemData().getCid();
        // Same cid 352 test as the adapter's education flag and counter choice.
        if (!TextUtils.isEmpty(cid) && 352 == Integer.parseInt(cid)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("field_news_item_element", QkJsonWriter.toQkJsonObject(getItemData()));
            TemplateHelper.navigate(this, Router.build("qkan://app/education_activity").with(bundle));

            EventReport.reportChannelEvent(TemplateHelper.getReportCmd(this), 241,
                    "" + getItemData().channelId);
            return;
        }
        // Reached when no landing link worked and cid is not 352, so this path only reports.
        EventReport.reportChannelEvent(TemplateHelper.getReportCmd(this), 241,
                "" + getItemData().channelId);

    }

    @Override
    protected void onBindData(NewsItemModel model, int position) {
        // The default title is written into the model itself, so it persists on that model after
        // this bind.
        if (TextUtils.isEmpty(model.getTitle()))
            model.setTitle(getItemView().getContext().getString(R.string.short_video_feed_title));

        // A non-empty tip made only of whitespace hides the footer; a missing or empty tip shows
        // the footer with a built-in default text.
        if (!TextUtils.isEmpty(model.getShowMoreTip())) {
            final String showMoreTip = model.getShowMoreTip();
            if (showMoreTip.trim().length() == 0) {
                moreContainer.setVisibility(View.GONE);
            } else {
                moreContainer.setVisibility(View.VISIBLE);
                moreTextView.setText(showMoreTip);
            }
        } else {
            moreContainer.setVisibility(View.VISIBLE);
            moreTextView.setText("更多精彩小视频");
        }
        titleView.setText(model.getTitle());
        // Must follow the data change, since the adapter reads the list back through this holder's
        // getItemData.
        itemAdapter.reloadItems();
        // Called on every bind so a recycled card starts from resetPosition's state, not the
        // previous card's.
        springbackLayout.resetPosition();
        JSONObject ext = new JSONObject();
        try {
            ext.putOpt("pv_id", model.fromPvId);
            ext.putOpt("al_id", model.algorithmId);
            ext.putOpt("op", model.refreshOp);
            ext.putOpt("refresh_num", model.refreshTimes);
            ext.putOpt("refresh_position", position);
            ext.putOpt("cc_id", getLabelContainerCid());
            ext.putOpt("c_id", getLabelCid());
            ext.putOpt("c_type", getLabelCType());
            ext.putOpt("topic_id", model.getTopic_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Event 606 carries the bind position, refresh details and label ids as JSON extras.
        EventReport.reportPageEvent(TemplateHelper.getReportCmd(this), 606, model.channelId + "", ext.toString());
    }

    /**
     * Caches the item views once per inflated layout. All three layouts must provide these ids for
     * the lookups to succeed.
     */
    private static class ShortVideoViewHolder extends RecyclerView.ViewHolder {

        private TextView likeNumView;
        private TextView readCountView;
        private TextView descriptionView;
        private LinearLayout likeLayout;
        private LinearLayout readCountLayout;
        private NetworkImageView cover;
        private ImageView likeIcon;


        ShortVideoViewHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.iv_cover);
            likeNumView = view.findViewById(R.id.tv_like_num);
            descriptionView = view.findViewById(R.id.tv_description);
            likeIcon = view.findViewById(R.id.iv_like_icon);
            readCountView = view.findViewById(R.id.tv_read_count);
            readCountLayout = view.findViewById(R.id.rl_read_count);
            likeLayout = view.findViewById(R.id.rl_like);
            // Reads the static flag when the holder is created, so holders keep the style that was
            // active at that moment.
            if (newStyle) {
                View root = view.findViewById(R.id.short_video_item_root_view);
                root.setBackgroundResource(R.drawable.bg_tpl_short_video_item);
                cover.setRoundingRadius(cornerRadius);

                readCountLayout.setBackgroundResource(R.drawable.corner_gray_6);

                View container = null;
                Drawable background = null;
                ViewParent parent = descriptionView.getParent();
                if (parent instanceof View) {
                    container = (View)parent;
                    background = container.getBackground();
                }
                if (background instanceof GradientDrawable) {
                    GradientDrawable background1 = (GradientDrawable) background;
                    // GradientDrawable radii come in x,y pairs for top-left, top-right,
                    // bottom-right and bottom-left; the four leading zeros keep the top corners
                    // square and round only the bottom ones by cornerRadius.
                    background1.setCornerRadii(new float[]{0,0,0,0,
                            cornerRadius,cornerRadius,cornerRadius,cornerRadius});
                }
            } else {
                readCountLayout.setBackgroundResource(R.drawable.corner_gray_0);
            }
        }
    }

    private static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        /**
         * newStyle always uses wideSpacing. Otherwise layout modes 1 and 2 use wideSpacing and
         * every other mode uses narrowSpacing.
         */
        SpacingItemDecoration(int layoutMode) {
            this.spacing = newStyle ? wideSpacing :
                    layoutMode == 1 || layoutMode == 2 ? wideSpacing : narrowSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only a right offset is added, so the first item has no left gap and the last item
            // keeps a trailing gap of the same spacing.
            outRect.set(0, 0, spacing, 0);
        }
    }
}
