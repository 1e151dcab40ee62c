package com.norvarel.cydarex.plugin.retriever;

/**
 * Fetches remote plugins; this app ships none, so the retriever holds no state.
 */
public enum PluginRetriever {
    INSTANCE
}
