package com.norvarel.cydarex.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;

/**
 * Helpers of the self-served ads: the web user agent for tracking requests and deep-link opening.
 */
public class AdUtils {

    private static String userAgent;

    /**
     * The system web user agent, read once and cached; falls back to the http agent.
     */
    public static String getUserAgent(Context context) {
        if (userAgent == null) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent", "");
            }
        }
        return userAgent;
    }

    /**
     * Opens the deep link when an installed app handles it; false when none does or it fails.
     */
    public static boolean openDeepLink(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
