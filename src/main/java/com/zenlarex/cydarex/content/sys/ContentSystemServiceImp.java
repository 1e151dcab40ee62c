/*
 * Implements the singleton content action service by delegating to the ActionDispatcher singleton
 * and adding a thread hop for sends. Either branch of sendAction runs the listeners on the main
 * thread. Add and remove go straight to the dispatcher from whatever thread calls them, and the
 * dispatcher's lock orders them against dispatch.
 */
package com.zenlarex.cydarex.content.sys;

import android.os.Handler;
import android.os.Looper;

import com.norvarel.framework.core.service.QkServiceDeclare;

@QkServiceDeclare(api = ContentActionService.class, singleton = true)
public class ContentSystemServiceImp implements ContentActionService {
    /**
     * Bound to the main looper and used only for sends made from other threads.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void sendAction(String action, String data) {
        // On the main thread, dispatch runs inline and the listeners finish before sendAction
        // returns. From any other thread the post makes delivery asynchronous, so the caller
        // returns before the listeners run.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ActionDispatcher.getInstance().sendAction(action, data);
        } else {
            mainHandler.post(() -> runAction(action, data));
        }
    }

    private static void runAction(String action, String data) {
        ActionDispatcher.getInstance().sendAction(action, data);
    }

    @Override
    public void addActionListener(String action, ActionListener listener) {
        ActionDispatcher.getInstance().addActionListener(action, listener);
    }

    @Override
    public void removeActionListener(final String action, ActionListener listener) {
        ActionDispatcher.getInstance().removeActionListener(action, listener);
    }
}
