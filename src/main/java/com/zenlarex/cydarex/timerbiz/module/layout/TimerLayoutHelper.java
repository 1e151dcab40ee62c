/*
 * Computes the timer view's size, margins and padding for a scene, and persists a dragged position
 * per scene. buildLayoutParams starts from TimerViewStyle defaults and adjusts them by scene. It
 * then lets a JSON layoutParams object override fields, and finally lets a position stored by
 * savePosition replace the margins. Both methods fold scenes 4 and 5 into 3, so those three scenes
 * share one saved position.
 */
package com.zenlarex.cydarex.timerbiz.module.layout;

import android.text.TextUtils;
import android.widget.FrameLayout;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.timercore.config.TimerViewStyle;
import com.norvarel.cydarex.timerbiz.sdk.TimerType;
import com.zenlarex.cydarex.timerbiz.util.QkTimerPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计时器布局构建器
 */
public class TimerLayoutHelper {

    /**
     * 构建布局参数
     */
    public static TimerViewStyle buildLayoutParams(FrameLayout rootView, @TimerType.TimerTypeDef int scene, String json) {
        // 4、5 与 3 共用同一套布局
        int actualScene = (scene == 4 || scene == 5) ? 3 : scene;

        int screenWidth = ScreenUtil.getScreenWidth(App.get());
        int screenHeight = ScreenUtil.getScreenHeight(App.get());

        // 默认参数
        int width = TimerViewStyle.ballSize;
        int height = TimerViewStyle.timerSize;
        int marginRight = ScreenUtil.dp2px(6.0F);
        int marginBottom = TimerViewStyle.largeMargin;
        int paddingTop = TimerViewStyle.paddingX;
        int spaceBottom = TimerViewStyle.paddingY;

        // 特殊场景处理
        switch (actualScene) {
            // Scenes 1 and 3 sit 90 dp above the bottom. Scenes 2 and 6 derive marginBottom from
            // the screen height minus the view height and 40 dp or 160 dp. Other scenes keep the
            // defaults.
            case 1:
            case 3:
                marginBottom = ScreenUtil.dp2px(90.0F);
                break;
            case 2:
                marginBottom = screenHeight - height - ScreenUtil.dp2px(40.0F);
                break;
            case 6:
                marginRight = ScreenUtil.dp2px(2.0F);
                marginBottom = screenHeight - height - ScreenUtil.dp2px(160.0F);
                spaceBottom = ScreenUtil.dp2px(50.0F);
                break;
        }

        int marginLeft = marginRight;

        // 解析布局配置
        if (!TextUtils.isEmpty(json)) {
            try {
                // A missing or malformed layoutParams throws before any field changes, which keeps
                // every default. A JSONException raised at a later key keeps the overrides already
                // applied.
                JSONObject jsonObject = new JSONObject(json);
                JSONObject params = new JSONObject(jsonObject.getString("layoutParams"));

                width = params.has("width") ? params.optInt("width") : width;
                height = params.has("height") ? params.optInt("height") : height;
                marginLeft = params.has("marginRight") ? params.optInt("marginRight") : marginLeft;

                if (params.has("marginBottom")) {
                    marginBottom = params.optInt("marginBottom");
                }
                // A spaceBottomY of 0 is ignored, so the JSON cannot set the bottom padding to
                // zero.
                if (params.has("spaceBottomY") && params.getInt("spaceBottomY") != 0) {
                    spaceBottom = params.optInt("spaceBottomY");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 处理保存的位置
        int savedX = QkTimerPrefs.getInt(App.get(), "key_timer_position_x" + actualScene, -1);
        int savedY = QkTimerPrefs.getInt(App.get(), "key_timer_position_y" + actualScene, -1);

        // Prefs default to -1, and a saved 0 on either axis also counts as no position. Example: a
        // 1080x1920 screen, a saved point of (900, 1500) and a 120x150 view give marginLeft 60 and
        // marginBottom 270.
        if (savedX > 0 && savedY > 0) {
            marginLeft = screenWidth - savedX - width;
            marginBottom = screenHeight - savedY - height;

            // 处理布局高度超出屏幕的情况
            int rootHeight = rootView.getHeight();
            // The excess height of a root taller than the screen is added, so with a root height
            // of 2000 the 270 becomes 350.
            if (rootHeight > screenHeight) {
                marginBottom += rootHeight - screenHeight;
            }
        }

        TimerViewStyle style = TimerViewStyle.create();
        style.setWidth(width).setHeight(height)
                .setMarginTop(marginLeft).setMarginBottom(marginBottom)
                .setMarginStart(marginRight).setMarginEnd(marginRight)
                .setPaddingTop(paddingTop).setPaddingBottom(spaceBottom);

        return style;
    }

    /**
     * 保存计时器位置
     */
    public static void savePosition(@TimerType.TimerTypeDef int scene, int x, int y) {
        // Stores the coordinates with no range check. buildLayoutParams uses them only when both
        // are above zero.
        int actualScene = (scene == 4 || scene == 5) ? 3 : scene;

        QkTimerPrefs.putInt(App.get(), "key_timer_position_x" + actualScene, x);
        QkTimerPrefs.putInt(App.get(), "key_timer_position_y" + actualScene, y);
    }
}
