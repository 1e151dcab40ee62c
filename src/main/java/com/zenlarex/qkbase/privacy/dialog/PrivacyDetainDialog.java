package com.zenlarex.qkbase.privacy.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvarel.qkui.dialog.listener.PlayerCallback;
import com.norvarel.cydarex.common.R;
import com.norvarel.cydarex.dialog.BaseDialog;
import com.norvarel.cydarex.pop.DialogConstraintImp;
import com.norvarel.cydarex.pop.QKPageConfig;
import com.zenlarex.qkbase.privacy.PrivacyWebActivity;
import com.zenlarex.cydarex.utils.LocaleWebUrl;

/**
 * Shows a follow-up privacy dialog that cannot be cancelled, with confirm and cancel buttons and a
 * short line holding two links. Each link opens PrivacyWebActivity with its page URL passed
 * through LocaleWebUrl.appendCommonParams. Button taps go to a PlayerCallback as onConfirm or
 * onCancel. The popup overrides return the same values as PrivacyApproveDialog, so the two dialogs
 * rank the same way.
 */
public class PrivacyDetainDialog extends BaseDialog {

    private PlayerCallback listener;

    public void setListener(PlayerCallback listener) {
        this.listener = listener;
    }

    /**
     * Set during construction; only the confirm branch measures elapsed time from it.
     */
    private long createTime = SystemClock.elapsedRealtime();

    public PrivacyDetainDialog(@NonNull Context context) {
        super(context, R.style.AlphaDialog);
        initView();
    }

    private void initView() {
        // Only the two buttons can answer this dialog, since back presses and outside taps do not
        // cancel it.
        setCancelable(false);
        View root = LayoutInflater.from(getContext()).inflate(com.zenlarex.kuailaikan.news.R.layout.dialog_privacy_approve_detain, null);

        TextView tvPositive = root.findViewById(com.norvarel.feed.news.R.id.tv_positive);
        TextView tvNegative = root.findViewById(com.norvarel.feed.news.R.id.tv_negative);
        // The link text is looked up by an id from a different R class than the one the buttons
        // use.
        TextView tvContentSec = root.findViewById(com.zenlarex.kuailaikan.news.R.id.tv_content_sec);

        // Without LinkMovementMethod the ClickableSpans would never receive taps; the transparent
        // highlight hides the press flash.
        tvContentSec.setMovementMethod(LinkMovementMethod.getInstance());
        tvContentSec.setHighlightColor(getContext().getResources().getColor(com.norvarel.feed.news.R.color.transparent));

        tvContentSec.setText(createLinkText());

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without a listener; the view id decides between onConfirm and
                // onCancel, and the dialog is passed back with the tapped view.
                if (listener != null && v != null) {
                    if (v.getId() == com.norvarel.feed.news.R.id.tv_positive) {
                        listener.onConfirm(PrivacyDetainDialog.this, (TextView) v);
                        long duration = SystemClock.elapsedRealtime() - createTime;

                    } else if (v.getId() == com.norvarel.feed.news.R.id.tv_negative) {
                        listener.onCancel(PrivacyDetainDialog.this, (TextView) v);
                    }
                }
            }
        };

        tvPositive.setOnClickListener(clickListener);
        tvNegative.setOnClickListener(clickListener);

        setContentView(root);
    }

    private SpannableString createLinkText() {
        String str = "您可以阅读完整版《用户协议》和《隐私政策》";
        // No base color is set here, so only the link ranges are recolored.
        SpannableString ss = new SpannableString(str);
        // Exclusive ends: 8..14 covers 《用户协议》 and 15..21 covers 《隐私政策》, ending at the last index,
        // 20, of this 21-character text.
        ss.setSpan(new UnderlineSpan(), 8, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Removes the default ClickableSpan underline.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // The first link's URL, with the parameters appendCommonParams adds, goes to
                // PrivacyWebActivity as the field_url extra.
                Intent intent = new Intent(getContext(), PrivacyWebActivity.class);
                intent.putExtra("field_url", LocaleWebUrl.appendCommonParams(getContext(), "https://docs.example/pub/prd/aBy4.html?t=1595573372374"));
                getContext().startActivity(intent);
            }
        }, 8, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#406599")), 8, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);


        ss.setSpan(new UnderlineSpan(), 15, 21, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // The second link opens PrivacyWebActivity with its own page URL.
                Intent intent = new Intent(getContext(), PrivacyWebActivity.class);
                intent.putExtra("field_url", LocaleWebUrl.appendCommonParams(getContext(), "https://docs.example/pub/prd/aByL.html?t=1595573388353"));
                getContext().startActivity(intent);
            }
        }, 15, 21, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#406599")), 15, 21, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return ss;
    }


    @Override
    public int fight(DialogConstraintImp dialog) {
        // Sets the given dialog's status to 1 and returns 2, just as PrivacyApproveDialog does.
        dialog.setStatus(1);
        return 2;
    }

    @Override
    public DialogConstraintImp createDialog(Context context) {
        // Builds a new instance with its own view and carries the callback over, so taps on the
        // copy still reach it.
        PrivacyDetainDialog dialog = new PrivacyDetainDialog(context);
        dialog.setListener(listener);
        return dialog;
    }

    @Override
    public void show(Context context) {
        super.show(context);
    }

    @Override
    public int getType() {
        // This type value is shared with PrivacyApproveDialog.
        return 65538;
    }

    @Override
    public boolean canShowOn(QKPageConfig.Page page) {
        // Allowed on every page.
        return true;
    }

    @Override
    public int getPriority() {
        // No int priority can rank above Integer.MAX_VALUE.
        return Integer.MAX_VALUE;
    }
}
