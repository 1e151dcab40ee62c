/*
 * Configures a 78 dp square popup with two definition choices: the high button sets value 1 and
 * the low button sets value 2. `show` only inflates and configures the content, so the caller
 * still has to display the popup. A tap on the choice already in effect is ignored. Otherwise the
 * popup stores the value, recolours both labels, notifies the optional listener and passes the
 * value to `VideoQualityUtil.setQuality`. Each `show` call inflates new content and replaces the
 * button references.
 */
package com.zenlarex.cydarex.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.feed.util.VideoQualityUtil;

public class VideoDefinitionPopup extends PopupWindow {
    TextView highButton;
    TextView lowButton;
    int definition = 0;
    private OnDefinitionSelectListener listener;

    public void show(Context context, int definition) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_video_definition, null);
        setContentView(contentView);
        setWidth(ScreenUtil.dpToPx(78.0F));
        setHeight(ScreenUtil.dpToPx(78.0F));
        // A background drawable is set so that the outside-touch setting below can close the
        // popup.
        setBackgroundDrawable(new BitmapDrawable());

        if(Build.VERSION.SDK_INT>=3){
            setOutsideTouchable(true);
        }

        highButton = contentView.findViewById(R.id.tv_high_d);
        highButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VideoDefinitionPopup.this.definition == 1) {
                    return;
                }
                VideoDefinitionPopup.this.definition = 1;
                updateTextColors();
                if (listener != null) {
                    listener.onSelected(VideoDefinitionPopup.this.definition);
                }
                report(VideoDefinitionPopup.this.definition);
            }
        });
        lowButton = contentView.findViewById(R.id.tv_low_d);
        lowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VideoDefinitionPopup.this.definition == 2) {
                    return;
                }
                VideoDefinitionPopup.this.definition = 2;
                updateTextColors();
                if (listener != null) {
                    listener.onSelected(VideoDefinitionPopup.this.definition);
                }
                report(VideoDefinitionPopup.this.definition);
            }
        });
        // Assigned after both buttons are looked up, because `updateTextColors` uses both of them.
        this.definition = definition;
        updateTextColors();
    }

    private void updateTextColors() {
        // Any value other than 1, including the default 0, highlights the low button.
        if (1 == definition){
            highButton.setTextColor(Color.parseColor("#51D17B"));
            lowButton.setTextColor(Color.WHITE);
        } else {
            lowButton.setTextColor(Color.parseColor("#51D17B"));
            highButton.setTextColor(Color.WHITE);
        }
    }

    public void setOnDefinitionSelectListener(OnDefinitionSelectListener listener) {
        this.listener = listener;
    }

    public interface OnDefinitionSelectListener {
        void onSelected(int selected);
    }

    private void report(int quality) {
        VideoQualityUtil.setQuality(quality);
    }
}
