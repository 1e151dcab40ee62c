/*
 * A process-wide registry of listeners for a boolean checked flag. The singleton comes from a
 * holder class and is created when getInstance is first called.
 */
package com.zenlarex.qkbase.privacy;

import com.norvarel.cydarex.observable.ObserverRegistry;

public class PrivacyObservable extends ObserverRegistry<PrivacyObservable.Listener> {

    private static class InstanceHolder {
        private static PrivacyObservable INSTANCE = new PrivacyObservable();
    }

    public static PrivacyObservable getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void notifyListeners(boolean checked) {
        // The loop runs from the last index down, so a listener that removes itself during
        // onChanged does not make the loop skip the next listener.
        for (int i = observers.size() - 1; i >= 0; i--) {
            observers.get(i).onChanged(checked);
        }
    }

    public interface Listener{
        void onChanged(boolean isChecked);
    }
}
