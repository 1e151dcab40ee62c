/*
 * Registered template service that turns a feed item's data into a view type and builds its view
 * holder, handing both jobs to the FeedTemplateManager singleton.
 */
package com.zenlarex.cydarex.content.feed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.zenlarex.cydarex.content.app.context.ContentPluginHost;
import com.zenlarex.cydarex.content.base.service.template.ITemplateService;
import com.zenlarex.cydarex.content.base.service.template.RvBaseFeedItem;
import com.zenlarex.cydarex.content.feed.template.FeedTemplateManager;
import com.zenlarex.cydarex.content.model.NewsItemModel;

@QkServiceDeclare(api = ITemplateService.class)
public class TplServiceImp implements ITemplateService {
    @Override
    public int getItemViewType(Object data, String channel) {
        return resolveViewType((NewsItemModel) data, channel);
    }

    @Override
    public RvBaseFeedItem<NewsItemModel> getItem(int tplId, ViewGroup parent) {
        // When the parent view's class shares this class's loader, the manager wraps the parent's
        // context itself; otherwise the inflater comes from the plugin host's wrapped parent view.
        if (getClass().getClassLoader() == parent.getClass().getClassLoader()) {
            return FeedTemplateManager.getInstance().createItem(tplId, parent);
        } else {
            return FeedTemplateManager.getInstance().createItem(tplId, parent, LayoutInflater.from(new ContentPluginHost().wrapView(parent)));
        }
    }

    /**
     * Goes through getTplId, so a null item yields 0 and an unregistered id falls back to 101000;
     * resolveTplId below returns the raw id without that check.
     */
    public int resolveViewType(NewsItemModel tplItem, String channel) {
        return FeedTemplateManager.getInstance().getTplId(tplItem, channel);
    }

    public int resolveTplId(NewsItemModel tplItem, String channel) {
        return FeedTemplateManager.getInstance().resolveTplId(tplItem, channel);
    }

    @Override
    public int convertTplId(Object data, String channel) {
        return resolveTplId((NewsItemModel) data, channel);
    }
}
