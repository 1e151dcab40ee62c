/*
 * Adapts a NewsItemModel to ArticleData by delegating each getter to the model. Only a null model
 * is mapped to defaults: "" for strings and null for the image list. Values the model itself
 * returns are passed through as they are. The shorter constructors chain to the full one,
 * defaulting preload to false and position to -1.
 */
package com.norvarel.cydarex.content.article.template.interceptor.json;

import com.zenlarex.cydarex.content.model.NewsItemModel;

import java.util.List;

public class ModelNewsItem implements ArticleData {

    private NewsItemModel model;
    private boolean preload;
    private final int position;

    public ModelNewsItem(NewsItemModel model) {
        this(model, false);
    }

    public ModelNewsItem(NewsItemModel model, boolean preload) {
        // -1 is the position recorded when none is given.
        this(model, preload, -1);
    }

    public ModelNewsItem(NewsItemModel model, boolean preload, int position) {
        this.model = model;
        this.preload = preload;
        this.position = position;
    }

    @Override
    public boolean isPreload() {
        return preload;
    }

    @Override
    public String getUrl() {
        // A null returned by the model's own getter is passed through, not replaced with "".
        return model == null ? "" : model.getUrl();
    }

    @Override
    public String getId() {
        return model == null ? "" : model.getId();
    }

    @Override
    public String getTitle() {
        return model == null ? "" : model.getTitle();
    }

    @Override
    public String getPublishInfo() {
        return model == null ? "" : model.getPublishInfo();
    }

    @Override
    public String getDetail() {
        return model == null ? "" : model.getDetail();
    }

    @Override
    public String getType() {
        return model == null ? "" : model.getType();
    }

    @Override
    public String getIsOrigin() {
        return model == null ? "" : model.getIsOrigin();
    }

    @Override
    public String getSiteWww() {
        return model == null ? "" : model.getSiteWww();
    }

    @Override
    public String getSiteName() {
        return model == null ? "" : model.getSiteName();
    }

    @Override
    public String getSourceUrl2() {
        return model == null ? "" : model.getSourceUrl2();
    }

    @Override
    public String getAuthorId() {
        // Unlike the other getters, the author id goes through String.valueOf rather than being
        // returned directly.
        return model == null ? "" : String.valueOf(model.getAuthorId());
    }

    @Override
    public String getNickname() {
        return model == null ? "" : model.getNickname();
    }

    @Override
    public String getAvatar() {
        return model == null ? "" : model.getAvatar();
    }

    @Override
    public String getWxPublicInfo() {
        return model == null ? "" : model.getWxPublicInfo();
    }

    @Override
    public String getWxPublicNickname() {
        return model == null ? "" : model.getWxPublicNickname();
    }

    @Override
    public String getNeedStatement() {
        return model == null ? "" : model.getNeedStatement();
    }

    @Override
    public List<String> getPreloadImageList() {
        // Returns the model's own list, unlike JsonNewsItem, which builds and filters a list of
        // its own.
        return model == null ? null : model.getPreloadImageList();
    }
}
