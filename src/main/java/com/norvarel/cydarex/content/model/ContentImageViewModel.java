/*
 * A group of ad display items, plus a target-app restriction and a list of local app names. It
 * converts three ways: through the IJsonReader/IJsonWriter adapter, through a Parcel and through
 * Java serialization. Each nested ItemsBean holds one ad's id, name, UI type, wording and three
 * URLs, and supports the same three conversions. Parceling nests: the outer writeToParcel writes
 * the items with writeTypedList, and the outer Parcel constructor rebuilds them with
 * createTypedArrayList using ItemsBean.CREATOR. Each class's write order must therefore stay in
 * step with its own reader.
 */
package com.norvarel.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.norvarel.cydarex.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonReader;
import com.norvarel.cydarex.objectreader.object.IJsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * Keeps the class and its member names intact under code shrinking.
 */
@Keep
public class ContentImageViewModel extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter, Serializable {

    /**
     * A fixed ID lets copies serialized earlier still deserialize after compatible field changes;
     * changing it makes those stored copies unreadable.
     */
    private static final long serialVersionUID = 1655509615492842451L;
    private String group;
    private List<ItemsBean> items;
    /**
     * The field name matches the JSON key tagetApp used in fromJson and toJson; renaming one
     * without the others breaks the round trip.
     */
    private String tagetApp;   // 限定app

    private List<String> localApps;

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public String getTagetApp() {
        return tagetApp;
    }

    public void setTagetApp(String tagetApp) {
        this.tagetApp = tagetApp;
    }

    public List<String> getLocalApps() {
        return localApps;
    }

    public void setLocalApps(List<String> localApps) {
        this.localApps = localApps;
    }

    @Override
    public void fromJson(IJsonReader adapter) {
        this.group = adapter.optString("group", null);
        this.items = adapter.optList("items",ItemsBean.class);
        this.tagetApp = adapter.optString("tagetApp", null);
        // String lists go through the dedicated optStringList/putOptStrList pair, not the
        // object-list calls used for items.
        this.localApps = adapter.optStringList("localApps");
    }

    @Override
    public void toJson(IJsonWriter adapter) throws IOException {
        adapter.putOpt("group", this.group);
        adapter.putOpt("items", this.items);
        adapter.putOpt("tagetApp", this.tagetApp);
        adapter.putOptStrList("localApps", this.localApps);
    }

    /**
     * The same three conversion paths as the outer class, applied to a single ad entry.
     */
    public static class ItemsBean extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter, Serializable {

        /**
         * Fixed separately from the outer class's ID, because each Serializable class checks its
         * own.
         */
        private static final long serialVersionUID = -8786417498285798513L;
        private String adId;
        private String adName;
        private int adUIType;    // 广告类型
        private String adWording;
        private String adIconUrl;
        private String adImgUrl;
        private String adLinkUrl;

        public String getAdId() {
            return adId;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public String getAdName() {
            return adName;
        }

        public void setAdName(String adName) {
            this.adName = adName;
        }

        public int getAdUIType() {
            return adUIType;
        }

        public void setAdUIType(int adUIType) {
            this.adUIType = adUIType;
        }

        public String getAdWording() {
            return adWording;
        }

        public void setAdWording(String adWording) {
            this.adWording = adWording;
        }

        public String getAdIconUrl() {
            return adIconUrl;
        }

        public void setAdIconUrl(String adIconUrl) {
            this.adIconUrl = adIconUrl;
        }

        public String getAdImgUrl() {
            return adImgUrl;
        }

        public void setAdImgUrl(String adImgUrl) {
            this.adImgUrl = adImgUrl;
        }

        public String getAdLinkUrl() {
            return adLinkUrl;
        }

        public void setAdLinkUrl(String adLinkUrl) {
            this.adLinkUrl = adLinkUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.adId);
            dest.writeString(this.adName);
            // The int goes in the third slot; the Parcel constructor reads it with readInt at the
            // same position, between the name and wording strings.
            dest.writeInt(this.adUIType);
            dest.writeString(this.adWording);
            dest.writeString(this.adIconUrl);
            dest.writeString(this.adImgUrl);
            dest.writeString(this.adLinkUrl);
        }

        /**
         * Needed because declaring the Parcel constructor removes the implicit no-argument one.
         */
        public ItemsBean() {
        }

        protected ItemsBean(Parcel in) {
            this.adId = in.readString();
            this.adName = in.readString();
            this.adUIType = in.readInt();
            this.adWording = in.readString();
            this.adIconUrl = in.readString();
            this.adImgUrl = in.readString();
            this.adLinkUrl = in.readString();
        }

        @Override
        public void fromJson(IJsonReader adapter) {
            this.adId = adapter.optString("adId", null);
            this.adName = adapter.optString("adName", null);
            // A missing adUIType reads as 0. toJson passes 0 as its default too, so reading and
            // writing agree on the fallback value.
            this.adUIType = adapter.optInt("adUIType", 0);
            this.adWording = adapter.optString("adWording", null);
            this.adIconUrl = adapter.optString("adIconUrl", null);
            this.adImgUrl = adapter.optString("adImgUrl", null);
            this.adLinkUrl = adapter.optString("adLinkUrl", null);
        }

        @Override
        public void toJson(IJsonWriter adapter) throws IOException {
            adapter.putOpt("adId", this.adId);
            adapter.putOpt("adName", this.adName);
            adapter.putOpt("adUIType", this.adUIType, 0);
            adapter.putOpt("adWording", this.adWording);
            adapter.putOpt("adIconUrl", this.adIconUrl);
            adapter.putOpt("adImgUrl", this.adImgUrl);
            adapter.putOpt("adLinkUrl", this.adLinkUrl);
        }

        /**
         * Passed explicitly to createTypedArrayList in the outer Parcel constructor, because
         * writeTypedList stores no class names.
         */
        public static final Parcelable.Creator<ItemsBean> CREATOR = new Parcelable.Creator<ItemsBean>() {
            @Override
            public ItemsBean createFromParcel(Parcel source) {
                return new ItemsBean(source);
            }

            @Override
            public ItemsBean[] newArray(int size) {
                return new ItemsBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.group);
        // writeTypedList calls each item's writeToParcel without a class header. A null list is
        // written as a -1 count, and createTypedArrayList returns null for it, so a null list
        // stays null.
        dest.writeTypedList(this.items);
        dest.writeString(this.tagetApp);
        // writeStringList and createStringArrayList also mark a null list with -1, so a null
        // localApps comes back null, not empty.
        dest.writeStringList(this.localApps);
    }

    public ContentImageViewModel() {
    }

    /**
     * Reads in the same order writeToParcel wrote: group, items, tagetApp, localApps.
     */
    protected ContentImageViewModel(Parcel in) {
        this.group = in.readString();
        this.items = in.createTypedArrayList(ItemsBean.CREATOR);
        this.tagetApp = in.readString();
        this.localApps = in.createStringArrayList();
    }

    public static final Creator<ContentImageViewModel> CREATOR = new Creator<ContentImageViewModel>() {
        @Override
        public ContentImageViewModel createFromParcel(Parcel source) {
            return new ContentImageViewModel(source);
        }

        @Override
        public ContentImageViewModel[] newArray(int size) {
            return new ContentImageViewModel[size];
        }
    };
}
