package com.norvarel.cydarex.mvp;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Makes the tip views a page shows in place of its content (empty, login, error, loading).
 * A null text gives the default one.
 */
public class PlaceholderFactory {

    private final Activity activity;

    public PlaceholderFactory(Activity activity) {
        this.activity = activity;
    }

    public View createEmptyView() {
        return text("暂无内容");
    }

    public View createLoginView(CharSequence text) {
        return text(text == null ? "请先登录" : text);
    }

    public View createErrorView(CharSequence text, Object owner) {
        return text(text == null ? "加载失败，请稍后重试" : text);
    }

    public View createLoadingView(CharSequence text, Object owner) {
        return new ProgressBar(activity);
    }

    private View text(CharSequence text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.GRAY);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
