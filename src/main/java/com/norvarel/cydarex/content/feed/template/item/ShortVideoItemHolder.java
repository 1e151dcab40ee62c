/*
 * Shows a short video as one cell in a feed list. The constructor inflates the video template,
 * sizes the top area to a 16:9 box from the screen width and hands the author, like, follow,
 * comment and share controls to a VideoBottomHolder. onBindData fills the title, cover, duration
 * and bottom bar from a NewsItemModel. Holders are rebound, so it caches strings and remembers the
 * last text size and cover scale mode to apply changes only. A throttled tap on the row and a tap
 * on the comment count both reach findActivity, which puts the bound item into a Bundle and opens
 * the short-video page through FeedItemHelper. On new-style pages, onItemCreated adds 12dp side
 * insets to the title and cover.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.content.base.observable.ClickThrottle;
import com.norvarel.cydarex.content.base.service.template.IPageProvider;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.objectreader.object.QkJsonWriter;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.videoplayer.QkVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表的item
 */
public class ShortVideoItemHolder extends FeedItemHolder {

    /**
     * This holder receives this cell as its host, and its comment-click callback is routed to
     * onUpdate.
     */
    private final VideoBottomHolder bottomBarHolder;
    private View topContainer;
    private QkVideoView videoView;
    private NetworkImageView coverView;
    private TextView titleView;
    private TextView recommendTipsView;
    private ViewGroup endShareContainer;

    private FrameLayout playLayout;

    private ViewGroup playProgressContainer;
    private ProgressBar playProgressBar;

    /**
     * Holds the last size passed to the title. It starts at 0, so the first bind sets the size
     * unless the provider reports exactly 0.
     */
    private float titleSizeScale;
    /**
     * These strings are loaded lazily on first bind and reused for later binds.
     */
    private String emptyTitle, emptyFeedTitle;

    private TextView videoTimeView;
    /**
     * Records whether the cover is currently in MATRIX mode, so the scale type and matrix are only
     * touched when the mode flips.
     */
    private boolean coverMatrixApplied;
    /**
     * This is the 16:9 box height plus 300 px. Portrait videos taller than this get their cover
     * shifted up.
     */
    private int coverHeightThreshold;


    public ShortVideoItemHolder(LayoutInflater inflater, ViewGroup parent, int hashcode) {
        super(parent, inflater.inflate(R.layout.tpl_video_video, parent, false), hashcode);

        this.videoView = findView(R.id.qk_video_tpl_vv);
        this.coverView = findView(R.id.iv_bg_tpl_vv);
        this.titleView = findView(R.id.tv_title_tpl_vv);
        this.titleView.getPaint().setFakeBoldText(true);
        this.recommendTipsView = findView(R.id.tv_recommend_tips_tpl_vv);
        this.playLayout = findView(R.id.fl_play_tpl_vv);
        this.videoTimeView = findView(R.id.tv_video_time_tpl_vv);
        this.playProgressContainer = findView(R.id.rl_pb_play_tpl_vv);



        this.playProgressBar = findView(R.id.pb_play_tpl_vv);

        // bind bottom bar
        View bottomContainer = findView(R.id.ll_video_bottom_tpl_vb);
        this.bottomBarHolder = new VideoBottomHolder(this, bottomContainer);
        this.bottomBarHolder.setCommentClickListener(this::onUpdate);

        // 播放区域， 顶内容区域
        this.topContainer = findView(R.id.rl_top_tpl_vv);
        {
            // For a 1080 px wide screen this gives 1080 * 9 / 16 = 607.5, truncated to 607, and
            // the threshold becomes 907.
            int height = (int) (ScreenUtil.getScreenWidth(App.get()) * 9 / 16f);
            coverHeightThreshold = height + 300;
            topContainer.getLayoutParams().height = height;
            videoView.getLayoutParams().height = height;
        }

        this.endShareContainer = findView(R.id.fl_video_end_share_tpl_vv);
        // The tip layout is attached directly into the end-share container, so it lives there from
        // construction on.
        inflater.inflate(R.layout.tpl_short_video_tip, endShareContainer, true);


        ClickThrottle.create(this.getItemView()).setThrottledClickListener(view -> {
            findActivity(view);
        });

    }

    private void onUpdate() {
        View itemView = getItemView();
        findActivity(itemView);
    }

    @Override
    public void onItemCreated(IPageProvider pageProvider) {
        super.onItemCreated(pageProvider);
        if (!getPageProvider().isNewStyle()) {
            return;
        }

        int margin12 = ScreenUtil.dp2px(12f);
        titleView.setPadding(margin12, 0, margin12, 0);
        ViewGroup.LayoutParams params = coverView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
            mlp.leftMargin = margin12;
            mlp.rightMargin = margin12;
            coverView.setLayoutParams(mlp);
        }
    }

    /**
     * Returns silently when nothing is bound. The Bundle carries position 0 and a one-element
     * list, because only this cell's item is passed to the short-video page.
     */
    private void findActivity(View view) {
        // 跳转
        if (this.getItemData() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("field_short_video_position", 0);
        bundle.putInt("field_short_video_from", 2001);
        bundle.putString("short_video_from_bottom", FeedItemHelper.getFromBottom(this));
        bundle.putInt("short_video_from_channel_id", getLabelCid());
        bundle.putString("field_short_video_host_id", "");
        List<NewsItemModel> models = new ArrayList<>();
        models.add(getItemData());
        // The single-item list is serialized by QkJsonWriter into a parcelable array for the
        // Bundle.
        bundle.putParcelable("field_short_video_element", QkJsonWriter.toQkJsonArray(models));
        FeedItemHelper.openShortVideo(this, getItemData(), bundle);
    }

    /**
     * 渲染UI
     *
     * @param item 数据元素
     */
    @Override
    public void onBindData(NewsItemModel item, int pos) {
        if (item == null) {
            return;
        }
        if (emptyTitle == null) {
            emptyTitle = getItemView().getContext().getString(R.string.short_video_empty_title);
        }
        // An empty title or the placeholder title is swapped for the feed's own empty title. This
        // mutates the model itself, so anything reading item.title later sees the substitute.
        if (TextUtils.isEmpty(item.title) || TextUtils.equals(item.title, emptyTitle)) {
            if (emptyFeedTitle == null) {
                emptyFeedTitle = getItemView().getContext()
                        .getString(R.string.short_video_feed_item_empty_title);
            }
            item.setTitle(emptyFeedTitle);
        }

        this.bottomBarHolder.bindModel(item, pos);
        // 绑定数据

        titleView.setText(item.getTitle());
        // The title's enabled state mirrors unread status, so a read item shows a disabled title.
        titleView.setEnabled(!item.isRead());

        // A null or NaN size falls back to 1. The value is applied as a dip size, and only when it
        // differs from the cached one.
        Float titleSize = getPageProvider().getTitleSize();
        float p = 1;
        if (titleSize != null && !titleSize.isNaN()) {
            p = titleSize;
        }
        if (this.titleSizeScale != p) {
            this.titleSizeScale = p;
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, p);
        }
        // newCoverImage wins, otherwise the first cover URL is used. When neither exists, the
        // cover view is left as it was.
        String[] cover = item.getCover();
        String showImage = item.newCoverImage;
        if (TextUtils.isEmpty(showImage) && cover != null && cover.length > 0) {
            showImage = cover[0];
        }


        if (!TextUtils.isEmpty(showImage)) {
            // A portrait video taller than the threshold, such as 720x1280 against 907, gets
            // MATRIX mode shifted up 200 px. Any other video goes back to CENTER_CROP if the
            // matrix was applied before.
            if (item.smallVideoHeight > item.smallVideoWidth && item.smallVideoHeight > coverHeightThreshold) {
                if (!coverMatrixApplied) {
                    coverView.setScaleType(ImageView.ScaleType.MATRIX);
                    Matrix matrix = new Matrix();
                    matrix.postTranslate(0, -200);
                    coverView.setImageMatrix(matrix);
                    coverMatrixApplied = true;
                }
            } else {
                if (coverMatrixApplied) {
                    coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    coverMatrixApplied = false;
                }
            }

            coverView.noDefaultLoadImage().setImage(showImage);
        }


        playLayout.setVisibility(View.VISIBLE);

        if (videoTimeView != null) {
            String time = item.getVideoTime();
            // A missing duration or "0" shows as blank text rather than a zero.
            if (TextUtils.isEmpty(time) || "0".equals(time)) {
                videoTimeView.setText("");
            } else {
                videoTimeView.setText(time);
            }
        }


        // The shared helper bind runs first, then the item is reported with code 606.
        FeedItemHelper.onItemBind(this, item, pos);
        FeedItemHelper.reportItem(this, item, pos, 606);
    }
}
