/*
 * Holds global settings for the content module: the debug flag, caller-supplied environment
 * parameters, the app name, a native id and a token source. init merges the caller's map and must
 * receive a provider. Until init runs, getToken2 yields an empty string.
 */
package com.norvarel.cydarex.content.app;

import android.support.v4.app.Fragment;

import com.norvarel.cydarex.content.NewsTabFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * config for content-sdk
 */
public class ContentEnv {
    public static boolean debugEnabled = false;
    public static Map<String, Object> envParams = new HashMap<>(4);
    private static TokenProvider tokenProvider = null;
    public static String appName;

    public static String nativeId;

    public static void init(Map<String, Object> variables, TokenProvider provider) {
        // A missing provider is rejected with a RuntimeException before any state changes, so a
        // failed call leaves envParams untouched.
        if (provider == null) {
            throw new RuntimeException("Env config cant be null !!!!");
        }
        if (variables != null) {
            // putAll merges, so repeated init calls overwrite matching keys and keep all others.
            envParams.putAll(variables);
        }

        if (variables != null && variables.containsKey("key_app_name")) {
            // The value is cast to String with no type check, so a value of another type throws
            // ClassCastException after envParams has already been updated.
            ContentEnv.appName = (String) variables.get("key_app_name");
        }

        if (variables != null && variables.containsKey("key_native_id")) {
            ContentEnv.nativeId = (String) variables.get("key_native_id");
        }

        tokenProvider = provider;
    }

    public static void refreshTab(Fragment fragment) {
        // Only NewsTabFragment instances are refreshed; any other fragment, or null, is ignored.
        if (fragment != null && fragment instanceof NewsTabFragment) {
            ((NewsTabFragment) fragment).buildStateBundle();
        }
    }

    public static String getToken2() {
        return tokenProvider == null ? "" : tokenProvider.getToken();
    }

    public interface TokenProvider {
        String getToken();
    }
}
