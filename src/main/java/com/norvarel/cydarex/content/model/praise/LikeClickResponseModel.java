/*
 * Gson-mapped reply to a like action, holding the numeric like count and a separate string form of
 * it, both read only through getters.
 */
package com.norvarel.cydarex.content.model.praise;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LikeClickResponseModel implements Serializable {

  private static final long serialVersionUID = -8976651622743143356L;

  @SerializedName("like_num")
  private int likeNum;

  @SerializedName("like_num_show")
  private String likeNumShow;

  public int getLikeNum() {
    return likeNum;
  }

  public String getLikeNumShow() {
    return likeNumShow;
  }
}
