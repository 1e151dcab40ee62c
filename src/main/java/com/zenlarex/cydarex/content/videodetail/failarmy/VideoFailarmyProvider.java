package com.zenlarex.cydarex.content.videodetail.failarmy;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.zenlarex.cydarex.content.base.service.template.RecyclerViewProvider;
import com.zenlarex.cydarex.content.base.service.template.RvBaseFeedItem;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.report.ReportHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * Supplies per-item behavior to the collection list's holders. It reads rows from the
 * VideoFailarmyAdapter and passes clicks to an optional interceptor, except on the playing row,
 * which absorbs them. Show and click reports carry album fields when a row has a positive
 * collection id, and the base class handles the report only when nothing was sent here.
 */
public class VideoFailarmyProvider extends RecyclerViewProvider {
    private final static String TAG = "f";
    private final static boolean DEBUG = com.airbnb.lottie.L.DBG;

    /**
     * Optional handler for clicks on rows that are not playing; without it such clicks are not
     * consumed.
     */
    private FailarmyItemClickListener clickInterceptor;

    public VideoFailarmyProvider(RecyclerView recyclerView) {
        super(recyclerView);
    }

    public void setClickInterceptor(FailarmyItemClickListener listener) {
        clickInterceptor = listener;
    }


    @Override
    protected List<NewsItemModel> dataList() {
        RecyclerView.Adapter adapter = getAdapter();
        // Rows come from the attached adapter, and null is returned when that adapter is not a
        // VideoFailarmyAdapter.
        return adapter instanceof VideoFailarmyAdapter ? ((VideoFailarmyAdapter) adapter).getNewsItemModelList() : null;
    }

    @Nullable
    @Override
    public Float getTitleSize() {
        return 16f;
    }

    @Override
    public boolean onItemClick(RvBaseFeedItem holder, Object itemData) {
        return handleItemClick(holder, (NewsItemModel) itemData);
    }

    //正在播放的条目直接消费点击
    public boolean handleItemClick(RvBaseFeedItem<NewsItemModel> holder, NewsItemModel newsItemModel) {
        // Returning true for the playing row consumes the click, so tapping the current video does
        // not restart it.
        if (newsItemModel != null && newsItemModel.isPlaying) {
            return true;
        }
        // Returns false when no interceptor is set, leaving the click unhandled here.
        return clickInterceptor != null && clickInterceptor.onItemClick(holder, newsItemModel);
    }


    @Override
    public boolean reportDataShow(RvBaseFeedItem holder, Object model, int dataPos, int viewPos) {
        return reportAlbumDataShow(holder, (NewsItemModel) model, dataPos, viewPos);
    }

    public boolean reportAlbumDataShow(RvBaseFeedItem<NewsItemModel> holder, NewsItemModel newsItemModel, int dataPos, int viewPos) {
        boolean isReported = false;
        if (newsItemModel != null) {
            if (DEBUG) {
                Log.d(TAG, "reportDataShow() collection id== " + newsItemModel.getCollectionId() + " content id== " + newsItemModel.getId());
            }
            try {
                JSONObject obj = new JSONObject();
                // Album fields are added only for rows with a positive collection id; otherwise an
                // empty JSON object is still reported.
                if (newsItemModel.getCollectionId() > 0) {
                    obj.put("album_id", newsItemModel.getCollectionId());
                    obj.put("album_position", "album_list");
                    obj.put("album_content_id", newsItemModel.getId());
                }
                ReportHelper.reportShowEvent(2002, 753, null, obj.toString());
                // Marked as reported only after the report call returns, so an exception while
                // building or sending leaves it false.
                isReported = true;
            } catch (Exception e) {
            }
        }

        if (!isReported) {
            // The base class handles the show report only for a null row or when the attempt above
            // threw.
            isReported = super.reportDataShow(holder, newsItemModel, dataPos, viewPos);
        }

        return isReported;
    }


    @Override
    public boolean reportItemClick(RvBaseFeedItem holder, Object model, int viewPos) {
        return reportAlbumItemClick(holder, (NewsItemModel) model, viewPos);
    }

    public boolean reportAlbumItemClick(RvBaseFeedItem<NewsItemModel> holder, NewsItemModel newsItemModel, int viewPos) {
        boolean isReported = false;
        if (newsItemModel != null) {
            if (DEBUG) {
                Log.d(TAG, "reportItemClick() collection id== " + newsItemModel.getCollectionId() + " content id== " + newsItemModel.getId());
            }
            try {
                JSONObject obj = new JSONObject();
                // Same album fields as the show report, added only for a positive collection id.
                if (newsItemModel.getCollectionId() > 0) {
                    obj.put("album_id", newsItemModel.getCollectionId());
                    obj.put("album_position", "album_list");
                    obj.put("album_content_id", newsItemModel.getId());
                }
                ReportHelper.reportEventWithContent(2002, 753, obj.toString());
                isReported = true;
            } catch (Exception e) {
            }
        }

        if (!isReported) {
            // Falls back to the base click report only for a null row or a failed attempt above.
            isReported = super.reportItemClick(holder, newsItemModel, viewPos);
        }

        return isReported;
    }

    @Override
    public void commitInterests(Object model) {
        commitNewsInterest((NewsItemModel) model);
    }

    public void commitNewsInterest(NewsItemModel newsItemModel) {

    }

    @Override
    public int getReportCmd() {
        return 0;
    }


}
