/*
 * Pairs an ad identifier with its multi-ad object so they travel together. The enabled flag starts
 * true, and only the ad object can be replaced later.
 */
package com.zenlarex.cydarex.taskcenter.treasurebox;

import com.iclicash.advlib.core.IMultiAdObject;

public class AdItem {

    String adId;
    IMultiAdObject adObject;
    boolean enabled=true;

    public AdItem(String id, IMultiAdObject object){
        adId=id;
        adObject=object;
    }

    public String getAdId() {
        return adId;
    }

    public IMultiAdObject getAdObject() {
        return adObject;
    }

    public void setAdObject(IMultiAdObject adObject) {
        this.adObject=adObject;
    }
}
