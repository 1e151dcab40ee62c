package com.norvarel.cydarex.common.sdk;

import android.content.Context;

/**
 * Opens a deep link.
 */
public interface IDeepLinkHandlerService {

    void handle(Context context, String link);
}
