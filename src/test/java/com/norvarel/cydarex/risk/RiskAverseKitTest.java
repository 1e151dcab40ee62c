package com.norvarel.cydarex.risk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.norvarel.cydarex.base.R;
import com.norvarel.qkbase.permission.PermissionExplainDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** RiskAverseKit asks for the permissions of a request that are not granted yet. */
@RunWith(RobolectricTestRunner.class)
public class RiskAverseKitTest {

    public static class HostActivity extends Activity {
        int[] results;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            results = grantResults;
        }
    }

    @Test
    public void asksForTheUngrantedPermissionAndReportsEachState() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        RiskAverseKit.requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE}, 7);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionExplainDialog && dialog.isShowing());
        dialog.findViewById(R.id.tv_negative).performClick();
        assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}, activity.results);
    }
}
