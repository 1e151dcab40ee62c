/*
 * Carries the parameters of a content action: ids, praise state and counts, extra name/value pairs
 * and a callback. Its fields are set once from a Builder. Builder collects values and build()
 * copies each builder field into a new ContentParams. newBuilder() goes the other way, copying
 * every field of an existing instance into a fresh Builder so a changed copy can be made. Extra
 * parameters are stored as a map and handed out as a NameValueUtils pair list.
 */
package com.zenlarex.cydarex.content.model;

import android.support.annotation.Keep;

import com.norvarel.framework.core.utils.NameValueUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class ContentParams {


    private String mId;

    private String mSourceId;

    private String mMemberId;

    private String mChannelId;

    private String mContentId;

    private String mPvId;

    private String mFrom;


    private boolean isShowDialog;


    /**
     * A callback with a success flag, an action code and a data string; this class only stores it
     * and hands it back.
     */
    private ResponseListener2 mResponseListener;


    /**
     * Null until addExtraParams receives a non-empty list.
     */
    private Map<String, String> mExtraParams;


    private boolean isPraise;


    private boolean isFollow;

    private String mPraiseCount;


    private boolean mNeedDeleteItem;


    private boolean isDetail;


    private int allAmount;


    private int commentCount;


    private boolean isFavorite;

    /**
     * Copies every builder field. The Builder has setters only for id, channelId, contentId, pvId,
     * from, the listener, extra params, praise and praiseCount. The remaining fields are filled
     * only through the Builder copy constructor.
     */
    private ContentParams(Builder builder) {
        mId = builder.id;
        mSourceId = builder.sourceId;
        mMemberId = builder.memberId;

        mChannelId = builder.channelId;
        mContentId = builder.contentId;
        mPvId = builder.pvId;
        mFrom = builder.from;
        isShowDialog = builder.showDialog;
        mResponseListener = builder.responseListener;
        mExtraParams = builder.extraParams;
        isPraise = builder.praise;
        isFollow = builder.follow;
        mPraiseCount = builder.praiseCount;
        mNeedDeleteItem = builder.needDeleteItem;
        isDetail = builder.detail;
        allAmount = builder.allAmount;
        commentCount = builder.commentCount;
        isFavorite = builder.favorite;
    }

    public String getId() {
        return mId;
    }

    public String getSourceId() {
        return mSourceId;
    }

    public String getMemberId() {
        return mMemberId;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getContentId() {
        return mContentId;
    }

    public String getPvId() {
        return mPvId;
    }

    public String getFrom() {
        return mFrom;
    }

    public boolean isShowDialog() {
        return isShowDialog;
    }

    public ResponseListener2 getResponseListener() {
        return mResponseListener;
    }

    /**
     * Builds a new pair list on each call, so changes to the returned list do not touch the stored
     * map. A null map gives an empty list instead of null. Pair order follows the map's iteration
     * order, which for the HashMap made by addExtraParams is not the order in which the pairs were
     * added.
     */
    public List<NameValueUtils.NameValuePair> getExtraParams() {
        if (this.mExtraParams == null) {
            return new ArrayList<>();
        }

        final NameValueUtils unitUtils = NameValueUtils.init();
        for (final Map.Entry<String, String> entry : mExtraParams.entrySet()) {
            unitUtils.append(entry.getKey(), entry.getValue());
        }
        return unitUtils.build();

    }

    public boolean isPraise() {
        return isPraise;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public String getPraiseCount() {
        return mPraiseCount;
    }

    public boolean isNeedDeleteItem() {
        return mNeedDeleteItem;
    }

    public boolean isDetail() {
        return isDetail;
    }

    public int getAllAmount() {
        return allAmount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    /**
     * Starts a Builder pre-filled with this instance's values; see the copy constructor for how
     * the extra map is shared.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public interface ResponseListener2 {
        void onResponse(boolean success, int action, String data);
    }

    public static class Builder {

        private String id;

        private String sourceId;

        private String memberId;

        private String channelId;

        private String contentId;

        private String pvId;

        private String from;


        private ResponseListener2 responseListener;


        private Map<String, String> extraParams;


        private boolean praise;


        private boolean follow;


        private String praiseCount;


        private boolean needDeleteItem;


        private boolean detail;


        private boolean showDialog;

        private int allAmount;


        private int commentCount;


        private boolean favorite;


        public Builder() {
        }

        public Builder(ContentParams contentParams) {
            id = contentParams.mId;
            sourceId = contentParams.mSourceId;
            memberId = contentParams.mMemberId;
            channelId = contentParams.mChannelId;
            contentId = contentParams.mContentId;
            pvId = contentParams.mPvId;
            from = contentParams.mFrom;
            showDialog = contentParams.isShowDialog;
            responseListener = contentParams.mResponseListener;
            // Copies the map reference, not its contents. addExtraParams on this builder therefore
            // puts into the same map that the source ContentParams holds, and that instance's
            // getExtraParams then returns the new pairs too.
            extraParams = contentParams.mExtraParams;
            praise = contentParams.isPraise;
            follow = contentParams.isFollow;
            praiseCount = contentParams.mPraiseCount;
            needDeleteItem = contentParams.mNeedDeleteItem;
            detail = contentParams.isDetail;
            allAmount = contentParams.allAmount;
            commentCount = contentParams.commentCount;
            favorite = contentParams.isFavorite;

        }


        public Builder setId(final String id) {
            this.id = id;
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setContentId(String contentId) {
            this.contentId = contentId;
            return this;
        }

        public Builder setPvId(String pvId) {
            this.pvId = pvId;
            return this;
        }

        public Builder setFrom(String from) {
            this.from = from;
            return this;
        }

        public Builder setResponseListener(final ResponseListener2 responseListener) {
            this.responseListener = responseListener;
            return this;
        }

        /**
         * A null list is ignored, and an empty list leaves the map null. Each pair is put by name,
         * so duplicates keep the last value: [("a","1"),("a","2")] leaves a=2. Pairs are added to
         * any map already present rather than replacing it.
         */
        public Builder addExtraParams(final List<NameValueUtils.NameValuePair> extraParams) {

            if (extraParams != null) {

                for (final NameValueUtils.NameValuePair item : extraParams) {
                    if (this.extraParams == null) {
                        this.extraParams = new HashMap<>();
                    }
                    this.extraParams.put(item.getName(), item.getValue());
                }
            }
            return this;
        }

        public Builder setPraise(final boolean praise) {
            this.praise = praise;
            return this;
        }

        public Builder setPraiseCount(final String praiseCount) {
            this.praiseCount = praiseCount;
            return this;
        }

        /**
         * Each call returns a new ContentParams, but instances built from the same builder share
         * its extraParams map.
         */
        public ContentParams build() {
            return new ContentParams(this);
        }

    }
}
