/*
 * Turns a list response into a single NewsItemModel for a NewsItemCallback; a failure, a nonzero
 * code or an empty list delivers null. The context is held softly, and isAttached reports whether
 * it is still reachable.
 */
package com.norvarel.cydarex.content.newsdetail;

import android.content.Context;

import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.http.ResponseListener;

import java.lang.ref.SoftReference;
import java.util.List;

public class NewsItemLoadListener implements ResponseListener
{
    private SoftReference<Context> contextRef;
    private String sourceId;
    private int sourceType;
    private NewsItemCallback callback;

    public NewsItemLoadListener(Context context, String sourceId, int sourceType)
    {
        contextRef = new SoftReference<>(context);
        this.sourceId = sourceId;
        this.sourceType = sourceType;
    }

    public void setCallback(NewsItemCallback callback)
    {
        this.callback = callback;
    }

    public boolean isAttached()
    {
        return isContextAvailable(true);
    }

    public boolean isContextAvailable(boolean allowFinished)
    {
        // Returns the same result whatever allowFinished is.
        return contextRef.get() != null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(boolean success, int oa, String requestUrl, Object newsModels)
    {
        if (!success || oa != 0)
        {
            notifyFailure();
            return;
        }

        List<NewsItemModel> list = (List<NewsItemModel>) newsModels;
        if (list.isEmpty())
        {
            notifyFailure();
            return;
        }

        // The first element is used even if it is null, and that null is then passed to the
        // callback.
        NewsItemModel item = list.get(0);
        if (item != null)
        {
            item.setLoadTime(System.currentTimeMillis());
        }

        if (callback != null)
        {
            callback.onItemLoaded(item);
        }
    }

    private void notifyFailure()
    {
        if (callback != null)
        {
            callback.onItemLoaded(null);
        }
    }

    public interface NewsItemCallback
    {
        void onItemLoaded(NewsItemModel item);
    }
}
