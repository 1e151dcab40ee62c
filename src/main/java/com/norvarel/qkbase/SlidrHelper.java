/*
 * Passes the activity and config straight to Slidr.attach and returns the SlidrInterface handle it
 * creates for that activity.
 */
package com.norvarel.qkbase;

import android.app.Activity;

import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrInterface;

/**
 * @Description slidr帮助类
 */
public class SlidrHelper {

    /**
     * 将slidr与activity进行绑定
     *
     * @param activity
     * @param config
     * @return
     */
    public static SlidrInterface attach(Activity activity, SlidrConfig config) {
        return Slidr.attach(activity, config);
    }

}
