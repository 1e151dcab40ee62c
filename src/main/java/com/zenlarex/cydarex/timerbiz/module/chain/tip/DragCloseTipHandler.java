/*
 * While manual close is allowed, counts timer reports in preferences. On the third report it shows
 * the drag-to-close tip after one second and records a metric. It always returns false.
 */
package com.zenlarex.cydarex.timerbiz.module.chain.tip;

import android.content.Context;
import android.support.annotation.NonNull;

import com.norvarel.framework.core.common.App;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.timerbiz.app.TimerbizApplication;
import com.zenlarex.cydarex.timerbiz.model.TimerStateManager;
import com.zenlarex.cydarex.timerbiz.model.local_.TimerReportResult;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.statis.EventReporter;
import com.zenlarex.cydarex.timerbiz.util.QkTimerPrefs;

/**
 * 可拖拽关闭秒收气泡提示
 */

public class DragCloseTipHandler implements TipHandler {
    @Override
    public boolean handle(@NonNull QkTimerModule module, @NonNull TimerReportResult result) {
        if (!TimerStateManager.getInstance().isCanManualClose()) {
            return false;
        }
        int tips = QkTimerPrefs.getInt(App.get(), "key_drag_close_timer_tips", 0);
        // The counter stops at 3: stored values 0, 1 and 2 become 1, 2 and 3, and the tip shows
        // only on reaching 3, so it appears at most once. If the context is null at that step, the
        // counter still becomes 3 and the tip is not shown later.
        if (tips < 3) {
            Context context = TimerbizApplication.getInstance().getApplicationContext();
            tips++;
            if (tips == 3 && context != null) {
                module.showMessageDelayed(context.getResources().getString(R.string.drag_close_timer_tips), 1000L);
                EventReporter.trackShowMetric(8024, 651);
            }
            QkTimerPrefs.putInt(App.get(), "key_drag_close_timer_tips", tips);
        }
        return false;
    }
}
