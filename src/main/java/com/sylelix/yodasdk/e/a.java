package com.sylelix.yodasdk.e;

import android.content.Context;

import com.sylelix.yodasdk.scene.Reporter;

import java.util.Map;

/**
 * Shrunk-name entry to the scene reporter: a(input) encodes, a(context, scene, extra) reports.
 */
public class a {

    public static String a(String input) {
        return Reporter.encode(input);
    }

    public static void a(Context context, String scene, Map<String, Object> extraData) {
        Reporter.report(context, scene, extraData);
    }
}
