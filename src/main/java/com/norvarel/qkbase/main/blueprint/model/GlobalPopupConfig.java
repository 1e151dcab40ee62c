/*
 * Data model for a popup configuration with nine fields. It can be filled in three ways: the
 * static parse from org.json, fromJson through an IJsonReader, or the Parcel constructor. toJson
 * and writeToParcel write the fields back out. The Parcel constructor and writeToParcel must keep
 * the same field order and types, or unparcelled objects get shifted values. parse leaves absent
 * or null keys at Java defaults (0 or null), while fromJson falls back to 0 or "", so missing
 * strings end up differently on the two paths.
 */
package com.norvarel.qkbase.main.blueprint.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.norvarel.cydarex.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonReader;
import com.norvarel.cydarex.objectreader.object.IJsonWriter;

import java.io.IOException;

import org.json.JSONObject;

@Keep
public class GlobalPopupConfig extends AbsJsonObjectAdapter implements Parcelable {

    private int type;
    private String url;
    private int unfold; // 是否展开发netbar等交互区，0不展开
    private int shrink; // 是否收缩头部，0不收缩，1收缩
    private String index; // 此单页大于1，则index默认为第一篇文章。

    private int cid; // 分类id
    private String category_id; // 分类id
    private String product_id; // 二级分类id
    private String config_id; // 配置id(大数据用)

    public GlobalPopupConfig() {
    }

    /**
     * Reads in exactly writeToParcel's sequence: int, string, int, int, string, int, string,
     * string, string; adding a field means changing both methods the same way.
     */
    protected GlobalPopupConfig(Parcel in) {
        type = in.readInt();
        url = in.readString();
        unfold = in.readInt();
        shrink = in.readInt();
        index = in.readString();
        cid = in.readInt();
        category_id = in.readString();
        product_id = in.readString();
        config_id = in.readString();
    }

    /**
     * Returns null for a null object. Each key is applied only when present and not JSON null.
     * optInt coerces numeric strings, and a non-numeric value gives 0. For example,
     * {"type":"2","url":null} yields type 2 with url left null, and "index":3 becomes the string
     * "3".
     */
    public static GlobalPopupConfig parse(JSONObject json) {
        if (null == json) {
            return null;
        }
        GlobalPopupConfig model = new GlobalPopupConfig();
        if (!json.isNull("type")) {
            model.setType(json.optInt("type"));
        }
        if (!json.isNull("url")) {
            model.setUrl(json.optString("url"));
        }
        if (!json.isNull("unfold")) {
            model.setUnfold(json.optInt("unfold"));
        }
        if (!json.isNull("shrink")) {
            model.setShrink(json.optInt("shrink"));
        }
        if (!json.isNull("index")) {
            model.setIndex(json.optString("index"));
        }
        if (!json.isNull("cid")) {
            model.setCid(json.optInt("cid"));
        }
        if (!json.isNull("category_id")) {
            model.setCategory_id(json.optString("category_id"));
        }
        if (!json.isNull("product_id")) {
            model.setProduct_id(json.optString("product_id"));
        }
        if (!json.isNull("config_id")) {
            model.setConfig_id(json.optString("config_id"));
        }
        return model;
    }

    /**
     * Required by Parcelable; builds each instance through the protected Parcel constructor.
     */
    public static final Creator<GlobalPopupConfig> CREATOR = new Creator<GlobalPopupConfig>() {
        @Override
        public GlobalPopupConfig createFromParcel(Parcel in) {
            return new GlobalPopupConfig(in);
        }

        @Override
        public GlobalPopupConfig[] newArray(int size) {
            return new GlobalPopupConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeInt(unfold);
        dest.writeInt(shrink);
        dest.writeString(index);
        dest.writeInt(cid);
        dest.writeString(category_id);
        dest.writeString(product_id);
        dest.writeString(config_id);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUnfold() {
        return unfold;
    }

    public void setUnfold(int unfold) {
        this.unfold = unfold;
    }

    public int getShrink() {
        return shrink;
    }

    public void setShrink(int shrink) {
        this.shrink = shrink;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getConfig_id() {
        return config_id;
    }

    public void setConfig_id(String config_id) {
        this.config_id = config_id;
    }

    @Override
    public String toString() {
        // Prints seven of the nine fields; cid and config_id are not included.
        return "GlobalPopupConfig{" +
                "type=" + type +
                ", url='" + url + '\'' +
                ", unfold=" + unfold +
                ", shrink=" + shrink +
                ", index='" + index + '\'' +
                ", category_id='" + category_id + '\'' +
                ", product_id='" + product_id + '\'' +
                '}';
    }

    @Override
    public void fromJson(IJsonReader jsonReader) {
        // Overwrites every field, passing 0 or "" as the reader's fallback values, so an earlier
        // value is never kept.
        this.type = jsonReader.optInt("type", 0);
        this.url = jsonReader.optString("url", "");
        this.unfold = jsonReader.optInt("unfold", 0);
        this.shrink = jsonReader.optInt("shrink", 0);
        this.index = jsonReader.optString("index", "");
        this.cid = jsonReader.optInt("cid", 0);
        this.category_id = jsonReader.optString("category_id", "");
        this.product_id = jsonReader.optString("product_id", "");
        this.config_id = jsonReader.optString("config_id", "");
    }

    @Override
    public void toJson(IJsonWriter jsonWriter) throws IOException {
        // Writes all nine fields under the same key names that fromJson and parse read back.
        jsonWriter.putOpt("type",this.type);
        jsonWriter.putOpt("url",this.url);
        jsonWriter.putOpt("unfold",this.unfold);
        jsonWriter.putOpt("shrink",this.shrink);
        jsonWriter.putOpt("index",this.index);
        jsonWriter.putOpt("cid",this.cid);
        jsonWriter.putOpt("category_id",this.category_id);
        jsonWriter.putOpt("product_id",this.product_id);
        jsonWriter.putOpt("config_id",this.config_id);
    }
}
