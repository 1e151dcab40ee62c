/*
 * The service contract for praising content, cancelling a praise, broadcasting a praise state
 * change, and registering observers for follow, praise and favorite updates.
 */
package com.zenlarex.cydarex.content.observable;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;
import com.zenlarex.cydarex.content.model.ContentParams;

@QKServiceInterfaceDeclare
@Keep@SdkClass
public interface IContentFollowPraiseService {
    String SOURCE_ID_FEED = "7";
    /**
     * 点赞操作
     *
     * @param context
     * @param params
     */
    public void praise(@Nullable Context context, @Nullable ContentParams params);

    /**
     * 取消点赞操作
     *
     * @param context
     * @param params
     */
    public void cancelPraise(@Nullable Context context, @Nullable ContentParams params);

    /**
     * In FollowPraiseProxy, the praise flag inside params chooses between the praise and cancel
     * broadcasts, so the flag must already show the new state.
     */
    public void notifyPraiseUpdate(@NonNull ContentParams params);

    public void registerObserver(IFollowPraiseObserver observer);

    public void unregisterObserver(IFollowPraiseObserver observer);
}
