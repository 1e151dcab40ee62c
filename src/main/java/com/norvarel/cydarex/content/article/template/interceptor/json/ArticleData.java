package com.norvarel.cydarex.content.article.template.interceptor.json;

import java.util.List;

/**
 * The fields of one article that the article template is filled with.
 */
public interface ArticleData {
    boolean isPreload();

    String getUrl();

    String getId();

    String getTitle();

    String getPublishInfo();

    String getDetail();

    String getType();

    String getIsOrigin();

    String getSiteWww();

    String getSiteName();

    String getSourceUrl2();

    String getAuthorId();

    String getNickname();

    String getAvatar();

    String getWxPublicInfo();

    String getWxPublicNickname();

    String getNeedStatement();

    /**
     * Large images to fetch ahead of the page.
     */
    List<String> getPreloadImageList();
}
