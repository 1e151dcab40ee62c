package com.norvarel.cydarex.ad.report;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Report fields of a self-served ad ("report_model" of the ad response): slot, ad id, page view
 * id, union and the impression urls.
 */
public class AdsReportModel {

    private String slot;
    private String adid;
    private String pvid;
    private String union;
    private String[] imps;

    /**
     * Returns null for a null object; missing fields read as "" and an empty impression list.
     */
    public static AdsReportModel parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdsReportModel model = new AdsReportModel();
        model.slot = json.optString("slot");
        model.adid = json.optString("adid");
        model.pvid = json.optString("pvid");
        model.union = json.optString("union");
        JSONArray array = json.optJSONArray("imps");
        model.imps = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < model.imps.length; i++) {
            model.imps[i] = array.optString(i);
        }
        return model;
    }

    public String getSlot() {
        return slot;
    }

    public String getAdid() {
        return adid;
    }

    public String getPvid() {
        return pvid;
    }

    public String getUnion() {
        return union;
    }

    public String[] getImps() {
        return imps;
    }
}
