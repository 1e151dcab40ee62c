/*
 * Collects the settings for one timer in a mutable object that can only be obtained from
 * forContainer, since the constructor is private. Every setter stores its argument unchanged and
 * returns the same builder, so calls chain. No setter validates input, and the @NonNull marks are
 * annotations only, not runtime checks. Fields left unset keep their Java defaults (0, false or
 * null), except two: visible starts true and viewStyle starts as a fresh default TimerViewStyle.
 */
package com.norvarel.cydarex.timercore.config;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.norvarel.cydarex.timercore.observer.TimerListener;
import com.norvarel.cydarex.timercore.widgets.BaseTimerView;

public class TimerConfigBuilder {

    /**
     * The only way to create a builder: a fresh instance with only the container filled in. Every
     * other value stays at its default until a setter runs.
     */
    public static TimerConfigBuilder forContainer(@NonNull FrameLayout container) {
        TimerConfigBuilder builder = new TimerConfigBuilder();
        builder.setContainer(container);
        return builder;
    }

    private long duration;
    private long interval;

    private int type;

    private boolean visible = true;

    private TimerListener observer;

    private FrameLayout container;

    private BaseTimerView timerView;

    private Context context;

    /**
     * Each builder gets its own style object, so changes made through getViewStyle affect only
     * this builder until setViewStyle replaces the object.
     */
    private TimerViewStyle viewStyle = TimerViewStyle.create();

    private TimerConfigBuilder() {
    }

    public long getDuration() {
        return duration;
    }

    public TimerConfigBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public TimerConfigBuilder setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public int getType() {
        return type;
    }

    public TimerConfigBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public TimerConfigBuilder setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public TimerViewStyle getViewStyle() {
        return viewStyle;
    }

    public TimerConfigBuilder setViewStyle(@NonNull TimerViewStyle viewStyle) {
        this.viewStyle = viewStyle;
        return this;
    }

    public TimerListener getObserver() {
        return observer;
    }

    public TimerConfigBuilder setObserver(TimerListener observer) {
        this.observer = observer;
        return this;
    }

    public FrameLayout getContainer() {
        return container;
    }

    public TimerConfigBuilder setContainer(@NonNull FrameLayout container) {
        this.container = container;
        return this;
    }

    public BaseTimerView getTimerView() {
        return timerView;
    }

    public TimerConfigBuilder setTimerView(BaseTimerView timerView) {
        this.timerView = timerView;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public TimerConfigBuilder setContext(Context context) {
        this.context = context;
        return this;
    }
}
