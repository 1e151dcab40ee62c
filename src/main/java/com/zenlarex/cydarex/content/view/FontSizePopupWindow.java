/*
 * Shows a full-screen popup with a bottom panel offering three font sizes, a "no like" entry and a
 * cancel button. The constructor inflates and wires the views before calling setFontSize, because
 * setFontSize writes selection state onto those views. A size tap clamps and highlights the
 * choice, notifies the FontSizeListener, reports with the item id and saves a preference flag.
 * Cancel and "no like" report and then dismiss, and taps on the content view outside the handled
 * children also dismiss the popup.
 */
package com.zenlarex.cydarex.content.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.framework.core.utils.PreferenceUtil;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.report.ReportHelper;

public class FontSizePopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Current size level, kept between 1 and 3 by setFontSize.
     */
    private int fontSize;
    private FontSizeListener listener;

    LinearLayout containerLayout;
    LinearLayout panelLayout;

    TextView normalSizeText;
    TextView bigSizeText;
    TextView hugeSizeText;

    RelativeLayout textSizeLayout;
    LinearLayout noLikeView;
    Button cancelButton;

    private Context context;
    /**
     * Item id passed unchanged to every report call made from onClick.
     */
    private int itemId;

    /**
     * Callback for the panel's choices; each size method receives the level that was just applied
     * (1, 2 or 3).
     */
    public interface FontSizeListener {
        void onNormalSizeSelected(int i);

        void onBigSizeSelected(int i);

        void onHugeSizeSelected(int i);

        void onNoLikeSelected();
    }


    public FontSizePopupWindow(Context context, int fontSize, int itemId) {
        super(context);
        this.context = context;
        this.itemId = itemId;
        initPopup(context);
        setFontSize(fontSize);
    }

    public void setListener(FontSizeListener listener) {
        this.listener = listener;
    }

    private void initPopup(Context context) {
        setContentView(createContentView(context));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);

        // A non-null background drawable is set so outside touches and the back key can dismiss
        // the popup on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);

        setOnDismissListener(null);

        // 动画
        containerLayout.startAnimation(createFadeAnimation());
        // The outer container fades in over 300 ms while the panel slides up from one panel height
        // below its resting place over 200 ms; both start as soon as the popup is built.
        panelLayout.startAnimation(createSlideAnimation());
    }

    private View createContentView(final Context context) {

        // Inflated without a parent, so the root's size comes from the MATCH_PARENT width and
        // height set in initPopup.
        View contentView = LayoutInflater.from(context).inflate(R.layout.content_view_pop_more_settting,
                null);

        containerLayout = (LinearLayout) contentView.findViewById(com.norvarel.feed.news.R.id.ll_container);

        normalSizeText = (TextView) contentView.findViewById(R.id.fms_text_size_normal);
        bigSizeText = (TextView) contentView.findViewById(R.id.fms_text_size_big);
        hugeSizeText = (TextView) contentView.findViewById(R.id.fms_text_size_huge);

        noLikeView = (LinearLayout) contentView.findViewById(R.id.fms_view_no_like);
        cancelButton = (Button) contentView.findViewById(R.id.fms_btn_cancel);

        panelLayout = (LinearLayout) contentView.findViewById(R.id.fms_lin_panel);
        textSizeLayout = (RelativeLayout) contentView.findViewById(R.id.ll_text_size);

        normalSizeText.setOnClickListener(this);
        bigSizeText.setOnClickListener(this);
        hugeSizeText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        noLikeView.setOnClickListener(this);

        // The root handler catches taps that no child consumes, so tapping outside the handled
        // views dismisses the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return contentView;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each size branch runs only when a listener is set; without one, the tap changes neither
        // the highlight nor the stored preference. The size branches don't dismiss, so the user
        // can try several sizes in a row.
        if (id == R.id.fms_text_size_normal) {
            if (listener != null) {
                setFontSize(1);
                listener.onNormalSizeSelected(1);
                ReportHelper.reportEventWithValue(8006, 201, itemId);
                // Records that the user picked a size explicitly, whichever level it was.
                PreferenceUtil.putValue(context, "user_has_set_font_size", true);

            }
        } else if (id == R.id.fms_text_size_big) {
            if (listener != null) {
                setFontSize(2);
                listener.onBigSizeSelected(2);
                ReportHelper.reportEventWithValue(8006, 202, itemId);
                PreferenceUtil.putValue(context, "user_has_set_font_size", true);
            }
        } else if (id == R.id.fms_text_size_huge) {
            if (listener != null) {
                setFontSize(3);
                listener.onHugeSizeSelected(3);
                ReportHelper.reportEventWithValue(8006, 203, itemId);
                PreferenceUtil.putValue(context, "user_has_set_font_size", true);

            }
        } else if (id == R.id.fms_btn_cancel) {
            // Cancel reports and dismisses even when no listener is set.
            ReportHelper.reportEventWithValue(8006, 204, itemId);
            dismiss();
        } else if (id == R.id.fms_view_no_like) {
            // This branch notifies only when a listener exists, but it always reports and
            // dismisses.
            if (listener != null) {
                listener.onNoLikeSelected();
            }
            ReportHelper.reportErrorWithCode(8006, 5011, itemId);
            dismiss();
        }
    }

    /**
     * Clamps out-of-range levels, so 0 becomes 1 and 5 becomes 3, then marks exactly one of the
     * three size labels as selected.
     */
    public void setFontSize(int fontSize) {

        if (fontSize < 1) {
            fontSize = 1;
        }
        if (fontSize > 3) {
            fontSize = 3;
        }

        this.fontSize = fontSize;

        normalSizeText.setSelected(this.fontSize == 1);
        bigSizeText.setSelected(this.fontSize == 2);
        hugeSizeText.setSelected(this.fontSize == 3);
    }

    private Animation createSlideAnimation() {
        // Only the Y delta changes, from 1.0 to 0.0 of the panel's own height, so the panel starts
        // fully below its final spot.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        anim.setDuration(200);
        return anim;
    }

    private Animation createFadeAnimation() {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(300);
        return anim;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // 7.0+
        if (Build.VERSION.SDK_INT >= 24) {
            // On API 24 and later the height becomes the space from the anchor's visible bottom to
            // the display bottom, less yoff; a 1920 px display, anchor bottom 300 and yoff 0 give
            // 1620 px, so the popup fills only the area below the anchor.
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h - yoff);
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        } else {
            // Earlier versions keep the MATCH_PARENT height set in initPopup.
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        }
    }
}
