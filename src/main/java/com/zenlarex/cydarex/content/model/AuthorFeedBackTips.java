/*
 * Holds three lists of image entries parsed from JSON by Gson through the @SerializedName keys,
 * and moves them between Android components as a Parcelable. writeToParcel writes the three lists
 * in a fixed order, and the Parcel constructor reads them back in that same order. CREATOR is the
 * entry point the platform calls to rebuild an instance. The nested item types are Serializable
 * rather than Parcelable, so writeList stores each element as a serialized value.
 */
package com.zenlarex.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AuthorFeedBackTips implements Parcelable {

    @SerializedName("click_random_author_items")
    private List<ClickRandomAuthorItem> click_random_author_items;
    @SerializedName("combo_encourage_items")
    private List<ComboEncourageItem> combo_encourage_items;
    @SerializedName("combo_random_author_items")
    private List<ComboRandomAuthorItem> combo_random_author_items;

    public List<ClickRandomAuthorItem> getClick_random_author_items() {
        return click_random_author_items;
    }

    public void setClick_random_author_items(List<ClickRandomAuthorItem> click_random_author_items) {
        this.click_random_author_items = click_random_author_items;
    }

    public List<ComboEncourageItem> getCombo_encourage_items() {
        return combo_encourage_items;
    }

    public void setCombo_encourage_items(List<ComboEncourageItem> combo_encourage_items) {
        this.combo_encourage_items = combo_encourage_items;
    }

    public List<ComboRandomAuthorItem> getCombo_random_author_items() {
        return combo_random_author_items;
    }

    public void setCombo_random_author_items(
            List<ComboRandomAuthorItem> combo_random_author_items) {
        this.combo_random_author_items = combo_random_author_items;
    }

    /**
     * Each element carries a full image and a small image string. Both are mapped from JSON and
     * there are no setters, so their values come only from deserialization.
     */
    public static class ClickRandomAuthorItem implements Serializable {

        @SerializedName("img")
        private String img;
        @SerializedName("sml_img")
        private String smlImg;

        public String getImg() {
            return img;
        }

        public String getSmlImg() {
            return smlImg;
        }

    }

    /**
     * Holds only one image string, unlike the other two item types, which also carry sml_img.
     */
    public static class ComboEncourageItem implements Serializable {

        @SerializedName("img")
        private String img;

        public String getImg() {
            return img;
        }
    }

    public static class ComboRandomAuthorItem implements Serializable {

        @SerializedName("img")
        private String img;
        @SerializedName("sml_img")
        private String smlImg;

        public String getImg() {
            return img;
        }

        public String getSmlImg() {
            return smlImg;
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order click, encourage, combo must match the reads in the Parcel constructor.
        // Swapping either side makes each list read another list's data.
        dest.writeList(this.click_random_author_items);
        dest.writeList(this.combo_encourage_items);
        dest.writeList(this.combo_random_author_items);
    }

    public AuthorFeedBackTips() {
    }

    /**
     * Each list is created before readList fills it. An unparcelled instance therefore always has
     * three non-null lists, even if a list was null when written, because readList then adds
     * nothing.
     */
    protected AuthorFeedBackTips(Parcel in) {
        this.click_random_author_items = new ArrayList<ClickRandomAuthorItem>();
        in.readList(this.click_random_author_items, ClickRandomAuthorItem.class.getClassLoader());
        this.combo_encourage_items = new ArrayList<ComboEncourageItem>();
        in.readList(this.combo_encourage_items, ComboEncourageItem.class.getClassLoader());
        this.combo_random_author_items = new ArrayList<ComboRandomAuthorItem>();
        in.readList(this.combo_random_author_items, ComboRandomAuthorItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<AuthorFeedBackTips> CREATOR = new Parcelable.Creator<AuthorFeedBackTips>() {
        @Override
        public AuthorFeedBackTips createFromParcel(Parcel source) {
            return new AuthorFeedBackTips(source);
        }

        @Override
        public AuthorFeedBackTips[] newArray(int size) {
            return new AuthorFeedBackTips[size];
        }
    };
}
