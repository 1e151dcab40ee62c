/*
 * Gson-mapped page of followed members: the JSON keys list, total_page and cursor fill the three
 * fields, which are read only through getters, since no constructor or setter assigns them.
 */
package com.norvarel.cydarex.content.model.follow;

import com.google.gson.annotations.SerializedName;
import com.norvarel.cydarex.content.model.WemediaMemberModel;

import java.io.Serializable;
import java.util.List;

public class MyFollowListModel implements Serializable {

  private static final long serialVersionUID = -2962793111766648237L;
  @SerializedName("list")
  private List<WemediaMemberModel> list;

  @SerializedName("total_page")
  private int totalPage;

  /**
   * Held as a long, so a cursor from the JSON above int range still fits.
   */
  @SerializedName("cursor")
  private long cursor;

  public List<WemediaMemberModel> getList() {
    return list;
  }

  public int getTotalPage() {
    return totalPage;
  }

  public long getCursor() {
    return cursor;
  }
}
