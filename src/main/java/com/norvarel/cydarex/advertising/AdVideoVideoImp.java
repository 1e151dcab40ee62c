/*
 * When the ad service reports completion, registers a factory under AdVideoView.TAG in the
 * Components registry so each request can build an AdVideoView. The service is declared as a
 * singleton AdCallback.
 */
package com.norvarel.cydarex.advertising;

import android.content.Context;

import com.iclicash.advlib.trdparty.components.Components;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.cydarex.ad.adservice.AdCallback;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;

@QkServiceDeclare(api = AdCallback.class, singleton = true)
public class AdVideoVideoImp implements AdCallback {


    @Override
    public void onCompleted() {

        Components.getInstance().putComponents(AdVideoView.TAG, new Components.ComponentCallback() {
            @Override
            public <T> T newInstance(Object... args) {
                // The factory returns null unless the first argument is a Context. That Context is
                // only checked: the view is built on FeedAppUtils.getAppContext() instead.
                if (null==args || args.length<1 ||args[0]==null ||!(args[0] instanceof Context))
                    return null;

                return (T) new AdVideoView(FeedAppUtils.getAppContext());
            }
        });
    }
}
