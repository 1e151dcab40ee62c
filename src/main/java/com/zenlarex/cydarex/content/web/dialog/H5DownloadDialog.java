/*
 * Shows a fixed-width, non-cancelable dialog with a title and two buttons, and reports the user's
 * choice to the single DialogInterface.OnClickListener passed to the constructor. Cancel maps to
 * BUTTON_NEGATIVE and confirm maps to BUTTON_POSITIVE. Neither handler dismisses the dialog, so
 * the listener has to do that itself.
 */
package com.zenlarex.cydarex.content.web.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.common.R;
import com.norvarel.cydarex.dialog.BaseDialog;

public class H5DownloadDialog extends BaseDialog {

    private DialogInterface.OnClickListener clickListener;

    public H5DownloadDialog(@NonNull Context context, String str, DialogInterface.OnClickListener listener) {
        super(context, R.style.AlphaDialog);
        this.clickListener = listener;
        // With the back key and outside taps disabled, the two buttons are the only way for the
        // user to make a choice.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(com.zenlarex.kuailaikan.news.R.layout.dialog_h5_download);

        TextView tv_title = findViewById(com.zenlarex.kuailaikan.news.R.id.tv_title);
        findViewById(com.zenlarex.kuailaikan.news.R.id.btn_cancel).setOnClickListener(this::onCancelClick);
        findViewById(com.zenlarex.kuailaikan.news.R.id.btn_confirm).setOnClickListener(this::onConfirmClick);

        // The width is 74.6% of the screen width, truncated by the cast: a 1080-pixel screen gives
        // 805.68, which is laid out as 805.
        double width = ScreenUtil.getScreenWidth(context) * 0.746d;
        if (this.getWindow() != null) {
            this.getWindow().setLayout((int) width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A null or empty title is shown as an empty string.
        tv_title.setText(TextUtils.isEmpty(str) ? "" : str);
    }

    private void onCancelClick(View view) {
        if (this.clickListener != null) {
            this.clickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    private void onConfirmClick(View view) {
        if (this.clickListener != null) {
            clickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        }
    }
}
