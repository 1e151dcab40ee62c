/*
 * Parcelable set of ad-report fields that report(eventId) hands to the AdReportService found
 * through ServiceLocator. Fields are written by writeToParcel and read back by the Parcel
 * constructor through CREATOR, so both sides must use the same order. newReport copies the shared
 * context into a fresh model for another slot.
 */
package com.norvarel.cydarex.ad.report;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvarel.framework.core.service.ServiceLocator;

public class AdReportModel implements Parcelable {

  public static final Parcelable.Creator<AdReportModel> CREATOR = new Parcelable.Creator<AdReportModel>() {
    @Override
    public AdReportModel createFromParcel(Parcel parcel) {
      return createModel(parcel);
    }

    @Override
    public AdReportModel[] newArray(int count) {
      return createArray(count);
    }

    public AdReportModel createModel(Parcel parcel) {
      return new AdReportModel(parcel);
    }

    public AdReportModel[] createArray(int count) {
      return new AdReportModel[count];
    }
  };

  //lock screen
  public static final String TYPE_LOCK_SCREEN_AD = "lock_screen_ad";
  public static final String TYPE_PERSON_SLIDE_BANNER = "person_slide_banner";
  public static final String TYPE_PERSON_ATLAS_LAST = "person_atlas_last";
  public static final String TYPE_PERSON_ATLAS_RECOMMEND_LIST = "person_atlas_recommed_list";

  public static final String TYPE_SPLASH = "splash";
  public static final String TYPE_FEEDS = "feeds";
  public static final String TYPE_FEEDS_VIDEO_AD = "feeds_video_ad";
  public static final String TYPE_AFTER_VIDEO_AD = "after_video_ad";
  public static final String TYPE_SHORT_VIDEO = "short_video";
  public static final String TYPE_COMMUNITY_DETAIL = "community_detail";
  public static final String TYPE_COMMUNITY_FEED = "community_feed";
  public static final String TYPE_FLOAT_VIDEO = "float_video";
  public static final String TYPE_COMMENT_BANNER = "comment_banner";
  public static final String TYPE_PUSH_HISTORY_BANNER = "push_history_banner";
  public static final String TYPE_TASK_AD = "task_ad";

  public int position;

  public String source;

  public String cid;

  public int op;

  public int page;

  public int index;

  public String adType;

  public String failedReason;

  public String slotId;

  public boolean isPreload;

  /**
   * Only adType is set; the other fields stay 0, false or null until they are assigned.
   */
  public AdReportModel(String type) {
    this.adType = type;
  }

  /**
   * The service is looked up on every call, and this model is passed to it as is.
   */
  public void report(int eventId) {
    ServiceLocator.get(AdReportService.class).reportEvent(eventId, this);
  }

  public int describeContents() {
    return 0;
  }

  /**
   * The order is position, source, slotId, cid, op, page, index, adType, failedReason. isPreload
   * is not written, so a model rebuilt from a parcel has isPreload false.
   */
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.position);
    dest.writeString(this.source);
    dest.writeString(this.slotId);
    dest.writeString(this.cid);
    dest.writeInt(this.op);
    dest.writeInt(this.page);
    dest.writeInt(this.index);
    dest.writeString(this.adType);
    dest.writeString(this.failedReason);
  }

  /**
   * Reads must follow the write order exactly; any new field has to go in the same position on
   * both sides.
   */
  AdReportModel(Parcel in) {
    this.position = in.readInt();
    this.source = in.readString();
    this.slotId = in.readString();
    this.cid = in.readString();
    this.op = in.readInt();
    this.page = in.readInt();
    this.index = in.readInt();
    this.adType = in.readString();
    this.failedReason = in.readString();
  }

  /**
   * Copies cid, op, page, index, adType and isPreload and takes the given slotId; position, source
   * and failedReason are left at 0 or null.
   */
  public AdReportModel newReport(String slotId) {
    AdReportModel model = new AdReportModel(adType);
    model.slotId = slotId;
    model.cid = cid;
    model.op = op;
    model.page = page;
    model.index = index;
    model.adType = adType;
    model.isPreload = isPreload;
    return model;
  }
}
