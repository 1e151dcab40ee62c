/*
 * Serializable wrapper, kept by @Keep, that Gson fills from a JSON "list" array of NewDisLikeModel
 * entries.
 */
package com.zenlarex.cydarex.content.dislike.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
public class UnLikeTowModel  implements Serializable {
    private static final long serialVersionUID = 8756358240057277860L;

    @SerializedName(value = "list")
    public List<NewDisLikeModel> list;

}
