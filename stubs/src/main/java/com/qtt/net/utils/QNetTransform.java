// Stand-in for the qtt network SDK's URL transform (it would route URLs through its own DNS/proxy):
// here URLs are used as they are.
package com.qtt.net.utils;

import java.io.IOException;
import java.net.URL;

public class QNetTransform {

    public static URL createURL(String url) throws IOException {
        return new URL(url);
    }

    /** Whether the SDK's IPv4-only mode is on; the stand-in has no such mode. */
    public static boolean v4() {
        return false;
    }
}
