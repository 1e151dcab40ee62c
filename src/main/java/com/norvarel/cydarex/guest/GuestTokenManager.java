/*
 * Process-wide singleton, created lazily on the first getInstance call through the holder class,
 * that keeps a list of navigation tab keys and reads the guest token from the current user model.
 */
package com.norvarel.cydarex.guest;

import android.content.Context;

import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.lib.account.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class GuestTokenManager {

    public GuestTokenManager() {
        // Field initializers run before this body, so navigationTabs already exists and starts
        // with these two entries.
        navigationTabs.add("red_dot_navigation");
        navigationTabs.add("my");
    }

    public String guestToken = "";

    public List<String> navigationTabs = new ArrayList<>();

    public static GuestTokenManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        public static final GuestTokenManager instance = new GuestTokenManager();
    }

    /**
     * Returns an empty string for a null context or when UserManager has no user model, otherwise
     * whatever the model holds; the guestToken field is neither read nor written.
     */
    public String fetchGuestToken(Context context) {
        if (context == null)
            return "";
        UserModel userModel = UserManager.getInstance().getUserModel(context);
        if (userModel == null)
            return "";
        return userModel.getGuestToken();
    }
}
