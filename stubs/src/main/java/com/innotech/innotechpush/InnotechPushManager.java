// Stand-in for the innotech push SDK: holds the host's receiver; no push channel is opened.
package com.innotech.innotechpush;

import com.innotech.innotechpush.receiver.PushReciver;

public class InnotechPushManager {

    private static final InnotechPushManager INSTANCE = new InnotechPushManager();

    private boolean dev;
    private PushReciver pushReceiver;

    public static InnotechPushManager getInstance() {
        return INSTANCE;
    }

    public void setDev(boolean dev) {
        this.dev = dev;
    }

    public void setPushRevicer(PushReciver receiver) {
        this.pushReceiver = receiver;
    }

    public PushReciver getPushReceiver() {
        return pushReceiver;
    }
}
