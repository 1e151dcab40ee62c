/*
 * Holds one author profile: identity, avatar and nickname, a type and identity level, raw counters
 * next to their display strings, follow state, flags for which content kinds exist, share data and
 * a page-view id. It moves between Android components as a Parcel, or as a whole object through
 * Java serialization. writeToParcel and the Parcel constructor handle the same 23 fields in the
 * same order, and CREATOR sends unparcelling to that constructor. Fields without a setter are
 * filled here only by the Parcel constructor; the no-argument constructor leaves them null or
 * zero.
 */
package com.norvarel.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class ContentLiberalMediaModel implements Parcelable, Serializable {
  private String  author_id;                //自媒体id
  private String  avatar;                   //自媒体头像
  private String  nickname;                 //自媒体昵称
  private String  type;                     //自媒体类型
  private String  type_show;                //自媒体类型（展示）
  private int     exponent_type_top;        //自媒体身份
  private String  exponent_type_top_show;   //自媒体身份（展示）
  /**
   * Each numeric counter is stored next to a separate display string, and nothing in this class
   * derives one from the other. setFollow_num_show exists but follow_num has no setter, so
   * changing one leaves its partner unchanged.
   */
  private int     follow_num;               //自媒体被关注数
  private String  follow_num_show;          //自媒体被关注数（展示）
  private int     pv_num;                   //自媒体浏览数
  private String  pv_num_show;              //自媒体浏览数（展示）
  private int     fav_num;                  //自媒体被点赞数
  private String  fav_num_show;             //自媒体被点赞数（展示）
  private String  description;              //自媒体描述
  private int     is_follow;                //用户是否关注自媒体
  /**
   * The has_article, has_video and has_smallvideo flags are plain ints with no setters, so they
   * are zero unless the Parcel constructor filled them.
   */
  private int     has_article;              //自媒体是否有文章
  private int     has_video;                //自媒体是否有视频
  private int     has_smallvideo;           //自媒体是否有小视频
  private String  wemedia_author_share;     //自媒体 share分享
  private String  pv_id;                    //本次pv id
  private int     show_article;             //展示的tab
  private String  author_information;       //自媒体简介


  /**有料头部提示*/
  private int fans_tips;

  public int getFans_tips() {
    return fans_tips;
  }

  public void setFans_tips(int fans_tips) {
    this.fans_tips = fans_tips;
  }

  public String getAuthor_information() {
    return author_information;
  }

  public void setAuthor_information(String author_information) {
    this.author_information = author_information;
  }

  public String getAuthor_id() {
    return author_id;
  }

  public void setAuthor_id(String author_id) {
    this.author_id = author_id;
  }

  public String getAvatar() {
    return avatar;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public String getNickname() {
    return nickname;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getType_show() {
    return type_show;
  }

  public String getExponent_type_top_show() {
    return exponent_type_top_show;
  }

  public String getFollow_num_show() {
    return follow_num_show;
  }

  public void setFollow_num_show(String follow_num_show) {
    this.follow_num_show = follow_num_show;
  }

  public String getPv_num_show() {
    return pv_num_show;
  }

  public String getFav_num_show() {
    return fav_num_show;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Changes only the follow flag; follow_num and follow_num_show keep their old values until they
   * are set separately.
   */
  public void setIs_follow(int is_follow) {
    this.is_follow = is_follow;
  }

  public int getIs_follow() {
    return is_follow;
  }

  public int getHas_article() {
    return has_article;
  }

  public int getHas_video() {
    return has_video;
  }

  public int getHas_smallvideo() {
    return has_smallvideo;
  }

  public String getWemedia_author_share() {
    return wemedia_author_share;
  }

  public String getPv_id() {
    return pv_id;
  }

  public void setPv_id(String pv_id) {
    this.pv_id = pv_id;
  }

  public int getShow_article() {
    return show_article;
  }

  /**
   * Returns 0 because every field is a String or an int, so no file descriptors travel in the
   * Parcel.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // A Parcel stores no field names, so this order is the layout. The Parcel constructor must
    // read the same types in the same sequence, and adding a field in only one of the two places
    // shifts every later read.
    dest.writeString(author_id);
    dest.writeString(avatar);
    dest.writeString(nickname);
    dest.writeString(type);
    dest.writeString(type_show);
    dest.writeInt(exponent_type_top);
    dest.writeString(exponent_type_top_show);
    dest.writeInt(follow_num);
    dest.writeString(follow_num_show);
    dest.writeInt(pv_num);
    dest.writeString(pv_num_show);
    dest.writeInt(fav_num);
    dest.writeString(fav_num_show);
    dest.writeString(description);
    dest.writeInt(is_follow);
    dest.writeInt(has_article);
    dest.writeInt(has_video);
    dest.writeInt(has_smallvideo);
    dest.writeString(wemedia_author_share);
    dest.writeString(pv_id);
    dest.writeInt(show_article);
    dest.writeString(author_information);
    dest.writeInt(fans_tips);
  }


  /**
   * A fixed value lets Java deserialization accept streams written with this same class shape;
   * changing it makes streams written earlier fail with InvalidClassException.
   */
  private static final long serialVersionUID = -6840005829838817263L;
  /**
   * Android finds this public static field by name when it rebuilds the object. createFromParcel
   * and newArray only delegate to readFrom and arrayOf.
   */
  public static final Creator<ContentLiberalMediaModel> CREATOR = new Creator<ContentLiberalMediaModel>() {

    @Override
    public ContentLiberalMediaModel createFromParcel(Parcel in) {
      return readFrom(in);
    }

    @Override
    public ContentLiberalMediaModel[] newArray(int size) {
      return arrayOf(size);
    }

    public ContentLiberalMediaModel readFrom(Parcel in) {
      return new ContentLiberalMediaModel(in);
    }

    public ContentLiberalMediaModel[] arrayOf(int size) {
      return new ContentLiberalMediaModel[size];
    }
  };

  public ContentLiberalMediaModel() {
  }

  /**
   * Each read takes the value at the matching position of writeToParcel. A readInt where a String
   * was written misaligns every field after it, ending with fans_tips, which is read last.
   */
  protected ContentLiberalMediaModel(Parcel in) {
    this.author_id              = in.readString();
    this.avatar                 = in.readString();
    this.nickname               = in.readString();
    this.type                   = in.readString();
    this.type_show              = in.readString();
    this.exponent_type_top      = in.readInt();
    this.exponent_type_top_show = in.readString();
    this.follow_num             = in.readInt();
    this.follow_num_show        = in.readString();
    this.pv_num                 = in.readInt();
    this.pv_num_show            = in.readString();
    this.fav_num                = in.readInt();
    this.fav_num_show           = in.readString();
    this.description            = in.readString();
    this.is_follow              = in.readInt();
    this.has_article            = in.readInt();
    this.has_video              = in.readInt();
    this.has_smallvideo         = in.readInt();
    this.wemedia_author_share   = in.readString();
    this.pv_id                  = in.readString();
    this.show_article           = in.readInt();
    this.author_information     = in.readString();
    this.fans_tips              = in.readInt();

  }

  /**
   * Returns the raw follower count, not the display text from getFollow_num_show; with no setter
   * here, the two can disagree after setFollow_num_show.
   */
  public int getFollow_num() {
    return follow_num;
  }


}
