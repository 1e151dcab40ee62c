/*
 * Gson-mapped holder for a recommendation response: the JSON keys cid, pv_id, count and data fill
 * cid, pvId, count and data, with each element of data parsed into a NewsItemModel. @Keep stops
 * code shrinking from removing or renaming the class or its members.
 */
package com.norvarel.cydarex.content.newsdetail.recommend;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.zenlarex.cydarex.content.model.NewsItemModel;

import java.util.List;

@Keep
public class RecData {

    @SerializedName("cid")
    private String cid;

    @SerializedName("pv_id")
    private String pvId;

    /**
     * Filled from its own JSON key; nothing here keeps it equal to the size of data.
     */
    @SerializedName("count")
    private int count;

    @SerializedName("data")
    private List<NewsItemModel> data;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getPvId() {
        return pvId;
    }

    public void setPvId(String pvId) {
        this.pvId = pvId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<NewsItemModel> getData() {
        return data;
    }

    public void setData(List<NewsItemModel> data) {
        this.data = data;
    }
}
