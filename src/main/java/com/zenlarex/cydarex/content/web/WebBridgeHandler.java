package com.zenlarex.cydarex.content.web;

import com.norvarel.cydarex.web.UrlBridge;

/**
 * Host-side marker for bridge handlers that consume a URL coming from the
 * web layer.
 */
public interface WebBridgeHandler extends UrlBridge {

}
