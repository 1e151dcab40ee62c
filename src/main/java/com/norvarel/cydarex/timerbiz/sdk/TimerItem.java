/*
 * Mutable builder of a timer's UI attributes. Most setters assign one field and return this so
 * that calls chain, while setFinished and setPayload return void and end a chain. Fields start at
 * Java defaults (0, false, null), except step, which starts at 1. Nothing is validated or copied,
 * so the object holds exactly the references callers pass.
 */
package com.norvarel.cydarex.timerbiz.sdk;

import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import org.json.JSONObject;

/**
 * 定时器UI属性构造器.
 *
 */
public class TimerItem {

    /**
     * TimerType.TimerTypeDef, as declared, lists no values, so any int is accepted here.
     */
    @TimerType.TimerTypeDef
    private int type;
    private String name;
    @NonNull
    private FrameLayout container;
    private long duration;
    private int position;
    private boolean visible;
    private int count;
    private String label;
    private String iconUrl;
    private String coverUrl;
    private String actionUrl;
    private boolean finished;
    private String extra;
    private boolean autoStart;
    /**
     * Starts at 1, and only getStep reads it.
     */
    private int step = 1;
    /**
     * Kept by reference, so later changes the caller makes to the same JSONObject show up here.
     */
    private JSONObject payload;

    public int getType() {
        return type;
    }

    public TimerItem setType(@TimerType.TimerTypeDef int type) {
        this.type = type;
        return this;
    }

    public String getName() {
        return name;
    }

    public TimerItem setName(String name) {
        this.name = name;
        return this;
    }

    @NonNull
    public FrameLayout getContainer() {
        return container;
    }

    public TimerItem setContainer(@NonNull FrameLayout container) {
        this.container = container;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public TimerItem setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public TimerItem setPosition(int position) {
        this.position = position;
        return this;
    }

    public TimerItem setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public int getCount() {
        return count;
    }

    public TimerItem setCount(int count) {
        this.count = count;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public TimerItem setLabel(String label) {
        this.label = label;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public TimerItem setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public TimerItem setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
        return this;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public TimerItem setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
        return this;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }

    public int getStep() {
        return step;
    }

    public String getExtra() {
        return extra;
    }

    public TimerItem setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public TimerItem setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        return this;
    }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }

    public JSONObject getPayload() {
        return payload;
    }
}
