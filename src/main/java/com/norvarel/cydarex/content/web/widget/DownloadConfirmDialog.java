/*
 * A modal dialog asking the user to confirm a download; it reports the user's choice to one
 * DialogInterface.OnClickListener as BUTTON_NEGATIVE or BUTTON_POSITIVE. Back presses and outside
 * touches cannot cancel it, and neither button dismisses it, so the listener must dismiss it
 * itself; with a null listener the buttons do nothing.
 */
package com.norvarel.cydarex.content.web.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.dialog.BaseDialog;

public class DownloadConfirmDialog extends BaseDialog {

    private OnClickListener listener;

    public DownloadConfirmDialog(@NonNull Context context, String title, OnClickListener listener) {
        super(context, R.style.AlphaDialog);
        this.listener = listener;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_h5_download);
        final TextView tvTitle = findViewById(R.id.tv_title);
        findViewById(R.id.btn_cancel).setOnClickListener(this::onCancelClick);
        findViewById(R.id.btn_confirm).setOnClickListener(this::onConfirmClick);
        // The width is 74.6% of the screen width, truncated, so a 1080 px screen gives 805 px; the
        // height wraps the content.
        int width = (int) (ScreenUtil.getScreenWidth(context) * 0.746);
        if (getWindow() != null) {
            getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // A null or empty title shows as an empty string.
        tvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    private void onCancelClick(View view) {
        if (listener != null) {
            listener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    private void onConfirmClick(View view) {
        if (listener != null) {
            listener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        }
    }
}
