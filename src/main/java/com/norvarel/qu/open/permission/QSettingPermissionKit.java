package com.norvarel.qu.open.permission;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvarel.qu.open.permission.widget.QToolBar;
import com.norvarel.qu.open.permission.widget.SettingPermissionAdapter;
import com.norvarel.qu.open.permission.widget.SettingPermissionRecyclerView;

/**
 * Opens the permission settings page: a full-screen page listing the rows of the given info.
 */
public class QSettingPermissionKit {
    private static final String TITLE = "权限设置";

    public static Dialog open(Context context, SettingPermissionInfo info) {
        final Dialog page = new Dialog(context, android.R.style.Theme_Light_NoTitleBar);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        QToolBar toolBar = new QToolBar(context);
        toolBar.setMainTitle(TITLE);
        toolBar.setBackActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.dismiss();
            }
        });
        root.addView(toolBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        SettingPermissionRecyclerView list = new SettingPermissionRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        SettingPermissionAdapter adapter = new SettingPermissionAdapter(context);
        adapter.setData(info == null ? null : info.getPermissions());
        adapter.setPrivacyUrl(info == null ? null : info.getPrivacyUrl());
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        page.setContentView(root);
        page.show();
        return page;
    }
}
