/*
 * When its onCompleted callback runs, registers a factory under AdVideoView.TAG with the ad SDK's
 * Components registry, so the SDK can create AdVideoView players on demand; the class is declared
 * as a singleton AdCallback service.
 */
package com.zenlarex.cydarex.ad;

import android.content.Context;

import com.iclicash.advlib.trdparty.components.Components;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.cydarex.ad.adservice.AdCallback;
import com.zenlarex.cydarex.content.app.context.AppContextWrapper;

@QkServiceDeclare(api = AdCallback.class, singleton = true)
public class AdVideoVideoImp implements AdCallback
{
    @Override
    public void onCompleted()
    {
        Components.getInstance().putComponents(AdVideoView.TAG, new Components.ComponentCallback()
        {
            @Override
            public <T> T newInstance(Object... args)
            {
                if (args == null || args.length <= 0)
                {
                    return null;
                }
                Object context = args[0];
                if (context instanceof Context)
                {
                    // The Context argument only decides whether a view is made; the view is built
                    // on the application wrapper context, not on args[0].
                    return (T) new AdVideoView(AppContextWrapper.getWrapper());
                } else
                {
                    return null;
                }
            }
        });

    }

}
