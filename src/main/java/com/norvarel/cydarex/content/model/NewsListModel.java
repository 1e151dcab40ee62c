/*
 * Models one page of a news feed response. It holds paging values (count, op, page, min, max and
 * show time), identifiers (cid, pv_id, topic_id), the item lists data, top and vajra, and optional
 * blocks for small video, author cards, an H5 game and H5 cards. fromJson fills every JSON-backed
 * field and then copies the list-level cid onto items that lack one; toJson writes the same keys
 * back. The Parcel path carries the identifiers, paging values, data, top, dataType and
 * h5CardModelList. After unparceling, vajra, smallVideoData, liberalMediaAuthorModel, isLowContent
 * and h5GameModel keep their field defaults.
 */
package com.norvarel.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonReader;
import com.norvarel.cydarex.objectreader.object.IJsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

@Keep
public class NewsListModel extends AbsJsonObjectAdapter implements Parcelable,IJsonObjectAdapter, Serializable {

    private static final long serialVersionUID = 8720759471553219364L;

    /**
     * normal (2) and isCache (1) are the two values meant for dataType; new instances start as
     * normal, and fromJson never changes it.
     */
    public static final int normal = 2;

    public static final int isCache = 1;

    /**
     * Not read by fromJson or written by toJson, but it does travel through the Parcel, so a cache
     * marker set before parceling survives.
     */
    public int dataType = normal;//标识数据源的是否来自于缓存

    /**
     * cacheResponseTime and isProcessRead belong to neither the JSON keys nor the Parcel, so they
     * reset to 0 and false in any copy rebuilt through fromJson or the Parcel constructor.
     */
    public long cacheResponseTime;

    public boolean isProcessRead = false;

    @SerializedName("cid")
    private String cid;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    @SerializedName("pv_id")
    private String pvId;

    public String getPvId() {
        return pvId;
    }

    public int getCount() {
        return count;
    }
    @SerializedName("topic_id")
    private String topic_id;
    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public long getMinTime() {
        return minTime;
    }

    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    @SerializedName("count")
    private int count;

    @SerializedName("op")
    private int op;

    @SerializedName("page")
    private int page;

    @SerializedName("min_time")
    private long minTime;

    @SerializedName("max_time")
    private long maxTime;

    public List<NewsItemModel> getVajra() {
        return vajra;
    }

    public void setVajra(List<NewsItemModel> vajra) {
        this.vajra = vajra;
    }

    @SerializedName("vajra")
    private List<NewsItemModel> vajra;



    public List<NewsItemModel> getData() {
        return data;
    }

    public void setData(List<NewsItemModel> data) {
        this.data = data;
    }

    public List<NewsItemModel> getTop() {
        return top;
    }

    public void setTop(List<NewsItemModel> top) {
        this.top = top;
    }

    @SerializedName("data")
    private List<NewsItemModel> data;

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    @SerializedName("show_time")
    private long showTime;

    @SerializedName("top")
    private List<NewsItemModel> top;

    @SerializedName("small_video_data")
    public SmallVideoDataModel smallVideoData;

    @SerializedName("author_card_data")
    public LiberalMediaAuthorModel liberalMediaAuthorModel;

    /**
     * Read with a 0 fallback and written back under share_level, not under the field's own name.
     */
    @SerializedName("share_level")
    public int isLowContent;

    @SerializedName("h5game_card_data")
    public H5GameModel h5GameModel;

    @SerializedName("h5_card_list")
    public List<H5CardModel> h5CardModelList;

    public H5GameModel getH5GameModel() {
        return h5GameModel;
    }

    public NewsListModel() {
    }

    /**
     * The read order must match writeToParcel field for field; dataType sits between top and
     * h5CardModelList, so a new field must go in at the same point on both sides.
     */
    protected NewsListModel(Parcel in) {
        cid = in.readString();
        pvId = in.readString();
        topic_id = in.readString();
        count = in.readInt();
        op = in.readInt();
        page = in.readInt();
        minTime = in.readLong();
        maxTime = in.readLong();
        showTime = in.readLong();
        data = in.createTypedArrayList(NewsItemModel.CREATOR);
        top = in.createTypedArrayList(NewsItemModel.CREATOR);
        dataType = in.readInt();
        // H5CardModel.CREATOR rebuilds each element, and a null list written as -1 comes back
        // null.
        h5CardModelList = in.createTypedArrayList(H5CardModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(cid);
        parcel.writeString(pvId);
        parcel.writeString(topic_id);
        parcel.writeInt(count);
        parcel.writeInt(op);
        parcel.writeInt(page);
        parcel.writeLong(minTime);
        parcel.writeLong(maxTime);
        parcel.writeLong(showTime);
        parcel.writeTypedList(data);
        parcel.writeTypedList(top);
        parcel.writeInt(dataType);
        parcel.writeTypedList(h5CardModelList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsListModel> CREATOR = new Creator<NewsListModel>() {
        @Override
        public NewsListModel createFromParcel(Parcel in) {
            return new NewsListModel(in);
        }

        @Override
        public NewsListModel[] newArray(int size) {
            return new NewsListModel[size];
        }
    };

    @Override
    public void fromJson(IJsonReader reader) {
        cid = reader.optString("cid",null);
        pvId = reader.optString("pv_id",null);
        topic_id = reader.optString("topic_id",null);
        count = reader.optInt("count",0);
        op = reader.optInt("op",0);
        page = reader.optInt("page",0);
        minTime = reader.optLong("min_time",0L);
        maxTime = reader.optLong("max_time",0L);
        showTime = reader.optLong("show_time",0L);
        // Passing the item class lets the reader build NewsItemModel elements; top and vajra use
        // the same call shape.
        data = reader.optList("data",NewsItemModel.class);
        top = reader.optList("top",NewsItemModel.class);
        vajra = reader.optList("vajra",NewsItemModel.class);
        smallVideoData = reader.optObject("small_video_data",SmallVideoDataModel.class);
        liberalMediaAuthorModel = reader.optObject("author_card_data",LiberalMediaAuthorModel.class);
        isLowContent = reader.optInt("share_level",0);
        h5GameModel = reader.optObject("h5game_card_data",H5GameModel.class);
        h5CardModelList = reader.optList("h5_card_list",H5CardModel.class);
        // Runs only after both data and cid are parsed. Example: list cid "7" with items whose
        // cids are "" and "9" leaves them as "7" and "9". If cid itself is empty, no item is
        // touched.
        if(data!=null&&!data.isEmpty()&&!TextUtils.isEmpty(cid)){
            for (NewsItemModel m:data) {
                if(TextUtils.isEmpty(m.getCid())){
                    m.setCid(cid);
                }
            }
        }
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("cid",cid);
        writer.putOpt("pv_id",pvId);
        writer.putOpt("topic_id",topic_id);
        // The third argument 0 matches the fallback fromJson passes for the same key.
        writer.putOpt("count",count,0);
        writer.putOpt("op",op,0);
        writer.putOpt("page",page,0);
        writer.putOpt("min_time",minTime,0L);
        writer.putOpt("max_time",maxTime,0L);
        writer.putOpt("show_time",showTime,0L);
        writer.putOpt("data",data);
        writer.putOpt("top",top);
        writer.putOpt("vajra",vajra);
        writer.putOpt("small_video_data",smallVideoData);
        writer.putOpt("author_card_data",liberalMediaAuthorModel);
        writer.putOpt("share_level",isLowContent,0);
        writer.putOpt("h5game_card_data",h5GameModel);
        writer.putOpt("h5_card_list",h5CardModelList);
    }
}
