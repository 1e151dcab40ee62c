/*
 * Bundles the values a caller hands to a content page: several identifiers, an origin string,
 * like, follow and favorite state, counts, a listener and extra key-value pairs. The private
 * constructor copies each Builder field into the matching field. newBuilder goes the other way,
 * seeding a Builder from an existing instance so a variant can be derived from it. getExtraParams
 * turns the stored map into a list of name-value pairs on each call.
 */
package com.norvarel.cydarex.content.model;

import android.support.annotation.Keep;

import com.norvarel.framework.core.utils.NameValueUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 进入详情页传递的参数
 *
 */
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
    private ResponseListener2 mResponseListener;
    private Map<String, String> mExtraParams;
    private boolean isPraise;
    private boolean isFollow;
    private String mPraiseCount;
    private boolean mNeedDeleteItem;
    private boolean isDetail;
    /**
     * The two counters are ints taken as given; a Builder that never sets them leaves 0.
     */
    private int allAmount;          // 累计金币数
    private int commentCount;       // 评论数
    private boolean isFavorite; // 收藏状态

    /**
     * Copies field for field. The map and listener are assigned by reference, so this instance
     * shares them with the Builder rather than holding copies.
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
     * Builds a new list on every call, adding the pairs in the map's iteration order; changing the
     * returned list does not touch mExtraParams. A null map gives an empty ArrayList rather than
     * null, so callers can iterate without a check.
     */
    public List<NameValueUtils.NameValuePair> getExtraParams() {
        if (mExtraParams == null) {
            return new ArrayList<>();
        }
        NameValueUtils nameValueUtils = NameValueUtils.create();
        for (Map.Entry<String, String> entry : mExtraParams.entrySet()) {
            nameValueUtils.add(entry.getKey(), entry.getValue());
        }
        return nameValueUtils.toList();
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
     * Returns a Builder preloaded with every current value; this instance stays as it is, because
     * its fields are assigned only in the constructor.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Declares no methods, so the stored listener can only be passed along or cast by the code
     * that receives it.
     */
    public interface ResponseListener2 {
    }

    /**
     * Mirrors the 18 ContentParams fields without the m and is prefixes; unset fields stay null,
     * false or 0 and pass through to the built instance as such.
     */
    public static class Builder {
        private String id;
        private String sourceId;
        private String memberId;
        private String channelId;
        private String contentId;
        private String pvId;
        private String from;
        private boolean showDialog;
        private ResponseListener2 responseListener;
        private Map<String, String> extraParams;
        private boolean praise;
        private boolean follow;
        private String praiseCount;
        private boolean needDeleteItem;
        private boolean detail;
        private int allAmount;
        private int commentCount;
        private boolean favorite;

        public Builder() {

        }

        /**
         * Copies all 18 fields. extraParams and responseListener are the same objects as in the
         * source, so changing the map's entries through either side shows up in both.
         */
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
    }

}
