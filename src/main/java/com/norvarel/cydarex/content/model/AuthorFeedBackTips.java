/*
 * Carries three lists of image entries, filled by Gson from the SerializedName keys; each entry
 * has an image URL, and two of the three kinds also have a small-image URL. The object can also
 * pass between Android components as a Parcelable. writeToParcel writes the three lists in a fixed
 * order, the Parcel constructor reads them back in that same order, and CREATOR uses that
 * constructor to rebuild instances.
 */
package com.norvarel.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AuthorFeedBackTips implements Parcelable {

    @SerializedName(value = "click_random_author_items")
    private List<ClickRandomAuthorItem> click_random_author_items;
    @SerializedName(value = "combo_encourage_items")
    private List<ComboEncourageItem> combo_encourage_items;
    @SerializedName(value = "combo_random_author_items")
    private List<ComboRandomAuthorItem> combo_random_author_items;

    public List<ClickRandomAuthorItem> getClick_random_author_items() {
        return click_random_author_items;
    }

    public void setClick_random_author_items(List<ClickRandomAuthorItem> mClickRandomAuthorItems) {
        this.click_random_author_items = mClickRandomAuthorItems;
    }

    public List<ComboEncourageItem> getCombo_encourage_items() {
        return combo_encourage_items;
    }

    public void setCombo_encourage_items(List<ComboEncourageItem> mComboEncourageItems) {
        this.combo_encourage_items = mComboEncourageItems;
    }

    public List<ComboRandomAuthorItem> getCombo_random_author_items() {
        return combo_random_author_items;
    }

    public void setCombo_random_author_items(List<ComboRandomAuthorItem> mComboRandomAuthorItems) {
        this.combo_random_author_items = mComboRandomAuthorItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The item classes are Serializable, so writeList stores each item through Java
        // serialization. The order click, encourage, random must match the reads in the Parcel
        // constructor.
        dest.writeList(this.click_random_author_items);
        dest.writeList(this.combo_encourage_items);
        dest.writeList(this.combo_random_author_items);
    }

    /**
     * Only the getters are exposed, so instances get their values from Gson reflection or from
     * deserialization, not from callers.
     */
    public static class ClickRandomAuthorItem implements Serializable {
        @SerializedName(value = "img")
        private String image;
        @SerializedName(value = "sml_img")
        private String smallImage;

        public String getImage() {
            return image;
        }

        public String getSmallImage() {
            return smallImage;
        }

    }

    public static class ComboEncourageItem implements Serializable {
        @SerializedName(value = "img")
        private String image;

        public String getImage() {
            return image;
        }

    }

    public static class ComboRandomAuthorItem implements Serializable {
        @SerializedName(value = "img")
        private String image;
        @SerializedName(value = "sml_img")
        private String smallImage;

        public String getImage() {
            return image;
        }

        public String getSmallImage() {
            return smallImage;
        }

    }

    /**
     * Needed because declaring the Parcel constructor removes the implicit no-argument one.
     */
    public AuthorFeedBackTips() {
    }

    /**
     * Each field gets a fresh ArrayList before readList fills it, so none of the three lists is
     * null after unparceling, even if it was null when written.
     */
    protected AuthorFeedBackTips(Parcel in) {
        this.click_random_author_items = new ArrayList<AuthorFeedBackTips.ClickRandomAuthorItem>();
        // The item class loader lets readList resolve the nested item classes while reading.
        in.readList(this.click_random_author_items, ClickRandomAuthorItem.class.getClassLoader());
        this.combo_encourage_items = new ArrayList<AuthorFeedBackTips.ComboEncourageItem>();
        in.readList(this.combo_encourage_items, ComboEncourageItem.class.getClassLoader());
        this.combo_random_author_items = new ArrayList<AuthorFeedBackTips.ComboRandomAuthorItem>();
        in.readList(this.combo_random_author_items, ComboRandomAuthorItem.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to recreate instances from a Parcel.
     */
    public static final Creator<AuthorFeedBackTips> CREATOR = new Creator<AuthorFeedBackTips>() {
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
