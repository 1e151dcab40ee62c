/*
 * Process-wide holder for the mute preference. The state is stored as an int in preferences, where
 * 1 means muted and setMuted(false) writes 2. Registered listeners are told when a write changes
 * the value. Notifications run on the main thread, and a write from another thread posts them
 * there.
 */
package com.zenlarex.cydarex.content.feed.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norvarel.framework.core.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 静音状态管理类
 */
public class MuteManager {
    private static final MuteManager INSTANCE = new MuteManager();

    /**
     * 静音状态监听者
     */
    private final List<MuteListener> listeners = new ArrayList<>();

    private MuteManager() {
    }

    public static MuteManager getInstance() {
        return INSTANCE;
    }

    /**
     * Any stored value other than 1 reads as not muted.
     */
    public boolean isMuted(Context context) {
        return getMuteState(context) == 1;
    }

    public void setMuted(Context context, boolean muted) {
        saveMuteState(context, muted ? 1 : 2);
    }

    public int getMuteState(Context context) {
        return PreferenceUtil.getInt(context, "key_player_optimize_mute");
    }

    private void saveMuteState(Context context, int state) {
        // Writing the value that is already stored does nothing, so listeners fire only on an
        // actual change.
        if (getMuteState(context) != state) {
            PreferenceUtil.putInt(context, "key_player_optimize_mute", state);
            if (Looper.getMainLooper() == Looper.myLooper()) {
                notifyListeners();
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        notifyListeners();
                    }
                });
            }
        }
    }

    private void notifyListeners() {
        // Iterates from the end so that a listener which removes itself during the callback does
        // not shift the entries still to be visited.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onMuteChanged();
        }
    }

    public void addListener(MuteListener listener) {
        // Duplicates are ignored, so each listener is called once per change.
        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
    }

    public void removeListener(MuteListener listener) {
        listeners.remove(listener);
    }

    /**
     * 静音状态变化回调
     */
    public interface MuteListener {
        void onMuteChanged();
    }
}
