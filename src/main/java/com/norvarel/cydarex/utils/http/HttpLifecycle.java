package com.norvarel.cydarex.utils.http;

/**
 * Marks an owner (screen, fragment, tracker) whose HTTP requests end with its lifecycle.
 */
public interface HttpLifecycle {
}
