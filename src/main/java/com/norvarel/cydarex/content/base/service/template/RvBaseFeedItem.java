package com.norvarel.cydarex.content.base.service.template;

import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the feed template items: a RecyclerView holder that binds its data itself.
 *
 * @param <D> data type
 */
@Keep
public abstract class RvBaseFeedItem<D> extends RecyclerView.ViewHolder implements IFeedItem<D> {

    public RvBaseFeedItem(View itemView) {
        super(itemView);
    }

    /**
     * @return the position the data was bound at
     */
    public abstract int getBoundPosition();

    /**
     * The item's own view, before any wrapping; the holder's view by default.
     */
    public View getBaseView() {
        return itemView;
    }

    /**
     * Links the item to its entrance data (url, content id); items without an entrance ignore it.
     */
    public void attachEntranceData(String url, String contentId) {
    }
}
