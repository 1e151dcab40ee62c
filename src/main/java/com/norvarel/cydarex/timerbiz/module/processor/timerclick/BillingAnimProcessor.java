/*
 * Click step that marks the billing animation as finished in preferences, fires timer event 1
 * through the TimerListener service, and turns off the coin-heart state on a QkTimerView. It needs
 * the application context from App.get() and always returns false, so it never stops the click
 * chain.
 */
package com.norvarel.cydarex.timerbiz.module.processor.timerclick;

import android.content.Context;
import android.support.annotation.NonNull;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.timer.TimerListener;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.widgets.QkTimerView;
import com.norvarel.cydarex.timercore.TimerController;
import com.norvarel.cydarex.timercore.widgets.BaseTimerView;

/**
 * 点击后结束计费动画
 */
public class BillingAnimProcessor implements TimerClickProcessor {
    @Override
    public boolean process(@NonNull TimerRepository repository) {
        Context context = App.get();
        // Without an application context the preference cannot be written, so nothing happens.
        if (context == null) {
            return false;
        }
        endBillingAnim(context, repository);
        return false;
    }

    private void endBillingAnim(Context context, TimerRepository repository) {
        // The preference is written before the repository check, so the flag is stored even when
        // repository is null.
        PreferenceUtil.putValue(context, "timer_billing_anim_has_end", 1);
        if (repository != null) {
            ServiceLocator.getService(TimerListener.class).onTimerEvent(1, null);
            TimerController controller = repository.getTimerController();
            if (controller != null) {
                BaseTimerView baseTimerView = controller.getTimerView();
                if (baseTimerView instanceof QkTimerView) {
                    QkTimerView qkTimerView = (QkTimerView) baseTimerView;
                    qkTimerView.setCoinHeartActive(false);
                }
            }
        }
    }
}
