/*
 * Receives parsed ContentParams for favorite, follow and praise changes. FollowPraiseProxy calls
 * these methods for both the set and cancel variants and never passes null.
 */
package com.zenlarex.cydarex.content.observable;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.example.baselib.annotation.SdkClass;
import com.zenlarex.cydarex.content.model.ContentParams;

@Keep@SdkClass
public interface IFollowPraiseObserver {
    void favoriteUpdate(@NonNull ContentParams params);
    void followUpdate(@NonNull ContentParams params);
    void praiseUpdate(@NonNull ContentParams params);
}
