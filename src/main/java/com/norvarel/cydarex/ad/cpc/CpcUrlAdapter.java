/*
 * Supplies URLs to the ad library through QNetTransform and falls back to a plain java.net.URL
 * when that transform throws an IOException; the v4 flag is passed straight through from
 * QNetTransform.
 */
package com.norvarel.cydarex.ad.cpc;

import com.iclicash.advlib.core.IURLAdapter;
import com.qtt.net.utils.QNetTransform;

import java.io.IOException;
import java.net.URL;

public class CpcUrlAdapter implements IURLAdapter {
    @Override
    public URL obtainURL(String url) throws IOException {
        try{
            return QNetTransform.createURL(url);
        }catch (IOException e){
            e.printStackTrace();
        }
        return new URL(url);
    }

    @Override
    public boolean v4() {
        return QNetTransform.v4();
    }
}
