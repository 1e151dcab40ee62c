/*
 * Recycler adapter that shows one row per permission item, with a title, a description, a click
 * target and an open-or-closed status. For items whose isPermission flag is true, the row adds the
 * app name to the title, colors the description and shows a status area that opens the app's
 * system details settings. Other items show plain text and no status. The URL given to
 * setPrivacyUrl is the fallback link for items without their own URL.
 */
package com.norvarel.qu.open.permission.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.open.privacy.permission.R;
import com.norvarel.qu.open.permission.SettingPermissionWebActivity;
import com.norvarel.qu.open.permission.data.ISettingPermission;

public class SettingPermissionAdapter extends AbsRecyclerAdapter<AbsViewBinder<ISettingPermission>, ISettingPermission> {


    /**
     * Used for resources, the app name, permission checks and starting activities.
     */
    private Context mContext;
    /**
     * Fallback privacy link; it stays null until setPrivacyUrl is called.
     */
    private String mPrivacyUrl;

    public SettingPermissionAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected AbsViewBinder<ISettingPermission> createViewHolder(View view, int viewType) {
        return new PermissionViewHolder(view);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, int viewType) {
        return inflater.inflate(R.layout.setting_permission_item_layout, container, false);
    }

    /**
     * Binds one permission item. Its views are looked up once in getViews and rebound for each
     * item.
     */
    public class PermissionViewHolder extends AbsViewBinder<ISettingPermission> {


        private TextView mTitleText;
        private TextView mDescriptionText;
        private TextView mStatus;
        private LinearLayout mStatusLayout;


        public PermissionViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The status area's click goes through onViewClick with the item currently bound.
         */
        @Override
        protected void getViews() {
            mTitleText = getView(R.id.setting_permission_item_title);
            mDescriptionText = getView(R.id.setting_permission_item_desc);
            mStatus = getView(R.id.setting_permission_item_status);
            mStatusLayout = getView(R.id.setting_permission_item_status_layout);
            mStatusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onViewClick(view, getData());
                }
            });
        }

        @Override
        public void bind(ISettingPermission data) {
            // This flag comes from the item, not from a runtime check; it switches the row between
            // app-specific wording with a visible status and plain text without one.
            boolean hasPermission = data.isPermission();
            String title = data.getName();

            //第一部分, 权限名字
            if (TextUtils.isEmpty(title)) {
                mTitleText.setVisibility(View.INVISIBLE);
            } else {
                mTitleText.setVisibility(View.VISIBLE);
                if(hasPermission){
                    String appName = getAppName(mContext);
                    // The title becomes the allow string, the app name and the permission name,
                    // joined with no separators.
                    title = mContext.getResources().getString(R.string.setting_permission_allow) + appName + data.getName();
                }
                mTitleText.setText(title);
            }

            //第二部分, 权限感知描述
            String des = data.getPrivacyName();
            if (TextUtils.isEmpty(des)) {
                mDescriptionText.setVisibility(View.INVISIBLE);
            } else {
                mDescriptionText.setVisibility(View.VISIBLE);
                if(hasPermission){
                    StringBuilder stringBuilder = new StringBuilder();
                    String preStr = mContext.getResources().getString(R.string.setting_permission_check);
                    stringBuilder.append(preStr).append(des);
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(stringBuilder);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.setting_permission_high));
                    // The span covers only the description. With a 3-character prefix and a
                    // 5-character description it runs from 3 to 8. Exclusive-inclusive means text
                    // inserted at the end would also be colored.
                    int start = preStr.length();
                    spannableString.setSpan(colorSpan, start, des.length() + start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    mDescriptionText.setText(spannableString);
                } else{
                    mDescriptionText.setText(des);
                }
            }

            //通用隐私权限规则
            final String dataPrivacyUrl = data.getPrivacyUrl();
            // The item's own URL wins, and the adapter-wide URL is used only when the item has
            // none.
            final String privacyUrl = TextUtils.isEmpty(dataPrivacyUrl) ? mPrivacyUrl : dataPrivacyUrl;
            // The click target is the description when there is one, otherwise the title.
            View clickedView = TextUtils.isEmpty(des) ? mTitleText : mDescriptionText;
            final View.OnClickListener clickListener = data.getOnClickListener();

            // An item listener takes precedence over opening the privacy URL. When neither exists,
            // the row is left without a listener.
            mTitleText.setOnClickListener(null);
            // Both listeners are cleared because a recycled holder would otherwise keep the
            // handler from the item it showed before.
            mDescriptionText.setOnClickListener(null);
            if(null != clickListener){
                clickedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onClick(v);
                    }
                });
            }else{
                if (!TextUtils.isEmpty(privacyUrl)) {
                    clickedView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SettingPermissionWebActivity.openWebActivity(mContext, privacyUrl);
                        }
                    });
                }
            }

            //第三部分, 是否打开权限
            String[] ids = data.getIds();
            // Only items flagged as permissions show the status; it reads open only when every id
            // in the array is granted.
            if (hasPermission) {
                mStatusLayout.setVisibility(View.VISIBLE);
                if (hasPermission(mContext, ids)) {
                    mStatus.setText(R.string.setting_permission_state_open);
                } else {
                    mStatus.setText(R.string.setting_permission_state_close);
                }
            } else {
                // GONE rather than INVISIBLE, so the hidden status takes no space in the row.
                mStatusLayout.setVisibility(View.GONE);
            }
        }

        /**
         * After the base handling, a click on the status area opens the system settings page for
         * this app.
         */
        @Override
        protected void onViewClick(View view, ISettingPermission data) {
            super.onViewClick(view, data);
            if (view.getId() == R.id.setting_permission_item_status_layout) {
                startAppDetailsSetting(mContext);
            }
        }
    }

    /**
     * NEW_TASK is added because mContext need not be an Activity. From API 9 the app-details
     * action with a package URI is used; the other branch targets the older settings component.
     * Exceptions are printed and swallowed.
     */
    private void startAppDetailsSetting(Context context) {

        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 9) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= 8) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings",
                        "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName",
                        context.getPackageName());
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPrivacyUrl(String url){
        this.mPrivacyUrl = url;
    }

    /**
     * Returns the app label from labelRes, or from the package manager when labelRes is zero, or
     * null if the package lookup fails.
     */
    private String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return labelRes != 0 ? context.getResources().getString(labelRes)
                    : String.valueOf(packageManager.getApplicationLabel(packageInfo.applicationInfo));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Below API 23 this returns true without checking. From API 23 it returns false at the first
     * id not granted to this package, so an empty array gives true. For example, camera granted
     * and location denied gives false.
     */
    private boolean hasPermission(Context context, String[] permissions) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            for (int i = 0; i < permissions.length; i++) {
                if (pm.checkPermission(permissions[i], packageName) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

}
