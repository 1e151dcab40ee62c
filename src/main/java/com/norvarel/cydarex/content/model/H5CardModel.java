/*
 * Represents an H5 card: an id plus one nested H5CardList holding a card type, title, image URL
 * array and jump URL. Both levels load from Gson or from the project's JSON adapter, and both
 * parcel themselves. The outer model reads the list key as a single object through optObject, not
 * as an array, writes it with putOpt, and parcels it as a nested Parcelable.
 */
package com.norvarel.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.norvarel.cydarex.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonReader;
import com.norvarel.cydarex.objectreader.object.IJsonWriter;

import java.io.IOException;

/**
 * H5卡片
 */
@Keep
public class H5CardModel extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter {

  @SerializedName("id")
  public String id;
  @SerializedName("list")
  public H5CardList h5CardList;

  public H5CardModel() {
    super();
  }

  /**
   * Fields carry an m prefix while the JSON keys are q_type, title, img_urls and jump_url. Both
   * the SerializedName annotations and fromJson/toJson spell out these keys, so a rename must
   * change both.
   */
  public static class H5CardList extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter {

    @SerializedName("q_type")
    public String mCardType;
    @SerializedName("title")
    public String mTitle;
    @SerializedName("img_urls")
    public String [] mImageUrlList;
    @SerializedName("jump_url")
    public String mJumpUrl;

    public H5CardList() {
      super();
    }

    /**
     * Package-private and reached through CREATOR. The read order matches writeToParcel, and an
     * image array written as null comes back from createStringArray as null.
     */
    H5CardList(Parcel in) {
      this.mCardType = in.readString();
      this.mTitle = in.readString();
      this.mImageUrlList = in.createStringArray();
      this.mJumpUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.mCardType);
      dest.writeString(this.mTitle);
      dest.writeStringArray(this.mImageUrlList);
      dest.writeString(this.mJumpUrl);
    }

    @Override
    public int describeContents() {
      return 0;
    }

    /**
     * All four fields are overwritten on every call, so keys missing from the input clear values
     * set before.
     */
    @Override
    public void fromJson(IJsonReader reader) {
      this.mCardType = reader.optString("q_type", null);
      this.mTitle = reader.optString("title", null);
      this.mImageUrlList = reader.optStringArray("img_urls");
      this.mJumpUrl = reader.optString("jump_url", null);
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
      writer.putOpt("q_type", this.mCardType);
      writer.putOpt("title", this.mTitle);
      writer.putOpt("img_urls", this.mImageUrlList);
      writer.putOpt("jump_url", this.mJumpUrl);
    }

    public static final Creator<H5CardList> CREATOR = new Creator<H5CardList>() {
      @Override
      public H5CardList createFromParcel(Parcel in) {
        return readFrom(in);
      }

      @Override
      public H5CardList[] newArray(int size) {
        return arrayOf(size);
      }

      public H5CardList readFrom(Parcel in) {
        return new H5CardList(in);
      }

      public H5CardList[] arrayOf(int size) {
        return new H5CardList[size];
      }
    };
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * writeParcelable records the class name ahead of the content, which lets the constructor
   * rebuild H5CardList through readParcelable with that class's loader. A null list is written as
   * null and reads back as null.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.id);
    dest.writeParcelable(this.h5CardList, flags);
  }

  /**
   * The list key is read as one nested object and handed to H5CardList.fromJson by way of
   * optObject; id becomes null when the key is absent.
   */
  @Override
  public void fromJson(IJsonReader reader) {
    this.id = reader.optString("id", null);
    this.h5CardList = reader.optObject("list", H5CardList.class);
  }

  @Override
  public void toJson(IJsonWriter writer) throws IOException {
    writer.putOpt("id",  this.id);
    writer.putOpt("list", this.h5CardList);
  }

  /**
   * Public, unlike the nested class's Parcel constructor. It reads id first and then the nested
   * list, the same order writeToParcel uses.
   */
  public H5CardModel(Parcel in) {
    this.id = in.readString();
    this.h5CardList = in.readParcelable(H5CardList.class.getClassLoader());
  }

  /**
   * Builds instances straight from the public Parcel constructor, without the readFrom helpers the
   * nested CREATOR uses.
   */
  public static final Creator<H5CardModel> CREATOR = new Creator<H5CardModel>() {
    @Override
    public H5CardModel createFromParcel(Parcel in) {
      return new H5CardModel(in);
    }

    @Override
    public H5CardModel[] newArray(int size) {
      return new H5CardModel[size];
    }
  };

}
