// Stand-in for the iclicash CPC ad SDK: the delivered ad content (fields as the SDK exposes them).
package com.iclicash.advlib.core;

import android.os.Bundle;

public class ICliBundle {

    /** 1 = ad content, 2 = no ad. */
    public int DataType;
    /** 1 = text/image, 4 = video. */
    public int DataContent;
    /** null when the ad loaded. */
    public String lastError;
    public Bundle tbundle;

    public ICliBundle() {
    }
}
