/*
 * Declares a service for per-id content: flush takes an id, optionally with a comment list string,
 * get returns a string for an id, and registered ContentListeners are called back through
 * onChanged with a possibly null id.
 */
package com.norvarel.cydarex.content.newsdetail;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

@Keep
@SdkClass
@QKServiceInterfaceDeclare
public interface IContentObservable {
  interface ContentListener {

    void onChanged(@Nullable String id);
  }

  void flush(String id);

  void flush(String id, String cmtList);

  String get(String id);

  void registerObserver(ContentListener listener);

  void unregisterObserver(ContentListener listener);

}
