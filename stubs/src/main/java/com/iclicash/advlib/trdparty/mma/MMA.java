// Stand-in for the iclicash CPC ad SDK: hook through which the SDK hands MMA tracking to the host.
package com.iclicash.advlib.trdparty.mma;

import android.view.View;

public abstract class MMA {

    private static MMA instance;

    public static void setInstance(MMA mma) {
        instance = mma;
    }

    public static MMA getInstance() {
        return instance;
    }

    public abstract void doClick(String url);

    public abstract void doExpose(String url);

    public abstract void doExpose(String url, View view);

    public abstract void doVideoExpose(String url, View view, int type);

    public abstract <T> T doCommand(String command, String[] params, String callback);
}
