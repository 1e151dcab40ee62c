/*
 * Declares a share panel that a caller attaches to a FragmentManager under a container id and tag,
 * configures with setConfig and setCancelable, then shows. attach returns the panel, so the calls
 * can be chained.
 */
package com.norvarel.cydarex.growth.sdk.share;

import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.cydarex.growth.sdk.share.model.ShareConfig;

/**
 * 分享弹层
 */
@SdkClass
public interface SharePanel {

    SharePanel attach(FragmentManager fragmentManager, @IdRes int id, String tag);

    void show();

    void setCancelable(boolean b);

    void setConfig(ShareConfig config);
}
