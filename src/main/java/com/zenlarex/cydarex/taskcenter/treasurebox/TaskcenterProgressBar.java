/*
 * A compound view that inflates a bar and a label, then shows progress as a percentage bar plus a
 * "done / total" label. The two shorter constructors chain to the three-argument one, so initView
 * runs once, and setProgress returns the view for chaining.
 */
package com.zenlarex.cydarex.taskcenter.treasurebox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlarex.kuailaikan.news.R;

public class TaskcenterProgressBar extends FrameLayout {

    private ProgressBar progressBar;
    private TextView progressText;

    public TaskcenterProgressBar(Context context) {
        this(context, null);
    }

    public TaskcenterProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskcenterProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.taskcenter_layout_progress, this, true);
        progressBar = (ProgressBar) findViewById(R.id.taskcenter_pb_progress);
        progressText = (TextView) findViewById(R.id.taskcenter_tv_progress);
    }

    /**
     * 更新进度
     *
     * @param schedule 当前进度
     * @param total    总进度
     */
    public TaskcenterProgressBar setProgress(int schedule, int total) {
        // A negative schedule or a non-positive total leaves both views untouched, which also
        // keeps the division below from dividing by zero.
        if (schedule < 0 || total <= 0) {
            return this;
        }
        // Integer percent, truncated toward zero: 2 of 3 gives 200 / 3 = 66. The bar's max is
        // fixed at 100 to match this scale.
        int progress = schedule * 100 / total;
        if (progressBar != null) {
            progressBar.setMax(100);
            progressBar.setProgress(progress);
        }

        if (progressText != null) {
            // The label shows the raw counts, e.g. "2 / 3", rather than the percentage.
            progressText.setText(schedule + " / " + total);
        }
        return this;
    }


    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getTvProgress() {
        return progressText;
    }
}
