/*
 * Holds one hot-sale feed block: an id string, a template id, tip text, read-count text and a list
 * of item models. Gson fills it and it travels between components as a Parcel. The item list is
 * parceled with writeTypedList and rebuilt through FeedHotSaleItemModel.CREATOR, which keeps the
 * item order.
 */
package com.norvarel.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 爆款feed流
 */
public class FeedHotSaleModel implements Parcelable {
    /**
     * cid and tips have no SerializedName, so Gson matches them by their field names.
     */
    private String cid;
    @SerializedName("tpl_id")
    private int tpl_id;
    private String tips;
    @SerializedName("read_num")
    private String read_num;
    @SerializedName("list")
    private List<FeedHotSaleItemModel> list;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getTpl_id() {
        return tpl_id;
    }

    public void setTpl_id(int tpl_id) {
        this.tpl_id = tpl_id;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getRead_num() {
        return read_num;
    }

    public void setRead_num(String read_num) {
        this.read_num = read_num;
    }

    public List<FeedHotSaleItemModel> getList() {
        return list;
    }

    public void setList(List<FeedHotSaleItemModel> list) {
        this.list = list;
    }

    /**
     * Reads in the order writeToParcel writes: cid, tpl_id, tips, read_num, then the list. A list
     * that was written as null comes back as null, not as an empty list.
     */
    protected FeedHotSaleModel(Parcel in) {
        cid = in.readString();
        tpl_id = in.readInt();
        tips = in.readString();
        read_num = in.readString();
        list = in.createTypedArrayList(FeedHotSaleItemModel.CREATOR);
    }


    /**
     * The Parcel constructor is protected, so other code rebuilds instances from a Parcel only
     * through this CREATOR.
     */
    public static final Creator<FeedHotSaleModel> CREATOR = new Creator<FeedHotSaleModel>() {
        @Override
        public FeedHotSaleModel createFromParcel(Parcel in) {
            return new FeedHotSaleModel(in);
        }

        @Override
        public FeedHotSaleModel[] newArray(int size) {
            return new FeedHotSaleModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeInt(tpl_id);
        dest.writeString(tips);
        dest.writeString(read_num);
        dest.writeTypedList(list);
    }
}
