/*
 * Receives the reply to a request for one news item and reduces it to a single model, or null, for
 * a ResultCallback. The Context is held only through a SoftReference, and callers can check
 * hasContext before using the result. The callback must be set before the response arrives;
 * otherwise the result is dropped.
 */
package com.zenlarex.cydarex.content.newsdetail;

import android.content.Context;

import com.norvarel.cydarex.http.ResponseListener;
import com.zenlarex.cydarex.content.model.NewsItemModel;

import java.lang.ref.SoftReference;
import java.util.List;

public class NewsItemLoader implements ResponseListener {

    /**
     * A soft reference lets the Context be reclaimed while a request is still pending, so the
     * loader does not keep it alive.
     */
    private SoftReference<Context> contextRef;
    private String newsId;
    private int position;
    private ResultCallback callback;

    public NewsItemLoader( Context context, String newsId, int position){
        contextRef = new SoftReference<>(context);
        this.newsId = newsId;
        this.position = position;
    }

    public void setCallback(ResultCallback callback){
        this.callback = callback;
    }

    public boolean hasContext(){
        return isContextValid(true);
    }

    /**
     * Returns true only while the referenced Context has not been cleared.
     */
    public boolean isContextValid(boolean checkAttach) {
        Context context = contextRef.get();
        return context != null;
    }


    @Override
    public void onResponse(boolean success, int code, String url, Object response) {
        // Success needs both the success flag and code 0; for example, success with code 1 takes
        // the else branch and reports null.
        if(success && code==0) {
            // The response is assumed to be a list of NewsItemModel; any other type throws
            // ClassCastException here.
            List<NewsItemModel> models = (List<NewsItemModel>) response;
            // An empty list is reported as a null result, the same as a failure.
            if(models.isEmpty()){
                notifyResult();
                return;
            }
            // Only the first item is used; any further items in the list are ignored.
            NewsItemModel model = models.get(0);
            if(model!=null) {
                // Stamps the wall-clock time of arrival on the model; a null first entry skips
                // this but is still passed to the callback.
                model.setLoadTime(System.currentTimeMillis());
            }

            if(callback!=null){
                callback.onResult(model);
            }
        } else {
            notifyResult();
        }
    }

    private void notifyResult(){
        if(callback!=null){
            callback.onResult(null);
        }
    }

    public interface ResultCallback{
        void onResult(NewsItemModel model);
    }
}
