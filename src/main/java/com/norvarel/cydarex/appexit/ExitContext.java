package com.norvarel.cydarex.appexit;

/**
 * A screen from which a back press can leave the app (the main screen).
 */
public interface ExitContext {
}
