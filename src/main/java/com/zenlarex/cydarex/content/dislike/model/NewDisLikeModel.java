/*
 * Serializable dislike reason entry that Gson fills through its field annotations, carrying a
 * value code, text fields, a UI selection flag and nested child lists.
 */
package com.zenlarex.cydarex.content.dislike.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
public class NewDisLikeModel implements Serializable {
    private static final long serialVersionUID = -2464983556994246061L;
    public static final String TOP_CATEGORY = "top_category";
    public static final String SECOND_CATEGORY = "second_category";
    public static final String UNLIKE_AUTHOR = "unlike_author";

    @SerializedName(value = "reason")
    public String reason;


    @SerializedName(value = "value")
    public int value;

    /**
     * UI-side selection state, read and written through setIsSelected and getIsSelected.
     */
    public boolean isSelected;

    public static final int VALUE_FEEDBACK_GARBAGE_CONTENT = 7;
    public static final int VALUE_SHIELD = 9;
    public static final int VALUE_RECOMMEND_ACCURACY = 10; // 推荐准确度

    public String getReason() {
        return reason;
    }


    public int getValue() {
        return value;
    }

    public void setIsSelected(boolean is) {
        isSelected = is;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    @SerializedName(value = "type")
    public String type;

    @SerializedName(value = "prefix")
    public String prefix;

    @SerializedName(value = "wordNeed")
    public String wordNeed;

    @SerializedName(value = "desc")
    public String desc;

    @SerializedName(value = "icon")
    public String icon;

    @SerializedName(value = "key")
    public String key;

    /**
     * Nested entries of the same type, so one reason can hold sub-reasons or shield options.
     */
    public List<NewDisLikeModel> list;

    public List<NewDisLikeModel> shield_list;

    /**
     * Two entries are equal when their value codes match, whatever their text or selection; for
     * example, two entries with value 9 count as the same in a Set or in List.contains.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NewDisLikeModel that = (NewDisLikeModel) o;

        return value == that.value;
    }

    @Override
    public int hashCode() {
        return value;
    }
}
