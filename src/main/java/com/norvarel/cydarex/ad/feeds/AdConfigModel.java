/*
 * Gson-mapped ad configuration: the JSON keys cpc_ad, isMultisdk and slot_id fill three string
 * arrays, and cid fills the campaign id. Getters cover all fields except cpcAds.
 */
package com.norvarel.cydarex.ad.feeds;

import com.google.gson.annotations.SerializedName;

public class AdConfigModel {
    @SerializedName("cpc_ad")
    public String[] cpcAds;
    @SerializedName("isMultisdk")
    public String[] multiSdk;
    @SerializedName("slot_id")
    public String[] slotIds;
    @SerializedName("cid")
    public String campaignId;

    public String getCampaignId() {
        return campaignId;
    }

    public String[] getSlotIds() {
        return slotIds;
    }

    public String[] getMultiSdk() {
        return multiSdk;
    }
}
