/*
 * Models a group of ad-style image entries together with a target app name and a list of local app
 * names. It converts the whole tree to and from JSON through the reader/writer adapters, to and
 * from a Parcel, and by Java serialization. The outer model hands each entry to ItemsBean, which
 * has its own JSON and Parcel code, so the list round-trips through ItemsBean.CREATOR and
 * ItemsBean's own fromJson. In both the JSON methods and the Parcel methods, the reading side's
 * field order and key names must match the writing side.
 */
package com.zenlarex.cydarex.content.model;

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

@Keep
public class ContentImageViewModel extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter, Serializable {

    /**
     * The entry point the platform uses to rebuild instances; it delegates to the protected Parcel
     * constructor.
     */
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

    private String group;
    private String tagetApp;
    private List<ItemsBean> items;
    private List<String> localApps;

    /**
     * A fixed serialVersionUID keeps serialized instances readable while the field layout stays
     * compatible. Changing the value makes earlier serialized data fail to load.
     */
    private static final long serialVersionUID = 1655509615492842451L;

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
    public void fromJson(IJsonReader in) {
        // items is read as a list of ItemsBean and localApps as a plain string list. group and
        // tagetApp default to null when absent.
        group = in.optString("group", null);
        items = in.optList("items", ItemsBean.class);
        tagetApp = in.optString("tagetApp", null);
        localApps = in.optStringList("localApps");
    }

    @Override
    public void toJson(IJsonWriter out) throws IOException {
        out.putOpt("group", group);
        out.putOpt("items", items);
        out.putOpt("tagetApp", tagetApp);
        out.putOptStrList("localApps", localApps);
    }

    public ContentImageViewModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.group);
        // writeTypedList writes each ItemsBean through its own writeToParcel, so the reader must
        // use ItemsBean.CREATOR. A null list is written as a marker and comes back as null from
        // createTypedArrayList, and the same holds for localApps with the string list calls.
        dest.writeTypedList(this.items);
        dest.writeString(this.tagetApp);
        dest.writeStringList(this.localApps);
    }

    /**
     * Reads group, items, tagetApp and localApps in the order writeToParcel writes them.
     */
    protected ContentImageViewModel(Parcel in) {
        this.group = in.readString();
        this.items = in.createTypedArrayList(ItemsBean.CREATOR);
        this.tagetApp = in.readString();
        this.localApps = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One entry with an id, a name, a UI type number, wording, and icon, image and link URLs. It
     * is parcelled and serialized on its own as well as inside the outer list.
     */
    public static class ItemsBean extends AbsJsonObjectAdapter implements Parcelable , IJsonObjectAdapter , Serializable{

        private String adId;
        private String adName;
        /**
         * The only primitive field, so it is never null. It is 0 when the JSON has no such key,
         * and it is written to a Parcel with writeInt between the adName and adWording strings.
         */
        private int adUIType;
        private String adWording;
        private String adIconUrl;
        private String adImgUrl;
        private String adLinkUrl;

        /**
         * ItemsBean has its own serialVersionUID because it is serialized as a class of its own.
         */
        private static final long serialVersionUID = -8786417498285798513L;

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
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.adId);
            dest.writeString(this.adName);
            dest.writeInt(this.adUIType);
            dest.writeString(this.adWording);
            dest.writeString(this.adIconUrl);
            dest.writeString(this.adImgUrl);
            dest.writeString(this.adLinkUrl);
        }

        public ItemsBean() {
        }

        /**
         * Reads the seven fields in write order; readInt for adUIType must stay in third place.
         */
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
        public void fromJson(IJsonReader in) {
            adId = in.optString("adId", null);
            adName = in.optString("adName", null);
            adUIType = in.optInt("adUIType", 0);
            adWording = in.optString("adWording", null);
            adIconUrl = in.optString("adIconUrl", null);
            adImgUrl = in.optString("adImgUrl", null);
            adLinkUrl = in.optString("adLinkUrl", null);
        }

        @Override
        public void toJson(IJsonWriter out) throws IOException {
            out.putOpt("adId", adId);
            out.putOpt("adName", adName);
            // The extra 0 is passed as the default for adUIType, matching the 0 that fromJson
            // falls back to.
            out.putOpt("adUIType", adUIType, 0);
            out.putOpt("adWording", adWording);
            out.putOpt("adIconUrl", adIconUrl);
            out.putOpt("adImgUrl", adImgUrl);
            out.putOpt("adLinkUrl", adLinkUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by the outer class's createTypedArrayList to rebuild each list entry.
         */
        public static final Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {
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
}
