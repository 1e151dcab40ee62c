package com.norvarel.cydarex.risk;

import java.util.ArrayList;

/**
 * Which compliance features (privacy dialog, permission explanations, tracking, teenager mode)
 * the app turns on, and their settings.
 */
public interface RiskProvider {

    boolean isPrivacyEnable();

    String getPrivacyUrl();

    boolean isPermissionEnable();

    ArrayList<PermissionModel> getPermissions();

    boolean isDataTrackerEnable();

    boolean isTeenagerEnable();
}
