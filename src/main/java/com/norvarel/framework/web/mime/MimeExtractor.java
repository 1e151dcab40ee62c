/*
 * Pulls a file extension out of a URL or path by cutting the fragment, the query and the
 * directories, then taking the text after the last dot.
 */
package com.norvarel.framework.web.mime;

import java.util.regex.Pattern;

public class MimeExtractor {
    private static final MimeExtractor instance = new MimeExtractor();

    private MimeExtractor() {
    }

    public static String getExtension(String path) {
        if (path != null && path.length() > 0) {
            // remove fragment
            int i = path.lastIndexOf('#');
            // A '#' or '?' at index 0 is not cut, so the character check below fails and the
            // result is empty.
            if (i > 0) {
                path = path.substring(0, i);
            }

            // remove query
            i = path.lastIndexOf('?');
            if (i > 0) {
                path = path.substring(0, i);
            }

            // keep the file name only
            i = path.lastIndexOf('/');
            if (i >= 0) {
                path = path.substring(i + 1);
            }

            // take the part after the last .
            if (!path.isEmpty() && Pattern.matches("[a-zA-Z_0-9\\.\\-\\(\\)\\%]+", path)) {
                // A name with no dot, or with characters outside letters, digits and _ . - ( ) %,
                // returns empty.
                i = path.lastIndexOf('.');
                if (i >= 0) {
                    return path.substring(i + 1);
                }
            }
        }
        return "";
    }
}
