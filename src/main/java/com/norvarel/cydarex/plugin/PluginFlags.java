/*
 * Holds one process-wide static boolean flag, which stays false until some code sets it.
 */
package com.norvarel.cydarex.plugin;

public class PluginFlags
{
    public static boolean enabled;
}
