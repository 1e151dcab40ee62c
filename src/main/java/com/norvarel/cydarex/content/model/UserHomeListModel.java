/*
 * One page of a user's home list: news items with the current page, the total page count and a pv
 * id. It is filled by field-name mapping and is Java serializable.
 */
package com.norvarel.cydarex.content.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.zenlarex.cydarex.content.model.NewsItemModel;

import java.io.Serializable;
import java.util.List;

@Keep
public class UserHomeListModel implements Serializable {

    private static final long serialVersionUID = -7456202676487163444L;

    @SerializedName("pv_id")
    private String pvId;
    /**
     * Has no setter, so only reflective filling such as Gson or Java deserialization sets it;
     * otherwise it stays 0.
     */
    private int total_page;
    private int page;
    private List<NewsItemModel> list;

    public String getPvId() {
        return pvId;
    }

    public void setPvId(String pvId) {
        this.pvId = pvId;
    }

    public int getTotal_page() {
        return total_page;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<NewsItemModel> getList() {
        return list;
    }

    public void setList(List<NewsItemModel> list) {
        this.list = list;
    }
}
