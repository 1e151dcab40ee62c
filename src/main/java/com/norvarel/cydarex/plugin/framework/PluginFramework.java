package com.norvarel.cydarex.plugin.framework;

/**
 * The plugin container the host runs in; none is installed in this app, so PluginManager keeps it null.
 */
public class PluginFramework {
}
