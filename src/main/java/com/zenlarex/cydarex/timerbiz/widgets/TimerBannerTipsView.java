/*
 * Banner tip with a title, an optional subtitle and an optional underlined jump button, filled
 * from a ReadTimerBannerModel. Construction inflates the layout and, when the remote skin switch
 * is on and a skin exists, recolours both text lines. setBannerModel sets line counts and
 * truncation according to which fields are present. formatHighlight turns a "#digits#" marker into
 * bold, coloured digits.
 */
package com.zenlarex.cydarex.timerbiz.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;
import com.norvarel.cydarex.utils.ColorResolver;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.timerbiz.model.TimerStateManager;
import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerBannerModel;
import com.zenlarex.cydarex.timerbiz.model.remote.TimerSkinModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimerBannerTipsView extends RelativeLayout {

    private ViewGroup textLayout;
    private TextView titleText;
    private TextView subTitleText;
    private TextView jumpButton;

    /**
     * Character limits for cutting the title and subtitle; the subtitle limit shrinks by the
     * length of the button text.
     */
    private static int MAX_TITLE_LENGTH = 10;
    private static int MAX_SUB_TITLE_LENGTH = 12;

    /**
     * Kept for the colour lookup in formatHighlight.
     */
    private Context context;

    public TimerBannerTipsView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }


    private void initViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.timer_banner_tips, this);
        textLayout = rootView.findViewById(R.id.tips_text_layout);
        titleText = textLayout.findViewById(R.id.tips_text);
        subTitleText = textLayout.findViewById(R.id.tips_sub_text);
        jumpButton = rootView.findViewById(R.id.jump_btn);


        //换肤前置
        FeaturesItemModel featuresItemModel = ServiceLocator
                .getService(SwitchQuery.class)
                .getFeature("timer_change_skin_switch");

        TimerSkinModel skinModel = null;
        if (featuresItemModel != null &&
                featuresItemModel.enable == 1) {
            skinModel = TimerStateManager.getInstance().getSkinModel();
        }

        // Without an active skin the text colours from the layout are kept.
        if (skinModel == null) {
            return;
        }

        // The white resource is passed as the default colour for the skin's toast text colour.
        int resTitleTextColor = ColorResolver.parseColor(getContext(), skinModel.toastTextColor, com.norvarel.cydarex.base.R.color.white);

        titleText.setTextColor(resTitleTextColor);
        subTitleText.setTextColor(resTitleTextColor);
    }

    public void setJumpButtonColor(int color) {
        jumpButton.setTextColor(color);
        jumpButton.setLinkTextColor(color);
    }

    public void setBannerModel(ReadTimerBannerModel bannerModel) {
        if (bannerModel == null) {
            return;
        }

        CharSequence title = formatHighlight(bannerModel.title);
        // A title on its own may use two lines; with a subtitle or a button it is held to one.
        int titleType = TextUtils.isEmpty(bannerModel.subTitle)
                && TextUtils.isEmpty(bannerModel.btnText) ? 2 : 1;
        titleText.setMaxLines(titleType);
        // For an 11-character title, the first 10 are set and measured with unspecified specs, and
        // that width is fixed on the layout params. The full title is then set into a width sized
        // for only 10 characters.
        if (!TextUtils.isEmpty(title) && title.length() > MAX_TITLE_LENGTH) {
            titleText.setText(title.subSequence(0, MAX_TITLE_LENGTH));
            //测量标题的长度，然后重新校正
            titleText.measure(0, 0);
            int width = titleText.getMeasuredWidth();
            titleText.getLayoutParams().width = width;
        }
        titleText.setText(title);

        if (!TextUtils.isEmpty(bannerModel.subTitle)) {
            subTitleText.setVisibility(VISIBLE);
            int subTitleLength = MAX_SUB_TITLE_LENGTH;
            if (!TextUtils.isEmpty(bannerModel.btnText)) {
                // A 6-character button text leaves 6 subtitle characters, and a button of 12 or
                // more leaves 0, which empties the subtitle while its view stays visible.
                subTitleLength = Math.max(0, subTitleLength - bannerModel.btnText.length());
                ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) subTitleText.getLayoutParams();
                layoutParams.rightMargin = ScreenUtil.dpToPx(1.0f);
            }
            CharSequence subTitle = formatHighlight(bannerModel.subTitle);
            // The cut happens after highlighting, so the limit counts characters with the markers
            // already removed.
            if (subTitle.length() > subTitleLength) {
                subTitle = subTitle.subSequence(0, subTitleLength);
            }
            subTitleText.setText(subTitle);
        } else {
            subTitleText.setVisibility(GONE);
        }

        if (TextUtils.isEmpty(bannerModel.btnText)) {
            jumpButton.setVisibility(GONE);
        } else {
            jumpButton.setVisibility(VISIBLE);
            jumpButton.setText(bannerModel.btnText);
            // setFlags replaces every paint flag with underline alone, which is why anti-aliasing
            // is turned back on afterwards.
            jumpButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            jumpButton.getPaint().setAntiAlias(true);
        }
    }


    /**
     * Only the first marker of the form #N# is processed, where N has no leading zero: "Earn #200#
     * coins" becomes "Earn 200 coins" with 200 bold in the coin colour. Empty or marker-free
     * input, and any failure, return the raw value unchanged.
     */
    private CharSequence formatHighlight(String value) {

        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            Pattern pattern = Pattern.compile("#[1-9][0-9]*#");
            Matcher matcher = pattern.matcher(value);
            if (matcher.find()) {
                int startIndex = matcher.start();
                int endIndex = matcher.end();

                String digits = value.substring(startIndex + 1, endIndex - 1);
                String result = value.substring(0, startIndex) + digits + value.substring(endIndex);

                SpannableString styledResults = new SpannableString(result);

                int color = context.getResources().getColor(com.norvarel.cydarex.timercore.R.ResColor.yellow_coin);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                // The spans start at the marker's old start index because removing the leading '#'
                // shifts the digits left by one, so they cover exactly the digits.
                styledResults.setSpan(colorSpan, startIndex, startIndex + digits.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                styledResults.setSpan(styleSpan, startIndex, startIndex + digits.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                return styledResults;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return value;
    }
}
