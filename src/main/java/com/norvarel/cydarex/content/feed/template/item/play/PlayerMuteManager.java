/*
 * Singleton that stores the default mute mode in preferences. It notifies registered listeners on
 * the main thread whenever the stored mode actually changes.
 */
package com.norvarel.cydarex.content.feed.template.item.play;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.content.supportap.ContentSwitch;

import java.util.ArrayList;
import java.util.List;

public class PlayerMuteManager {

    private static final PlayerMuteManager instance = new PlayerMuteManager();
    /**
     * Listeners stay referenced here until removeMuteChangeListener is called.
     */
    private final List<MuteChangeListener> listeners = new ArrayList<>();

    private PlayerMuteManager() {
    }

    public static PlayerMuteManager getInstance() {
        return instance;
    }

    /**
     * Mode 1 means muted and mode 5 defers to ContentSwitch; any other stored value, including 2,
     * means not muted.
     */
    public boolean isMuted(Context context) {
        int muteMode = getMuteMode(context);
        if (muteMode == 1) {
            return true;
        }
        if (muteMode == 5) {
            return ContentSwitch.getInstance().isDefaultS();
        }
        return false;
    }

    public void setMuted(Context context, boolean muted) {
        saveMuteMode(context, muted ? 1 : 2);
    }

    /**
     * muteMode 1:默认静音 2:默认非静音 5:使用 ContentSwitch 上的设置
     */
    public int getMuteMode(Context context) {
        return PreferenceUtil.getInt(context, "key_player_optimize_mute");
    }

    private void saveMuteMode(Context context, int muteMode) {
        // Saving the mode that is already stored is a no-op, so listeners fire only on real
        // changes.
        if (getMuteMode(context) == muteMode) {
            return;
        }
        PreferenceUtil.putInt(context, "key_player_optimize_mute", muteMode);

        // Listeners are always invoked on the main thread; a call from another thread posts the
        // notification there.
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

    private void notifyListeners() {
        // Iterating from the end lets a listener remove itself during its callback without another
        // listener being skipped.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onMuteChanged();
        }
    }

    public void addMuteChangeListener(MuteChangeListener listener) {
        listeners.add(listener);
    }

    public void removeMuteChangeListener(MuteChangeListener listener) {
        listeners.remove(listener);
    }

    public interface MuteChangeListener {
        void onMuteChanged();
    }
}
