package com.norvarel.cydarex.content.model.base;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Holds one color string per content type, keyed "1" to "10" in JSON, and is filled either by Gson
 * or by fromJSON.
 */
public class ContentTypeColorModel implements Serializable {


    /**
     * Kept fixed so instances serialized earlier still deserialize after fields change.
     */
    private static final long serialVersionUID = 8978024675367827613L;
    @SerializedName("1")
    private String colorOfType1;
    @SerializedName("2")
    private String colorOfType2;
    @SerializedName("3")
    private String colorOfType3;

    @SerializedName("4")
    private String colorOfType4;

    @SerializedName("5")
    private String colorOfType5;

    @SerializedName("6")
    private String colorOfType6;

    @SerializedName("7")
    private String colorOfType7;

    @SerializedName("8")
    private String colorOfType8;
    @SerializedName("9")
    private String colorOfType9;
    @SerializedName("10")
    private String colorOfType10;

    /**
     * Types 1 to 9 pick their own field; every other value, including 0, negatives and anything
     * above 10, falls through to the type 10 color.
     */
    public int getContentTypeColor(int type) {
        String colorStr;
        switch (type) {
            case 1:
                colorStr = colorOfType1;
                break;
            case 2:
                colorStr = colorOfType2;
                break;
            case 3:
                colorStr = colorOfType3;
                break;
            case 4:
                colorStr = colorOfType4;
                break;
            case 5:
                colorStr = colorOfType5;
                break;
            case 6:
                colorStr = colorOfType6;
                break;
            case 7:
                colorStr = colorOfType7;
                break;
            case 8:
                colorStr = colorOfType8;
                break;
            case 9:
                colorStr = colorOfType9;
                break;

            default:
                colorStr = colorOfType10;
                break;
        }
        int defaultColor = Color.parseColor("#999999");
        // A null or empty string, which fromJSON leaves for absent keys, returns grey #999999 without
        // calling parseColor.
        if (TextUtils.isEmpty(colorStr)) return defaultColor;
        // For example "#FF0000" gives 0xFFFF0000; a string parseColor rejects throws, is logged,
        // and also falls back to grey.
        try {
            return Color.parseColor(colorStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultColor;
    }

    public static ContentTypeColorModel fromJSON(String json) {

        // Null or empty input returns null rather than a model with empty colors.
        if (TextUtils.isEmpty(json)) return null;
        try {
            ContentTypeColorModel model = new ContentTypeColorModel();
            JSONObject jsonObject = new JSONObject(json);

            // optString returns "" for a missing key and stringifies non-string values, so no
            // field is null after parsing.
            model.colorOfType1 = jsonObject.optString("1");
            model.colorOfType2 = jsonObject.optString("2");
            model.colorOfType3 = jsonObject.optString("3");
            model.colorOfType4 = jsonObject.optString("4");
            model.colorOfType5 = jsonObject.optString("5");
            model.colorOfType6 = jsonObject.optString("6");
            model.colorOfType7 = jsonObject.optString("7");
            model.colorOfType8 = jsonObject.optString("8");
            model.colorOfType9 = jsonObject.optString("9");
            model.colorOfType10 = jsonObject.optString("10");
            return model;
        } catch (Exception e) {
            // invalid JSON yields no model
        }
        return null;
    }
}
