/*
 * Popup with two options, high (1) and smooth/low (2), that highlights the current one in green.
 * Picking the other option updates the highlight, notifies the listener and saves the value
 * through VideoDefinitionUtil.setDefinition. show() inflates the layout and creates both buttons,
 * so updateSelection and the click handlers depend on it having run first.
 */
package com.norvarel.cydarex.content.base.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.content.base.utils.VideoDefinitionUtil;

public class DefinitionPopupWindow extends PopupWindow {
    public interface OnDefinitionSelectedListener {
        void onSelected(int definition);
    }


    /**
     * Stay null until show() finds them in the inflated layout. updateSelection dereferences both.
     */
    TextView highButton, lowButton;

    /**
     * Uses the same codes as VideoDefinitionUtil: 1 for high, 2 for low.
     */
    int currentDefinition = 0;
    private OnDefinitionSelectedListener selectListener;

    /**
     * Each call re-inflates the layout, sets a 78dp square size and rebinds both buttons,
     * replacing any earlier content.
     */
    public void show(Context context, int defi) {
        final View root = LayoutInflater.from(context).inflate(R.layout.popup_video_definition, null);
        setContentView(root);
        setWidth(ScreenUtil.dp2px(78));
        setHeight(ScreenUtil.dp2px(78));
        // A PopupWindow needs a background drawable for outside touches to dismiss it on older
        // platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            setOutsideTouchable(true);
        }
        highButton = (TextView) root.findViewById(R.id.tv_high_d);
        highButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the option that is already selected returns early, so neither the
                // listener nor the preference fires again.
                if (currentDefinition == 1) {
                    return;
                }
                currentDefinition = 1;
                updateSelection();
                // The listener is notified before the choice is saved, so a listener that reads
                // the preference at this point still sees the old value.
                if (null != selectListener) {
                    selectListener.onSelected(1);
                }
                saveDefinition(1);
            }
        });

        lowButton = (TextView) root.findViewById(R.id.tv_low_d);
        lowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentDefinition == 2) {
                    return;
                }
                currentDefinition = 2;
                updateSelection();
                if (null != selectListener) {
                    selectListener.onSelected(2);
                }
                saveDefinition(2);
            }
        });
        // The initial selection is applied after both handlers are attached. Any value other than
        // 1, such as 0 or -1, highlights the low button.
        this.currentDefinition = defi;
        updateSelection();
    }

    private void updateSelection() {
        if (1 == currentDefinition) {
            highButton.setTextColor(Color.parseColor("#51D17B"));
            lowButton.setTextColor(Color.WHITE);
        } else {
            lowButton.setTextColor(Color.parseColor("#51D17B"));
            highButton.setTextColor(Color.WHITE);
        }
    }

    public void setOnSelectedListener(OnDefinitionSelectedListener listener) {
        this.selectListener = listener;
    }

    private void saveDefinition(int definition) {
        VideoDefinitionUtil.setDefinition(definition);
    }

}
