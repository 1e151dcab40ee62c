package com.norvarel.framework.web.support;

/**
 * Process-wide switches of the web support layer.
 */
public class WebSupportConfig {
    /** Whether web support features are on for detail pages. */
    public static boolean enabled = true;
    /** Whether a loaded article page is asked to load its images (window.loadArticleImage). */
    public static boolean articleImageEnabled = false;
    public static boolean loadArticleImage = false;
}
