/*
 * Presents a NewsItemModel as ArticleData by forwarding each getter to the model. A null model
 * yields an empty string from the string getters and null from the image list. The preload flag
 * and view position are fixed at construction, and the shorter constructors chain down with the
 * defaults false and -1.
 */
package com.zenlarex.cydarex.content.article.template.video.item;

import com.norvarel.cydarex.content.article.template.interceptor.json.ArticleData;
import com.zenlarex.cydarex.content.model.NewsItemModel;

import java.util.List;

public class ModelNewsItem implements ArticleData {

    private final int position;
    private NewsItemModel model;
    private boolean preload;

    public ModelNewsItem(NewsItemModel item) {
        this(item, false);
    }

    public ModelNewsItem(NewsItemModel item, boolean onlyPreload) {
        this(item, onlyPreload, -1);
    }

    /**
     * The position is -1 when the caller supplies none.
     */
    public ModelNewsItem(NewsItemModel item, boolean onlyPreload, int viewPosition) {
        model = item;
        preload = onlyPreload;
        position = viewPosition;
    }

    @Override
    public boolean isPreload() {
        return preload;
    }

    @Override
    public String getUrl() {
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
        // String.valueOf turns the model's author id into text, so the result is always a string
        // here.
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
        // Returns the model's own list, which may be null; ArticlePreloader checks for null and
        // empty before saving the image entry.
        return model == null ? null : model.getPreloadImageList();
    }
}
