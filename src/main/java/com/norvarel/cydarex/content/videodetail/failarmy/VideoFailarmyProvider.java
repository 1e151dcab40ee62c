/*
 * Adapts the generic RecyclerViewProvider callbacks to NewsItemModel items for this list: each
 * Object-typed override casts its argument and calls a typed method. Clicks go to the
 * FailarmyClickListener unless the item is already playing. Show and click reports are sent as
 * EventReport events carrying the item's collection fields. They fall back to the base class when
 * the model is null or building the report throws. dataList reads the live list from getAdapter
 * when that is a VideoFailarmyAdapter.
 */
package com.norvarel.cydarex.content.videodetail.failarmy;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.norvarel.cydarex.content.base.service.template.RecyclerViewProvider;
import com.norvarel.cydarex.content.base.service.template.RvBaseFeedItem;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.report.EventReport;

import java.util.List;

import org.json.JSONObject;

/**
 * 丢人方阵RecyclerView Provider：
 * <p>
 * 负责进行上报的逻辑
 *
 * @see VideoFailarmyAdapter
 */
public class VideoFailarmyProvider extends RecyclerViewProvider {

    private static final String TAG = "f";
    private static final boolean DEBUG = com.airbnb.lottie.L.DBG;

    private FailarmyClickListener listener;

    @Override
    public void commitInterests(Object o) {
        commitInterest((NewsItemModel) o);
    }

    @Override
    public boolean onItemClick(RvBaseFeedItem item, Object o) {
        return handleItemClick(item, (NewsItemModel) o);
    }

    @Override
    public boolean reportDataShow(RvBaseFeedItem item, Object o, int position, int visibleItemCount) {
        return reportAlbumShow(item, (NewsItemModel) o, position, visibleItemCount);
    }

    @Override
    public boolean reportItemClick(RvBaseFeedItem item, Object o, int position) {
        return reportAlbumClick(item, (NewsItemModel) o, position);
    }

    public VideoFailarmyProvider(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected List<NewsItemModel> dataList() {
        // Returns null for any other adapter type, including when getAdapter returns null.
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter instanceof VideoFailarmyAdapter) {
            return ((VideoFailarmyAdapter) adapter).getItemList();
        }
        return null;
    }

    @Nullable
    @Override
    public Float getTitleSize() {
        return 16.0f;
    }

    public void setListener(FailarmyClickListener listener) {
        this.listener = listener;
    }

    public void commitInterest(NewsItemModel item) {
    }

    /**
     * A click on an item already marked isPlaying is consumed without reaching the listener.
     * Otherwise the listener decides, and with no listener the click counts as not handled.
     */
    public boolean handleItemClick(RvBaseFeedItem<NewsItemModel> item, NewsItemModel newsItemModel) {
        if (newsItemModel != null && newsItemModel.isPlaying) { // already playing: consume the click
            return true;
        } else {
            return listener != null && listener.onItemClick(item, newsItemModel);
        }
    }

    public boolean reportAlbumShow(RvBaseFeedItem<NewsItemModel> item, NewsItemModel newsItemModel, int position, int visibleItemCount) {
        if (newsItemModel != null) {
            if (DEBUG) {
                Log.d(TAG, "reportDataShow() collection id== " + newsItemModel.getCollectionId()
                        + " content id== " + newsItemModel.getId());
            }
            try {
                JSONObject jsonObject = new JSONObject();
                // Album fields are added only for a positive collection id. Otherwise an empty
                // JSON object is still reported and true returned.
                if (newsItemModel.getCollectionId() > 0) {
                    jsonObject.put("album_id", newsItemModel.getCollectionId());
                    jsonObject.put("album_position", "album_list");
                    jsonObject.put("album_content_id", newsItemModel.getId());
                }
                EventReport.reportPageEvent(2002, 753, null, jsonObject.toString());
                return true;
            } catch (Exception e) {

            }
        }
        // Reached for a null model, or when building the JSON threw; the base class then handles
        // the report.
        return super.reportDataShow(item, newsItemModel, position, visibleItemCount);
    }

    public boolean reportAlbumClick(RvBaseFeedItem<NewsItemModel> item, NewsItemModel newsItemModel, int position) {
        if (newsItemModel != null) {
            if (DEBUG) {
                Log.d(TAG, "reportItemClick() collection id== " + newsItemModel.getCollectionId()
                        + " content id== " + newsItemModel.getId());
            }
            try {
                JSONObject jsonObject = new JSONObject();
                // Builds the same payload as the show report, but sends it with reportExtraEvent
                // instead of reportPageEvent.
                if (newsItemModel.getCollectionId() > 0) {
                    jsonObject.put("album_id", newsItemModel.getCollectionId());
                    jsonObject.put("album_position", "album_list");
                    jsonObject.put("album_content_id", newsItemModel.getId());
                }
                EventReport.reportExtraEvent(2002, 753, jsonObject.toString());
                return true;
            } catch (Exception e) {

            }
        }
        return super.reportItemClick(item, newsItemModel, position);
    }

    @Override
    public int getReportCmd() {
        return 0;
    }

}
