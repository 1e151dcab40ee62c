/*
 * Opens a detail page from a bare content id by building a minimal NewsItemModel and routing it
 * from the top activity.
 */
package com.zenlarex.cydarex.content.app.bridge;

import android.os.Bundle;
import android.text.TextUtils;

import com.norvarel.framework.router.Router;
import com.norvarel.cydarex.objectreader.object.QkJsonWriter;
import com.zenlarex.cydarex.content.app.AppContextHolder2;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.utils.DetailRouteUtils;

import org.json.JSONObject;

class NewsDetailLauncher {

    /**
     * A blank from is recorded as "unknown" and fp is fixed at 0. Only type 2 navigates, through
     * the detail video route; other types build the bundle and return.
     */
    static void launchDetail(String id, String from, String source, JSONObject params, int type) {
        if (TextUtils.isEmpty(from)) from = "unknown";
        NewsItemModel model = new NewsItemModel();
        Bundle bundle = new Bundle();
        model.setId(id);
        model.fp = 0;
        model.fromPage = from;
        bundle.putParcelable("field_news_item_element",QkJsonWriter.toQkJsonObject(model));
        String route = DetailRouteUtils.getDetailVideoRoute();
        if (type == 2){
            Router.build(route).with(bundle).go(AppContextHolder2.getInstance().getTopActivity());
        }
    }
}
