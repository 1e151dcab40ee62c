package com.norvarel.qu.open.permission.data;

import android.view.View;

/**
 * One row of the permission settings page.
 */
public interface ISettingPermission {

    String getId();

    /** True for a system permission whose granted state is shown. */
    boolean isPermission();

    String getName();

    /** What the permission is used for, or the name of the linked privacy page. */
    String getPrivacyName();

    String getPrivacyUrl();

    /** Click on the row's description; null opens the privacy URL. */
    View.OnClickListener getOnClickListener();

    /** The system permissions whose state the row shows. */
    String[] getIds();
}
