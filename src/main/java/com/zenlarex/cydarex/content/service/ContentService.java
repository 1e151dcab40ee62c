package com.zenlarex.cydarex.content.service;

import com.zenlarex.cydarex.content.newsdetail.IContentObservable;

public class ContentService {

    public static IContentObservable getContentObservable() {
        return ContentCache.getInstance();
    }
}
