package com.norvarel.qkbase.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.norvarel.cydarex.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** PermissionFragment asks for its permission and tells its listener the outcome. */
@RunWith(RobolectricTestRunner.class)
public class PermissionFragmentTest {

    private final List<String> outcomes = new ArrayList<>();

    private void request(FragmentActivity activity, String permission) {
        PermissionFragment fragment = new PermissionFragment();
        Bundle args = new Bundle();
        args.putString("permissions", permission);
        fragment.setArguments(args);
        fragment.setResultListener(new PermissionResultListener() {
            @Override
            public void onGranted() {
                outcomes.add("granted");
            }

            @Override
            public void onDenied() {
                outcomes.add("denied");
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedPermissionIsReported() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        request(activity, Manifest.permission.CAMERA);
        assertEquals("[granted]", outcomes.toString());
    }

    @Test
    public void refusedPermissionIsReported() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        request(activity, Manifest.permission.RECORD_AUDIO);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_negative).performClick();
        assertEquals("[denied]", outcomes.toString());
    }
}
