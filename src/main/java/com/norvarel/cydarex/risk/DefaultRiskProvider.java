/*
 * Fallback RiskProvider that RiskAverseKit wraps when it is first created. Every flag returns
 * true, and the permission catalogue is a fixed list of Android permission names whose description
 * and extra fields are left empty.
 */
package com.norvarel.cydarex.risk;

import android.Manifest;

import java.util.ArrayList;

public class DefaultRiskProvider implements RiskProvider {

    @Override
    public boolean isPrivacyEnable() {
        return true;
    }

    @Override
    public String getPrivacyUrl() {
        return "";
    }

    @Override
    public boolean isPermissionEnable() {
        return true;
    }

    @Override
    public ArrayList<PermissionModel> getPermissions() {
        // A new list is built on each call, so a caller that edits the result does not change what
        // later calls return.
        ArrayList<PermissionModel> models = new ArrayList<>();
        // Catalogue order does not decide which permission is requested first:
        // DelegatingRiskProvider follows the caller's order of names. A requested name absent from
        // this list is never treated as ungranted, so a request made up only of such names falls
        // back to the plain system request.
        models.add(new PermissionModel(Manifest.permission.READ_PHONE_STATE, "", ""));
        models.add(new PermissionModel(Manifest.permission.MODIFY_PHONE_STATE, "", ""));
        models.add(new PermissionModel(Manifest.permission.ACCESS_COARSE_LOCATION, "", ""));
        models.add(new PermissionModel(Manifest.permission.ACCESS_FINE_LOCATION, "", ""));
        models.add(new PermissionModel(Manifest.permission.WRITE_EXTERNAL_STORAGE, "", ""));
        models.add(new PermissionModel(Manifest.permission.READ_EXTERNAL_STORAGE, "", ""));
        models.add(new PermissionModel(Manifest.permission.CAMERA, "", ""));
        models.add(new PermissionModel(Manifest.permission.READ_SMS, "", ""));
        models.add(new PermissionModel(Manifest.permission.RECEIVE_SMS, "", ""));
        models.add(new PermissionModel(Manifest.permission.SEND_SMS, "", ""));
        models.add(new PermissionModel(Manifest.permission.RECORD_AUDIO, "", ""));
        models.add(new PermissionModel(Manifest.permission.READ_CONTACTS, "", ""));
        models.add(new PermissionModel(Manifest.permission.READ_CALENDAR, "", ""));
        models.add(new PermissionModel(Manifest.permission.WRITE_CALENDAR, "", ""));
        models.add(new PermissionModel(Manifest.permission.BROADCAST_WAP_PUSH, "", ""));
        models.add(new PermissionModel(Manifest.permission.RECEIVE_WAP_PUSH, "", ""));
        return models;
    }

    @Override
    public boolean isDataTrackerEnable() {
        return true;
    }

    @Override
    public boolean isTeenagerEnable() {
        return true;
    }
}
