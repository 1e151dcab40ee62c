/*
 * Handles the server's answer to a share reward request. When the request succeeds with id 0 and a
 * result, and the context is an Activity that is still alive, it records the share, shows a
 * RewardCoinDialog with the returned amount and notifies the callback. For request ids 10002 to
 * 10005 it records the share and notifies the callback without showing a dialog. Any other outcome
 * does nothing. The caller must set manager, context and condition before a response arrives;
 * callback may stay null.
 */
package com.zenlarex.cydarex.content.share;

import android.app.Activity;
import android.content.Context;

import com.norvarel.framework.core.utils.ActivityUtils;
import com.norvarel.cydarex.http.ResponseListener;
import com.norvarel.cydarex.pop.PopDialogManager;
import com.zenlarex.cydarex.content.model.ShareAfterModel;
import com.zenlarex.cydarex.content.view.RewardCoinDialog;

class ShareRewardListener implements ResponseListener {
    Context context;
    ShareCondition condition;
    ShareCallback callback;
    ShareRewardManager manager;

    @Override
    public void onResponse(boolean success, int requestId, String message, Object result) {
        // A successful response whose request id is not 0 falls to the else branch.
        if (success && requestId == 0 && result != null) {
            if (context instanceof Activity) {
                if (ActivityUtils.isActivityAlive((Activity) context)) {
                    // The result is cast without a check, so it must be a ShareAfterModel here.
                    ShareAfterModel model = (ShareAfterModel) result;
                    manager.recordShare(context, condition);

                    final RewardCoinDialog dialog = new RewardCoinDialog(context);

                    dialog.setCoinAmount(model.getAmount());
                    PopDialogManager.show((Activity) context, dialog);

                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }

        } else {
            // No dialog is shown in this branch, so the context need not be an Activity.
            if (requestId == 10002
                    || requestId == 10003
                    || requestId == 10004
                    || requestId == 10005
            ) {
                manager.recordShare(context, condition);

                if (callback != null) {
                    callback.onComplete();
                }
            }
        }
    }

}
