/*
 * Passes each RiskProvider query through to a wrapped provider, answering false or null when none
 * is held. It adds a helper that picks out the catalogued permissions the app has not yet been
 * granted. That helper reads the catalogue through this class's own getPermissions, so a subclass
 * overriding it changes the lookup, and then checks each requested name against the runtime grant
 * state.
 */
package com.norvarel.cydarex.risk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;

abstract class DelegatingRiskProvider implements RiskProvider {

    /**
     * Protected and non-final, so a subclass may replace the delegate; every method rereads it on
     * each call.
     */
    protected RiskProvider mDataProvider;

    protected DelegatingRiskProvider(RiskProvider provider) {
        this.mDataProvider = provider;
    }

    @Override
    public boolean isPermissionEnable() {
        if (mDataProvider == null) {
            return false;
        }
        return mDataProvider.isPermissionEnable();
    }

    @Override
    public boolean isDataTrackerEnable() {
        if (mDataProvider == null) {
            return false;
        }
        return mDataProvider.isDataTrackerEnable();
    }

    @Override
    public ArrayList<PermissionModel> getPermissions() {
        if (mDataProvider == null) {
            return null;
        }
        return mDataProvider.getPermissions();
    }

    @Override
    public String getPrivacyUrl() {
        if (mDataProvider == null) {
            return null;
        }
        return mDataProvider.getPrivacyUrl();
    }

    @Override
    public boolean isPrivacyEnable() {
        if (mDataProvider == null) {
            return false;
        }
        return mDataProvider.isPrivacyEnable();
    }

    @Override
    public boolean isTeenagerEnable() {
        if (mDataProvider == null) {
            return false;
        }
        return mDataProvider.isTeenagerEnable();
    }

    // Returns the known permission models for the requested permissions that are not yet granted
    protected ArrayList<PermissionModel> getPermissions(Context context, String[] permissionNames) {
        ArrayList<PermissionModel> models = getPermissions();
        // Null means no catalogue or no names were given. An empty list means every requested
        // catalogued name is granted or none of the requested names is catalogued.
        if (models == null || models.isEmpty() || permissionNames == null || permissionNames.length == 0) {
            return null;
        }
        ArrayList<PermissionModel> ungrantedModels = new ArrayList<>();
        // The result follows the order of permissionNames and keeps duplicates: requesting
        // {CAMERA, READ_SMS, CAMERA} with nothing granted gives three entries, CAMERA first.
        for (String permission : permissionNames) {
            // Null or empty names are skipped rather than passed to the grant check.
            if (TextUtils.isEmpty(permission)) {
                continue;
            }
            if (!hasPermission(context, permission)) {
                PermissionModel permissionModel = getPermissionModel(permission, models);
                if (permissionModel != null) {
                    ungrantedModels.add(permissionModel);
                }
            }
        }
        return ungrantedModels;
    }

    /**
     * Linear scan returning the first entry whose name matches exactly, skipping null entries;
     * null when no entry matches.
     */
    private PermissionModel getPermissionModel(String permissionName, ArrayList<PermissionModel> models) {
        for (PermissionModel permissionModel : models) {
            if (permissionModel != null && TextUtils.equals(permissionModel.getPermissionName(), permissionName)) {
                return permissionModel;
            }
        }
        return null;
    }

    private boolean hasPermission(Context context, String permission) {
        // Below API 23 permissions are granted at install, so every name counts as granted and the
        // helper returns an empty list.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }
}
