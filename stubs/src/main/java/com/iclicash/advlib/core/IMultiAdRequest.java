// Stand-in for the iclicash CPC ad SDK: a native (multi) ad request.
package com.iclicash.advlib.core;

public interface IMultiAdRequest {

    void invokeADV(AdRequestParam param);

    /** Drops a splash ad that has not been delivered yet. */
    void cancelSpashAd();
}
