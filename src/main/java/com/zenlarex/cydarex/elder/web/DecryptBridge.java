/*
 * Exposes one JavaScript call that encrypts the argument's string form with HttpClientProvider and
 * returns the result through the completion handler.
 */
package com.zenlarex.cydarex.elder.web;

import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.JavascriptApi;
import com.zenlarex.cydarex.elder.core.HttpClientProvider;

/**
 * 处理JS发来的加密请求
 * @see AbstractApiHandler API处理基类
 */
public class DecryptBridge extends AbstractApiHandler {

    @JavascriptApi
    public void askAsynDataEncrypt(Object args, CompletionHandler handler) {
        // String.valueOf turns a null argument into the text "null", so that text is what gets
        // encrypted.
        String result = HttpClientProvider.encryptString(getHybridContext().getContext(), String.valueOf(args));
        handler.complete(result);
    }
}
