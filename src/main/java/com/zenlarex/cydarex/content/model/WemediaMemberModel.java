/*
 * Represents an author account with follow, comment, verification and latest-publish data, moved
 * between JSON through fromJson and toJson, Parcels, and Java serialization. Identity is the
 * authorId string alone: equals and hashCode compare only it, so two copies with different counts
 * or follow state count as the same member. Several int flags are read as booleans by comparing
 * with 1. isShowDot combines the stored publish time with preClickTime, a client-side value that
 * JSON never fills and Java serialization skips but Parcels carry.
 */
package com.zenlarex.cydarex.content.model;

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

    /**
     * Kept fixed so earlier Java-serialized instances still deserialize; changing it breaks
     * reading them.
     */
    private static final long serialVersionUID = -6730285864947927333L;

    /**
     * Null when absent from JSON; equals, hashCode and getAuthorId all read this one string.
     */
    @SerializedName("author_id")
    private String authorId;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("follow_num")
    private int followNum;

    @SerializedName("comment_num")
    private int commentNum;

    @SerializedName("follow_num_show")
    private String followNumShow;

    @SerializedName("comment_num_show")
    private String commentNumShow;

    /**
     * 0表示未关注，1表示已关注
     */
    @SerializedName("is_follow")
    private int isFollow;

    /**
     * 描述信息
     */
    @SerializedName("description")
    private String description;

    @SerializedName("last_title")
    private String lastTitle;

    /**
     * Kept as the raw string from JSON; getLastPublishTime turns it into a number, while
     * lastPublishTimeShow is only stored and copied and has no getter.
     */
    @SerializedName("last_publish_time")
    private String lastPublishTime;

    @SerializedName("last_publish_time_show")
    private String lastPublishTimeShow;

    /**
     * 前一次点击查看时间
     */
    private transient long preClickTime;

    /**
     * 当前自媒体是否发布过文章
     */
    @SerializedName("has_article")
    private int hasArticle;

    /**
     * 当前自媒体是否发布过视频
     */
    @SerializedName("has_video")
    private int hasVideo;

    /**
     * 是否有身份认证，1-表示有认证，0-表示无认证
     */
    @SerializedName("verified_state")
    private int verifiedState;

    @SerializedName("member_id")
    private String memberId;

    @SerializedName("profile")
    private String profile;

    @SerializedName("type")
    private String type;

    /**
     * Has no getter or setter; it only passes through fromJson, toJson and the Parcel.
     */
    @SerializedName("type_show")
    private String typeShow;

    /**
     * 当前自媒体对应的跳转地址
     */
    @SerializedName("land_link")
    private String landLink;

    public WemediaMemberModel() {
    }

    /**
     * Builds a member from a numeric id by string concatenation, so 42 is stored as "42", and
     * equals compares that text.
     */
    public WemediaMemberModel(long authorId) {
        this.authorId = authorId + "";
    }

    /**
     * Sets only the id and nickname; every other field keeps its Java default, null or 0.
     */
    public WemediaMemberModel(long authorId, String nickname) {
        this.authorId = authorId + "";
        this.nickname = nickname;
    }

    /**
     * Converts the stored string through VideoLoader.toLong on every call; the string, not this
     * number, decides equality.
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
     * Unlike the other setters, it returns the value just assigned.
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
     * Only the value 1 counts as followed; setFollow writes 1 or 0, but setIsFollow stores any int
     * as given, so a stored 2 reads as not followed.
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
     * Returns 0 for a null or empty string; otherwise it multiplies the VideoLoader.toLong result
     * by 1000, so if toLong yields 120, the result is 120000.
     */
    public long getLastPublishTime() {
        return TextUtils.isEmpty(lastPublishTime) ? 0 : VideoLoader.toLong(lastPublishTime) * 1000;
    }

    public long getPreClickTime() {
        return preClickTime;
    }

    /**
     * preClickTime must be in the same unit as getLastPublishTime, since isShowDot compares the
     * two directly; it stays 0 until set, and a Parcel carries it while JSON and Java
     * serialization do not.
     */
    public void setPreClickTime(long preClickTime) {
        this.preClickTime = preClickTime;
    }

    /**
     * Shows the dot only when a publish time exists and is not older than the last click. For
     * example, lastTime 5000 gives true with preClickTime 4000 or 5000 and false with 6000; if
     * preClickTime was never set, any positive lastTime gives true.
     */
    public boolean isShowDot() {
        long lastTime = getLastPublishTime();
        if (lastTime <= 0) {
            return false;
        }

        return lastTime >= preClickTime;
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
     * Only a verifiedState of 1 counts, matching the field's note; any other stored value reads as
     * not verified.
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

    public static final Creator<WemediaMemberModel> CREATOR = new Creator<WemediaMemberModel>() {
        public WemediaMemberModel createFromParcel(Parcel source) {
            return new WemediaMemberModel(source);
        }

        public WemediaMemberModel[] newArray(int size) {
            return new WemediaMemberModel[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Field order here differs from declaration order, with landLink before type and typeShow; the
     * Parcel constructor must mirror this sequence exactly, including the preClickTime long, or
     * every later field is misread.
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

    /**
     * Reads with the same typed calls in the same order as writeToParcel; adding a field means
     * adding it at the same position in both.
     */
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

    /**
     * Equality and hashCode both rest on authorId alone, with two null ids counting as equal, so
     * the pair stays consistent for use as keys in hash sets and maps.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        WemediaMemberModel that = (WemediaMemberModel) o;

        return authorId != null ? authorId.equals(that.authorId) : that.authorId == null;
    }

    @Override
    public int hashCode() {
        return authorId != null ? authorId.hashCode() : 0;
    }

    /**
     * Each missing key falls back to null for strings or 0 for ints. preClickTime is untouched, so
     * a model reused for new JSON keeps its earlier click time.
     */
    @Override
    public void fromJson(IJsonReader reader) {
        authorId = reader.optString("author_id", null);
        avatar = reader.optString("avatar", null);
        nickname = reader.optString("nickname", null);
        followNum = reader.optInt("follow_num", 0);
        commentNum = reader.optInt("comment_num", 0);
        followNumShow = reader.optString("follow_num_show", null);
        commentNumShow = reader.optString("comment_num_show", null);
        isFollow = reader.optInt("is_follow", 0);
        type = reader.optString("type", null);
        typeShow = reader.optString("type_show", null);
        hasArticle = reader.optInt("has_article", 0);
        hasVideo = reader.optInt("has_video", 0);
        verifiedState = reader.optInt("verified_state", 0);
        description = reader.optString("description", null);
        lastTitle = reader.optString("last_title", null);
        lastPublishTime = reader.optString("last_publish_time", null);
        lastPublishTimeShow = reader.optString("last_publish_time_show", null);
        memberId = reader.optString("member_id", null);
        profile = reader.optString("profile", null);
        landLink = reader.optString("land_link", null);
    }

    /**
     * The int fields pass 0 as the default, the same default fromJson reads with, and preClickTime
     * is not written.
     */
    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("author_id", authorId);
        writer.putOpt("avatar", avatar);
        writer.putOpt("nickname", nickname);
        writer.putOpt("follow_num", followNum, 0);
        writer.putOpt("comment_num", commentNum, 0);
        writer.putOpt("follow_num_show", followNumShow);
        writer.putOpt("comment_num_show", commentNumShow);
        writer.putOpt("is_follow", isFollow, 0);
        writer.putOpt("type", type);
        writer.putOpt("type_show", typeShow);
        writer.putOpt("has_article", hasArticle, 0);
        writer.putOpt("has_video", hasVideo, 0);
        writer.putOpt("verified_state", verifiedState, 0);
        writer.putOpt("description", description);
        writer.putOpt("last_title", lastTitle);
        writer.putOpt("last_publish_time", lastPublishTime);
        writer.putOpt("last_publish_time_show", lastPublishTimeShow);
        writer.putOpt("member_id", memberId);
        writer.putOpt("profile", profile);
        writer.putOpt("land_link", landLink);
    }
}
