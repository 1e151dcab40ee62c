/*
 * Value holder pairing a permission name with a description and an extra string; only the name can
 * be read, and it is used to match catalogue entries against requested names.
 */
package com.norvarel.cydarex.risk;

public class PermissionModel {

    private String permissionName;
    private String description;
    private String extra;

    public PermissionModel(String permissionName, String description, String extra) {
        this.permissionName = permissionName;
        this.description = description;
        this.extra = extra;
    }

    public String getPermissionName() {
        return permissionName;
    }
}
