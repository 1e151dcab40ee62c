/*
 * Holds the NewsItemModel rows shown in a RecyclerView and lets callers replace, append or prepend
 * them, sending the matching change notification each time. Each row's content type picks its view
 * type. ITemplateService turns that view type into an RvBaseFeedItem holder, which receives the
 * VideoFailarmyProvider before it is returned. The provider is rebuilt once the adapter is
 * attached so it refers to the real RecyclerView, and a click interceptor set earlier is carried
 * over to the new provider.
 */
package com.zenlarex.cydarex.content.videodetail.failarmy;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zenlarex.cydarex.content.base.service.template.ITemplateService;
import com.zenlarex.cydarex.content.base.service.template.RvBaseFeedItem;
import com.zenlarex.cydarex.content.model.NewsItemModel;

import java.util.ArrayList;
import java.util.List;

public class VideoFailarmyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static boolean DEBUG = com.airbnb.lottie.L.DBG;

    /**
     * Backing list for every position. getNewsItemModelList returns this same instance, so changes
     * made through it bypass the notify calls in the update methods.
     */
    private List<NewsItemModel> newsItemModelList;
    private VideoFailarmyProvider provider;
    private FailarmyItemClickListener clickInterceptor;
    private ITemplateService<NewsItemModel> templateService;
    private RecyclerView recyclerView;


    public VideoFailarmyAdapter() {
        if (DEBUG) {
            Log.d("VideoFailarmyAdapter", "VideoFailarmyAdapter() ");
        }
        newsItemModelList = new ArrayList<>();
        // The recyclerView field is not yet assigned here, so this provider is built with null;
        // onAttachedToRecyclerView replaces it with one bound to the attached view.
        provider = new VideoFailarmyProvider(recyclerView);
        templateService = ITemplateService.INSTANCE;
    }

    public void setClickInterceptor(FailarmyItemClickListener listener) {
        // Kept on the adapter as well so onAttachedToRecyclerView can pass it to the provider it
        // rebuilds.
        this.clickInterceptor = listener;
        provider.setClickInterceptor(listener);
    }

    public void updateNewsItemModelList(@NonNull List<NewsItemModel> list) {
        if (DEBUG) {
            Log.d("VideoFailarmyAdapter", "updateNewsItemModelList() newsItemModelList size== " + list.size());
        }
        // The whole list is swapped and a full refresh is requested, since old and new rows are
        // not matched up.
        newsItemModelList.clear();
        newsItemModelList.addAll(list);
        notifyDataSetChanged();
    }

    public void addNewsItemModelListBackward(@NonNull List<NewsItemModel> list) {
        // The start index is taken before addAll. For example, with 10 rows present and 4 added,
        // the inserted range reported is positions 10 to 13.
        int positionStart = newsItemModelList.size();
        if (DEBUG) {
            Log.d("VideoFailarmyAdapter", "addNewsItemModelListBackward() positionStart== " + positionStart + " newsItemModelList size== " + list.size());
        }
        newsItemModelList.addAll(list);
        notifyItemRangeInserted(positionStart, list.size());
    }

    public void addNewsItemModelListForward(@NonNull List<NewsItemModel> list) {
        int insertCount = list.size();
        if (DEBUG) {
            Log.d("VideoFailarmyAdapter", "addNewsItemModelListForward() newsItemModelList size== " + insertCount + " newsItemModelList size== " + list.size());
        }
        // New rows go in at index 0, so existing rows shift down by insertCount. For example,
        // prepending 3 to a list of 5 moves the old rows to positions 3 to 7, and the range 0 to 2
        // is reported as inserted.
        newsItemModelList.addAll(0, list);
        notifyItemRangeInserted(0, insertCount);
    }

    @NonNull
    public List<NewsItemModel> getNewsItemModelList() {
        return newsItemModelList;
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // A new provider is made each time the adapter is attached, so holders created after this
        // point get a provider tied to this RecyclerView.
        provider = new VideoFailarmyProvider(recyclerView);
        if (clickInterceptor != null) {
            provider.setClickInterceptor(clickInterceptor);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (DEBUG) {
            Log.d("VideoFailarmyAdapter", "onCreateViewHolder() viewType== " + viewType);
        }
        // The view type from getItemViewType picks the template. The holder gets the provider
        // through onItemCreated before it is returned, which routes its click and report callbacks
        // to the provider.
        RvBaseFeedItem<NewsItemModel> feedItem = templateService.getItem(viewType, parent);
        if (feedItem != null) {
            feedItem.onItemCreated(provider);
            return feedItem;
        }
        // When no template matches the view type, a bare View is used so the RecyclerView still
        // receives a holder.
        return new EmptyViewHolder(new View(parent.getContext()));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (DEBUG) {
            Log.d("VideoFailarmyAdapter", "onBindViewHolder() position== " + position);
        }
        NewsItemModel newsItemModel = newsItemModelList.get(position);
        // Only template holders are bound; the empty fallback holder has nothing to show and is
        // skipped.
        if (holder instanceof RvBaseFeedItem) {
            ((RvBaseFeedItem) holder).bindData(newsItemModel, position);
        }
    }

    @Override
    public int getItemCount() {
        return newsItemModelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        NewsItemModel itemModel = null;
        // A position beyond the list or a null entry yields view type 0.
        if (position < newsItemModelList.size()) {
            itemModel = newsItemModelList.get(position);
        }
        if (itemModel == null) {
            return 0;
        }
        int itemType = 0;
        // Content type 3 maps to view type 101101 and every other value stays 0. For example, a
        // row with content type 3 is created through templateService.getItem(101101, parent).
        switch (itemModel.getContentType()) {
            case 3:
                itemType = 101101;
                break;
        }

        return itemType;
    }


    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View view) {
            super(view);
        }
    }

}
