/*
 * Shows a privacy consent dialog that cannot be cancelled, with two buttons and a body text. Two
 * bracketed titles in that text are tappable links, and each opens PrivacyWebActivity with a URL
 * passed through LocaleWebUrl.appendCommonParams. Button taps go to a DialogButtonListener set
 * through setListener. The BaseDialog overrides tell the popup code how this dialog ranks and
 * conflicts with others, and how to build a copy of it.
 */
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

import com.norvarel.qkui.dialog.listener.DialogButtonListener;
import com.norvarel.cydarex.common.R;
import com.norvarel.cydarex.dialog.BaseDialog;
import com.norvarel.cydarex.pop.DialogConstraintImp;
import com.norvarel.cydarex.pop.QKPageConfig;
import com.zenlarex.qkbase.privacy.PrivacyWebActivity;
import com.zenlarex.cydarex.utils.LocaleWebUrl;

public class PrivacyApproveDialog extends BaseDialog {

    private DialogButtonListener listener;

    public void setListener(DialogButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Set during construction, before initView runs; the click handler measures elapsed time from
     * it on the monotonic clock, which wall-clock changes do not affect.
     */
    private long createTime = SystemClock.elapsedRealtime();

    public PrivacyApproveDialog(@NonNull Context context) {
        super(context, R.style.AlphaDialog);
        initView();
    }

    private void initView() {
        // Back presses and outside taps cannot dismiss it, so the user has to answer with a
        // button.
        setCancelable(false);
        View root = LayoutInflater.from(getContext()).inflate(com.zenlarex.kuailaikan.news.R.layout.dialog_privacy_approve, null);

        TextView tvPositive = root.findViewById(com.norvarel.feed.news.R.id.tv_positive);
        TextView tvNegative = root.findViewById(com.norvarel.feed.news.R.id.tv_negative);
        TextView tvContent = root.findViewById(com.norvarel.feed.news.R.id.tv_content);

        // A transparent highlight hides the tap flash on links; LinkMovementMethod is what
        // delivers taps to the ClickableSpans.
        tvContent.setHighlightColor(getContext().getResources().getColor(com.norvarel.feed.news.R.color.transparent));
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(createLinkText());

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no listener is set; the button is told apart by view id
                // and handed back together with this dialog.
                if (listener != null && v != null) {
                    long duration = SystemClock.elapsedRealtime() - createTime;

                    if (v.getId() == com.norvarel.feed.news.R.id.tv_positive) {
                        listener.onPositiveClick(PrivacyApproveDialog.this, (TextView) v);
                    } else if (v.getId() == com.norvarel.feed.news.R.id.tv_negative) {
                        listener.onNegativeClick(PrivacyApproveDialog.this, (TextView) v);
                    }
                }
            }
        };

        tvPositive.setOnClickListener(clickListener);
        tvNegative.setOnClickListener(clickListener);

        setContentView(root);
    }

    private SpannableString createLinkText() {
        String str = "我们将通过《隐私政策》和《用户协议》帮助您了解我们收集、使用、储存和共享个人新的情况，特别是我们所采集的个人信息类型与用途对应关系。此外，您还能了解您所享有的相关权利及实现途径，以及我们为保护好您的个人信息所采用的业界领先的安全技术。";
        SpannableString ss = new SpannableString(str);
        // Grey covers the whole text; the ranges below get their own link color on top of it.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#626665")), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Span ends are exclusive, so 5..11 covers 《隐私政策》 (six characters including brackets) and
        // 12..18 covers 《用户协议》; any change to the text means recounting these offsets.
        ss.setSpan(new UnderlineSpan(), 5, 11, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Turns off the underline that a ClickableSpan draws by default.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // The page URL, with the parameters appendCommonParams adds, is passed to
                // PrivacyWebActivity in the field_url extra.
                Intent intent = new Intent(getContext(), PrivacyWebActivity.class);
                intent.putExtra("field_url", LocaleWebUrl.appendCommonParams(getContext(), "https://app.example/withdraw/klkHide.html"));
                getContext().startActivity(intent);
            }
        }, 5, 11, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#406599")), 5, 11, Spanned.SPAN_INCLUSIVE_INCLUSIVE);


        ss.setSpan(new UnderlineSpan(), 12, 18, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), PrivacyWebActivity.class);
                intent.putExtra("field_url", LocaleWebUrl.appendCommonParams(getContext(), "https://app.example/withdraw/klkAgree.html"));
                getContext().startActivity(intent);
            }
        }, 12, 18, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#406599")), 12, 18, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return ss;
    }


    @Override
    public int fight(DialogConstraintImp dialog) {
        // Sets the given dialog's status to 1 and returns 2, whatever dialog is passed.
        dialog.setStatus(1);
        return 2;
    }

    @Override
    public DialogConstraintImp createDialog(Context context) {
        // Builds a new instance with its own inflated view; copying the listener keeps button
        // callbacks working on the copy.
        PrivacyApproveDialog dialog = new PrivacyApproveDialog(context);
        dialog.setListener(listener);
        return dialog;
    }

    @Override
    public void show(Context context) {
        super.show(context);
    }

    @Override
    public int getType() {
        // PrivacyDetainDialog returns this same type value.
        return 65538;
    }

    @Override
    public boolean canShowOn(QKPageConfig.Page page) {
        // Allowed on every page.
        return true;
    }

    @Override
    public int getPriority() {
        // Integer.MAX_VALUE, so no int priority can rank above it.
        return Integer.MAX_VALUE;
    }
}
