/*
 * Feeds a list of NewsItemModel into a RecyclerView, creating holders through the shared
 * ITemplateService and binding each model by position. The list is replaced wholesale, appended to
 * or prepended to, each with the matching RecyclerView notification. Every created holder is
 * handed a VideoFailarmyProvider. That provider is rebuilt once the adapter is attached to a
 * RecyclerView, and the click listener is passed through to it. getItemList returns the live
 * backing list, which the provider and the fragment read.
 */
package com.norvarel.cydarex.content.videodetail.failarmy;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.base.service.template.ITemplateService;
import com.norvarel.cydarex.content.base.service.template.RvBaseFeedItem;
import com.zenlarex.cydarex.content.model.NewsItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 丢人方阵RecyclerView Adapter
 *
 * @see VideoFailarmyListFragment
 * @see VideoFailarmyProvider
 */
public class VideoFailarmyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = VideoFailarmyAdapter.class.getSimpleName();
    private static final boolean DEBUG = com.airbnb.lottie.L.DBG;

    private ITemplateService<NewsItemModel> templateService;
    private VideoFailarmyProvider provider;
    private FailarmyClickListener listener;
    /**
     * Backing list. getItemList exposes this same instance, so changes made through it alter the
     * adapter without any notification.
     */
    private List<NewsItemModel> itemList;
    private RecyclerView recyclerView;

    public VideoFailarmyAdapter() {
        if (DEBUG) {
            Log.d(TAG, "VideoFailarmyAdapter() ");
        }
        itemList = new ArrayList<>();
        provider = new VideoFailarmyProvider(recyclerView);
        templateService = ITemplateService.INSTANCE;
    }

    public void setListener(FailarmyClickListener listener) {
        // Kept in a field because onAttachedToRecyclerView replaces the provider and must set the
        // listener on the new one.
        this.listener = listener;
        provider.setListener(listener);
    }

    public void updateItems(@NonNull List<NewsItemModel> newsItemModelList) {
        if (DEBUG) {
            Log.d(TAG, "updateNewsItemModelList() newsItemModelList size== " + newsItemModelList.size());
        }
        itemList.clear();
        itemList.addAll(newsItemModelList);
        // A full replace gives no per-row change information, so every visible row is rebound.
        notifyDataSetChanged();
    }

    public void addItemsBackward(@NonNull List<NewsItemModel> newsItemModelList) {
        // Captured before addAll because the new rows start at the old size: 20 existing plus 10
        // new notifies an insertion of 10 at position 20.
        int positionStart = itemList.size();
        if (DEBUG) {
            Log.d(TAG, "addNewsItemModelListBackward() positionStart== " + positionStart
                    + " newsItemModelList size== " + newsItemModelList.size());
        }
        itemList.addAll(newsItemModelList);
        notifyItemRangeInserted(positionStart, newsItemModelList.size());
    }

    public void addItemsForward(@NonNull List<NewsItemModel> newsItemModelList) {
        int newNumber = newsItemModelList.size();
        if (DEBUG) {
            Log.d(TAG, "addNewsItemModelListForward() newsItemModelList size== " + newNumber
                    + " newsItemModelList size== " + newsItemModelList.size());
        }
        itemList.addAll(0, newsItemModelList);
        // Inserting at 0 shifts every existing row down by newNumber; with 10 new items, old row 0
        // becomes row 10.
        notifyItemRangeInserted(0, newNumber);
    }

    @NonNull
    public List<NewsItemModel> getItemList() {
        return itemList;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // Replaced so the provider is bound to the RecyclerView now attached. The listener is
        // copied over if setListener already ran.
        provider = new VideoFailarmyProvider(recyclerView);
        if (listener != null) {
            provider.setListener(listener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (DEBUG) {
            Log.d(TAG, "onCreateViewHolder() viewType== " + viewType);
        }
        // The template service maps the view type to a holder, and holders get the provider so
        // that their clicks and show reports go through it. If no template matches, a bare View
        // placeholder is returned, and onBindViewHolder skips binding it.
        RvBaseFeedItem<NewsItemModel> feedItem = templateService.getItem(viewType, parent);
        if (feedItem != null) {
            feedItem.onItemCreated(provider);
            return feedItem;
        } else {
            return new EmptyViewHolder(new View(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (DEBUG) {
            Log.d(TAG, "onBindViewHolder() position== " + position);
        }
        // The position must be below the list size. Template holders get the model and position;
        // the placeholder gets nothing.
        NewsItemModel itemModel = itemList.get(position);
        if (holder instanceof RvBaseFeedItem) {
            ((RvBaseFeedItem<NewsItemModel>) holder).bindData(itemModel, position);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }


    /**
     * Items with content type 3 map to view type 101101. Every other item, and any null item or
     * position past the list end, maps to 0.
     */
    @Override
    public int getItemViewType(int position) {
        NewsItemModel itemModel = position < itemList.size() ? itemList.get(position) : null;
        if (itemModel == null) {
            return 0;
        } else if (itemModel.getContentType() == 3) {
            return 101101;
        } else {
            return 0;
        }
    }

    /**
     * Holder with no data of its own, used only when the template service returns no item for a
     * view type.
     */
    private static class EmptyViewHolder extends RecyclerView.ViewHolder {

        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
