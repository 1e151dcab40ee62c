/*
 * A share button entry with an id, a name and an isShow flag, filled by Gson. It is Serializable,
 * and two entries are equal whenever their ids match.
 */
package com.zenlarex.cydarex.content.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShareBtnItem implements Serializable {
    private static final long serialVersionUID = -3837647099072941018L;
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("is_show")
    public int isShow;// 1:显示，0:不显示

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShareBtnItem that = (ShareBtnItem) o;

        // Equality ignores name and isShow, so a list or set treats two entries with the same id
        // as duplicates even when their other fields differ.
        return id == that.id;

    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with the id-only equals.
        return id;
    }
}
