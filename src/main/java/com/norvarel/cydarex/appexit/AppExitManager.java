package com.norvarel.cydarex.appexit;

/**
 * Decides whether a back press on the main screen may leave the app at once.
 */
public class AppExitManager {

    private static final AppExitManager INSTANCE = new AppExitManager();

    public static AppExitManager getInstance() {
        return INSTANCE;
    }

    /**
     * False: the first back press does not leave the app; the screen asks for a second press.
     * No exit offer (retention pop-up) that could end the app on the first press is configured.
     */
    public boolean shouldExit(ExitContext context) {
        return false;
    }
}
