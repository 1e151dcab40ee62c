/*
 * Represents one page of a news feed response. It holds paging values (count, op, page, min, max
 * and show times), three item lists (data, top, vajra) and optional small-video, author, H5 game
 * and H5 card blocks. Gson fills it through the annotations, or fromJson fills it and then copies
 * the list-level cid into items in data that lack one. toJson writes the same keys back. A Parcel
 * carries only the paging values, data, top, dataType and h5CardModelList, so the other fields
 * come back at their defaults after unparceling.
 */
package com.zenlarex.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norvarel.cydarex.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonReader;
import com.norvarel.cydarex.objectreader.object.IJsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * description ：新闻列表实体
 */
@Keep
public class NewsListModel extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter, Serializable {

    /**
     * These are the values stored in dataType; a new instance starts as normal.
     */
    public static final int isCache = 1;
    public static final int normal = 2;

    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable across compatible field
     * changes.
     */
    private static final long serialVersionUID = 8720759471553219364L;
    @SerializedName("cid")
    private String cid;
    @SerializedName("pv_id")
    private String pvId;
    @SerializedName("topic_id")
    private String topic_id;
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
    @SerializedName("show_time")
    private long showTime;
    @SerializedName("data")
    private List<NewsItemModel> data;
    @SerializedName("top")
    private List<NewsItemModel> top;
    @SerializedName("vajra")
    private List<NewsItemModel> vajra;
    @SerializedName("small_video_data")
    public SmallVideoDataModel smallVideoData;
    @SerializedName("author_card_data")
    public LiberalMediaAuthorModel liberalMediaAuthorModel;
    /**
     * The JSON key "share_level" is bound to isLowContent. fromJson defaults it to 0 when the key
     * is absent, and toJson passes the same 0 default.
     */
    @SerializedName("share_level")
    public int isLowContent;
    @SerializedName("h5game_card_data")
    public H5GameModel h5GameModel;
    @SerializedName("h5_card_list")
    public List<H5CardModel> h5CardModelList;


    /**
     * dataType, isProcessRead and cacheResponseTime are client-side state that neither fromJson
     * nor toJson touches. Of the three, only dataType is written to a Parcel.
     */
    public int dataType = normal;
    public boolean isProcessRead = false;
    public long cacheResponseTime;

    public H5GameModel getH5GameModel() {
        return h5GameModel;
    }

    public NewsListModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: three strings, three ints, three longs,
     * data, top, dataType, then the H5 cards. vajra and the card objects are not in the stream and
     * stay null.
     */
    protected NewsListModel(Parcel in) {
        this.cid = in.readString();
        this.pvId = in.readString();
        this.topic_id = in.readString();
        this.count = in.readInt();
        this.op = in.readInt();
        this.page = in.readInt();
        this.minTime = in.readLong();
        this.maxTime = in.readLong();
        this.showTime = in.readLong();
        this.data = in.createTypedArrayList(NewsItemModel.CREATOR);
        this.top = in.createTypedArrayList(NewsItemModel.CREATOR);
        // dataType sits between top and h5CardModelList in the stream. Moving it in only one of
        // the two methods would shift every read after it.
        this.dataType = in.readInt();
        this.h5CardModelList = in.createTypedArrayList(H5CardModel.CREATOR);
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getPvId() {
        return pvId;
    }

    public int getCount() {
        return count;
    }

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

    public List<NewsItemModel> getVajra() {
        return vajra;
    }

    public void setVajra(List<NewsItemModel> vajra) {
        this.vajra = vajra;
    }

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

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    @Override

    public void writeToParcel(Parcel parcel, int i) {
        // Write order here defines the Parcel layout. Any change must be repeated at the same
        // position in the Parcel constructor.
        parcel.writeString(cid);
        parcel.writeString(pvId);
        parcel.writeString(topic_id);
        parcel.writeInt(count);
        parcel.writeInt(op);
        parcel.writeInt(page);
        parcel.writeLong(minTime);
        parcel.writeLong(maxTime);
        parcel.writeLong(showTime);
        // Null lists are written as a null marker and come back as null, not as empty lists.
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
        // Missing string keys leave null, because null is passed as the fallback.
        cid = reader.optString("cid", null);
        pvId = reader.optString("pv_id", null);
        topic_id = reader.optString("topic_id", null);
        // Missing numeric keys leave 0 for count, op, page and the three times.
        count = reader.optInt("count", 0);
        op = reader.optInt("op", 0);
        page = reader.optInt("page", 0);
        minTime = reader.optLong("min_time", 0);
        maxTime = reader.optLong("max_time", 0);
        showTime = reader.optLong("show_time", 0);
        data = reader.optList("data", NewsItemModel.class);
        top = reader.optList("top", NewsItemModel.class);
        vajra = reader.optList("vajra", NewsItemModel.class);
        smallVideoData = reader.optObject("small_video_data", SmallVideoDataModel.class);
        liberalMediaAuthorModel = reader.optObject("author_card_data", LiberalMediaAuthorModel.class);
        isLowContent = reader.optInt("share_level", 0);
        h5GameModel = reader.optObject("h5game_card_data", H5GameModel.class);
        h5CardModelList = reader.optList("h5_card_list", H5CardModel.class);
        // The backfill runs only after both data and cid are read, and only when data has items
        // and cid is non-empty. Items that already carry a cid keep it. Example: list cid "c1" and
        // item cids "" and "c2" end up as "c1" and "c2".
        if (data != null && !data.isEmpty() && !TextUtils.isEmpty(cid)) {
            for (NewsItemModel newsItemModel : data) {
                if (TextUtils.isEmpty(newsItemModel.getCid())) {
                    newsItemModel.setCid(cid);
                }
            }
        }

    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("cid", this.cid);
        writer.putOpt("pv_id", this.pvId);
        writer.putOpt("topic_id", this.topic_id);
        // Numeric fields are given 0 as their default, the same value fromJson uses for an absent
        // key.
        writer.putOpt("count", this.count, 0);
        writer.putOpt("op", this.op, 0);
        writer.putOpt("page", this.page, 0);
        writer.putOpt("min_time", this.minTime, 0);
        writer.putOpt("max_time", this.maxTime, 0);
        writer.putOpt("show_time", this.showTime, 0);
        // Lists and nested objects go through putOpt unchanged. The cid copied into items by
        // fromJson is written inside each item, not removed.
        writer.putOpt("data", this.data);
        writer.putOpt("top", this.top);
        writer.putOpt("vajra", this.vajra);
        writer.putOpt("small_video_data", this.smallVideoData);
        writer.putOpt("author_card_data", this.liberalMediaAuthorModel);
        writer.putOpt("share_level", this.isLowContent, 0);
        writer.putOpt("h5game_card_data", this.h5GameModel);
        writer.putOpt("h5_card_list", this.h5CardModelList);
    }

}
