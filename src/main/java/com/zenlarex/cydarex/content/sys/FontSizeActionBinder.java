/*
 * Turns "act_font_size" actions from the content action service into a FontSizeEvent on the
 * default EventBus, ignoring the data payload. register can be called repeatedly without stacking
 * listeners.
 */
package com.zenlarex.cydarex.content.sys;

import com.norvarel.framework.core.service.ServiceLocator;

import org.greenrobot.eventbus.EventBus;

public class FontSizeActionBinder {
    /**
     * One static instance is kept so that removal and addition refer to the same object. A fresh
     * lambda on each call would not match the registered one.
     */
    private static ContentActionService.ActionListener fontSizeListener = action -> onFontSizeChanged(action);

    private static void onFontSizeChanged(String data) {
        EventBus.getDefault().post(new FontSizeEvent());
    }

    public static void register() {
        // Removing before adding keeps at most one copy of the listener registered, however many
        // times register runs.
        ServiceLocator.getService(ContentActionService.class).removeActionListener("act_font_size", fontSizeListener);
        ServiceLocator.getService(ContentActionService.class).addActionListener("act_font_size", fontSizeListener);
    }
}
