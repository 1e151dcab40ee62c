/*
 * A singleton service for praising content and for relaying follow, praise and favorite updates.
 * On the outgoing side, praise and cancelPraise hand params to ContentActionManager under an
 * action name, and notifyPraiseUpdate serialises params and broadcasts them as up_praise or
 * up_praise_cancel. On the incoming side, the instance initializer registers a callback that
 * parses each update's JSON and fans it out to observers. The initializer runs during
 * construction, and the holder class builds the only instance once.
 */
package com.zenlarex.cydarex.content.observable;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;
import com.norvarel.framework.core.utils.JSONUtils;
import com.zenlarex.cydarex.content.model.ContentParams;
import com.zenlarex.cydarex.content.service.ActionObserver;
import com.zenlarex.cydarex.content.service.ContentActionManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@QKServiceInterfaceDeclare
@Keep@SdkClass
public class FollowPraiseProxy implements IContentFollowPraiseService {

    /**
     * A copy-on-write list, so observers can register or unregister while a notification loop is
     * iterating.
     */
    private List<IFollowPraiseObserver> list = new CopyOnWriteArrayList<IFollowPraiseObserver>();

    private FollowPraiseProxy(){}

    public static FollowPraiseProxy getInstance(){
        return FollowPraiseProxyHolder.instance;
    }

    private static class FollowPraiseProxyHolder{
        public static final FollowPraiseProxy instance = new FollowPraiseProxy();
    }

    {
        // The instance initializer runs before the private constructor's body. Because only the
        // holder creates an instance, this callback is registered a single time.
        ContentActionManager.getInstance().registerCallback(new ActionObserver.ActionCallback() {
            @Override
            public void onAction(String contentId, String type, String content) {
                // Routing uses only the type and the JSON content. The contentId argument is not
                // passed on.
                if (type == null) {
                    return;
                }
                // Each set and cancel pair shares one handler, so observers receive the same
                // method call either way. Any difference must come from the JSON content.
                switch (type) {
                    case "up_follow":
                    case "up_follow_cancel": {
                        FollowPraiseProxy.this.onUpdateFollow(content);
                        break;
                    }
                    case "up_praise":
                    case "up_praise_cancel": {
                        FollowPraiseProxy.this.onUpdatePraise(content);
                        break;
                    }
                    case "up_favorite":
                    case "up_favorite_cancel": {
                        FollowPraiseProxy.this.onUpdateFavorite(content);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    private void onUpdatePraise(String content) {
        // When parsing yields null, no observer is called. No exception is caught in this method,
        // so a failure from parsing or from an observer goes back to whoever invoked the callback.
        ContentParams params = JSONUtils.fromJson(content, ContentParams.class);
        if (params == null) {
            return;
        }

        for (IFollowPraiseObserver observer : list) {
            observer.praiseUpdate(params);
        }
    }

    private void onUpdateFavorite(String content) {
        ContentParams params = JSONUtils.fromJson(content, ContentParams.class);
        if (params == null) {
            return;
        }
        for (IFollowPraiseObserver observer : list) {
            observer.favoriteUpdate(params);
        }
    }

    private void onUpdateFollow(String content) {
        ContentParams params = JSONUtils.fromJson(content, ContentParams.class);
        if (params == null) {
            return;
        }
        for (IFollowPraiseObserver observer : list) {
            observer.followUpdate(params);
        }
    }


    @Override
    public void praise(@Nullable Context context, @Nullable ContentParams params) {
        // Null params are dropped silently. The context is never read.
        if (params == null) {
            return;
        }
        ContentActionManager.getInstance().handleAction("act_praise", params);
    }

    @Override
    public void cancelPraise(@Nullable Context context, @Nullable ContentParams params) {
        if (params == null) {
            return;
        }
        ContentActionManager.getInstance().handleAction("act_praise_cancel", params);
    }

    @Override
    public void notifyPraiseUpdate(@NonNull ContentParams params) {
        String content = JSONUtils.toJson(params);
        if (params.isPraise()){
            ContentActionManager.getInstance().notifyCallbacks(params.getContentId(), "up_praise", content);
        } else {
            ContentActionManager.getInstance().notifyCallbacks(params.getContentId(), "up_praise_cancel", content);
        }
    }

    @Override
    public void registerObserver(IFollowPraiseObserver observer) {
        list.add(observer);
    }

    @Override
    public void unregisterObserver(IFollowPraiseObserver observer) {
        list.remove(observer);
    }
}
