/*
 * Handles a bridge URL by reading its "target", "value" and "from" query parameters; only the
 * "sms" target is acted on, by passing the decoded "from" and "value" to the share service and
 * reporting the URL as handled.
 */
package com.zenlarex.cydarex.content.web;

import android.text.TextUtils;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.UrlValueUtils;
import com.norvarel.cydarex.growth.sdk.share.IShareService;
import com.zenlarex.cydarex.utils.UrlParamUtils;

public class UrlShareHandler implements WebBridgeHandler {


    @Override
    public boolean excuseUrl(String url) {
        String action = "";
        String platform = "";
        String from = "";
        // When a name repeats, the last matching pair wins, since each match overwrites the
        // variable.
        for (NameValueUtils.NameValuePair nameValuePair : UrlParamUtils.parseQueryParams(url)) {
            if ("target".equals(nameValuePair.getName())) {
                action = nameValuePair.getValue();
            } else if ("value".equals(nameValuePair.getName())) {
                platform = nameValuePair.getValue();
            } else if ("from".equals(nameValuePair.getName())) {
                from = nameValuePair.getValue();
            }
        }
        // A missing or empty "target" means the URL is not handled, so the caller gets false.
        if (TextUtils.isEmpty(action)) {
            return false;
        }

        // Decoding happens only after "target" is known to be present.
        platform = UrlValueUtils.decode(platform);
        from = UrlValueUtils.decode(from);

        // Any target other than "sms" also returns false.
        if ("sms".equals(action)) {
            IShareService shareService = ServiceLocator.getService(IShareService.class);
            shareService.shareBySchemeYQ(from, 7, platform);
            return true;
        }
        return false;
    }
}
