/*
 * Push callback receiver, installed by AllsparkProvider, that reacts to the push SDK's events.
 * When a guid arrives it binds the logged-in member's id as the push alias and forwards the guid
 * to messageHandler. Pass-through messages forward their custom payload the same way. Clicked
 * notifications open PushDemoShowActivity with the message, and arrived notifications are only
 * logged. Each override calls the superclass first, then does its own work.
 */
package com.zenlarex.allspark.takara.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.innotech.innotechpush.InnotechPushMethod;
import com.innotech.innotechpush.bean.InnotechMessage;
import com.innotech.innotechpush.callback.RequestCallback;
import com.innotech.innotechpush.receiver.PushReciver;
import com.innotech.innotechpush.utils.LogUtils;
import com.norvarel.open.qbase.account.UserInfoManager;

public class PushEventReceiver extends PushReciver {


    // Optional listener for push events; receives what=2 (guid) and what=3 (pass-through custom data)
    public static Handler messageHandler;


    @Override
    public void onReceiveGuid(Context context, String guid) {
        super.onReceiveGuid(context, guid);

        // Without a logged-in user there is no member id to bind, so alias registration is skipped
        // and the guid is only logged and forwarded.
        if (UserInfoManager.isLoggedIn()) {
            String memberId = UserInfoManager.getMemberId();
            InnotechPushMethod.setAlias(context, memberId, new RequestCallback() {
                @Override
                public void onSuccess(String s) {
                    Log.i("Innotech_Push", ">>>>>>>>>>>spark setAlias onSuccess msg:" + s);
                }

                @Override
                public void onFail(String s) {
                    Log.i("Innotech_Push", ">>>>>>>>>>>spark setAlias onFail msg:" + s);
                }
            });
        }
        LogUtils.e(context, "onReceiveGuid，s:" + guid);
        // A fresh Message is built on every call; if no handler has been assigned to the static
        // field, it is simply dropped.
        Message msg = new Message();
        msg.what = 2;
        Bundle bundle = new Bundle();
        bundle.putString("guid", guid);
        msg.setData(bundle);
        if (messageHandler != null) {
            messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, InnotechMessage innotechMessage, String s) {
        super.onReceivePassThroughMessage(context, innotechMessage, s);
        logMessage(context, "onReceivePassThroughMessage", innotechMessage);

        Message msg = new Message();
        msg.what = 3;
        Bundle bundle = new Bundle();
        // Only the custom payload is forwarded; title and content reach the log through logMessage
        // but not the handler.
        bundle.putString("custom", innotechMessage.getCustom());
        msg.setData(bundle);
        if (messageHandler != null) {
            messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, InnotechMessage innotechMessage, String s) {
        super.onNotificationMessageClicked(context, innotechMessage, s);
        logMessage(context, "onNotificationMessageClicked", innotechMessage);
        Intent intent = new Intent(context, PushDemoShowActivity.class);
        intent.putExtra("message", innotechMessage);
        // The context here need not be an Activity, and starting an activity from a non-Activity
        // context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onNotificationMessageArrived(Context context, InnotechMessage innotechMessage, String s) {
        super.onNotificationMessageArrived(context, innotechMessage, s);
        logMessage(context, "onNotificationMessageArrived", innotechMessage);
    }


    /**
     * Builds one log line through LogUtils.e from the callback name plus the message's content,
     * title and data.
     */
    private void logMessage(Context context, String method, InnotechMessage message) {
        String contentStr = message.getContent();
        String titleStr = message.getTitle();

        String content =
                " ==app== contentStr:" + contentStr +
                        " titleStr:" + titleStr +
                        " contentStr:" + contentStr +
                        " data:" + message.getData();

        LogUtils.e(context, "metodName:" + method + content);
    }
}
