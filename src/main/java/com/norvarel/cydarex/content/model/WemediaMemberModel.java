/*
 * Describes a content author: profile text, avatar, follow and comment counts with their display
 * strings, follow and verification state, and the latest publication. Identity rests on the author
 * id string alone, which equals and hashCode compare. The data is carried through Gson, the
 * reader/writer JSON interface, Android Parcels and Java serialization. The class also keeps a
 * local click time, which isShowDot compares with the last publish time to decide whether to flag
 * new content. Flags such as isFollow and verifiedState are ints, read as true only when equal to
 * 1.
 */
package com.norvarel.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norvarel.framework.core.utils.VideoLoader;
import com.norvarel.cydarex.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonReader;
import com.norvarel.cydarex.objectreader.object.IJsonWriter;

import java.io.IOException;
import java.io.Serializable;

@Keep
public class WemediaMemberModel extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter, Serializable {
    public static final Parcelable.Creator<WemediaMemberModel> CREATOR = new Parcelable.Creator<WemediaMemberModel>() {
        public WemediaMemberModel createFromParcel(Parcel source) {
            return new WemediaMemberModel(source);
        }

        public WemediaMemberModel[] newArray(int size) {
            return new WemediaMemberModel[size];
        }
    };
    private static final long serialVersionUID = -6730285864947927333L;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("comment_num")
    private int commentNum;
    @SerializedName("comment_num_show")
    private String commentNumShow;
    @SerializedName("description")
    private String description;
    @SerializedName("follow_num")
    private int followNum;
    @SerializedName("follow_num_show")
    private String followNumShow;
    @SerializedName("has_article")
    private int hasArticle;
    @SerializedName("has_video")
    private int hasVideo;
    @SerializedName("is_follow")
    private int isFollow;
    @SerializedName("last_publish_time")
    private String lastPublishTime;
    @SerializedName("last_publish_time_show")
    private String lastPublishTimeShow;
    @SerializedName("last_title")
    private String lastTitle;
    @SerializedName("nickname")
    private String nickname;
    /**
     * Java serialization skips it because it is transient, and neither fromJson nor toJson touches
     * it, yet the Parcel carries it. isShowDot compares it directly with getLastPublishTime, which
     * returns milliseconds.
     */
    private transient long preClickTime;
    @SerializedName("verified_state")
    private int verifiedState;
    @SerializedName("type")
    private String type;
    @SerializedName("type_show")
    private String typeShow;
    @SerializedName("member_id")
    private String memberId;
    @SerializedName("profile")
    private String profile;
    @SerializedName("land_link")
    private String landLink;

    /**
     * Stored as a string. The long constructors turn a number into its decimal text, e.g. 12345
     * becomes "12345", which equals an instance read from JSON only when that text matches
     * exactly.
     */
    @SerializedName("author_id")
    private String authorId;

    public WemediaMemberModel() {
    }

    public WemediaMemberModel(long authorId) {
        this.authorId = authorId + "";
    }

    /**
     * Sets only the id and the nickname; every other field keeps its default.
     */
    public WemediaMemberModel(long authorId, String authorName) {
        this.authorId = authorId + "";
        this.nickname = authorName;
    }

    /**
     * Parses the stored string on every call through VideoLoader.toLong; no number is cached.
     */
    public long getAuthorId() {
        return VideoLoader.toLong(authorId);
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public void setFollowNumShow(String followNumShow) {
        this.followNumShow = followNumShow;
    }

    public void setCommentNumShow(String commentNumShow) {
        this.commentNumShow = commentNumShow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Returns the value just assigned, unlike the other setters.
     */
    public String setNickname(String nickname) {
        return this.nickname = nickname;
    }

    public int getFollowNum() {
        return followNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public String getFollowNumShow() {
        return followNumShow;
    }

    public String getCommentNumShow() {
        return commentNumShow;
    }

    /**
     * Only exactly 1 counts as followed; setFollow writes back 1 or 0.
     */
    public boolean isFollow() {
        return isFollow == 1;
    }

    public void setFollow(boolean follow) {
        isFollow = follow ? 1 : 0;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLastTitle() {
        return lastTitle;
    }

    /**
     * The stored value is in seconds, so "1500" becomes 1500 * 1000 = 1500000. A null or empty
     * string returns 0 without calling the parser.
     */
    public long getLastPublishTime() {
        if (TextUtils.isEmpty(lastPublishTime))
            return 0;

        // seconds to milliseconds
        return VideoLoader.toLong(lastPublishTime) * 1000;
    }

    public long getPreClickTime() {
        return preClickTime;
    }

    public void setPreClickTime(long time) {
        preClickTime = time;
    }

    /**
     * False when there is no publish time (0 or less); otherwise true when the publish time is at
     * or after preClickTime. Example: preClickTime 0 and lastPublishTime "1500" give 1500000 >= 0,
     * so true; after setPreClickTime(2000000) the result is false.
     */
    public boolean isShowDot() {
        long lastTime = getLastPublishTime();
        if (lastTime <= 0)
            return false;
        boolean showDot = false;
        if (lastTime >= preClickTime) {
            showDot = true;
        }
        return showDot;
    }

    public int getHasArticle() {
        return hasArticle;
    }

    public void setHasArticle(int hasArticle) {
        this.hasArticle = hasArticle;
    }

    public int getHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(int hasVideo) {
        this.hasVideo = hasVideo;
    }

    /**
     * Only verifiedState 1 counts as verified; every other value reads as false.
     */
    public boolean isVerified() {
        return verifiedState == 1;
    }


    public int getVerifiedState() {
        return verifiedState;
    }

    public void setVerifiedState(int verifiedState) {
        this.verifiedState = verifiedState;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLandLink() {
        return landLink;
    }

    public void setLandLink(String landLink) {
        this.landLink = landLink;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes every instance field, 21 values, including preClickTime. The Parcel constructor must
     * read the same order and types, since a string read where an int was written misaligns
     * everything after it.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.authorId);
        dest.writeString(this.avatar);
        dest.writeString(this.nickname);
        dest.writeInt(this.followNum);
        dest.writeInt(this.commentNum);
        dest.writeString(this.followNumShow);
        dest.writeString(this.commentNumShow);
        dest.writeInt(this.isFollow);
        dest.writeString(this.description);
        dest.writeString(this.lastTitle);
        dest.writeString(this.lastPublishTime);
        dest.writeString(this.lastPublishTimeShow);
        // The one value in the Parcel that no JSON route carries.
        dest.writeLong(this.preClickTime);
        dest.writeInt(this.hasArticle);
        dest.writeInt(this.hasVideo);
        dest.writeInt(this.verifiedState);
        dest.writeString(this.memberId);
        dest.writeString(this.profile);
        dest.writeString(this.landLink);
        dest.writeString(this.type);
        dest.writeString(this.typeShow);
    }

    protected WemediaMemberModel(Parcel in) {
        this.authorId = in.readString();
        this.avatar = in.readString();
        this.nickname = in.readString();
        this.followNum = in.readInt();
        this.commentNum = in.readInt();
        this.followNumShow = in.readString();
        this.commentNumShow = in.readString();
        this.isFollow = in.readInt();
        this.description = in.readString();
        this.lastTitle = in.readString();
        this.lastPublishTime = in.readString();
        this.lastPublishTimeShow = in.readString();
        // Read as a long to match writeLong, with typeShow last, as it was written.
        this.preClickTime = in.readLong();
        this.hasArticle = in.readInt();
        this.hasVideo = in.readInt();
        this.verifiedState = in.readInt();
        this.memberId = in.readString();
        this.profile = in.readString();
        this.landLink = in.readString();
        this.type = in.readString();
        this.typeShow = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a
        // WemediaMemberModel.
        if (o == null || getClass() != o.getClass()) return false;
        WemediaMemberModel that = (WemediaMemberModel) o;

        // Only authorId is compared. Two instances with the same id but different counts or names
        // are equal, and two with null ids are equal too.
        return authorId != null ? authorId.equals(that.authorId) : that.authorId == null;

    }

    @Override
    public int hashCode() {
        // Matches equals by hashing authorId alone, 0 for null, so instances behave consistently
        // as keys in hash-based collections.
        return authorId != null ? authorId.hashCode() : 0;
    }

    /**
     * Missing keys give null strings and 0 ints. preClickTime is left as it was, so reloading an
     * existing instance keeps its click time.
     */
    @Override
    public void fromJson(IJsonReader reader) {
        this.authorId = reader.optString("author_id", null);
        this.avatar = reader.optString("avatar", null);
        this.nickname = reader.optString("nickname", null);
        this.followNum = reader.optInt("follow_num", 0);
        this.commentNum = reader.optInt("comment_num", 0);
        this.followNumShow = reader.optString("follow_num_show", null);
        this.commentNumShow = reader.optString("comment_num_show", null);
        this.isFollow = reader.optInt("is_follow", 0);
        this.type = reader.optString("type", null);
        this.typeShow = reader.optString("type_show", null);
        this.hasArticle = reader.optInt("has_article", 0);
        this.hasVideo = reader.optInt("has_video", 0);
        this.verifiedState = reader.optInt("verified_state", 0);
        this.description = reader.optString("description", null);
        this.lastTitle = reader.optString("last_title", null);
        this.lastPublishTime = reader.optString("last_publish_time", null);
        this.lastPublishTimeShow = reader.optString("last_publish_time_show", null);
        this.memberId = reader.optString("member_id", null);
        this.profile = reader.optString("profile", null);
        this.landLink = reader.optString("land_link", null);
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        // Writes the same keys that fromJson reads; preClickTime is not included.
        writer.putOpt("author_id", this.authorId);
        writer.putOpt("avatar", this.avatar);
        writer.putOpt("nickname", this.nickname);
        // The third argument repeats the 0 default that fromJson uses for this key; the same holds
        // for the other int fields.
        writer.putOpt("follow_num", this.followNum, 0);
        writer.putOpt("comment_num", this.commentNum, 0);
        writer.putOpt("follow_num_show", this.followNumShow);
        writer.putOpt("comment_num_show", this.commentNumShow);
        writer.putOpt("is_follow", this.isFollow, 0);
        writer.putOpt("type", this.type);
        writer.putOpt("type_show", this.typeShow);
        writer.putOpt("has_article", this.hasArticle, 0);
        writer.putOpt("has_video", this.hasVideo, 0);
        writer.putOpt("verified_state", this.verifiedState, 0);
        writer.putOpt("description", this.description);
        writer.putOpt("last_title", this.lastTitle);
        writer.putOpt("last_publish_time", this.lastPublishTime);
        writer.putOpt("last_publish_time_show", this.lastPublishTimeShow);
        writer.putOpt("member_id", this.memberId);
        writer.putOpt("profile", this.profile);
        writer.putOpt("land_link", this.landLink);
    }
}
