/*
 * Counts reports while manual close is allowed and shows the drag-close tip once, on the third
 * counted report, one second late. It never ends the chain.
 */
package com.norvarel.cydarex.timerbiz.module.processor.report;

import android.content.Context;
import android.support.annotation.NonNull;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.common.App;
import com.norvarel.cydarex.timerbiz.app.TimerbizApplication;
import com.norvarel.cydarex.timerbiz.model.TimerStateManager;
import com.norvarel.cydarex.timerbiz.model.local_.RewardInfo;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.statis.StatisReporter;
import com.norvarel.cydarex.timerbiz.utils.QkTimerPrefs;

public class DragCloseTipsProcessor implements ReportHandler {
    @Override
    public boolean handle(@NonNull TimerRepository repository, @NonNull RewardInfo info) {
        if (!TimerStateManager.getInstance().isCanManualClose()) {
            return false;
        }

        int tipsCount = QkTimerPrefs.getIntOrDefault(App.get(), "key_drag_close_timer_tips", 0);
        // The counter stops at 3. Counts 0 and 1 step to 1 and 2 silently, count 2 steps to 3 and
        // shows the tip, and later calls skip this block.
        if (tipsCount < 3) {
            Context context = TimerbizApplication.getInstance().getApplicationContext();
            tipsCount++;
            // If the context is null on the third count, the count still becomes 3, so the tip is
            // not offered on any later report.
            if (tipsCount == 3 && context != null) {
                repository.showMessageDelayed(context.getResources().
                        getString(R.string.drag_close_timer_tips), 1000);
                StatisReporter.trackShowMetric(8024, 651);
            }
            QkTimerPrefs.putInt(App.get(), "key_drag_close_timer_tips", tipsCount);
        }

        return false;
    }
}
