/*
 * Sets up the plugin context helper for the com.norvarel.cydarex.content package, passing null as
 * its second argument.
 */
package com.zenlarex.cydarex.content.app.context;

import com.norvarel.cydarex.plugin.PluginContextHelper;

public class ContentPluginHost extends PluginContextHelper{
    public ContentPluginHost() {
        super("com.norvarel.cydarex.content",null);
    }
}
