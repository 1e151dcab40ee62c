/*
 * Holds a response made of an integer code and a BluePrintModel payload, plus request details such
 * as the raw JSON, HTTP status, error and timing. It can be filled in two ways: the static parse
 * reads an org.json JSONObject, while fromJson and toJson follow the adapter's reader and writer
 * contract. Both paths read only code and data, and toJson writes only those two fields.
 */
package com.zenlarex.qkbase.main.blueprint.model;

import android.support.annotation.Keep;

import com.norvarel.qkbase.main.blueprint.model.BluePrintModel;
import com.norvarel.cydarex.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonReader;
import com.norvarel.cydarex.objectreader.object.IJsonWriter;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Keep stops code shrinkers from removing or renaming this class, so its fields still match the
 * JSON keys.
 */
@Keep
public class BlueprintBean extends AbsJsonObjectAdapter {

    private int code;
    private BluePrintModel data;

    /**
     * These transient fields are left out of fromJson and toJson, so they survive only on the live
     * object and must be set by whoever runs the request.
     */
    private transient String originJson;
    private transient int httpCode;
    private transient Throwable httpError;
    private transient BlueprintBean realBean;

    private transient long apiUseTime;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public BluePrintModel getData() {
        return data;
    }

    public void setData(BluePrintModel data) {
        this.data = data;
    }

    public String getOriginJson() {
        return originJson;
    }

    public void setOriginJson(String originJson) {
        this.originJson = originJson;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public Throwable getHttpError() {
        return httpError;
    }

    public void setHttpError(Throwable httpError) {
        this.httpError = httpError;
    }

    public BlueprintBean getRealBean() {
        return realBean;
    }

    public void setRealBean(BlueprintBean realBean) {
        this.realBean = realBean;
    }

    public long getApiUseTime() {
        return apiUseTime;
    }

    public void setApiUseTime(long apiUseTime) {
        this.apiUseTime = apiUseTime;
    }

    /**
     * Returns null for a null input. Otherwise it always returns a bean, even if it is empty, and
     * a missing key simply leaves that field at its default.
     */
    public static BlueprintBean parse(JSONObject json) {
        if (json == null) {
            return null;
        }

        BlueprintBean model = new BlueprintBean();

        // The isNull check leaves code at 0 when the key is absent or JSON null, instead of
        // relying on optInt's fallback.
        if (!json.isNull("code")) {
            model.setCode(json.optInt("code"));
        }

        // optJSONObject yields null when data is missing or is not an object, so data stays null
        // in that case.
        JSONObject jsonData = json.optJSONObject("data");
        if (jsonData != null) {
            model.setData(BluePrintModel.parse(jsonData));
        }

        return model;
    }

    @Override
    public void fromJson(IJsonReader jsonReader) {
        // Passing the current code as the fallback keeps the existing value when the key is
        // missing, rather than resetting it to zero.
        this.code = jsonReader.optInt("code", this.code);
        this.data = jsonReader.optObject("data", BluePrintModel.class);
    }

    @Override
    public void toJson(IJsonWriter jsonWriter) throws IOException {
        jsonWriter.putOpt("code", this.code);
        jsonWriter.putOpt("data", this.data);
    }

}
