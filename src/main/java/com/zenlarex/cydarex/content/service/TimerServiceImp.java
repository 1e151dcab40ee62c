/*
 * Registered as a singleton timer listener: event 1 makes the activity stack select main tab
 * 1060001, and every other event, along with the type, is ignored.
 */
package com.zenlarex.cydarex.content.service;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.cydarex.timer.TimerListener;
import com.zenlarex.cydarex.core.ActivityStack;

@QkServiceDeclare(api = TimerListener.class, singleton = true)
public class TimerServiceImp implements TimerListener {

    @Override
    public void onTimerEvent(int event, String type) {
        if (event == 1) {
            ActivityStack.getInstance().selectMainTab(1060001);
        }
    }
}
