/*
 * Dismiss listener for the photo or album chooser dialog. It holds the chrome client and the
 * page's pending callback and, on dismiss, passes both to onChooserDismissed, which decides
 * whether the callback still needs an empty result.
 */
package com.norvarel.qkbase.web.view.x5.wrap;

import android.content.DialogInterface;

import com.tencent.smtt.sdk.ValueCallback;

final class ChooserDismissListener implements DialogInterface.OnDismissListener {
    private final ValueCallback callback;
    private final FileChooserChromeClient chromeClient;

    private ChooserDismissListener(FileChooserChromeClient fileChooserChromeClient, ValueCallback valueCallback) {
        chromeClient = fileChooserChromeClient;
        callback = valueCallback;
    }

    public static DialogInterface.OnDismissListener create(FileChooserChromeClient fileChooserChromeClient, ValueCallback valueCallback) {
        return new ChooserDismissListener(fileChooserChromeClient, valueCallback);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The dialog is passed along, but onChooserDismissed only reads the client's pickerChosen
        // flag, so a dismissal that follows an item click leaves the callback to the helper.
        chromeClient.onChooserDismissed(callback, dialogInterface);
    }
}
