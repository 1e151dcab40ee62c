// Stand-in for the iclicash CPC ad SDK: shared plumbing of the stand-in (not an SDK class).
// Ads are local placeholders; every callback is posted to the main Looper, nothing goes to the network.
package com.iclicash.advlib.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public final class StandinAds {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandinAds() {
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMs) {
        MAIN.postDelayed(runnable, delayMs);
    }

    /** The ad's content: the caller's bundle plus the slot and a title. */
    public static Bundle adBundle(String slotId, Bundle extra) {
        Bundle b = extra == null ? new Bundle() : new Bundle(extra);
        b.putString("adslotid", slotId);
        if (!b.containsKey("title")) {
            b.putString("title", "Stand-in ad " + (slotId == null ? "" : slotId));
        }
        return b;
    }

    /** The view an ad "shows": a plain text block. */
    public static TextView adView(Context context, Bundle content) {
        TextView tv = new TextView(context);
        tv.setText(content == null ? "Stand-in ad" : content.getString("title", "Stand-in ad"));
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.DKGRAY);
        tv.setBackgroundColor(Color.rgb(240, 240, 240));
        tv.setMinHeight((int) (60 * context.getResources().getDisplayMetrics().density));
        return tv;
    }
}
