/*
 * Serves the template API by casting each content item to NewsItemModel and handing all work to
 * the FeedTemplateManager singleton. convertTplId goes through resolveTplId to mapCoverShowType,
 * and getItemViewType goes through resolveViewType to getTemplateId. getItem builds the item view
 * for a template id. The class holds no state, and the QkServiceDeclare annotation names
 * ITemplateService as the API it provides.
 */
package com.norvarel.cydarex.content.feed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.cydarex.content.base.service.template.ITemplateService;
import com.norvarel.cydarex.content.base.service.template.RvBaseFeedItem;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.norvarel.cydarex.content.feed.template.FeedTemplateManager;
import com.zenlarex.cydarex.content.model.NewsItemModel;

/**
 * @see QkServiceDeclare 描述当前service需要提供的api
 */
@QkServiceDeclare(api = ITemplateService.class)
public class TplServiceImp implements ITemplateService {

    // 根据ContentItem,返回新闻展示样式类型
    @Override
    public int convertTplId(Object contentItem, String location) {
        // The cast throws ClassCastException for any item that is not a NewsItemModel, and the
        // same holds for getItemViewType.
        return resolveTplId((NewsItemModel) contentItem, location);
    }

    // 根据ContentItem,返回新闻类型
    @Override
    public int getItemViewType(Object contentItem, String location) {
        return resolveViewType((NewsItemModel) contentItem, location);
    }

    /**
     * @param tplId  模板id
     * @param parent group
     * @return item res
     * @see RvBaseFeedItem 描述当前模板 item group
     */
    @Override
    public RvBaseFeedItem<NewsItemModel> getItem(int tplId, ViewGroup parent) {
        // When both classes share a loader, the manager's two-argument path is enough; a parent
        // loaded elsewhere gets an inflater built from the application context instead.
        if (this.getClass().getClassLoader() == parent.getClass().getClassLoader()) {
            return FeedTemplateManager.getInstance().createItem(tplId, parent);
        }
        // parent来自其他ClassLoader时，使用应用Context的LayoutInflater创建
        return FeedTemplateManager.getInstance().createItem(tplId, parent, LayoutInflater.from(FeedAppUtils.getAppContext()));
    }

    /**
     * 根据资讯返回列表的view类型
     *
     * @param item ContentItem
     * @return view类型
     */
    public int resolveViewType(NewsItemModel item, String location) {
        return FeedTemplateManager.getInstance().getTemplateId(item, location);
    }

    /**
     * 根据新闻解析展示风格。返回tplId
     *
     * @param item NewsItemModel
     * @return 新闻展示样式
     */
    public int resolveTplId(NewsItemModel item, String location) {
        return FeedTemplateManager.getInstance().mapCoverShowType(item, location);
    }

}
