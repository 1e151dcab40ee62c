/*
 * Carries the data of one share: title, text, summary, web URL, image URIs, a Bundle of extras,
 * and flags for source, content type, direct sharing and display. As a Parcelable, writeToParcel
 * and the Parcel constructor handle all fourteen fields in one fixed order. Through Java
 * serialization, the transient bundleExtras comes back null. setShareItem copies all fourteen
 * fields from another instance by reference.
 */
package com.norvarel.cydarex.growth.sdk.share.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareItem implements Parcelable, Serializable {

    /**
     * A fixed stream version id; changing it makes data serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = -8139119441018164406L;
    protected String shareImageUri;
    protected ArrayList<String> shareImageUriArray;
    protected String shareSummary;
    protected String shareWebUrl;
    /**
     * Bundle is not Serializable, so the extras travel only through the Parcel and setShareItem.
     */
    protected transient Bundle bundleExtras;
    protected String shareTitle;
    /**
     * Defaults to true, so an item built with the no-argument constructor is shown unless a setter
     * clears it.
     */
    protected boolean isShow = true;
    protected String text;
    protected int from;
    protected boolean isDirect;
    protected String shareText;
    protected int contentType;
    protected String tips;
    protected String channelName;

    public ShareItem() {
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String mChannelName) {
        this.channelName = mChannelName;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String mTips) {
        this.tips = mTips;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int mContentType) {
        this.contentType = mContentType;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int mFrom) {
        this.from = mFrom;
    }

    public String getText() {
        return text;
    }

    public void setText(String mText) {
        this.text = mText;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    /**
     * Writes the same flag as setShow.
     */
    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareImageUri() {
        return shareImageUri;
    }

    public void setShareImageUri(String shareImageUri) {
        this.shareImageUri = shareImageUri;
    }

    public String getShareSummary() {
        return shareSummary;
    }

    public void setShareSummary(String shareSummary) {
        this.shareSummary = shareSummary;
    }

    public String getShareWebUrl() {
        return shareWebUrl;
    }

    public void setShareWebUrl(String shareWebUrl) {
        this.shareWebUrl = shareWebUrl;
    }

    public Bundle getBundleExtras() {
        return bundleExtras;
    }

    public void setBundleExtras(Bundle bundleExtras) {
        this.bundleExtras = bundleExtras;
    }

    public void setDirect(boolean direct) {
        isDirect = direct;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up in this item.
     */
    public ArrayList<String> getShareImageUriArray() {
        return shareImageUriArray;
    }

    public void setShareItem(ShareItem shareItem) {
        // A null source is ignored and leaves every field as it was.
        if (shareItem == null) return;
        this.shareWebUrl = shareItem.shareWebUrl;
        this.shareImageUri = shareItem.shareImageUri;
        // The list, and below it the Bundle, are shared, not duplicated, so later edits through
        // either item reach both.
        this.shareImageUriArray = shareItem.shareImageUriArray;
        this.shareSummary = shareItem.shareSummary;
        this.shareTitle = shareItem.shareTitle;
        this.bundleExtras = shareItem.bundleExtras;
        this.isShow = shareItem.isShow;
        this.from = shareItem.from;
        this.text = shareItem.text;
        this.isDirect = shareItem.isDirect;
        this.shareText = shareItem.shareText;
        this.contentType = shareItem.contentType;
        this.tips = shareItem.tips;
        this.channelName = shareItem.channelName;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added, dropped or moved
     * in one method must change the same way in the other, or every later value is read from the
     * wrong position.
     */
    protected ShareItem(Parcel in) {
        isShow = in.readByte() != 0;    //isShow
        shareImageUri = in.readString();
        // readStringList fills a list it is given, so an empty one is created first.
        shareImageUriArray = new ArrayList<>();
        in.readStringList(shareImageUriArray);
        shareSummary = in.readString();
        shareWebUrl = in.readString();
        bundleExtras = in.readBundle();
        shareTitle = in.readString();
        text = in.readString();
        from = in.readInt();
        isDirect = in.readByte() != 0;
        shareText = in.readString();
        contentType = in.readInt();
        tips = in.readString();
        channelName = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR; createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<ShareItem> CREATOR = new Creator<ShareItem>() {
        @Override
        public ShareItem createFromParcel(Parcel in) {
            return new ShareItem(in);
        }

        @Override
        public ShareItem[] newArray(int size) {
            return new ShareItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as one byte, 1 or 0, and the constructor reads any non-zero byte as
        // true.
        dest.writeByte((byte) (isShow ? 1 : 0));
        dest.writeString(shareImageUri);
        dest.writeStringList(shareImageUriArray);
        dest.writeString(shareSummary);
        dest.writeString(shareWebUrl);
        dest.writeBundle(bundleExtras);
        dest.writeString(shareTitle);
        dest.writeString(text);
        dest.writeInt(from);
        dest.writeByte((byte) (isDirect ? 1 : 0));
        dest.writeString(shareText);
        dest.writeInt(contentType);
        dest.writeString(tips);
        dest.writeString(channelName);
    }
}
