package com.zenlarex.cydarex.elder.model;

import com.google.gson.annotations.SerializedName;
import com.norvarel.cydarex.ad.feeds.CpcFeedAd;

/**
 * Ad config of a sign-in banner item ("live_conf"): slot id and coin amount from the server, plus
 * the ad loaded for it (not serialized).
 */
public class SignColdAdModl {

    @SerializedName("slot_id")
    private String slot_id;
    @SerializedName("amount")
    private int amount;

    private transient CpcFeedAd adData;

    public String getSlot_id() {
        return slot_id;
    }

    public int getAmount() {
        return amount;
    }

    public CpcFeedAd getAdData() {
        return adData;
    }

    public void setAdData(CpcFeedAd adData) {
        this.adData = adData;
    }

    /**
     * Two configs are equal when slot id and amount match; the loaded ad does not count.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SignColdAdModl)) return false;
        SignColdAdModl that = (SignColdAdModl) o;
        return amount == that.amount && (slot_id == null ? that.slot_id == null : slot_id.equals(that.slot_id));
    }

    @Override
    public int hashCode() {
        return 31 * (slot_id == null ? 0 : slot_id.hashCode()) + amount;
    }
}
