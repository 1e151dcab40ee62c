/*
 * Shows a timer tip banner built from a ReadTimerBannerModel: a title, an optional subtitle and an
 * optional underlined jump button. A text may mark one number as #n#; highlightNumbers removes the
 * hashes and draws the number in yellow and bold. setBannerModel limits the title width and clips
 * the subtitle by character count, leaving room for the button text. When the skin switch is on
 * and a skin exists, both tip texts take the skin's toast color.
 */
package com.norvarel.cydarex.timerbiz.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;
import com.norvarel.cydarex.timerbiz.model.TimerStateManager;
import com.norvarel.cydarex.timerbiz.model.remote.ReadTimerBannerModel;
import com.zenlarex.cydarex.timerbiz.model.remote.TimerSkinModel;
import com.norvarel.cydarex.utils.ColorResolver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 计时器tips提醒
 */

public class TimerBannerView extends RelativeLayout {
    private Context context;
    private TextView tipsText;
    private TextView tipsSubText;
    private TextView jumpButton;
    /**
     * Both limits count characters, not pixels. The title limit only sets the view's width, while
     * the subtitle limit cuts the text itself.
     */
    private static int MAX_TITLE_LENGTH = 10; // 标题文案最大长度
    private static int MAX_SUBTITLE_LENGTH = 12; // 副标题文案最大长度
    private ViewGroup tipsTextLayout;

    public TimerBannerView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.timer_banner_tips, this);
        tipsTextLayout = view.findViewById(R.id.tips_text_layout);
        tipsText = tipsTextLayout.findViewById(R.id.tips_text);
        tipsSubText = tipsTextLayout.findViewById(R.id.tips_sub_text);
        jumpButton = view.findViewById(R.id.jump_btn);

        TimerSkinModel skin;

        FeaturesItemModel feature = ServiceLocator.getService(SwitchQuery.class).getFeature("timer_change_skin_switch");
        // The skin applies only when the switch exists and its enable value is 1. Otherwise the
        // layout's own colors stay. The skin color is resolved with white as the fallback.
        skin = feature != null && feature.enable == 1 ? TimerStateManager.getInstance().getSkin() : null;
        if (skin == null) return;

        int textColor = ColorResolver.resolveColor(getContext(), skin.toastTextColor, R.color.white);
        tipsText.setTextColor(textColor);
        tipsSubText.setTextColor(textColor);
    }

    public void setJumpButtonColor(int color) {
        jumpButton.setTextColor(color);
        jumpButton.setLinkTextColor(color);
    }

    public void setBannerModel(ReadTimerBannerModel model) {

        if (model == null) {
            return;
        }

        CharSequence text = highlightNumbers(model.title);
        // The title may wrap to two lines only when the model has neither a subtitle nor button
        // text.
        int maxLine = TextUtils.isEmpty(model.subTitle) && TextUtils.isEmpty(model.btnText) ? 2 : 1;

        tipsText.setMaxLines(maxLine);

        // For a long title, the view's width is fixed to the unconstrained measured width of its
        // first 10 characters, and then the full text is set. Text past that width wraps or is cut
        // by maxLines. Shorter titles keep the layout's width.
        if (!TextUtils.isEmpty(text) && text.length() > MAX_TITLE_LENGTH) {
            tipsText.setText(text.subSequence(0, MAX_TITLE_LENGTH));
            tipsText.measure(0, 0);
            int fitWidth = tipsText.getMeasuredWidth();
            tipsText.getLayoutParams().width = fitWidth;
        }

        tipsText.setText(text);
        if (!TextUtils.isEmpty(model.subTitle)) {
            tipsSubText.setVisibility(VISIBLE);
            int maxLength = MAX_SUBTITLE_LENGTH;
            if (!TextUtils.isEmpty(model.btnText)) {
                // The button text uses up subtitle room, with a floor of 0. A 4-character button
                // leaves 8 characters, so a 15-character subtitle shows only its first 8.
                maxLength = Math.max(0, maxLength - model.btnText.length());
                MarginLayoutParams p = (MarginLayoutParams) tipsSubText.getLayoutParams();
                p.rightMargin = ScreenUtil.dp2px(1.0f);
            }
            CharSequence subText = highlightNumbers(model.subTitle);
            if (subText.length() > maxLength) {
                subText = subText.subSequence(0, maxLength);
            }
            tipsSubText.setText(subText);
        } else {
            tipsSubText.setVisibility(GONE);
        }

        if (TextUtils.isEmpty(model.btnText)) {
            jumpButton.setVisibility(GONE);
        } else {
            jumpButton.setVisibility(VISIBLE);
            jumpButton.setText(model.btnText);
            jumpButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            jumpButton.getPaint().setAntiAlias(true);//抗锯齿
        }
    }

    private CharSequence highlightNumbers(String sourceText) {
        if (TextUtils.isEmpty(sourceText)) {
            return sourceText;
        }

        try {

            // Only the first match is handled, and the number must not start with 0. For example,
            // "Get #30# coins" becomes "Get 30 coins" with characters 4 to 6 colored and bold,
            // while "#05#" is left unchanged. Any failure returns the unformatted text.
            Pattern p = Pattern.compile("#[1-9][0-9]*#");
            Matcher m = p.matcher(sourceText);

            if (m.find()) {
                int start = m.start();
                int end = m.end();
                String desText = sourceText.substring(start + 1, end - 1);
                String showText = sourceText.substring(0, start) + desText + sourceText.substring(end);

                SpannableString span = new SpannableString(showText);
                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow_coin)),
                        start, start + desText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                span.setSpan(new StyleSpan(Typeface.BOLD), start, start + desText.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                return span;
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return sourceText;
    }
}
