/*
 * Lazily created singleton that wraps DefaultRiskProvider and routes runtime permission requests
 * for an Activity, a platform Fragment or a support Fragment. When permissions are enabled and at
 * least one requested name is catalogued and ungranted, it asks PermissionHelper for the first
 * such name. On denial it rereads the grant state of every requested name and delivers it to the
 * host's onRequestPermissionsResult. In every other case the whole array goes to the platform
 * request. The three overloads follow these same steps.
 */
package com.norvarel.cydarex.risk;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.norvarel.qkbase.permission.PermissionDeniedCallback;
import com.norvarel.qkbase.permission.PermissionHelper;

import java.util.ArrayList;

@Keep
public class RiskAverseKit extends DelegatingRiskProvider {

    /**
     * Created once under the class lock in getInstance; since the constructor is private, the
     * delegate is always a DefaultRiskProvider.
     */
    private static RiskAverseKit mInstance = null;


    private RiskAverseKit(RiskProvider provider) {
        super(provider);
    }

    public static synchronized RiskAverseKit getInstance() {
        if (mInstance == null) {
            mInstance = new RiskAverseKit(new DefaultRiskProvider());
        }
        return mInstance;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void requestPermissions(final Activity activity, final String[] permissionNames, final int requestCode) {
        RiskAverseKit wrapper = getInstance();
        if (wrapper.isPermissionEnable()) {
            ArrayList<PermissionModel> models = wrapper.getPermissions(activity, permissionNames);
            // Example: requesting {CAMERA, READ_CONTACTS} with CAMERA already granted gives models
            // [READ_CONTACTS], so only READ_CONTACTS goes to PermissionHelper, with the caller's
            // requestCode.
            if (models != null && !models.isEmpty() && permissionNames != null && permissionNames.length > 0) {
                // Only the first ungranted catalogued name is passed here; on denial every name in
                // the array is reported back with its current state.
                PermissionHelper.requestPermission(activity, models.get(0).getPermissionName(), requestCode, new PermissionDeniedCallback() {
                    @Override
                    public void onPermissionDenied(String deniedPermission) {
                        if (activity == null || permissionNames == null || permissionNames.length <= 0) {
                            return;
                        }
                        // Report every requested permission with its current state
                        int[] grantResults = new int[permissionNames.length];
                        for (int i = 0; i < grantResults.length; i++) {
                            // checkSelfPermission gives PERMISSION_GRANTED or PERMISSION_DENIED
                            // for each name, so the array lines up index by index with
                            // permissionNames, as onRequestPermissionsResult expects.
                            grantResults[i] = ContextCompat.checkSelfPermission(activity, permissionNames[i]);
                        }
                        // The host receives this through its usual result callback with the same
                        // requestCode, as if the system had answered.
                        activity.onRequestPermissionsResult(requestCode, permissionNames, grantResults);
                    }
                });
            } else {
                // Reached when no requested name is both catalogued and ungranted; the system then
                // receives the full array, including names already granted.
                ActivityCompat.requestPermissions(activity, permissionNames, requestCode);
            }
        } else {
            // With permission handling turned off, no catalogue lookup is made and the full array
            // goes to the system.
            ActivityCompat.requestPermissions(activity, permissionNames, requestCode);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void requestPermissions(final Fragment fragment, final String[] permissionNames, final int requestCode) {
        RiskAverseKit wrapper = getInstance();
        if (wrapper.isPermissionEnable()) {
            ArrayList<PermissionModel> models = wrapper.getPermissions(fragment.getContext(), permissionNames);
            if (models != null && !models.isEmpty() && permissionNames != null && permissionNames.length > 0) {
                // Same flow as the Activity overload, with the platform Fragment passed to
                // PermissionHelper's fragment variant.
                PermissionHelper.requestPermissionFragment(fragment, models.get(0).getPermissionName(), requestCode, new PermissionDeniedCallback() {
                    @Override
                    public void onPermissionDenied(String deniedPermission) {
                        if (fragment == null || permissionNames == null || permissionNames.length <= 0) {
                            return;
                        }
                        int[] grantResults = new int[permissionNames.length];
                        for (int i = 0; i < grantResults.length; i++) {
                            // The fragment's context is read again on each pass, at the time the
                            // denial arrives.
                            grantResults[i] = ContextCompat.checkSelfPermission(fragment.getContext(), permissionNames[i]);
                        }
                        // Results are delivered to the fragment itself, not to its hosting
                        // activity.
                        fragment.onRequestPermissionsResult(requestCode, permissionNames, grantResults);
                    }
                });
            } else {
                // No catalogued ungranted name was found, so the fragment's own request receives
                // every name.
                fragment.requestPermissions(permissionNames, requestCode);
            }
        } else {
            fragment.requestPermissions(permissionNames, requestCode);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void requestPermissions(final android.support.v4.app.Fragment fragment, final String[] permissionNames, final int requestCode) {
        RiskAverseKit wrapper = getInstance();
        if (wrapper.isPermissionEnable()) {
            ArrayList<PermissionModel> models = wrapper.getPermissions(fragment.getContext(), permissionNames);
            if (models != null && !models.isEmpty() && permissionNames != null && permissionNames.length > 0) {
                // Same flow again for the support Fragment type, which PermissionHelper accepts
                // through the same method name.
                PermissionHelper.requestPermissionFragment(fragment, models.get(0).getPermissionName(), requestCode, new PermissionDeniedCallback() {
                    @Override
                    public void onPermissionDenied(String deniedPermission) {
                        if (fragment == null || permissionNames == null || permissionNames.length <= 0) {
                            return;
                        }
                        int[] grantResults = new int[permissionNames.length];
                        for (int i = 0; i < grantResults.length; i++) {
                            grantResults[i] = ContextCompat.checkSelfPermission(fragment.getContext(), permissionNames[i]);
                        }
                        // The denial result goes to the support fragment's own callback with the
                        // original requestCode and names.
                        fragment.onRequestPermissionsResult(requestCode, permissionNames, grantResults);
                    }
                });
            } else {
                fragment.requestPermissions(permissionNames, requestCode);
            }
        } else {
            // With permission handling turned off, the support fragment's own request receives the
            // full array.
            fragment.requestPermissions(permissionNames, requestCode);
        }
    }
}
