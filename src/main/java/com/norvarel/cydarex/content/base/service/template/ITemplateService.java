package com.norvarel.cydarex.content.base.service.template;

import android.support.annotation.Keep;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.TplServiceImp;

/**
 * Maps feed data to template ids and creates the template items.
 */
@Keep
public interface ITemplateService<D> {

    /**
     * Raw type with a single shared instance, so callers get unchecked conversions for D.
     */
    ITemplateService INSTANCE = new TplServiceImp();

    int convertTplId(D bean, String prefix);

    RvBaseFeedItem<D> getItem(int tpl, ViewGroup parent);

    int getItemViewType(D bean, String prefix);
}
