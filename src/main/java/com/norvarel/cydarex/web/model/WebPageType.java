package com.norvarel.cydarex.web.model;

/**
 * Kind of page a web bridge serves.
 */
public enum WebPageType {
    unKnown, normal, detail, feed
}
