/*
 * Declares the service contract for SDK resources: getting cached resources per SDK name,
 * downloading, loading a remote list or the local cache, reporting errors, resolving resource ids
 * and registering per-SDK listeners.
 */
package com.norvarel.cydarex.common.sdk;

import android.support.annotation.Keep;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.qkbase.offline.CacheResources;
import com.norvarel.qkbase.offline.OfflineSdkMarker;
import com.norvarel.qkbase.offline.model.ResourcesInfo;

import java.util.List;

@Keep
@SdkClass
public interface IResourceManagerService {

    CacheResources getResources(String sdkName);

    void download();

    void loadRemote(List<ResourcesInfo> list);

    void tryLoadCache();

    void reportError(Exception exception);

    int getResId(String name, String type, String pkName);

    void registerListener(String sdkName, OfflineSdkMarker listener);
}
