/*
 * Web view factory that gives each page a plain BasicWebModel and a SelfUrlReWriter built from the
 * factory's manager.
 */
package com.norvarel.cydarex.web.basic;

import com.norvarel.framework.web.base.BaseUrlRewriter;
import com.norvarel.framework.web.base.BaseWebModel;
import com.norvarel.framework.web.base.BaseWebViewFactory;
import com.norvarel.framework.web.base.BaseWebViewManager;
import com.norvarel.framework.web.base.IUrlReWriter;
import com.norvarel.cydarex.web.model.BasicWebModel;

public class BasicWebViewFactory extends BaseWebViewFactory {

    @Override
    protected IUrlReWriter getUrlReWriter() {
        // Builds a new rewriter on every call; subclasses change the rewriter by overriding
        // createUrlReWriter.
        return createUrlReWriter();
    }

    public BasicWebViewFactory(BaseWebViewManager m) {
        super(m);
    }

    @Override
    public BaseWebModel createWebModel(String url) {
        // The url is ignored; every page gets a new, empty model.
        return new BasicWebModel();
    }

    protected BaseUrlRewriter createUrlReWriter() {
        return new SelfUrlReWriter(webViewManager);
    }
}
