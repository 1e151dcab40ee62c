/*
 * Process-wide holder of one MMKV store opened in multi-process mode, with package-private methods
 * that read, write and remove keys on it.
 */
package com.norvarel.cydarex.lib.datasource.kv;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.cydarex.lib.datasource.api.KvPhantom;
import com.tencent.mmkv.MMKV;

import io.reactivex.annotations.NonNull;

@KvPhantom
public class KvStore {

    private static KvStore instance;
    private MMKV store;

    private KvStore(@NonNull Context context,@NonNull String path){
        store = MMKV.mmkvWithID(path, MMKV.MULTI_PROCESS_MODE);
    }

    /**
     * Not synchronized; the first call fixes the store ID, and later calls return that instance
     * whatever path they pass.
     */
    public static KvStore getInstance(Context context,String path){
        if(instance == null){
            instance = new KvStore(context,path);
        }
        return instance;
    }

    final void putLong(String key,long value){
        store.putLong(key,value);
    }

    final void putString(String key,String value){
        store.putString(key,value);
    }

    final String getString(String key,String defValue){
        return store.getString(key,defValue);
    }

    /**
     * Null or empty keys are ignored.
     */
    final void remove(String key){
        if(!TextUtils.isEmpty(key)){
            store.remove(key);
        }
    }

}
