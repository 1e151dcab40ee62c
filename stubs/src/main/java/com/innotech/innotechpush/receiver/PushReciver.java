// Stand-in for the innotech push SDK: the host's push receiver base. The SDK calls these methods;
// broadcasts with the stand-in actions below reach them too (for tests/demo).
package com.innotech.innotechpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.innotech.innotechpush.bean.InnotechMessage;

public class PushReciver extends BroadcastReceiver {

    public static final String ACTION_GUID = "com.innotech.push.standin.GUID";
    public static final String ACTION_PASS_THROUGH = "com.innotech.push.standin.PASS_THROUGH";
    public static final String ACTION_ARRIVED = "com.innotech.push.standin.ARRIVED";
    public static final String ACTION_CLICKED = "com.innotech.push.standin.CLICKED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        Object extra = intent.getSerializableExtra("message");
        InnotechMessage message = extra instanceof InnotechMessage ? (InnotechMessage) extra : new InnotechMessage();
        String from = intent.getStringExtra("from");
        switch (action) {
            case ACTION_GUID:
                onReceiveGuid(context, intent.getStringExtra("guid"));
                break;
            case ACTION_PASS_THROUGH:
                onReceivePassThroughMessage(context, message, from);
                break;
            case ACTION_ARRIVED:
                onNotificationMessageArrived(context, message, from);
                break;
            case ACTION_CLICKED:
                onNotificationMessageClicked(context, message, from);
                break;
            default:
                break;
        }
    }

    public void onReceiveGuid(Context context, String guid) {
    }

    public void onReceivePassThroughMessage(Context context, InnotechMessage message, String from) {
    }

    public void onNotificationMessageClicked(Context context, InnotechMessage message, String from) {
    }

    public void onNotificationMessageArrived(Context context, InnotechMessage message, String from) {
    }
}
