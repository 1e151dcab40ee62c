/*
 * Carries the display data for one task tip and exposes it only through getters. With a private
 * constructor and no setters, its fields can only be set from inside the class or by reflection.
 * @Keep stops code shrinking from removing or renaming them.
 */
package com.norvarel.cydarex.taskcenter.sdk.model;

import android.support.annotation.Keep;

@Keep
public class TaskTipsViewData {

    public static final int TIPS_INDEX_MY = 1002;
    // 任务状态
    private int status;
    //任务文案
    private String text;
    //图标
    private String icon;
    //样式
    private int bgStyle;

    private int days;

    //是否是自动关闭类型任务，true-自动关闭，false-不自动关闭
    private boolean autoHide;
    //自动关闭，延迟的秒数
    private int hideDelaySecond;

    //页面展示类型,是否是小样式
    private boolean isLittleStyle;

    private int exposureLimit;

    private String littleText;

    private TaskTipsViewData() {
    }

    /**
     * True only when status equals TIPS_INDEX_MY (1002); an unset status of 0 gives false.
     */
    public boolean isTabMy() {
        return status == TIPS_INDEX_MY;
    }

    public int getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }

    public int getBgStyle() {
        return bgStyle;
    }

    public int getDays() {
        return days;
    }

    public boolean isAutoHide() {
        return autoHide;
    }

    public int getHideDelaySecond() {
        return hideDelaySecond;
    }

    public boolean isLittleStyle() {
        return isLittleStyle;
    }

    public int getExposureLimit() {
        return exposureLimit;
    }

    public String getLittleText() {
        return littleText;
    }
}
