/*
 * Works out where a floating timer sits and remembers where the user moved it. buildLayoutConfig
 * starts from TimerLayoutStyle defaults and adjusts the bottom margin per timer type. A JSON
 * config can then override the size and margins, and a saved position overrides the margins last,
 * so precedence rises in that order. saveTimerPosition writes the keys that buildLayoutConfig
 * reads; both fold types 4 and 5 into 3, so those types share one position.
 */
package com.norvarel.cydarex.timerbiz.module.manager;

import android.text.TextUtils;
import android.widget.FrameLayout;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.timercore.config.TimerLayoutStyle;
import com.norvarel.cydarex.timerbiz.sdk.TimerType;
import com.norvarel.cydarex.timerbiz.utils.QkTimerPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计时器布局构建工具类
 * 职责：计算和构建 Timer 的布局配置，保存计时器位置
 */
public class TimerLayoutHelper {

    /**
     * 构建布局配置
     *
     * @param container 计时器容器
     * @param timerType 计时器类型
     * @param config JSON 配置字符串
     * @return 计时器布局样式
     */
    public static TimerLayoutStyle buildLayoutConfig(
            FrameLayout container,
            @TimerType.TimerTypeDef int timerType,
            String config) {

        // Types 4 and 5 take type 3's defaults and its saved position.
        if (timerType == 4 || timerType == 5) {
            timerType = 3;
        }

        int type = timerType;

        // 默认值
        int width = TimerLayoutStyle.DEFAULT_WIDTH;
        int height = TimerLayoutStyle.DEFAULT_HEIGHT;
        int defaultMargin = ScreenUtil.dp2px(6);
        int marginRight = defaultMargin;
        int marginBottom = TimerLayoutStyle.DEFAULT_MARGIN_BOTTOM;
        int spaceBottomX = TimerLayoutStyle.DEFAULT_SPACE_BOTTOM_X;
        int spaceBottomY = TimerLayoutStyle.DEFAULT_SPACE_BOTTOM_Y;

        // 根据计时器类型调整默认位置
        if (type == 1 || type == 3) {
            marginBottom = ScreenUtil.dp2px(90);
        } else if (type == 2) {
            // Puts the timer 40dp below the top edge, expressed as a bottom margin; a 2000px
            // screen, a height of 150px and 40dp at density 3 (120px) give 1730px.
            marginBottom = ScreenUtil.getScreenHeight(App.get()) - height - ScreenUtil.dp2px(40);
        } else if (type == 6) {
            // Type 6 uses narrower 2dp edge margins, sits 160dp from the top and gets a 50dp
            // bottom space.
            defaultMargin = ScreenUtil.dp2px(2);
            marginRight = defaultMargin;
            marginBottom = ScreenUtil.getScreenHeight(App.get()) - height - ScreenUtil.dp2px(160);
            spaceBottomY = ScreenUtil.dp2px(50);
        }

        // 使用 JSON 配置覆盖默认值
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                // layoutParams is read as a string and parsed again, so it works as a nested
                // object or a JSON string; if it is missing, the exception skips every override.
                JSONObject layout = new JSONObject(jsonObject.getString("layoutParams"));
                if (layout.has("width")) {
                    width = layout.optInt("width");
                }
                if (layout.has("height")) {
                    height = layout.optInt("height");
                }
                if (layout.has("marginRight")) {
                    marginRight = layout.optInt("marginRight");
                }
                if (layout.has("marginBottom")) {
                    marginBottom = layout.optInt("marginBottom");
                }
                // A spaceBottomY of 0 is ignored so the default stays; a non-numeric value throws
                // after the other overrides were already applied.
                if (layout.has("spaceBottomY") && layout.getInt("spaceBottomY") != 0) {
                    spaceBottomY = layout.optInt("spaceBottomY");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 已保存的计时器位置优先级最高
        int posX = QkTimerPrefs.getIntOrDefault(App.get(),
                "key_timer_position_x" + type, -1);
        int posY = QkTimerPrefs.getIntOrDefault(App.get(),
                "key_timer_position_y" + type, -1);
        // The -1 default marks an unsaved position, and zero also counts as unset because both
        // coordinates must be positive.
        if (posX > 0 && posY > 0) {
            int screenWidth = ScreenUtil.getScreenWidth(App.get());
            int screenHeight = ScreenUtil.getScreenHeight(App.get());
            // Turns the saved top-left point into right and bottom margins; a screen width of
            // 1080, posX 800 and width 200 give marginRight 80.
            marginRight = screenWidth - posX - width;
            marginBottom = screenHeight - posY - height;

            int containerH = container.getHeight();
            if (containerH > screenHeight) {
                // When the container is taller than the screen, the excess is added so the timer
                // stays at the same on-screen spot measured from the container's bottom.
                marginBottom = marginBottom + (containerH - screenHeight);
            }
        }

        TimerLayoutStyle style = TimerLayoutStyle.create();
        style.setWidth(width)
                .setHeight(height)
                .setMarginRight(marginRight)
                .setMarginBottom(marginBottom)
                .setEdgeMarginX(defaultMargin)
                .setEdgeMarginY(defaultMargin)
                .setSpaceBottomX(spaceBottomX)
                .setSpaceBottomY(spaceBottomY);
        return style;
    }

    /**
     * 保存计时器位置
     */
    public static void saveTimerPosition(@TimerType.TimerTypeDef int timerType, int posX, int posY) {
        if (timerType == 4 || timerType == 5) {
            timerType = 3;
        }
        // Writes the same per-type keys that buildLayoutConfig reads; a stored value of 0 or below
        // is treated as unset there.
        QkTimerPrefs.putInt(App.get(),
                "key_timer_position_x" + timerType, posX);
        QkTimerPrefs.putInt(App.get(),
                "key_timer_position_y" + timerType, posY);
    }
}
