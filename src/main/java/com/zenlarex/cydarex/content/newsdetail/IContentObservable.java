/*
 * Declares a keyed string store whose entries can be flushed with or without data and read back by
 * key, plus registration of observers for content changes.
 */
package com.zenlarex.cydarex.content.newsdetail;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

@QKServiceInterfaceDeclare
@Keep
@SdkClass
public interface IContentObservable {
    void flush(String key, String data);

    void flush(String key);

    String get(String key);

    void registerObserver( ContentObserver contentObserver);

    void unregisterObserver( ContentObserver contentObserver);

    interface ContentObserver {
        /**
         * The content id may be null, so observers must handle a change that names no specific
         * item.
         */
        void onContentChanged(@Nullable String contentId);
    }
}
